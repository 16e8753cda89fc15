// Stands in for ShareSDK (Mob's share and sign-in service, not served here): a third-party platform
// (QQ, Sina Weibo, WeChat...). No platform can be reached from here, so an authorisation never
// succeeds: showUser ends through the listener's onError, after the caller's current task, on the
// main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    /** The SDK's action code for reading the user's profile (with authorisation first). */
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_USER_INFOR,
                        new Throwable("ShareSDK stand-in: " + name + " can't be reached, no authorisation"));
            }
        });
    }

    public PlatformDb getDb() {
        return db;
    }
}
