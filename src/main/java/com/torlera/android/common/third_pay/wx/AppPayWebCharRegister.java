/*
 * Registers the app with the WeChat API through WxPayer.registerApp on every broadcast it
 * receives.
 */
package com.torlera.android.common.third_pay.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppPayWebCharRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WxPayer.registerApp(context);
    }

}
