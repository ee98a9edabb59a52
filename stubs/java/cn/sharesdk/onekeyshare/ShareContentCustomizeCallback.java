// Stand-in for ShareSDK's ShareContentCustomizeCallback (cn.sharesdk, a social-share service), which can't be had here.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
