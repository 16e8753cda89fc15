/*
 * Holds the WeChat app id that PayWeChatUtil passes to WXAPIFactory and registerApp, alongside
 * merchant settings.
 */
package com.torlera.android.common.third_pay.wx;

public class WexinConstants {
    
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";// APPID
	
	public static final String MCH_ID = "";// 商户号	
    public static final String NOTIFY_URL = "";// 支付结果通知地址
	public static final String API_KEY = "";// API密钥
	

}
