/*
 * Single-method callback that delivers its result as one string.
 */
package com.torlera.android.common.third_pay.al.util;

/**
 * 支付宝签名回调
 */

public interface PayAlListener {

	void onCallback(String s);
}
