/*
 * Logs the stored user back in, first against the app server and then into the Hyphenate chat
 * client. Credentials come from UserPrefs: an account and password pair when both are non-empty,
 * otherwise an open id and platform name for third-party login. refreshLogin runs the requests
 * synchronously through an OkHttpRequester and may throw IOException. login sends them through
 * HttpRequestManager and reports back through an EMCallBack. Either way, a parsed User goes to
 * saveUserAndLogin, which stores it in UserSession and then calls loginChat.
 */
package com.torlera.android.common.helperlmp;

import android.text.TextUtils;

import com.torlera.android.BaseApplication;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.StringCallback;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.UserPrefs;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.http.HttpRequestManager;
import com.torlera.android.common.utils.http.OkHttpRequester;
import com.torlera.android.tourist.model.entity.User;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.utils.MD5Util;
import com.hyphenate.easeui.ui.SharedPrefrenceManager;
import com.garnovia.lawchatlib.util.LogUtil;

import java.io.IOException;

public class LoginHelper {
    /**
     * Static and synchronized, so it shares the class lock with refreshLogin and runs one call at
     * a time. Returns silently when the open id or the platform is missing or empty.
     */
    private static synchronized void loginThirdParty(final OkHttpRequester requester) throws IOException {
        String[] openId = UserPrefs.getOpenIdInfo(BaseApplication.getAppContext());
        if (openId[0] == null || openId[1] == null || openId[0].equals("") || openId[1].equals("")) {
            return;
        }

        String apiUrl;
        // "weixin" and "sina" pick their own endpoints; any other platform name falls through to
        // the QQ endpoint.
        switch (openId[1]) {
            case "weixin":
                apiUrl = ApiUrls.baseUrl + "/third/user/wechatLogin";
                break;
            case "sina":
                apiUrl = ApiUrls.baseUrl + "/third/user/sinaLogin";
                break;
            default:
                apiUrl = ApiUrls.baseUrl + "/third/user/qqLogin";
                break;
        }

        // The open id and channel are sent as query parameters; an empty body ends the method with
        // no user saved.
        String response = requester.get(null, apiUrl + "?openId=" + openId[0] + "&k=" + BaseApplication.getChannel()).body().string();
        if (TextUtils.isEmpty(response)) return;
        User user = JsonUtils.fromJson(response, User.class);
        if (user != null) {
            saveUserAndLogin(user, null);
        }
    }

    /**
     * Skips when the original request's URL contains "login", so a failing login call does not
     * start another login. Without a non-empty account and password, it falls back to the
     * third-party login.
     */
    public static synchronized void refreshLogin(final OkHttpRequester requester, String originalRequest) throws IOException {
        if (isLoginRequest(originalRequest)) return;

        String[] accountInfo = UserPrefs.getAccountInfo(BaseApplication.getAppContext());
        if (accountInfo[0] == null || accountInfo[1] == null) {
            loginThirdParty(requester);
            return;
        }
        if (accountInfo[0].equals("") || accountInfo[1].equals("")) {
            loginThirdParty(requester);
            return;
        }

      String response = requester.postForm(null, ApiUrls.loginUrl, "account", accountInfo[0], "version", "Android", "pwd", accountInfo[1], "k", BaseApplication.getChannel()).body().string();
        if (TextUtils.isEmpty(response)) return;
        User user = JsonUtils.fromJson(response, User.class);
        if (user != null) {
            saveUserAndLogin(user, null);
        }
    }

    /**
     * Same as saveUserAndLogin with no callback.
     */
    public static void saveUser(User user) {
        UserSession.getInstance().saveUser(user);
        //登陆聊天服务器
        loginChat(user, null);
    }

    public static void saveLoginUser(User user) {
        saveUser(user);
    }

    public static void saveUserAndLogin(User user, EMCallBack cb) {
        UserSession.getInstance().saveUser(user);

        //登陆聊天服务器
        loginChat(user, cb);
    }

