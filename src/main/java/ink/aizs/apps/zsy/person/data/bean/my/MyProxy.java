package ink.aizs.apps.zsy.person.data.bean.my;

/**
 * Request body of ApiStore.proxy. No screen of this version fills it, so it has no fields yet.
 */
public class MyProxy {

}
