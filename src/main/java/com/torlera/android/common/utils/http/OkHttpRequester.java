/*
 * Builds OkHttp requests for a GET, a GET with a query string, a URL-encoded form POST, a
 * multipart POST and a raw text POST, and runs them on one static client shared by every instance.
 * Each instance request method hands its Request to enqueueOrExecute, which enqueues it when a
 * callback is given and otherwise blocks and returns the Response, or null on failure. Every call
 * an instance starts is recorded in its deque so cancelPending can cancel them, while the static
 * cancelAll cancels everything on the shared client.
 */
package com.torlera.android.common.utils.http;


import android.net.Uri;

import com.torlera.android.common.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequester {
    /**
     * Must stay declared above client: static fields initialize in text order, so a later
     * declaration would still read 0 when client is built.
     */
    private static int CONNECT_TIME_OUT_SECONDS = 30;


    /**
     * Looks the type up from the file name's extension in the JDK's built-in table; an unknown or
     * missing extension falls back to a generic binary type.
     */
    private String guessContentType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * With a callback, the result arrives through it and this returns null at once. Without one,
     * the call runs on the current thread, so a null callback must not be used from the Android
     * main thread.
     */
    private Response enqueueOrExecute(Request request, Callback callback) {
        Call call = client.newCall(request);
        // Synchronous calls are recorded too, so cancelPending can also interrupt a blocking
        // execute from another thread.
        activeCalls.add(call);
        if (callback != null) {
            call.enqueue(callback);
        } else {
            try {
                // A failed execute is printed and becomes a null return, which callers treat as
                // having no response.
                return call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Acts on the shared client, so it cancels the queued and running calls of every instance, not
     * just one.
     */
    public static void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /**
     * Built from a default client with a 30 s connect timeout and a 50 s write timeout; the read
     * timeout stays at OkHttp's default.
     */
    static OkHttpClient client = createClient().newBuilder()
            .connectTimeout(CONNECT_TIME_OUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(50, TimeUnit.SECONDS)
            .build();

    /**
     * Filled by enqueueOrExecute and walked by cancelPending.
     */
    private final Deque<Call> activeCalls = new ArrayDeque<Call>();

    /**
     * Every instance request method calls this before the URL is set, so it is the single place to
     * add a header to all of them.
     */
    private void applyHeaders(Request.Builder request) {
        // no common headers are added
    }

    private static OkHttpClient createClient() {
        // default certificate and host name checks apply
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }


    public Response get(final Callback callback, final String url) {
        final Request.Builder request = new Request.Builder();
        applyHeaders(request);
        return enqueueOrExecute(request.url(url).build(), callback);
    }

    public Response postMultipart(final Callback callback, final String url, final HashMap<String, Object> params) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        addMultipartParams(bodyBuilder, params);
        final MultipartBody body = bodyBuilder.build();
        final Request.Builder request = new Request.Builder();
        applyHeaders(request);
        return enqueueOrExecute(request.url(url).post(body).build(), callback);
    }


    public Response postForm(final Callback callback, final String url, final String... params) {
        FormBody.Builder bodyBuilder=new FormBody.Builder();
        addFormParams(bodyBuilder,params);
        final FormBody body = bodyBuilder.build();
        final Request.Builder request = new Request.Builder();
        applyHeaders(request);
        return enqueueOrExecute(request.url(url).post(body).build(), callback);
    }



    /**
     * Keys and values are percent-encoded, so "&", "=", "#" or "+" in a value stay in it, and
     * entries with a null key or value are skipped. The check that length is over 1 places "&"
     * only after the first pair, giving e.g. "?a=1&b=2".
     */
    public Response getWithQuery(final Callback callback,String url,final HashMap<String,Object> params) {
        // A null or empty map leaves the URL untouched.
        if(params!=null && params.size()>0) {
            StringBuilder builder=new StringBuilder();
            builder.append('?');
            // HashMap order is unspecified, so the parameter order in the URL can differ between
            // runs with the same map.
            for (String key : params.keySet()) {
                Object s = params.get(key);
                if (s != null && key != null) {
                    if (builder.length() > 1) {
                        builder.append('&');
                    }
                    builder.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(s)));
                }
            }
            // If every entry was skipped, the URL gains a bare "?".
            url+=builder.toString();
        }
        Logger.logWarning("HttpNet","url:  "+url);
        final Request.Builder request = new Request.Builder();
        applyHeaders(request);
        return enqueueOrExecute(request.url(url).build(), callback);
    }

    private void addFormParams(FormBody.Builder bodyBuilder, String... params) {
        if (params != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // params alternate key, value
            for (int i = 0; i < params.length; i++) {
                // The index moves twice per loop, once here for the name and once in the for
                // statement after the value, so {"a","1","b","2"} yields the pairs a=1 and b=2.
                String key = params[i++];
                String value = params[i];
                // A pair with a null name or value is left out of both the body and the log.
                if(key!=null && value!=null){
                    bodyBuilder.add(key, value);
                    stringBuilder.append(key);
                    stringBuilder.append('=');
                    stringBuilder.append(value);
                    stringBuilder.append(',');
                }
            }
            // Logs the pairs as "a=1,b=2," with a trailing comma.
            Logger.e("HttpNet",stringBuilder.toString());
        }
    }

    /**
     * Each value picks its own part type: a File becomes one file part, a List becomes one file
     * part per element under the same name, null is skipped and anything else is sent as its
     * toString text.
     */
    private void addMultipartParams(MultipartBody.Builder bodyBuilder, HashMap<String, Object> params) {
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                continue;
            } else if (value instanceof File) {
                File file = (File) value;
                // A single File is sent with no media type; only List entries get a type guessed
                // from the file name.
                RequestBody body = RequestBody.create(null, file);
                bodyBuilder.addFormDataPart(key, file.getName(), body);
            } else if (value instanceof List) {
                List list = (List) value;
                for (Object f : list) {
                    File file = (File) f;
                    String fileName = file.getName();
                    RequestBody body = RequestBody.create(MediaType.parse(guessContentType(fileName)), file);
                    // Builds the Content-Disposition header by hand, so several parts can share
                    // one field name while each keeps its own file name.
                    bodyBuilder.addPart(
                            Headers.of("Content-Disposition",
                                    "form-data; name=\"" + key + "\"; filename=\"" + fileName + "\""),
                            body);
                }
            } else {
                bodyBuilder.addFormDataPart(key, value.toString());
            }

        }
        Logger.e("HttpNet",params.toString());
    }

    /**
     * Blocking POST of a text body on the shared client. Gives the response bytes, or null when
     * the call fails.
     */
    public static byte[] httpPost(String url, String body) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), body)).build();
        try {
            return client.newCall(request).execute().body().bytes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cancels each recorded call, finished or not; cancelling a finished OkHttp call has no
     * effect.
     */
    public void cancelPending() {
        for (Call call : activeCalls) {
            call.cancel();
        }
    }


}
