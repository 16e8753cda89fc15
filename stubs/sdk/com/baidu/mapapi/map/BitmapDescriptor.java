// Stands in for the Baidu map/location/search SDK (not served here): a marker image, held as a Bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        bitmap.recycle();
    }

    /** Stand-in only: the image. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
