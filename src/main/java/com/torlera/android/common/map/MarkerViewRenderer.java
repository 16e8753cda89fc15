/*
 * Turns an arbitrary view into a marker bitmap. The view is wrapped in a frame inflated once,
 * measured at its natural size, laid out, then drawn onto a transparent ARGB_8888 bitmap,
 * optionally rotated. setContent must come before render. After release, view is null and neither
 * can be called.
 */
package com.torlera.android.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlera.android.R;

public class MarkerViewRenderer {
    private ViewGroup view;

    // 0: none, 1: 90 degrees, 2: 180 degrees, other: 270 degrees
    private int rotation;
    private float anchorX = 0.5f;
    private float anchorY = 1f;

    public MarkerViewRenderer(Context context){
        view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.map_base_marker, null);
    }

    public void release(){
        view = null;
    }

    public void setContent(View contentView){
        // removeAllViews also detaches a provider's reused view, so the same view can be added
        // again on the next call without an already-has-parent error.
        view.removeAllViews();
        view.addView(contentView);
    }


    public Bitmap render() {
        // An UNSPECIFIED spec of size 0 lets the view take whatever size its content asks for.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, measureSpec);

        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();

        view.layout(0, 0, measuredWidth, measuredHeight);

        // For 90 or 270 degrees the bitmap's sides swap. A 40×60 view gives a 60×40 bitmap.
        if (rotation == 1 || rotation == 3) {
            int temp = measuredWidth;
            measuredWidth = measuredHeight;
            measuredHeight = temp;
        }

        Bitmap bitmap = Bitmap.createBitmap(
                measuredWidth,
                measuredHeight, Bitmap.Config.ARGB_8888);
        // The background starts transparent, so only the view's own pixels show on the map.
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        if (rotation != 0) {
            if (rotation == 1) {
                // Rotating 90 degrees about the origin moves the drawing to negative x.
                // Translating by the bitmap width first brings it back inside.
                canvas.translate(measuredWidth, 0);
                canvas.rotate(90);
            } else if (rotation == 2) {
                // 180 degrees turns about the centre, so the drawing stays in the same bounds
                // without a translate.
                canvas.rotate(180, measuredWidth / 2, measuredHeight / 2);
            } else {
                canvas.translate(0, measuredHeight);
                canvas.rotate(270);
            }
        }
        view.draw(canvas);
        return bitmap;
    }
}
