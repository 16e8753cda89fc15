/*
 * Sends HTTP requests through an OkHttpRequester and brings each outcome back to the Android main
 * thread as a callback. Each public request method enqueues an asynchronous call, and its OkHttp
 * callback reads the body and parses it into a Result. For form, multipart and query requests, the
 * callback also checks two server codes that trigger a blocking token fetch and one synchronous
 * resend. The final body, or a made-up failure Result for network errors, is wrapped in a
 * PendingResult and posted to one shared main-looper handler, which invokes the caller's
 * StringCallback there. Token fetches are serialized per manager by tokenLock, and a new token is
 * stored through SpUtil and BaseApplication.
 */
package com.torlera.android.common.utils.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torlera.android.BaseApplication;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.LoginHelper;
import com.torlera.android.common.network.StringCallback;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.Logger;
import com.torlera.android.common.utils.SpUtil;
import com.torlera.android.tourist.model.entity.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpRequestManager {
    private static String TAG = "HttpNet";

    /**
     * One handler for the whole process, created lazily by getHandler; every result from every
     * manager instance is posted to it.
     */
    private static CallbackHandler mainHandler;
    public static ExecutorService executor = Executors.newCachedThreadPool();

    private OkHttpRequester requester;
    /**
     * Guards fetchUUID only, and it is per instance, so two managers can still fetch tokens at the
     * same time.
     */
    private final Object tokenLock = new Object();

    /**
     * Immutable carrier for one outcome, sent as Message.obj from an OkHttp worker thread to the
     * main looper. For a response, tag holds the raw body; for a network failure, tag and data are
     * both null.
     */
    private static class PendingResult {
        final StringCallback request;
        final Result result;
        final Object data;

        final String tag;

        PendingResult(StringCallback request, Result result, Object data, String tag) {
            this.request = request;
            this.data = data;
            this.result = result;
            this.tag = tag;
        }
    }

    /**
     * Bound to the main looper in its constructor, so handleMessage, and with it every callback,
     * runs on the UI thread whatever thread posted the message.
     */
    private static class CallbackHandler extends Handler {
        public CallbackHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            PendingResult result = (PendingResult) message.obj;
            // Only a TypedCallback receives the parsed Result and typed data; a plain
            // StringCallback only sees the raw body string.
            try {
                if (result.request instanceof TypedCallback) {
                    ((TypedCallback) result.request).onResult(result.result, result.data);
                }
                if (!TextUtils.isEmpty(result.tag)) {
                    result.request.onSuccess(result.tag);
                }
                result.request.onError(result.tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public HttpRequestManager() {
        this.requester = new OkHttpRequester();
    }


    /**
     * The rawResult is passed on as the message tag, which is why an empty body skips onSuccess.
     * result is null when the body is not valid JSON; data is then null as well.
     */
    private void dispatchResult(StringCallback request, Result result, String rawResult) {
        // The envelope's "d" field is decoded a second time into the type the TypedCallback asks
        // for; for any other callback, parseBody gives null.
        Object data = result == null ? null : parseBody(request, result.getD());
        PendingResult pending = new PendingResult(request,result, data,rawResult);
        getHandler().obtainMessage(0, pending).sendToTarget();
    }

    private void dispatchFailure(StringCallback request, IOException error) {
        Logger.logWarning(TAG, "failure:" + error.toString());
        // A made-up envelope with the success flag off and a fixed message, so TypedCallback code
        // can handle network errors the same way as server errors.
        Result result = new Result();
        result.setS(false);
        result.setM("网络请求出错");
        // No raw body exists, so the tag is null and handleMessage skips onSuccess for this
        // outcome.
        PendingResult pending = new PendingResult(request,result, null,null);
        getHandler().obtainMessage(0, pending).sendToTarget();
    }


    /**
     * Fetches a new token on the calling thread. It runs under its own lock, so concurrent retries
     * queue up and each one fetches its own token. Only a success flag from the server stores the
     * token, updates the channel and refreshes the login. Any exception gives false.
     */
    private boolean fetchUUID(final String request) {
        synchronized (tokenLock) {
        try {
            // A null callback makes OkHttpRequester execute synchronously, so this blocks the
            // OkHttp worker thread that is handling the first response until the token arrives.
            String result1 = requester.get(null,ApiUrls.tokenAddUrl).body().string();
            Logger.logObject(this,"getUUID():" + result1);
            if (!TextUtils.isEmpty(result1)) {
                Result result = JsonUtils.fromJson(result1, Result.class);
                if (result.getS()) {
                    // The token is saved with the time it was stored, and the same value becomes
                    // the channel that the retry paths send under the "k" key.
                    SpUtil.setToken(result.getD());
                    SpUtil.setTokenTime(System.currentTimeMillis());
                    BaseApplication.setChannel(result.getD());
                    LoginHelper.refreshLogin(requester,request);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
        }
    }

    /**
     * Decoding errors are left to JsonUtils.parseJsonSafely; callbacks that are not a
     * TypedCallback never get data.
     */
    private Object parseBody(StringCallback callback, String stringResponse){
        if (callback instanceof TypedCallback) {
            return JsonUtils.parseJsonSafely(stringResponse,((TypedCallback) callback).getResultType());
        }
        return null;
    }

    private static Handler getHandler() {
        // The null check and the creation happen under one lock, so two worker threads finishing
        // at once cannot build two handlers.
        synchronized (AsyncTask.class) {
            if (mainHandler == null) {
                mainHandler = new CallbackHandler();
            }
            return mainHandler;
        }
    }


    /**
     * The method lock only covers building and enqueuing the request; the response callback runs
     * later on an OkHttp thread, outside the lock. Because a callback is passed,
     * requester.postMultipart enqueues and returns null, so this method always returns null.
     */
    public synchronized Response postForm(final StringCallback callback, final String url,
                                       final HashMap<String, Object> params) {
        Logger.logWarning(TAG, "request:" + url);
         return requester.postMultipart(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        dispatchFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Logger.logObjectError((Object) TAG,"result:" + result);
                        // A null Result skips the token check below and is dispatched as it is.
                        Result result1 = JsonUtils.fromJson(result, Result.class);
                        // on these codes fetch a new token and send the request once more
                        if (result1 != null && !result1.getS() && (result1.getC().equals("600001") || result1.getC().equals("600000"))) {
                            // fetchUUID is given the request URL for its login refresh; if it
                            // returns false, the original error envelope is dispatched unchanged.
                            if (fetchUUID(url)) {
                                // Writes into the caller's map, so the new token replaces the old
                                // "k" value there, or is added if the key was absent.
                                params.put("k", BaseApplication.getChannel());
                                // A synchronous resend on this worker thread with the same url and
                                // map. It happens only once, because the retried response is not
                                // checked for the codes again.
                                Response response2 = requester.postMultipart(null, url, params);
                                // A null response means the resend threw an IOException, and the
                                // first response's body and Result are dispatched instead.
                                if (response2 != null) {
                                    result = response2.body().string();
                                    result1 = JsonUtils.fromJson(result, Result.class);
                                    Logger.logWarning(TAG, "result:" + result);
                                }
                            }
                        }
                        dispatchResult(callback, result1, result);
                    }
                }, url, params);
    }





    /**
     * A plain GET with no token check: whatever envelope comes back, including one carrying the
     * token codes, goes straight to the callback.
     */
    public synchronized void get(final StringCallback callback, final String url) {
        Logger.logWarning(TAG, url);
        requester.get(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        dispatchFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Logger.logWarning(TAG, result);
                        Result result1 = JsonUtils.fromJson(result, Result.class);
                        dispatchResult(callback, result1, result);
                    }
                }
                , url);
    }


    /**
     * params alternate name and value, in the order OkHttpRequester.addFormParams reads them.
     */
    public synchronized void postParams(final StringCallback callback, final String url,final String... params) {
        Logger.logWarning(TAG, url);
        requester.postForm(
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        dispatchFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Logger.logWarning(TAG, "result:" + result);
                        Result result1 = JsonUtils.fromJson(result, Result.class);
                        // on these codes fetch a new token and send the request once more
                        if (result1 != null && !result1.getS() && (result1.getC().equals("600001") || result1.getC().equals("600000"))) {
                            if (fetchUUID(url)) {
                                // the value following the "k" key is replaced by the new token
                                for (int i = 0; i + 1 < params.length; i += 2) {
                                    // Params alternate name, value, so only names are compared.
                                    if (params[i].equals("k")) {
                                        // The varargs array is edited in place, so the caller's
                                        // array holds the new token after the retry; if no "k"
                                        // name is present, the resend repeats the old parameters.
                                        params[i + 1] = BaseApplication.getChannel();
                                    }
                                }
                                Response response2 = requester.postForm(null, url, params);
                                if (response2 != null) {
                                    result = response2.body().string();
                                    result1 = JsonUtils.fromJson(result, Result.class);
                                    Logger.logWarning(TAG, "result:" + result);
                                }
                            }
                        }
                        dispatchResult(callback, result1, result);
                    }
                },url,params);
    }



    /**
     * Same token retry as postForm, but the parameters travel in the query string, so the new "k"
     * value goes into the map and getWithQuery rebuilds the whole URL from the bare url.
     */
    public synchronized void getWithQuery(final StringCallback callback, final String url, final HashMap<String, Object> params) {
        Logger.logWarning(TAG, url);
        requester.getWithQuery(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dispatchFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Logger.logObjectError((Object) TAG, "result:" + result);
                Result result1 = JsonUtils.fromJson(result, Result.class);
                // on these codes fetch a new token and send the request once more
                if (result1 != null && !result1.getS() && (result1.getC().equals("600001") || result1.getC().equals("600000"))) {
                    if (fetchUUID(url)) {
                        params.put("k", BaseApplication.getChannel());
                        Response response2 = requester.getWithQuery(null, url, params);
                        if (response2 != null) {
                            result = response2.body().string();
                            result1 = JsonUtils.fromJson(result, Result.class);
                            Logger.logWarning(TAG, "result:" + result);
                        }
                    }
                }
                dispatchResult(callback, result1, result);
            }
        },url,params);
    }

    public synchronized void cancelAll() {
        // Cancels only the calls recorded by this manager's requester; calls from other managers
        // are left running.
        requester.cancelPending();
    }
}
