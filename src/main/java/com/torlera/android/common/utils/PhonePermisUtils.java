/*
 * Requests one runtime permission on API 23 and above, remembering the request code so the
 * activity's forwarded callback can be matched in onRequestPermissionsResult. The three-argument
 * constructor starts the request at once. Below API 23 no request is made and the code stays
 * unset.
 */
package com.torlera.android.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PhonePermisUtils {
    /**
     * Stays 0 until insertPermisWrapper runs, so before any request only callbacks with code 0
     * match.
     */
    private int mRequestCode;

    public PhonePermisUtils() {
    }

    public PhonePermisUtils(Activity context, int requestCode, String permissionStr) {
        permisWrapper(context, requestCode, permissionStr);
    }

    public void permisWrapper(Activity context, int requestCode, String permissionStr) {
        if (isSDKCheck()) {
            insertPermisWrapper(context, requestCode, permissionStr);
        }
    }

    /**
     * Reached only after isSDKCheck confirms API 23+, which this annotation requires.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void insertPermisWrapper(Activity context, int requestCode, String permission) {
        mRequestCode = requestCode;
        // The request is skipped only when the permission is already granted and a rationale is
        // also reported; every other combination sends it.
        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED
                || !ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
        }
    }

    public boolean isSDKCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? true : false;
    }

    public boolean onRequestPermissionsResult(Activity context, int requestCode,
                                              String[] permissions, int[] grantResults) {
        // Other request codes return false without a toast, so the caller can route those results
        // elsewhere.
        if (requestCode == mRequestCode) {
            // An empty or null result, which happens when the request is interrupted, is treated
            // as not granted; only the first permission is checked.
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                Toast.makeText(context, "Please give your permission:", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            return false;
        }
    }
}
