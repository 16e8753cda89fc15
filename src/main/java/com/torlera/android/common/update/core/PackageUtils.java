/*
 * Two lookups through PackageManager: the installed app's own PackageInfo, and the PackageInfo
 * parsed from an APK file at a path. Both catch any exception, print it and return null, and the
 * archive lookup also returns null when the file cannot be parsed, so callers must handle null.
 */
package com.torlera.android.common.update.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取包信息
 */
public class PackageUtils {

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;

    }
    
    public static PackageInfo getArchivePackageInfo(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager(); 
        PackageInfo archivePackageInfo = null;
        try {
			archivePackageInfo = pm.getPackageArchiveInfo(archiveFilePath,
			        PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return archivePackageInfo; 
    }
}
