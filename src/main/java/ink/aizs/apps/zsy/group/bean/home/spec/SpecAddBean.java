package ink.aizs.apps.zsy.group.bean.home.spec;

/**
 * Request body of ApiStore.skuSpecAdd. The spec screen sends it unfilled, so it has no fields yet.
 */
public class SpecAddBean {

}
