/*
 * Requests one runtime permission on API 23 and later and checks the matching result callback. The
 * request stores its code, and the result handler acts only on callbacks carrying that code, so
 * one helper instance must serve both calls.
 */
package com.torlera.android.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionHelper {

    /**
     * Holds the latest code passed to requestPermission; it stays 0 until a request is made,
     * including on devices below API 23.
     */
    private int requestCode;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission(Activity activity, int requestCode, String permission) {
        this.requestCode = requestCode;
        // The dialog is requested unless the permission is already granted and the system also
        // reports that a rationale should be shown.
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED
                || !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    requestCode);
        }
    }

    public void requestPermissionIfNeeded(Activity activity, int requestCode, String permission) {
        if(isRuntimePermissionSupported()) {
            requestPermission(activity, requestCode, permission);
        }
    }

    public boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return true if requestCode matches the stored request code and the permission
     * was granted
     */
    public boolean onRequestPermissionsResult(Activity activity, int requestCode,
                                              String[] permissions, int[] grantResults) {
        // Only the first grant result is read. A denial shows a toast and returns false, and any
        // other request code returns false silently.
        if(requestCode == this.requestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults == null || grantResults.length == 0) {
                return false;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            Toast.makeText(activity, "Please give your permission:", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
