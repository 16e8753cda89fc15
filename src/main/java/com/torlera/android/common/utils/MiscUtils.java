/*
 * Small helpers for screen width, reading a text asset, and checking identity numbers, phone
 * numbers and email addresses with regular expressions.
 */
package com.torlera.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiscUtils {

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
	
	/**
	 * 读取assets目录下的文件内容
	 */
	public static String readAssetFile(Context context,String name){
		InputStream inputStream = null;
		String Result="";
		try{
			inputStream=context.getResources().getAssets().open(name);
			// available() sizes the buffer, one read fills it, and the bytes are decoded as UTF-8.
			// Any failure leaves the empty string as the result.
			int len=inputStream.available();
			byte[] buffer=new byte[len];
			inputStream.read(buffer);
			Result=new String(buffer,"utf-8");
			inputStream.close();

		}catch (Exception e){
			 e.printStackTrace();
		}

		return Result;
	}

	/**
	 * 身份证验证
	 */
	public static boolean isIdCard(String id){
		// Accepts 15 or 18 digits, or 17 digits followed by a lowercase x. An uppercase X fails,
		// and a null id throws.
		if (id.matches("^[0-9]{17}x$") ||id.matches("^[0-9]{15}$")||id.matches("^[0-9]{18}$")){
			return true;
		}else {
			return false;
		}
	}
	/**
	 * 电话验证
	 */
	public static boolean isPhoneNumber(String phoneNum){
		// matches() must cover the whole string: 11 digits, starting with 1 and then 3, 5, 8 or 7.
		// So 13000000000 passes and 12000000000 fails.
		Pattern p = Pattern
				.compile("[1][3587]\\d{9}");
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}
	/**
	 * 邮箱验证
	 */
	public static boolean isEmail(String email){
		Pattern p = Pattern
				.compile("[A-Z0-9a-z._%+-]{3,}+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
