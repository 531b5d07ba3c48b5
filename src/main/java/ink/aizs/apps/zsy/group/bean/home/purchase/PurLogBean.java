package ink.aizs.apps.zsy.group.bean.home.purchase;

/**
 * A purchase order's log. The screen only parses it, so it has no fields yet.
 */
public class PurLogBean {

}
