/*
 * Share page offering three targets: Sina Weibo, WeChat and QQ. ShareHelper's SDK is set up in
 * onCreate before the rows are wired. The click handler sends the same fixed title, text, image
 * link and download link to every target, with small differences in argument layout per target.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.third_pay.share.ShareHelper;

/**
 * 我的分享
 * 
 */

public class ShareFriendsActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout sinaLayout;
	
	private LinearLayout wechatLayout;
	
	private LinearLayout qqLayout;
	
	private String shareTitle;
	
	private String shareContent;
	
	private String shareImageUrl;
	
	private String shareUrl;
	
	private void initViews() {
		setTitle("分享好友");
		setTitleLeftText("");
		sinaLayout = (LinearLayout) findViewById(R.id.ll_share_sina);
		wechatLayout = (LinearLayout) findViewById(R.id.ll_share_wechat);
		qqLayout = (LinearLayout) findViewById(R.id.ll_share_qqfriends);
		sinaLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		
		// Fixed share texts and links, used for every target.
		shareTitle = "随心游，让心与心相遇在旅途";
		shareContent = "在这里，你可尽览各地风景和民宿、美食、车辆服务信息，并进行在线下单交易。";
		shareImageUrl = "http://m.travelapp.example/img/logo06.png";
		shareUrl = "http://m.travelapp.example/appDownload/index.html";
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharefriends);
		ShareHelper.initSdk(this);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share_sina:
			// For Weibo, the download link is appended to both the title and the text arguments,
			// so it appears inside the posted message.
			ShareHelper.share(ShareFriendsActivity.this, 
					getString(R.string.app_name), 
					null, true, SinaWeibo.NAME, 
					shareTitle+shareUrl, 
					shareUrl, 
					shareContent+shareUrl, 
					shareUrl, 
					shareImageUrl, null);
			break;
		case R.id.ll_share_wechat:
			// WeChat gets the plain title and text, with null where the other targets pass the
			// link; QQ passes the link there.
			ShareHelper.share(ShareFriendsActivity.this, 
					getString(R.string.app_name), 
					null, true, "Wechat", 
					shareTitle, 
					null, 
					shareContent, 
					shareUrl, 
					shareImageUrl, 
					null);
			break;
		case R.id.ll_share_qqfriends:
			ShareHelper.share(ShareFriendsActivity.this, 
					getString(R.string.app_name), 
					null, true, "QQ", 
					shareTitle, 
					shareUrl, 
					shareContent, 
					shareUrl, 
					shareImageUrl, 
					null);
			break;
		}
	}
}
