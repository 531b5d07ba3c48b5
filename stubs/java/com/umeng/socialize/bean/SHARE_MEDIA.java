/* Stand-in for Umeng share (com.umeng.umsdk:share-core 7.x, served by no registry here): the platforms
 * this app shares to. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE }
