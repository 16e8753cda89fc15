/*
 * Bottom share sheet offering five share targets plus cancel. showDialog stores the title, text,
 * image URL and link, then shows and animates the sheet. A later click closes the sheet and
 * forwards the stored values, with the chosen platform's name, to ShareUtil.shareBase. The fields
 * are filled only by showDialog, so opening the sheet another way would share null values. Targets
 * differ in how they combine text and link.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.third_pay.share.ShareUtil;

public class SharePopView extends AnimaPopupWindow implements View.OnClickListener {

    private View mMenuView;
    private TextView btn_cancel;
    private TextView tv_weixin;
    private TextView tv_qq;
    private TextView tv_sina;
    private TextView tv_wxquan;
    private TextView tv_qqzone;

    /**
     * Share fields set by showDialog and read in onClick. They keep their last values until
     * showDialog is called again.
     */
    private String title;
    private String text;
    private String imageUrl;
    private String texturl;

    public SharePopView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_share, null);
        tv_wxquan = (TextView) mMenuView.findViewById(R.id.tv_wxquan);
        tv_weixin = (TextView) mMenuView.findViewById(R.id.tv_weixin);
        tv_qq = (TextView) mMenuView.findViewById(R.id.tv_qq);
        tv_qqzone = (TextView) mMenuView.findViewById(R.id.tv_qqzone);
        tv_sina = (TextView) mMenuView.findViewById(R.id.tv_sina);
        btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        tv_wxquan.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_qqzone.setOnClickListener(this);
        tv_sina.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        // bg_view and content_layout from this layout are handed to AnimaPopupWindow for the
        // animation that showAnima plays.
        initBottomAnima(mMenuView.findViewById(R.id.bg_view),mMenuView.findViewById(R.id.content_layout));
    }

    public void showDialog(String title, String text, String imageUrl, String texturl) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.texturl = texturl;
        showAtLocation(mMenuView, Gravity.BOTTOM, 0, 0);
        showAnima();
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the switch, so the sheet closes on every click, including cancel,
        // before any share starts.
        dismiss();
        switch (view.getId()) {
            // Both WeChat targets pass the title, text, link and image unchanged, with null in the
            // slot after the title.
            case R.id.tv_wxquan:
            /*分享微信朋友圈*/
                ShareUtil.shareBase(mMenuView.getContext(), mMenuView.getResources().getString(R.string.app_name), null, true,
                        "WechatMoments", title, null, text, texturl, imageUrl, null);
                break;
            case R.id.tv_weixin:
                        /*分享微信好友*/
                ShareUtil.shareBase(mMenuView.getContext(), mMenuView.getResources().getString(R.string.app_name), null, true,
                        "Wechat", title, null, text, texturl, imageUrl, null);
                break;
            // QQ passes the link both in the slot after the title and in the link slot.
            case R.id.tv_qq:
                        /*分享qq消息*/
                ShareUtil.shareBase(mMenuView.getContext(), mMenuView.getResources().getString(R.string.app_name), null, true,
                        "QQ", title, texturl, text, texturl, imageUrl, null);
                break;
            // QQ zone appends the link to the text with no separator: text "Nice stay" and link
            // "L" become "Nice stayL".
            case R.id.tv_qqzone:
                        /*分享qq空间*/
                ShareUtil.shareBase(mMenuView.getContext(), mMenuView.getResources().getString(R.string.app_name), null, true,
                        QZone.NAME, title, texturl, text + texturl, texturl, imageUrl, null);
                break;
            // Weibo appends the link to both the title and the text: title "Room" and link "L"
            // give "RoomL".
            case R.id.tv_sina:
                        /*分享微薄*/
                ShareUtil.shareBase(mMenuView.getContext(), mMenuView.getResources().getString(R.string.app_name), null, true,
                        SinaWeibo.NAME, title + texturl, texturl, text + texturl, texturl, imageUrl, null);
                break;
        }
    }
}
