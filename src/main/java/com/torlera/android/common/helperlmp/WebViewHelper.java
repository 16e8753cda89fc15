/*
 * Opens web pages in AgreementActivity. gotoWebView is the single entry point: it builds an
 * explicit intent that carries the page title under "title" and the address under "webvie_url",
 * then starts it from the given context. Each other method pairs a fixed title with a path
 * appended to WEB_URL. StringSpanHelper's clickable text calls gotoRuleGuide, gotoReceiver and
 * gotoServiceReceiver.
 */
package com.torlera.android.common.helperlmp;

import android.content.Context;
import android.content.Intent;

import com.torlera.android.tourist.activity.AgreementActivity;

public class WebViewHelper {
    /**
     * Base address that every page path below is appended to; the paths start with a slash, so the
     * base has no trailing slash.
     */
    private static String WEB_URL= "http://m.webguide.example";

    /**
     * 打开网页
     */
    public static void gotoWebView(Context context, String title, String url) {
        // Renaming either extra key changes what AgreementActivity receives; the intent sets no
        // task flags, so the context passed in is normally an Activity.
        context.startActivity(new Intent(context, AgreementActivity.class)
                .putExtra("title", title)
                .putExtra("webvie_url", url));
    }

    public static void gotoTerraceRule(Context context) {
        // Shares its page path with gotoTouristsRule; only the title shown differs.
        gotoWebView(context, "平台规则", WEB_URL + "/general/tourists_companion/house_food_car.html");
    }

    public static void gotoTouristsRule(Context context) {
        gotoWebView(context, "分享民宿、美食、交通", WEB_URL + "/general/tourists_companion/house_food_car.html");
    }


    ///////////////////////////////////////////////////////////////////////////
    // 旅游者
    ///////////////////////////////////////////////////////////////////////////
    public static void gotoTouristsComp(Context context) {
        // Tourist guide pages cover service search, ordering, enjoying and reviewing, and identity
        // verification with platform escrow.
        gotoWebView(context, "快速搜索到您需要的服务", WEB_URL + "/general/tourists_companion/service.html");
    }

    public static void gotoTouristsCompOrder(Context context) {
        gotoWebView(context, "下单交易简单便捷", WEB_URL + "/general/tourists_companion/orders.html");
    }

    public static void gotoTouristsCompEnjoy(Context context) {
        gotoWebView(context, "享受服务、点评及分享", WEB_URL + "/general/tourists_companion/enjoy.html");
    }

    public static void gotoTouristsCompIden(Context context) {
        gotoWebView(context, "身份验证、平台资金托管、平台介入", WEB_URL + "/general/tourists_companion/identify.html");
    }

    ///////////////////////////////////////////////////////////////////////////
    // 接待者
    ///////////////////////////////////////////////////////////////////////////

    public static void gotoReceiverRule(Context context) {
        // Receiver guide pages all sit under the receiver_companion path; this one uses the same
        // title as gotoTouristsRule but opens a different page.
        gotoWebView(context, "分享民宿、美食、交通", WEB_URL + "/general/receiver_companion/house_food_car.html");
    }

    public static void gotoReceiverIden(Context context) {
        gotoWebView(context, "完成身份验证，让客人更安心", WEB_URL + "/general/receiver_companion/identify.html");
    }

    public static void gotoReceiverInheart(Context context) {
        gotoWebView(context, "用心筹划您的服务", WEB_URL + "/general/receiver_companion/service_inheart.html");
    }

    public static void gotoReceiverProcess(Context context) {
        gotoWebView(context, "发布流程", WEB_URL + "/general/receiver_companion/process.html");
    }

    public static void gotoReceiverTips(Context context) {
        gotoWebView(context, "发布服务信息的小技巧", WEB_URL + "/general/receiver_companion/tips.html");
    }

    public static void gotoReceiverResponse(Context context) {
        gotoWebView(context, "耐心沟通，及时回复", WEB_URL + "/general/receiver_companion/response.html");
    }

    public static void gotoReceiverOrder(Context context) {
        gotoWebView(context, "处理订单，简单便捷", WEB_URL + "/general/receiver_companion/order.html");
    }

    public static void gotoReceiverFaith(Context context) {
        gotoWebView(context, "用心接待、诚信服务", WEB_URL + "/general/receiver_companion/faithful.html");
    }

    public static void gotoReceiverComment(Context context) {
        gotoWebView(context, "邀请点评，聚积人气", WEB_URL + "/general/receiver_companion/comment.html");
    }

    public static void gotoReceiverYimu(Context context) {
        gotoWebView(context, "查询收入，一目了然", WEB_URL + "/general/receiver_companion/yimu.html");
    }

    /**
     * 注册协议
     */
    public static void gotoRegiserRule(Context context) {
        // Registration agreement page, under the help path.
        gotoWebView(context, "注册协议", WEB_URL + "/general/help/help_service/register.html");
    }

    public static void gotoAllGuide(Context context) {
        gotoWebView(context, "总则", WEB_URL + "/general/all_about/index.html");
    }

    public static void gotoRuleGuide(Context context) {
        // Tourist-rule page, opened from the order-terms link in StringSpanHelper.
        gotoWebView(context, "旅游者规则", WEB_URL + "/general/tourists_rule/index.html");
    }

    public static void gotoReceiver(Context context) {
        // Receiver-rule page, opened from the first title link in getAgreerule and
        // getReleaseVehicle.
        gotoWebView(context, "接待者规则", WEB_URL + "/general/receiver_rule/index.html");
    }

    public static void gotoServiceReceiver(Context context) {
        // Service-resource rule page, opened from the second title link in the same two methods.
        gotoWebView(context, "服务资源及内容发布规则", WEB_URL + "/general/service_resource/index.html");
    }

    public static void gotoIntellectual(Context context) {
        // Legal statement page on intellectual property and privacy.
        gotoWebView(context, "关于知识产权及隐私的法律声明", WEB_URL + "/general/intellectual_property/index.html");
    }

    public static void gotoAboutAs(Context context) {
        // About-us page; like every method here, it only starts an activity and returns.
        gotoWebView(context, "关于我们", WEB_URL + "/general/aboutus/index.html");
    }
}
