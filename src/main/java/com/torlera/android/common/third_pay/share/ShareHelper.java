/*
 * Shows the OnekeyShare sharing UI for the given content and relays the outcome through the
 * UIHandler of the Mob tools. initSdk hands ShareSDK the application Context rather than the
 * Context passed in. share sets the optional fields only when they are non-null, and in silent
 * mode it targets one named platform. Its listener posts a Message whose arg1 encodes the outcome:
 * 1 means complete, with the result map in obj; 2 means error, with the Throwable in obj; 3 means
 * cancelled, with no obj.
 */
package com.torlera.android.common.third_pay.share;

import android.content.Context;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torlera.android.common.utils.Logger;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ShareHelper extends ShareBase {


    public static void initSdk(Context context) {
        ShareSDK.initSDK(context.getApplicationContext());
    }

    public static void share(Context context, String site, String siteUrl, boolean slient, String platform, final String title, String titleUrl,
                             final String text, String url, String imageUrl, String comment) {
        OnekeyShare sharekey = new OnekeyShare();

        // 2.关闭sso授权
        sharekey.disableSSOWhenAuthorize();
        // 3.设置分享内容
        if (slient) {
            // The platform argument is used only in silent mode and is ignored otherwise.
            sharekey.setSilent(slient);
            sharekey.setPlatform(platform);
        }
        // title and text are always set, even when null. The fields below keep OnekeyShare's own
        // defaults when their argument is null.
        sharekey.setTitle(title);
        sharekey.setText(text);
        if (site != null) {
            sharekey.setSite(site);
        }
        if (siteUrl != null) {
            sharekey.setSiteUrl(siteUrl);
        }
        if (titleUrl != null) {
            sharekey.setTitleUrl(titleUrl);
        }
        if (imageUrl != null) {
            sharekey.setImageUrl(imageUrl);
        }
        if (comment != null) {
            sharekey.setComment(comment);
        }
        if (url != null) {
            sharekey.setUrl(url);
        }

        // 4.添加监听
        sharekey.setCallback(new PlatformActionListener() {

            @Override
            public void onCancel(Platform sharePlatform, int action) {

                Message msg = new Message();
                msg.arg1 = 3;

                UIHandler.sendMessage(msg, null);
            }

            @Override
            public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> res) {
                Message msg = new Message();
                msg.obj = res;
                msg.arg1 = 1;
                UIHandler.sendMessage(msg, null);
            }

            @Override
            public void onError(Platform sharePlatform, int action, Throwable throwable) {
                Logger.logWarning("Throwable", "Throwable =" + throwable);
                Message msg = new Message();
                msg.obj = throwable;
                msg.arg1 = 2;
                UIHandler.sendMessage(msg, null);
            }

        });
        // 5.显示分享
        sharekey.show(context);
    }

}
