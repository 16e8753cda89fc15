package com.hyphenate.chatuidemo.utils;

import com.torlera.android.common.third_pay.wx.payment.Md5Util;

import java.nio.charset.Charset;

/**
 * MD5 of a string, for the chat password.
 */
public class MD5Util {

    /**
     * The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String MD5(String s) {
        return Md5Util.digest(s.getBytes(Charset.forName("UTF-8")));
    }
}
