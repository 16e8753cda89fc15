/*
 * Builds the app-wide Picasso singleton with a heap-scaled LRU memory cache and a
 * PicassoOkHttpDownloader given the browse-image directory. It also offers load helpers that
 * differ in target size, crop mode, caching and tagging, plus file helpers to compress an image
 * and empty the browse-image directory. init must run before destroy, because destroy clears the
 * lruCache field that getPicasso sets. Most helpers tag requests with the simple class name of the
 * view's context, so cancelTag and rpTag called with that same context reach them.
 */
package com.torlera.android.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.torlera.android.BaseApplication;
import com.torlera.android.common.utils.http.PicassoOkHttpDownloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicassoConfig {

    public static void init(Context context) {
        // Picasso allows the singleton to be set only once, and not after Picasso.with has created
        // one; a second call throws IllegalStateException.
        Picasso.setSingletonInstance(getPicasso(context));
    }

    static int calculateMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The flag is set when the manifest requests a large heap.
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        // Example: with a 64 MB memory class the cache gets 1024*1024*64/15 = 4,473,924 bytes,
        // about 4.3 MB.
        int memoryClass = am.getMemoryClass();
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = am.getLargeMemoryClass();
        }
        // Use 1/15 of the available heap.
        return 1024 * 1024 * memoryClass / 15;
    }

    /**
     * Null until getPicasso runs, so destroy before init throws NullPointerException.
     */
    private static LruCache lruCache;

    public static void destroy(Context context) {
        lruCache.clear();
    }

    private static Picasso getPicasso(Context context) {
        PicassoOkHttpDownloader okhttp = new PicassoOkHttpDownloader(getAppBrowseImageFile());
        lruCache = new LruCache(calculateMemoryCacheSize(context));
        Picasso.Builder pb = new Picasso.Builder(context)
                .memoryCache(lruCache);
        pb.downloader(okhttp);
        return pb.build();
    }

    public static File getAppBrowseImageFile() {

        File file = new File(StoragePaths.getBrowseImageDir());
        return file;
    }


    public static void deleteImageFile() {

        // Only direct children are deleted; File.delete fails on a non-empty subdirectory, which
        // is then left in place.
        File file = new File(StoragePaths.getBrowseImageDir());

        if (file != null) {
            // listFiles returns null when the directory is missing or not a directory, and then
            // nothing is deleted.
            File[] childFile = file.listFiles();
            if (childFile != null) {
                for (File f : childFile) {
                    f.delete();
                }
            }
        }

    }

    //调用回来的路径为null则表示压缩失败
    public static File compressImage(String outPath, File imageFile) {
        File file = null;
        FileOutputStream fos = null;
        try {
            // get() decodes synchronously and Picasso throws if it is called on the main thread,
            // so callers must run this on a background thread.
            Bitmap bitmap = Picasso.with(BaseApplication.getAppContext()).load(imageFile).resize(600, 600).centerCrop().get();
            // The name comes from the current millisecond, so two calls in the same millisecond
            // into the same directory target the same file.
            file = new File(outPath, System.currentTimeMillis() + ".jpg");
            if (bitmap != null) {
                fos = new FileOutputStream(file);
                // Quality 100 keeps the most detail; the image is already cropped to 600x600,
                // which bounds the file size.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; this request has no tag, so
     * cancelTag does not reach it.
     */
    public static void loadDes(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .into(imageView);
    }

    /*加载没有错误显示的图标*/
    public static void loadRes(ImageView imageView, int url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .into(imageView);
    }


    /**
     * resize without centerCrop or centerInside scales to exactly 600x600, so a non-square image
     * is stretched; the callback reports success or error.
     */
    public static void loadCall(ImageView imageView, String url, Callback callback) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(600, 600)
                .into(imageView, callback);
    }

    /**
     * Same as the String overload below but loads from a local file.
     */
    public static void loadMiddl(ImageView imageView, File url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(400, 400).centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    public static void loadUserHead(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(60, 60).centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    public static void loadMiddle(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(600, 600).centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    public static void loadSigh(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    /**
     * centerInside fits the whole image within 600x600 without cropping.
     */
    public static void loadMiddleList(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(600, 600).centerInside()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    /**
     * Skips the memory cache on both read and write, so each call decodes again and the result
     * does not evict other cached images.
     */
    public static void loadLook(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(600, 600).centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    public static void loadMiddl(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(400, 400).centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    public static void loadSmalList(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(200, 200)
                .centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    public static void loadSmall(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(120, 120).centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);

    }


    public static void loadSmallList(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url)
                .config(Bitmap.Config.RGB_565)
                .resize(120, 120).centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    public static void pauseTag(Context context) {
    }

    public static void resumeTag(Context context) {
    }

    /**
     * Cancels only requests tagged with this context's simple class name, that is, those made by
     * the tagging helpers for views whose context is the same class.
     */
    public static void cancelTag(Context context) {
        Picasso.with(context).cancelTag(context.getClass().getSimpleName());
    }

    /**
     * true resumes and false pauses the requests under this context's tag; paused requests stay
     * queued until resumed.
     */
    public static void rpTag(Context context, boolean isbool) {
        if (isbool)
            Picasso.with(context).resumeTag(context.getClass().getSimpleName());
        else
            Picasso.with(context).pauseTag(context.getClass().getSimpleName());

    }


}
