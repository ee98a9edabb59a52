// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk, a social-share service), which can't be had here:
// show() fills the share parameters through the customize callback, logs what would be shared and
// reports success to the callback. Nothing leaves the device.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform target = new Platform(platform);
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        Log.i("OnekeyShare", "share to " + target.getName() + ": imageUrl=" + params.getImageUrl()
                + ", shareType=" + params.getShareType());
        if (callback != null) {
            callback.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
