/*
 * Static entry points for acting on another user: opening their profile, dialing a phone number
 * and starting a chat. Profile and chat both refuse when nobody is logged in, or when the target
 * id is 0 or the current user's own id. Chat also fetches the target's base info from the server
 * before opening ChatActivity. The goto* methods only delegate to these.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.activity.otherInfo.PersonalInfoOtherActivity;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.garnovia.lawchatlib.util.ToastUtil;

import java.util.HashMap;

public class ContactHelper {

    /**
     * Returns 0 when there is no session user or its D part is null, which openPersonalInfo treats
     * as logged out.
     */
    private static long currentUserId() {
        User user = UserSession.getInstance().getUser();
        return (user == null || user.getD() == null) ? 0 : user.getD().getUserId();
    }

    public static void openPersonalInfo(Context context, long userId) {
        if (currentUserId() == 0)
            ToastUtil.showToast("登陆后才能查看");
        else if (userId != 0 && userId != currentUserId()) {
            context.startActivity(new Intent(context, PersonalInfoOtherActivity.class).putExtra("userId", userId));
        }
        else
            ToastUtil.showToast("请在“我的”里查看自己");
    }

    public static void gotoLookUserInfo(Context context, long userId) {
        openPersonalInfo(context, userId);
    }

    public static void gotoCallTelphone(Context context, String phone) {
        dialPhone(context, phone);
    }

    public static void gotoContact(BaseActivity activity, long userId) {
        startChat(activity, userId);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; any exception from
     * startActivity, such as no app handling the intent, becomes a toast.
     */
    public static void dialPhone(Context context, String phone) {
        Uri uri = Uri.parse("" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);

        try {
            context.startActivity(intent);
        }
        catch (Exception e) {
            ToastUtil.showToast("您的设备不支持打电话功能！");
        }
    }

    public static void startChat(BaseActivity activity, final long userId) {
        if (!UserSession.getInstance().isLogin()) {
            ToastUtil.showToast("");
        } else {
            // 跟自己聊天什么的...
            if (userId != 0 && userId != UserSession.getInstance().getUser().getD().getUserId()) {
                openChatWithUser(activity, userId);
            }
            else {
                ToastUtil.showToast("不能跟自己聊天");
            }
        }
    }

    /**
     * Shows the loading view, then requests the target's base info with the app channel and
     * userId. The callback hides loading in every case. On success it opens ChatActivity with the
     * id as a string, the nickname and the image base URL joined to the head-portrait path;
     * otherwise it shows the server message.
     */
    private static void openChatWithUser(final BaseActivity activity, final long userId) {
        activity.getLoadingView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("", BaseApplication.getChannel());
        params.put("userId", userId);
        activity.requstGet(new TypedCallback(UserBaseInfo.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (activity != null) {
                    activity.getLoadingView().hideLoading();
                    if (result.getS() && data != null) {
                        UserBaseInfo info = (UserBaseInfo) data;
                        ChatActivity.invoke(activity,
                                userId+"",
                                info.getNickName(),
                                ApiUrls.imageBaseUrl+info.getHeadPortrait());
                    } else
                        activity.showError(result.getM());
                }
            }
        }, ApiUrls.selectBaseInfoUrl(), params);
    }
}
