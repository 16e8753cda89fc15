/*
 * Shows messages as Toasts through one static Toast, using the context given to init. Each show
 * cancels the Toast still held and creates a new one, so a new message replaces the previous one
 * instead of queueing. cancel hides the Toast and drops the reference.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 操作类
 */
public class ToastUtil {

    private static Context context;

    private static Toast toast = null;


    public static void init(Context c) {
        context = c;
    }

    /**
     * Toast:非模态对话框只显示一个Toast
     */
    public static void show(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void show(String message, int duration) {
        try {
            // Before init, or for null or empty text, nothing is shown.
            if (TextUtils.isEmpty(message) || context == null) {
                return;
            }
            if (toast == null) {
                toast = Toast.makeText(context, message, duration);
            } else {
                toast.cancel();
                toast = Toast.makeText(context, message, duration);
            }
            toast.setText(message);
            toast.show();
        } catch (Exception e) {
            // Exceptions, such as calling from a thread without a Looper, are printed rather than
            // thrown.
            e.printStackTrace();
        }


    }

    public static void cancel() {
        if (toast != null)
            toast.cancel();
        toast = null;
    }
}
