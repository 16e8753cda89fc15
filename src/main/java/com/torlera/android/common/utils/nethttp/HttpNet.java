/*
 * Sends plain GET, query GET, form POST and multipart requests through one OkHttpRequester, parses
 * each body into a Result, and hands the outcome to a StringCallback on the main thread. For every
 * path except the plain GET, a Result that reports failure with one of two codes triggers getUUID,
 * which fetches and stores a token with a blocking call. If that succeeds, the request is resent
 * once with its "k" parameter set from BaseApplication.getToken(), and the retry's body is
 * reported instead. A network failure becomes a synthetic failed Result. Each outcome is wrapped
 * in an AsyncTaskResult and posted to one static Handler bound to the main looper.
 */
package com.torlera.android.common.utils.nethttp;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torlera.android.BaseApplication;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.LoginHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.network.StringCallback;
import com.torlera.android.common.utils.JsonParser;
import com.torlera.android.common.utils.Logger;
import com.torlera.android.common.utils.SharedPreferenceManager;
import com.torlera.android.common.utils.http.OkHttpRequester;
import com.torlera.android.tourist.model.entity.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Wraps OkHttpRequester with token-refresh retry and delivers every outcome to its listener on the
 * main thread through one shared Handler.
 */
public class HttpNet {
    private static String TAG = "HttpNet";
    /**
     * One requester per HttpNet instance; the first request, the token fetch and the retry all use
     * it, and cancelAll delegates to its cancelPending.
     */
    private OkHttpRequester httpRequset;
    /**
     * Shared by every HttpNet instance and created lazily in getHandler.
     */
    private static InternalHandler sHandler;
    public static ExecutorService pool = Executors.newCachedThreadPool();

    public HttpNet() {
        httpRequset = new OkHttpRequester();
    }

    public synchronized void cancelAll() {
        httpRequset.cancelPending();
    }

