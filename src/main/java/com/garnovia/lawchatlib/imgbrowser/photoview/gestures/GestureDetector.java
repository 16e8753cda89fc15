/*
 * Contract for a detector that takes touch events, reports whether a scale is in progress, and
 * passes gestures to an OnGestureListener.
 */
package com.garnovia.lawchatlib.imgbrowser.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
