// Stands in for the Hyphenate (Easemob) chat SDK, which can't run here (its AAR needs Android-only
// native libraries and Easemob's servers): keeps the logged-in user on this device and answers
// login and logout through EMCallBack, which is called after the caller's current task, on the
// main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final String TAG = "EMClient";
    /** The SDK's error codes for a missing user name or password. */
    private static final int INVALID_USER_NAME = 101;
    private static final int INVALID_PASSWORD = 102;

    private static EMClient instance;

    private Context context;
    private boolean debugMode;
    private String currentUser;
    private String currentUserNick;
    private final EMChatManager chatManager = new EMChatManager(this);

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * The options are ignored in this stub; the SDK reads its app key and other settings from
     * them.
     */
    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Any non-empty password is accepted and no server is asked, unlike the SDK, which checks the
     * user name and password with Easemob's server.
     */
    public void login(String username, String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            answerError(callback, INVALID_USER_NAME, "username is empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            answerError(callback, INVALID_PASSWORD, "password is empty");
            return;
        }
        synchronized (this) {
            currentUser = username;
            currentUserNick = null;
        }
        if (debugMode) {
            Log.d(TAG, "logged in: " + username);
        }
        answerSuccess(callback);
    }

    /**
     * unbindToken is ignored in this stub; the SDK uses it to decide whether to unbind the
     * device's push token.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            currentUserNick = null;
        }
        answerSuccess(callback);
    }

    private void answerSuccess(final EMCallBack callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void answerError(final EMCallBack callback, final int code, final String error) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, error);
            }
        });
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean updateCurrentUserNick(String nickname) {
        if (currentUser == null) {
            return false;
        }
        currentUserNick = nickname;
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
