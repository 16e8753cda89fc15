// Stands in for ShareSDK's OnekeyShare (Mob's share sheet, not served here). No platform can be
// reached from here, so nothing is sent: show ends through the callback's onError, after the
// caller's current task, on the main thread. The content setters keep nothing, since nothing
// sends it.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    /** The SDK's action code for a share. */
    private static final int ACTION_SHARE = 9;

    private String platform;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
    }

    public void setText(String text) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setComment(String comment) {
    }

    public void setUrl(String url) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener l = callback;
        if (l == null) {
            return;
        }
        final Platform target = platform == null ? null : ShareSDK.getPlatform(context, platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(target, ACTION_SHARE, new Throwable("ShareSDK stand-in: "
                        + (platform == null ? "no platform" : platform) + " can't be reached, nothing shared"));
            }
        });
    }
}
