/*
 * Presents a bottom share sheet with WeChat, WeChat Moments, QQ, QZone and Sina Weibo targets plus
 * a cancel button, and forwards the content to ShareHelper.share for the tapped target. showShare
 * stores the title, text, link and image URL in fields, then shows the sheet and starts the
 * entrance animation that the constructor set up through AnimatedPopupWindow.setupAnimations. Each
 * click first dismisses the sheet and then shares the values from the most recent showShare call,
 * so showShare must run before any target is tapped.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.third_pay.share.ShareHelper;

/**
 * 分享对话框
 */
public class SharePopWindow extends AnimatedPopupWindow implements View.OnClickListener {
    private View contentView;
    private TextView wxView;
    private TextView qqView;
    private TextView sinaView;
    private TextView cancelView;
    private TextView wxMomentsView;
    private TextView qqZoneView;

    /**
     * These are overwritten by every showShare call and read only in onClick. They stay null until
     * the first showShare.
     */
    private String title;
    private String text;
    private String url;
    private String imageUrl;

    public SharePopWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入popWindow布局
        contentView = inflater.inflate(R.layout.layout_share, null);
        // 找到界面标签
        wxMomentsView = (TextView) contentView.findViewById(R.id.tv_wxquan);
        wxView = (TextView) contentView.findViewById(R.id.tv_weixin);
        qqView = (TextView) contentView.findViewById(R.id.tv_qq);
        qqZoneView = (TextView) contentView.findViewById(R.id.tv_qqzone);
        sinaView = (TextView) contentView.findViewById(R.id.tv_sina);
        cancelView = (TextView) contentView.findViewById(R.id.btn_cancel);

        // 设置监听
        wxMomentsView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        qqZoneView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable());
        // The backdrop and content panel are looked up inside the inflated layout, so this call
        // has to follow inflation. playShowAnimation is later triggered from showShare.
        setupAnimations(contentView.findViewById(R.id.bg_view), contentView.findViewById(R.id.content_layout));
    }

    public void showShare(String title, String text, String url, String imageUrl) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        playShowAnimation();
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch means every button closes the sheet. The cancel button has
        // no case of its own, so dismissing is all it does.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_wxquan:
                // The WeChat Moments and plain WeChat calls differ only in the platform name
                // string. Both pass null in the slot where the QQ branches pass the image URL.
                ShareHelper.share(contentView.getContext()
                        , contentView.getResources().getString(R.string.app_name)
                        , null
                        , true
                        , "WechatMoments"
                        , title
                        , null
                        , text
                        , imageUrl, url, null);

                break;
            case R.id.tv_weixin://微信
                ShareHelper.share(contentView.getContext()
                        , contentView.getResources().getString(R.string.app_name)
                        , null
                        , true
                        , "Wechat"
                        , title
                        , null
                        , text
                        , imageUrl, url, null);
                break;
            case R.id.tv_qq:
                ShareHelper.share(contentView.getContext()
                        , contentView.getResources().getString(R.string.app_name)
                        , null
                        , true
                        , "QQ"
                        , title
                        , imageUrl
                        , text
                        , imageUrl
                        , url
                        , null);
                break;
            case R.id.tv_qqzone:
                // QZone uses the SDK's platform name constant and appends the image URL string
                // directly to the text, so text "Hi" with image URL "u" is sent as "Hiu".
                ShareHelper.share(contentView.getContext()
                        , contentView.getResources().getString(R.string.app_name)
                        , null, true
                        , QZone.NAME, title
                        , imageUrl
                        , text + imageUrl, imageUrl, url, null);
                break;
            case R.id.tv_sina:
                // Sina Weibo appends the image URL to both the title and the text. The remaining
                // arguments match the QZone branch.
                ShareHelper.share(contentView.getContext()
                        , contentView.getResources().getString(R.string.app_name)
                        , null
                        , true, SinaWeibo.NAME
                        , title + imageUrl
                        , imageUrl
                        , text + imageUrl
                        , imageUrl
                        , url, null);
                break;
        }
    }
}
