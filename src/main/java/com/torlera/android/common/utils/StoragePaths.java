/*
 * Holds the app's storage directory paths as mutable statics that start as relative suffixes and
 * become absolute once initDirs runs. initDirs picks external storage when it is mounted and the
 * private files directory otherwise. It prefixes each suffix with that root, sets a cache path
 * under the context's cache directory and creates any missing directories. A flag stops a second
 * call from prefixing again. CacheCleaner reads these fields directly, so they hold full paths
 * only after initDirs. The class also wraps the mounted-state check and a clipboard copy.
 */
package com.torlera.android.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.ClipboardManager;

import java.io.File;

public class StoragePaths {

    public static String rootDir = "";

    public static String imageDir = "/bbs_img/";

    public static String videoDir = "/bbs_video/";
    public static String voiceDir = "/msg_voice/";
    public static String msgImagesDir = "/msg_imges/";

    public static String msgVideoDir = "/msg_video/";

    public static String msgBackgroundDir = "/msg_bg_images/";
    public static String cameraDir = "/camera/";
    public static String tempDir = "/temp/";
    /**
     * initDirs never rewrites browseImageDir. getBrowseImageDir joins it to rootDir on each call,
     * which gives only "/app_browse_img/" before initialisation.
     */
    public static String browseImageDir = "/app_browse_img/";
    public static String cacheDir = "";

    private static String LOG_TAG = "FileUtil";

    private static boolean initialized = false;

    public static String getBrowseImageDir() {
        return rootDir + browseImageDir;
    }

    public static boolean initDirs(Context context, String rootDirInfo) {
        // The flag matters because the prefixing cannot be repeated: a second run would produce
        // root + root + "/camera/". The method returns true whether or not any work was done.
        if (!initialized) {
            File[] dirs = new File[10];
            if (StoragePaths.isExternalStorageMounted()) {
                StoragePaths.rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LLW/Travel";
            } else {
                // Without external storage the files go under the app-private files directory.
                StoragePaths.rootDir = context.getFilesDir().getAbsolutePath() + "/LLW/Travel";
            }
            StoragePaths.imageDir = StoragePaths.rootDir + StoragePaths.imageDir;

            StoragePaths.videoDir = StoragePaths.rootDir + StoragePaths.videoDir;

            StoragePaths.msgImagesDir = StoragePaths.rootDir + StoragePaths.msgImagesDir;
            StoragePaths.voiceDir = StoragePaths.rootDir + StoragePaths.voiceDir;

            StoragePaths.msgVideoDir = StoragePaths.rootDir + StoragePaths.msgVideoDir;
            StoragePaths.cameraDir = StoragePaths.rootDir + StoragePaths.cameraDir;

            StoragePaths.tempDir = StoragePaths.rootDir + StoragePaths.tempDir;
            StoragePaths.msgBackgroundDir = StoragePaths.rootDir + StoragePaths.msgBackgroundDir;
            // getCacheDir() returns a File that is concatenated through its string path, so the
            // result is that path plus "/LLWTravel/".
            StoragePaths.cacheDir = context.getCacheDir() + "/LLWTravel/";

            dirs[0] = new File(StoragePaths.imageDir);
            dirs[1] = new File(StoragePaths.videoDir);
            dirs[2] = new File(StoragePaths.voiceDir);
            dirs[3] = new File(StoragePaths.msgImagesDir);
            dirs[4] = new File(StoragePaths.msgVideoDir);
            dirs[5] = new File(StoragePaths.cameraDir);
            dirs[6] = new File(StoragePaths.tempDir);
            dirs[7] = new File(StoragePaths.cacheDir);
            dirs[8] = new File(StoragePaths.msgBackgroundDir);
            dirs[9] = new File(StoragePaths.rootDir +
                    StoragePaths.browseImageDir);
            // Only directories that do not exist yet are created, together with any missing
            // parents.
            for (File f : dirs) {
                if (!f.exists()) {
                    f.mkdirs();
                }
            }
            initialized = true;
        }
        return true;
    }

    /**
     * 判断SD卡是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before copying. This is the older text ClipboardManager, which takes
        // plain text.
        cmb.setText(content.trim());
    }

}
