/*
 * Runs an Alipay payment off the main thread and reports its status back through a PayCallback.
 * startPay reads the payable order string out of the order JSON and runs PayTask.pay on a new
 * thread. The outcome is posted as a Message to PayHandler, which makes one onResult call on the
 * handler's thread. A what of 0 means the order could not be read and delivers null. A what of 1
 * carries the raw pay result, which PayResult parses into its status code.
 */
package com.torlera.android.common.third_pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.torlera.android.common.third_pay.al.callback.PayCallback;
import com.torlera.android.common.third_pay.al.callback.PayResult;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayHelper {

    private Activity activity;
    private PayHandler handler;

    public AlipayHelper(Activity activity, PayCallback callback) {
        super();
        this.activity = activity;
        // PayHandler uses Handler's no-argument constructor, so it binds to the Looper of the
        // thread that builds this helper. That thread must have a Looper, such as the main thread.
        this.handler = new PayHandler(callback);
    }

    public void startPay(String orderInfo) {
        // Each startPay builds its own runnable, so a second startPay cannot change the orderInfo of
        // a payment still running.
        PayRunnable task = new PayRunnable(activity);
        task.setOrderInfo(orderInfo);
        new Thread(task).start();
    }

    private class PayRunnable implements Runnable {

        private String orderInfo;
        private WeakReference<Activity> activityRef;

        public PayRunnable(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            String orderInfoStr;
            try {
                Log.e("al_pay", orderInfo);
                // Only the "result" string of the order JSON is passed on. If the JSON is
                // malformed or the key is missing, JSONException leaves orderInfoStr null, and the
                // caller gets a null status.
                orderInfoStr = new JSONObject(orderInfo).getString("result");
            } catch (JSONException e) {
                orderInfoStr = null;
            }

            if (orderInfoStr == null) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
                return;
            }

            // 构造PayTask 对象
            PayTask alipay = new PayTask(activity);
            // 调用支付接口
            String result = alipay.pay(orderInfoStr, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    public static class PayHandler extends Handler {

        /**
         * The callback is held weakly, so a pending message does not keep the caller alive. If the
         * callback has been collected, the result is dropped.
         */
        private WeakReference<PayCallback> callbackRef;

        public PayHandler(PayCallback callback) {
            this.callbackRef = new WeakReference<PayCallback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    callbackRef.get().onResult(null);
                    break;
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();

                    String resultInfo = payResult.getResultStatus();
                    // The status code is forwarded unchanged, so the callback decides what each
                    // code means.
                    callbackRef.get().onResult(resultInfo);
                    if (TextUtils.equals(resultInfo, "9000")) {

                    } else {
                        if (TextUtils.equals(resultInfo, "8000")) {

                        } else {

                        }
                    }
                    break;
            }
        }
    }
}
