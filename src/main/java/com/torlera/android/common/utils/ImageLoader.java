/*
 * Wraps Picasso for the app. initPicasso installs a singleton that downloads through an
 * OkHttp-backed downloader caching under the browse-image directory, and it keeps decoded bitmaps
 * in an LruCache sized from the device memory class. Most loaders decode to RGB_565, resize, and
 * tag the request with the simple class name of the view's context, which is the same tag that
 * cancelPendingRequests and setTagPaused act on. The short names at the end only forward to those
 * loaders, so changing one loader changes every alias that calls it.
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

public class ImageLoader {

    /**
     * Shared with the Picasso singleton, so clearMemoryCache empties the same cache that Picasso
     * reads. It stays null until buildPicasso runs, which means clearMemoryCache needs initPicasso
     * to have run first.
     */
    private static LruCache memoryCache;

    public static void prepareContext(Context context) {


    }


    public static void releaseContext(Context context) {

    }

    /**
     * Disk cache location handed to the downloader and emptied by clearImageCache.
     */
    public static File getImageCacheDir() {
        return new File(StoragePaths.getBrowseImageDir());
    }


    /**
     * Decodes srcFile through Picasso to a 600x600 center crop and writes it into destDir as a
     * quality-100 JPEG named by the current time in milliseconds. get() runs synchronously and
     * blocks the caller, and Picasso throws if it is called on the main thread. Returns null when
     * decoding yields no bitmap or when any IOException occurs, including failure to open the
     * output.
     */
    static public File compressImageToDir(String destDir, File srcFile){
        Bitmap bitmap = null;
        File file = null;
        FileOutputStream fos = null;
        try {
            bitmap = Picasso.with(BaseApplication.getAppContext())
                    .load(srcFile)
                    .resize(600, 600)
                    .centerCrop()
                    .get();
            // The File object exists before the null check, but nothing reaches disk until the
            // stream opens below.
            file = new File(destDir, System.currentTimeMillis() + ".jpg");
            if (bitmap == null) {
                return null;
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // fos stays null when decoding or opening failed, so only an opened stream is closed;
            // a close failure is logged and the file is still returned.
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
     * The same LruCache goes into the builder and the static field; calling this again replaces
     * the field with a new cache.
     */
    private static Picasso buildPicasso(Context context) {
        // create picasso downloader
        PicassoOkHttpDownloader downloader = new PicassoOkHttpDownloader(getImageCacheDir());

        // create memory cache
        memoryCache = new LruCache(calculateMemoryCacheSize(context));

        Picasso.Builder builder = new Picasso.Builder(context)
                .memoryCache(memoryCache);

        builder.downloader(downloader);

        return builder.build();
    }

    /**
     * A true argument resumes and false pauses every request tagged with this context's class
     * simple name, so two live instances of one activity class share a single tag.
     */
    public static void setTagPaused(Context context, boolean resume) {
        if(resume)
            Picasso.with(context).resumeTag(context.getClass().getSimpleName());
        else
            Picasso.with(context).pauseTag(context.getClass().getSimpleName());
    }

    /**
     * Picasso accepts setSingletonInstance only once and only before Picasso.with has created its
     * default instance, so this must run before any loader.
     */
    public static void initPicasso(Context context) {
        Picasso.setSingletonInstance(buildPicasso(context));
    }

    /**
     * Return memory cache size in bytes
     * @param context current context
     * @return memoryCacheSize in bytes
     */
    static int calculateMemoryCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        // Memory class is in megabytes: 192 gives 1024*1024*192/15 = 13421772 bytes after integer
        // division, about 12.8 MB.
        int memoryClass = am.getMemoryClass();
        // Apps flagged largeHeap on Honeycomb or later use the larger heap limit instead.
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = am.getLargeMemoryClass();
        }
        // Target 1/15 of a given memory class (in MB) to use.
        return 1024 * 1024 * memoryClass / 15;
    }

    /**
     * Deletes only the direct children of the disk cache directory. A missing directory makes
     * listFiles return null, so nothing happens, and failed deletes are ignored.
     */
    public static void clearImageCache() {
        File file = new File(StoragePaths.getBrowseImageDir());
        if(file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File cache : files)
                    cache.delete();
            }
        }
    }
    /**
     * Cancels only requests tagged with this context's class name; untagged loaders such as
     * loadImage, loadResourceImage and loadImageWithCallback are not reached.
     */
    public static void cancelPendingRequests(Context context) {
        Picasso.with(context).cancelTag(context.getClass().getSimpleName());
    }

    public static void clearMemoryCache(Context context) {
        memoryCache.clear();
    }

    /**
     * Produces a 120x120 center crop in RGB_565, which stores two bytes per pixel instead of four
     * and drops alpha; centerCrop scales to fill the square and trims the overflow.
     */
    public static void loadIconImage(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .resize(120, 120)
                .centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    /**
     * Builds exactly the same request as loadIconImage.
     */
    public static void loadIconImageAlt(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .resize(120, 120)
                .centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    /**
     * Produces a 200x200 center crop, tagged for pause and cancel.
     */
    public static void loadSmallSquareImage(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .resize(200, 200)
                .centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    /**
     * Produces a 400x400 center crop; the thumb, large and scenery aliases all end here.
     */
    public static void loadMediumThumbnail(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .resize(400, 400)
                .centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    /**
     * Gives the same 400x400 crop as loadMediumThumbnail, but from a local File.
     */
    public static void loadThumbnailFile(ImageView imageView, File file) {
        Picasso.with(imageView.getContext())
                .load(file).config(Bitmap.Config.RGB_565)
                .resize(400, 400)
                .centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }


    /**
     * Produces a 60x60 center crop, the smallest size; every avatar, head-image and circle alias
     * forwards here.
     */
    public static void loadSmallThumbnail(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .resize(60, 60)
                .centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    /**
     * Loads a drawable resource with no resize and no tag, so pausing and cancelling by tag do not
     * affect it.
     */
    public static void loadResourceImage(ImageView imageView, int resourceId) {
        Picasso.with(imageView.getContext())
                .load(resourceId).config(Bitmap.Config.RGB_565)
                .into(imageView);
    }

    /**
     * Decodes at source size, untagged.
     */
    public  static void loadImage(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .into(imageView);
    }
    /**
     * centerInside scales to fit within 600x600 while keeping the aspect ratio, so 1200x800
     * becomes 600x400. NO_CACHE skips the memory lookup and NO_STORE keeps the result out of
     * memory, while the downloader's disk cache still applies. This request is untagged.
     */
    public  static void loadImageNoCache(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .resize(600, 600).centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE)
                .into(imageView);
    }
    /**
     * Decodes at source size, tagged.
     */
    public  static void loadImageNoResize(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    /**
     * Resizes to 600x600 without centerCrop or centerInside, so the aspect ratio is not kept; the
     * callback reports success or error. This request is untagged.
     */
    public  static void loadImageWithCallback(ImageView imageView, String url, Callback callback) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .resize(600, 600)
                .into(imageView, callback);
    }

    /**
     * Produces a 600x600 center crop, tagged.
     */
    public static void loadCenterCroppedImage(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .resize(600, 600).centerCrop()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    /**
     * Fits within 600x600 while keeping the aspect ratio, tagged; the display, detail, list and
     * centered aliases use it.
     */
    public static void loadCenterInsideImage(ImageView imageView, String url) {
        Picasso.with(imageView.getContext())
                .load(url).config(Bitmap.Config.RGB_565)
                .resize(600, 600).centerInside()
                .tag(imageView.getContext().getClass().getSimpleName())
                .into(imageView);
    }

    // The names below are the ones that callers use; each one runs one of the loaders above.

    public static void init(Context context) {
        // Must run before any loader for the custom downloader and memory cache to be used.
        initPicasso(context);
    }

    public static File getCacheDir() {
        return getImageCacheDir();
    }

    public static void clearCache() {
        clearImageCache();
    }

    public static void clearMemory(Context context) {
        clearMemoryCache(context);
    }

    public static void pauseRequests(Context context) {
        // Always pauses; setLoadingEnabled(context, true) resumes.
        setTagPaused(context, false);
    }

    /**
     * Passing true resumes this context's requests and passing false pauses them.
     */
    public static void setLoadingEnabled(Context context, boolean enabled) {
        setTagPaused(context, enabled);
    }

    public static void load(ImageView imageView, String url) {
        // A String URL here gives the 120x120 icon crop, while the File overload below gives
        // 400x400.
        loadIconImage(imageView, url);
    }

    public static void load(ImageView imageView, File file) {
        loadThumbnailFile(imageView, file);
    }

    public static void loadFile(ImageView imageView, File file) {
        loadThumbnailFile(imageView, file);
    }

    public static void loadUrl(ImageView imageView, String url) {
        // loadUrl gives a 400x400 crop, unlike load with a String, which gives 120x120.
        loadMediumThumbnail(imageView, url);
    }

    public static void loadResource(ImageView imageView, int resourceId) {
        loadResourceImage(imageView, resourceId);
    }

    public static void display(ImageView imageView, String url) {
        loadCenterInsideImage(imageView, url);
    }

    public static void displayImage(ImageView imageView, String url) {
        loadCenterInsideImage(imageView, url);
    }

    public static void loadDetailImage(ImageView imageView, String url) {
        loadCenterInsideImage(imageView, url);
    }

    public static void loadListImage(ImageView imageView, String url) {
        loadCenterInsideImage(imageView, url);
    }

    public static void loadImageCentered(ImageView imageView, String url) {
        loadCenterInsideImage(imageView, url);
    }

    public static void loadDefaultImage(ImageView imageView, String url) {
        // Both plain aliases decode at source size.
        loadImageNoResize(imageView, url);
    }

    public static void loadImagePlain(ImageView imageView, String url) {
        loadImageNoResize(imageView, url);
    }

    public static void loadFit(ImageView imageView, String url) {
        // Runs loadImageNoCache: the image fits within 600x600 and bypasses the memory cache.
        loadImageNoCache(imageView, url);
    }

    public static void loadLargeImage(ImageView imageView, String url) {
        // loadLargeImage gives the same 400x400 crop as loadThumb.
        loadMediumThumbnail(imageView, url);
    }

    public static void loadThumb(ImageView imageView, String url) {
        loadMediumThumbnail(imageView, url);
    }

    public static void displaySceneryImage(ImageView imageView, String url) {
        loadMediumThumbnail(imageView, url);
    }

    public static void loadSmallImage(ImageView imageView, String url) {
        // Small and recommend images are both 200x200 crops.
        loadSmallSquareImage(imageView, url);
    }

    public static void loadRecommendImage(ImageView imageView, String url) {
        loadSmallSquareImage(imageView, url);
    }

    public static void loadCover(ImageView imageView, String url) {
        // Cover, head, thumbnail and city images all use the 120x120 icon crop.
        loadIconImage(imageView, url);
    }

    public static void loadHeadImage(ImageView imageView, String url) {
        loadIconImage(imageView, url);
    }

    public static void displayHead(ImageView imageView, String url) {
        loadIconImage(imageView, url);
    }

    public static void displayThumbnail(ImageView imageView, String url) {
        loadIconImage(imageView, url);
    }

    public static void displayCityImage(ImageView imageView, String url) {
        loadIconImage(imageView, url);
    }

    public static void loadAvatar(ImageView imageView, String url) {
        loadSmallThumbnail(imageView, url);
    }

    public static void displayAvatar(ImageView imageView, String url) {
        loadSmallThumbnail(imageView, url);
    }

    public static void displayHeadImage(ImageView imageView, String url) {
        loadSmallThumbnail(imageView, url);
    }

    public static void loadHeadIcon(ImageView imageView, String url) {
        loadSmallThumbnail(imageView, url);
    }

    public static void loadCircle(ImageView imageView, String url) {
        // No circular clipping happens on this path; the result is the same 60x60 square crop as
        // the avatar loaders.
        loadSmallThumbnail(imageView, url);
    }

    public static void loadCircleImage(ImageView imageView, String url) {
        loadSmallThumbnail(imageView, url);
    }
}