    /**
     * <p>
     * RestFul提交的方式
     *
     * @param url : 请求地址
     */
    public synchronized void requestGet(final StringCallback hl, final String url) {
        Logger.e(TAG, url);
        // Unlike the other request methods, this plain GET never refreshes the token or retries;
        // any parsed body, even a failed Result, goes straight to successResponse.
        httpRequset.get(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(hl, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body once, so strRemot is the single copy that is
                // logged, parsed and delivered as the raw body.
                String strRemot = response.body().string();
                Logger.e(TAG, strRemot);
                Result result = JsonParser.parse(strRemot, Result.class);
                successResponse(hl, result, strRemot);
            }
        }, url);
    }

    /**
     * <p>
     * RestFul提交的方式
     *
     * @param url    : 请求地址
     * @param params params[i=0]:参数名；params[i=1]:参数值
     */
    public synchronized void requestPost(final StringCallback hl, final String url,
                                         final String... params) {
        Logger.e(TAG, url);
        httpRequset.postForm(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(hl, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strRemot = response.body().string();
                Logger.e(TAG, "result:" + strRemot);
                Result result = JsonParser.parse(strRemot, Result.class);
                // The retry runs only if a Result was parsed, reports failure, carries one of
                // these two codes, and getUUID then returns true; otherwise the first body is
                // reported unchanged.
                if (result != null && !result.getS() && (result.getC().equals("600001") || result.getC().equals("600000"))
                        && getUUID(url)) {
                    // The caller's varargs array is changed in place, and an unpaired last element
                    // is skipped: with length 5 only indices 0 and 2 are checked, because 4 + 1 <
                    // 5 fails.
                    int lenght = params.length;
                    // Params alternate name, value, so the index steps one pair at a time and,
                    // when the name is "k", replaces that value in place with the fresh token.
                    for (int index = 0; index + 1 < lenght; index += 2) {
                        if (params[index].equals("k")) {
                            params[index + 1] = BaseApplication.getToken();
                        }
                    }
                    // With a null callback the code reads the Response that postForm returns on
                    // this callback's thread; if it is null, the original body and Result are
                    // kept.
                    Response res = httpRequset.postForm(null, url, params);
                    if (res != null) {
                        strRemot = res.body().string();
                        result = JsonParser.parse(strRemot, Result.class);
                        Logger.e(TAG, "result:" + strRemot);
                    }
                }
                // Only one retry is made, and its body is reported whatever its Result says.
                successResponse(hl, result, strRemot);
            }
        }, url, params);
    }

    /**
     * Returns whatever OkHttpRequester.postMultipart returns for the async call; the outcome itself
     * reaches hl through the Callback.
     */
    public synchronized Response upLoadFile(final StringCallback hl, final String requestUrl,
                                            final HashMap<String, Object> paramsMap) {
        Logger.e(TAG, "request:" + requestUrl);
        return httpRequset.postMultipart(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(hl, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strRemot = response.body().string();
                Logger.print(TAG, "result:" + strRemot);
                Result result = JsonParser.parse(strRemot, Result.class);
                if (result != null && !result.getS() && (result.getC().equals("600001") || result.getC().equals("600000"))
                        && getUUID(requestUrl)) {
                    // Writes into the caller's map, so the token stays in paramsMap after the
                    // call.
                    paramsMap.put("k", BaseApplication.getToken());
                    Response res = httpRequset.postMultipart(null, requestUrl, paramsMap);
                    if (res != null) {
                        strRemot = res.body().string();
                        result = JsonParser.parse(strRemot, Result.class);
                        Logger.e(TAG, "result:" + strRemot);
                    }
                }
                successResponse(hl, result, strRemot);
            }
        }, requestUrl, paramsMap);
    }

    /**
     * Sends paramsMap as the query through getWithQuery and, unlike the plain GET, retries once
     * after a token refresh.
     */
    public synchronized void requestGet(final StringCallback hl, final String url,
                                        final HashMap<String, Object> paramsMap) {
        Logger.e(TAG, url);
        httpRequset.getWithQuery(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(hl, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strRemot = response.body().string();
                Logger.print(TAG, "result:" + strRemot);
                Result result = JsonParser.parse(strRemot, Result.class);
                if (result != null && !result.getS() && (result.getC().equals("600001") || result.getC().equals("600000"))
                        && getUUID(url)) {
                    // Writes into the caller's map, as upLoadFile does.
                    paramsMap.put("k", BaseApplication.getToken());
                    // The retry for this GET goes through getWithQuery with the same map.
                    Response res = httpRequset.getWithQuery(null, url, paramsMap);
                    if (res != null) {
                        strRemot = res.body().string();
                        result = JsonParser.parse(strRemot, Result.class);
                        Logger.e(TAG, "result:" + strRemot);
                    }
                }
                successResponse(hl, result, strRemot);
            }
        }, url, paramsMap);

    }

    /**
     * A failure Result has s false and a fixed message, and both the typed data and the raw body
     * are null, so the handler skips onSuccess.
     */
    private void failure(StringCallback hl, IOException e) {
        Logger.e(TAG, "failure:" + e.toString());
        Result result = new Result();
        result.setS(false);
        result.setM("网络请求出错");
        AsyncTaskResult result1 = new AsyncTaskResult(hl, result, null, null);
        getHandler().obtainMessage(0, result1).sendToTarget();
    }

    /**
     * A body that JsonParser cannot turn into a Result is posted with a null Result and no typed
     * data.
     */
    private void successResponse(StringCallback hl, Result result, String strRemot) {
        // A null Result yields null data without calling getAnalysis; the Result, data and raw
        // body travel together in one message.
        Object data = result == null ? null : getAnalysis(hl, result.getD());
        AsyncTaskResult result1 = new AsyncTaskResult(hl, result, data, strRemot);
        getHandler().obtainMessage(0, result1).sendToTarget();
    }

    /**
     * Serialises token refreshes that run from this instance's concurrent callbacks; it is
     * separate from the instance monitor held by the synchronized request methods.
     */
    private final Object tokenLock = new Object();

    /**
     * Returns true only when the token response parses to a successful Result. In that case its d
     * value is saved as the token along with the current time, passed to
     * BaseApplication.setChannel, and LoginHelper.refreshLogin is called for the URL being
     * retried. An empty body, a failed Result or any exception thrown on the way yields false.
     */
    private boolean getUUID(String currentURL) {
        synchronized (tokenLock) {
            try {
                Response response = httpRequset.get(null, URLConstant.URL_GET_TOKEN);
                String strJson = response.body().string();
                Logger.e(this, "getUUID()");
                if (!TextUtils.isEmpty(strJson)) {
                    Result result = JsonParser.parse(strJson, Result.class);
                    if (result.getS()) {
                        SharedPreferenceManager.setToken(result.getD());
                        SharedPreferenceManager.setTokenTime(System.currentTimeMillis());
                        BaseApplication.setChannel(result.getD());
                        // Runs before the caller resends its request, using the same requester.
                        LoginHelper.refreshLogin(httpRequset, currentURL);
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
     * Only an HttpNetListener gets typed data, parsed from d by JsonParser.parseGeneral with the
     * listener's getResultType; every other StringCallback gets null.
     */
    private Object getAnalysis(StringCallback hl, String result) {
        if (hl instanceof HttpNetListener) {
            return JsonParser.parseGeneral(result, ((HttpNetListener) hl).getResultType());
        }
        return null;
    }

    /**
     * Holding the AsyncTask class lock makes racing threads share one instance, and binding to the
     * main looper lets any thread create it.
     */
    private static Handler getHandler() {
        synchronized (AsyncTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    /**
     * A {@link Handler} that delivers request results to the listeners on the main thread.
     */
    private static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Listeners are called in the order onResult, onSuccess, onError; an exception from
            // one is printed and skips the later calls for this message.
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            try {
                if (result.callback instanceof HttpNetListener) {
                    ((HttpNetListener) result.callback).onResult(result.result, result.data);
                }
                // onSuccess fires only for a non-empty raw body. onError always fires,
                // with null after a network failure.
                if (!TextUtils.isEmpty(result.rawBody)) {
                    result.callback.onSuccess(result.rawBody);
                }
                result.callback.onError(result.rawBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Immutable bundle carried in Message.obj from the request callbacks to InternalHandler.
     */
    private static class AsyncTaskResult {
        final StringCallback callback;
        final Object data;
        final Result result;
        final String rawBody;

        AsyncTaskResult(StringCallback callback, Result result, Object data, String rawBody) {
            this.callback = callback;
            this.data = data;
            this.result = result;
            this.rawBody = rawBody;
        }
    }
}
