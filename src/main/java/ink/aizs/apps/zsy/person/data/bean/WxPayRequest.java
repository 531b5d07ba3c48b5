package ink.aizs.apps.zsy.person.data.bean;

/**
 * Body type of ApiStore.wxPay. No caller builds one or sets a field, so it declares none.
 */
public class WxPayRequest {
}
