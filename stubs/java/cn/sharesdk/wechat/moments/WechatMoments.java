// Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk, a social-share service), which can't be had here.
package cn.sharesdk.wechat.moments;

/**
 * ShareSDK's WechatMoments is a Platform; here only its name.
 */
public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
