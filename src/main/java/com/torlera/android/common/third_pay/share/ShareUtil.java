/*
 * Shares content either through the ShareSDK one-key share dialog or by SMS to a contact chosen
 * from the phone book. The SMS path takes two steps on one instance. First, shareShortMessage
 * opens the contact picker and stores the message fields. Then the host activity must pass its
 * onActivityResult to this same object, which reads the chosen number and opens the SMS app with
 * the title and text. init sets up the SDK with the application context.
 */
package com.torlera.android.common.third_pay.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torlera.android.R;
import com.torlera.android.common.utils.Logger;
import com.torlera.android.common.utils.ToastUtil;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 数据分享到好友
 */
public class ShareUtil extends ShortMessage {
    private String title;
    private String text;
    private String imageurl;

    public static void init(Context context){
        ShareSDK.initSDK(context.getApplicationContext());
    }

    /**
     * 分享短信
     *
     * @param title
     * @param text
     * @param imageurl
     */
    public void shareShortMessage(Activity activity, String title, String text, String imageurl) {
        // The fields can be set after the picker starts because its result only comes back later,
        // through onActivityResult.
        pickPhone(activity);
        this.title = title;
        this.text = text;
        this.imageurl = imageurl;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String number = activityResult(activity, requestCode, resultCode, data);
        // null means a contact was picked but no number was found. An empty string means the
        // result belonged to another request or was cancelled, and it is ignored without any
        // message.
        if (number == null) {
            ToastUtil.show("联系人选择失败");
        } else if (!number.equals("")) {
            Uri uri = Uri.parse("smsto:" + number);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            // Example: title Trip and text See you give a message body of Trip, a line break, then
            // See you.
            it.putExtra("sms_body", this.title + "\n" + text);//短信内容
            activity.startActivity(it);
        }
    }

    /*分享到app*/
    public static void shareDialog(Context context, String title, String content, String contentUrl) {
        // Shares the given title and content, with contentUrl as the title and text link.
        shareBase(context, context.getString(R.string.app_name), null, false, null, title, contentUrl, content, contentUrl, "", "");
    }


    /**
     * 分享
     *
     * @param context  上下文
     * @param name     应用名称
     * @param url      应用地址   (null表示不设置)
     * @param silent   是否直接分享
     * @param type     直接分享指定平台 (silent为true时才有用)
     * @param title    标题
     * @param titleUrl 标题的网络链接(null表示不设置)
     * @param text     分享文本
     * @param textUrl  分享文本的网络链接(null表示不设置)
     * @param imageUrl 图片的网络路径(null表示不设置)
     * @param comment  评论文本(null表示不设置)
     */

    public static void shareBase(Context context, String name, String url,
                                 boolean silent, String type, String title, String titleUrl, String text,
                                 String textUrl, String imageUrl, String comment) {
        // Each optional field is set only when it is non-null, so a null keeps the OnekeyShare
        // default.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        if (silent) {
            oks.setSilent(silent);
            oks.setPlatform(type);
        }
        oks.setTitle(title);
        oks.setText(text);
        if (name != null) {
            oks.setSite(name);
        }
        if (url != null) {
            oks.setSiteUrl(url);
        }
        if (null != titleUrl) {
            oks.setTitleUrl(titleUrl);
        }
        if (null != imageUrl) {
            oks.setImageUrl(imageUrl);
        }
        if (null != comment) {
            oks.setComment(comment);
        }
        if (null != textUrl) {
            oks.setUrl(textUrl);
        }
        // Each outcome is posted as a Message to ShareSDK's UIHandler. arg1 codes it as 1 for
        // completion, with the result map in obj; 2 for an error, with the Throwable in obj; or 3
        // for a cancel, with no obj.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable t) {
                Logger.e("Throwable", "Throwable =" + t);
                Message msg = new Message();
                msg.obj = t;
                msg.arg1 = 2;
                UIHandler.sendMessage(msg, null);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // 分享结束
                Message msg = new Message();
                msg.obj = res;
                msg.arg1 = 1;
                UIHandler.sendMessage(msg, null);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                // 取消分享
                Message msg = new Message();
                msg.arg1 = 3;
                UIHandler.sendMessage(msg, null);
            }
        });
        // 启动分享GUI
        oks.show(context);
    }


}
