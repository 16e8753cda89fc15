/*
 * Serves Picasso image downloads through its own OkHttp client with a disk cache. The cache size
 * comes either from the caller or from calculateCacheSize, which takes a fiftieth of the file
 * system holding the cache directory and clamps it between 5 MB and 50 MB. load turns Picasso's
 * network policy flags into OkHttp cache control, runs the request on the calling thread and hands
 * back the body stream. shutdown closes the cache.
 */
package com.torlera.android.common.utils.http;

import android.net.Uri;
import android.os.StatFs;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class PicassoOkHttpDownloader implements Downloader {
    private final OkHttpClient client;

    public PicassoOkHttpDownloader(File cacheDir) {
        // Sizes the cache from the directory's file system; for example, a 1 GiB volume gives 1
        // GiB / 50, about 20.5 MiB.
        this(cacheDir, calculateCacheSize(cacheDir));
    }

    public PicassoOkHttpDownloader(final File cacheDir, final long maxSize) {
        OkHttpClient.Builder builder=createBuilder();
        // The cache lives in cacheDir and is limited to maxSize bytes.
        builder.cache(new Cache(cacheDir, maxSize));
        client=builder.build();
    }

    /**
     * Calculates the cache size based on the total space of the file system holding the specified directory.
     */
    static long calculateCacheSize(File dir) {
        long size = 5 * 1024 * 1024; // 5MB by default
        try {
            // An invalid path makes StatFs throw IllegalArgumentException, which keeps the 5 MB
            // default.
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long blockCount = statFs.getBlockCount();
            long blockSize = statFs.getBlockSize();
            // For example, a 16 GiB volume gives about 328 MiB, which the clamp below cuts to 50
            // MiB, and a 100 MiB volume gives 2 MiB, which is raised to 5 MiB.
            int availableBlocks = 50;
            // only 1/50th of the total space
            size = (blockCount * blockSize) / availableBlocks;
        } catch (IllegalArgumentException ignored) {}
        // Bound inside min/max size for cache.
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }

    private static OkHttpClient.Builder createBuilder() {
        // A fresh client, separate from the one OkHttpRequester uses, with a 15 s connect timeout
        // and 20 s read and write timeouts.
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .writeTimeout(20000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public Downloader.Response load(Uri url, int networkPolicy) throws IOException {
        CacheControl cacheControl=null;
        // A policy of 0 sets no cache control, so the normal HTTP caching rules apply.
        if(networkPolicy!=0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                // Offline-only answers from the cache alone; when nothing is cached, OkHttp
                // returns a 504, which the check below turns into an exception.
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder2 = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder2.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder2.noStore();
                }
                cacheControl = builder2.build();
            }
        }

        Request.Builder builder=new Request.Builder().url(url.toString());
        if(cacheControl!=null) builder.cacheControl(cacheControl);

        Request request = builder.build();
        okhttp3.Response response = client.newCall(request).execute();
        int responseCode = response.code();
        // Any code of 300 or more closes the body and throws, carrying the code and the policy.
        if (responseCode >= 300) {
            response.body().close();
            throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        // True whenever the cache took part in the answer, including a conditional request that
        // the server confirmed as unchanged.
        boolean fromCache = response.cacheResponse() != null;

        ResponseBody responseBody = response.body();
        // The body is not closed here, because the stream is handed to the caller, who owns it;
        // contentLength is -1 when the length is unknown.
        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        // Closes the cache set up in the constructor; a failure to close is ignored.
        Cache cache = client.cache();
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
