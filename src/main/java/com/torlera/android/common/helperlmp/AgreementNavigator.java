/*
 * Opens in-app help, guide and rule pages. Each public shortcut pairs a fixed Chinese page title
 * with a page path joined to BASE_URL, then passes both to openWebPage. openWebPage starts
 * AgreementActivity with the title and URL as Intent extras. BASE_URL is read from a system
 * property once, when the class loads, so changing that property afterwards does not change the
 * links. Only one trailing slash is trimmed from it, so a value ending in two slashes keeps one.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.content.Intent;

import com.torlera.android.tourist.activity.AgreementActivity;

public class AgreementNavigator {

	/**
	 * All page paths are appended directly to this base, so it must not end with "/"; the setting
	 * api.webBaseUrl (the web host) replaces the default.
	 */
	private static String BASE_URL = System.getProperty("api.webBaseUrl", "http://m.travel-app.example/").replaceFirst("/$", "");

	/**
	 * The five tourist guides share the tourists_companion folder. In every shortcut, the first
	 * argument becomes the "title" extra and the second becomes the URL extra.
	 */
	public static void openShareGuide(Context context) {
		openWebPage(context, "分享民宿、美食、交通", BASE_URL+"/general/tourists_companion/house_food_car.html");
	}
	public static void openSearchGuide(Context context) {
		openWebPage(context, "快速搜索到您需要的服务", BASE_URL+"/general/tourists_companion/service.html");
	}
	public static void openOrderGuide(Context context) {
		openWebPage(context, "下单交易简单便捷", BASE_URL+"/general/tourists_companion/orders.html");
	}
	public static void openReviewGuide(Context context) {
		openWebPage(context, "享受服务、点评及分享", BASE_URL+"/general/tourists_companion/enjoy.html");
	}

	public static void openIdentityGuide(Context context) {
		openWebPage(context, "身份验证、平台资金托管、平台介入", BASE_URL+"/general/tourists_companion/identify.html");
	}

	/**
	 * The receiver guides mirror the tourist ones under receiver_companion. openReceiverShareGuide
	 * uses the same title as openShareGuide and points at the receiver copy of the page, so the
	 * two differ only by folder.
	 */
	public static void openReceiverShareGuide(Context context) {
		openWebPage(context, "分享民宿、美食、交通", BASE_URL+"/general/receiver_companion/house_food_car.html");
	}

	public static void openReceiverIdentityGuide(Context context) {
		openWebPage(context, "完成身份验证，让客人更安心", BASE_URL+"/general/receiver_companion/identify.html");
	}
	public static void openReceiverServiceGuide(Context context) {
		openWebPage(context, "用心筹划您的服务", BASE_URL+"/general/receiver_companion/service_inheart.html");
	}


	public static void openReceiverProcessGuide(Context context) {
		openWebPage(context, "发布流程", BASE_URL+"/general/receiver_companion/process.html");
	}


	public static void openReceiverTipsGuide(Context context) {
		openWebPage(context, "发布服务信息的小技巧", BASE_URL+"/general/receiver_companion/tips.html");
	}


	public static void openReceiverResponseGuide(Context context) {
		openWebPage(context, "耐心沟通，及时回复", BASE_URL+"/general/receiver_companion/response.html");
	}


	public static void openReceiverOrderGuide(Context context) {
		openWebPage(context, "处理订单，简单便捷", BASE_URL+"/general/receiver_companion/order.html");
	}


	public static void openReceiverFaithfulGuide(Context context) {
		openWebPage(context, "用心接待、诚信服务", BASE_URL+"/general/receiver_companion/faithful.html");
	}


	public static void openReceiverCommentGuide(Context context) {
		openWebPage(context, "邀请点评，聚积人气", BASE_URL+"/general/receiver_companion/comment.html");
	}


	public static void openReceiverIncomeGuide(Context context) {
		openWebPage(context, "查询收入，一目了然", BASE_URL+"/general/receiver_companion/yimu.html");
	}

	/**
	 * openReceiverRules, openServiceResourceRules and openTouristRules are also called from the
	 * clickable spans built in SpanHelper, so renaming any of them means updating those callers.
	 */
	public static void openRegisterAgreement(Context context) {
		openWebPage(context, "注册协议", BASE_URL+"/general/help/help_service/register.html");
	}
	public static void openGeneralRules(Context context) {
		openWebPage(context, "总则", BASE_URL+"/general/all_about/index.html");
	}
	public static void openTouristRules(Context context) {
		openWebPage(context, "旅游者规则", BASE_URL+"/general/tourists_rule/index.html");
	}
	public static void openReceiverRules(Context context) {
		openWebPage(context, "接待者规则", BASE_URL+"/general/receiver_rule/index.html");
	}
	public static void openServiceResourceRules(Context context) {
		openWebPage(context, "服务资源及内容发布规则", BASE_URL+"/general/service_resource/index.html");
	}
	public static void openIntellectualPropertyStatement(Context context) {
		openWebPage(context, "关于知识产权及隐私的法律声明", BASE_URL+"/general/intellectual_property/index.html");
	}
	public static void openAboutUs(Context context) {
		openWebPage(context, "关于我们", BASE_URL+"/general/aboutus/index.html");
	}

	/**
	 * Every shortcut funnels through here. The extra keys "title" and "webvie_url" are what
	 * AgreementActivity receives, so changing a key here changes what it gets. No
	 * FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; Android can reject
	 * starting an activity from a non-Activity context without that flag.
	 */
	public static void openWebPage(Context context, String title, String url) {
		Intent intent = new Intent(context, AgreementActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("webvie_url", url);
		context.startActivity(intent);
	}
}