    /**
     * Asynchronous twin of loginThirdParty. With no stored open id, it returns before any request,
     * and cb receives no call.
     */
    private static void loginThirdPartyAsync(final EMCallBack cb) {
        String[] openId = UserPrefs.getOpenIdInfo(BaseApplication.getAppContext());
        if (openId[0] == null || openId[1] == null || openId[0].equals("") || openId[1].equals("")) {
            return;
        }

        String apiUrl;
        switch (openId[1]) {
            case "weixin":
                apiUrl = ApiUrls.baseUrl + "/third/user/wechatLogin";
                break;
            case "sina":
                apiUrl = ApiUrls.baseUrl + "/third/user/sinaLogin";
                break;
            default:
                apiUrl = ApiUrls.baseUrl + "/third/user/qqLogin";
                break;
        }
        new HttpRequestManager().postParams(new StringCallback() {
            @Override
            public void onResponse(String response) {
                // A body that does not parse to a User reports error code -1 with no message.
                User user = JsonUtils.fromJson(response.toString(), User.class);
                if (user != null) {
                    saveUserAndLogin(user, cb);
                } else {
                    if (cb != null) {
                        cb.onError(-1, null);
                    }
                }
            }
        }, apiUrl, "openId", openId[0], "k", BaseApplication.getChannel());
    }

    /**
     * Plain substring test; a null url throws NullPointerException.
     */
    private static boolean isLoginRequest(String url) {
        return url.contains("login");
    }

    private static void loginChat(final User user, final EMCallBack cb) {
        // The chat account is the user id as text, and its password is the MD5 of that text; for
        // user id 42 these are "42" and MD5("42").
        if (user == null || user.getD() == null) return;
        String paw = MD5Util.MD5("" + user.getD().getUserId());
        EMClient.getInstance().login(user.getD().getUserId() + "", paw, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Each try only logs its exception, so cb.onSuccess runs even when loading
                // conversations or saving the head image and nickname fails.
                try {
                    EMClient.getInstance().chatManager().loadAllConversations();   //加载数据库
                    LogUtil.logError("main", "登录聊天服务器成功！");
                    try {
                        // The head image is stored as a full URL, imageBaseUrl followed by the
                        // user's head portrait path; a null nickname is stored as the text "null".
                        SharedPrefrenceManager.instance(BaseApplication.getAppContext()).addUserHead(user.getD().getUserId() + "", ApiUrls.imageBaseUrl + user.getD().getHeadPortrait());//聊天头像
                        SharedPrefrenceManager.instance(BaseApplication.getAppContext()).addUserNickName(user.getD().getUserId() + "", "" + user.getD().getNickName());//存入昵称
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, final String s1) {
                // Chat login failures pass to cb with the client's own code and message.
                LogUtil.logError("main", "登录聊天服务器失败！");
                if (cb != null) {
                    cb.onError(i, s1);
                }
            }
        });
    }

    public static void login() {
        login(null);
    }

    /**
     * Nothing is saved until the server answers. cb is handed only to loginChat, so its onSuccess
     * means that both the server login and the chat login succeeded.
     */
    public static void login(final EMCallBack cb) {
        String[] accountInfo = UserPrefs.getAccountInfo(BaseApplication.getAppContext());
        if (accountInfo[0] == null || accountInfo[1] == null) {
            loginThirdPartyAsync(cb);
            return;
        }
        if (accountInfo[0].equals("") || accountInfo[1].equals("")) {
            loginThirdPartyAsync(cb);
            return;
        }

        new HttpRequestManager().postParams(new StringCallback() {
            @Override
            public void onResponse(String response) {
                User user = JsonUtils.fromJson(response.toString(), User.class);
                if (user != null) {
                    saveUserAndLogin(user, cb);
                } else {
                    if (cb != null) {
                        cb.onError(-1, null);
                    }
                }
            }
        }, ApiUrls.loginUrl, "account", accountInfo[0], "version", "Android", "pwd", accountInfo[1], "k", BaseApplication.getChannel());
    }
}
