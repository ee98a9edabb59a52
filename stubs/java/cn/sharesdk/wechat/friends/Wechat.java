// Stand-in for ShareSDK's Wechat platform (cn.sharesdk, a social-share service), which can't be had here.
package cn.sharesdk.wechat.friends;

/**
 * ShareSDK's Wechat is a Platform; here only its name.
 */
public class Wechat {

    public static final String NAME = "Wechat";
}
