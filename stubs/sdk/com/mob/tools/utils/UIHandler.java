// Stands in for Mob's tools library (part of ShareSDK, not served here): hands a message to the
// callback on the main thread; with a null callback nothing handles it.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    public static boolean sendMessage(Message msg, final Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message m) {
                return callback != null && callback.handleMessage(m);
            }
        }).sendMessage(msg);
    }
}
