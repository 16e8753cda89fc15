// Stands in for ShareSDK (Mob's share and sign-in service, not served here): hands out the named
// platform, which can't be reached from here (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
