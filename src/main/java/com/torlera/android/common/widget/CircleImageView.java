package com.torlera.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips its picture to the largest centred circle (round mode 1, the default). Round
 * mode 0 draws the picture as a plain ImageView would.
 */
public class CircleImageView extends ImageView {

    private int showRound = 1;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Drawable cachedDrawable;
    private Bitmap cachedBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 1 clips the picture to a circle, 0 shows it unclipped.
     */
    public void setShowRound(int showRound) {
        if (this.showRound != showRound) {
            this.showRound = showRound;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (showRound != 1 || drawable == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // The bitmap is scaled to cover the circle (centre crop), so a 200x100 picture in a 50px
        // view is scaled by 0.5 and its middle 100x100 part shows.
        float diameter = Math.min(width, height);
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
                centerY - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(centerX, centerY, diameter / 2f, bitmapPaint);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == cachedDrawable && cachedBitmap != null) {
            return cachedBitmap;
        }
        // Colour drawables have no size of their own, so they are drawn at the view's size.
        int w = drawable instanceof ColorDrawable ? getWidth() : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable ? getHeight() : drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The ImageView keeps its own bounds on the drawable; they are put back after this copy.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        cachedDrawable = drawable;
        cachedBitmap = bitmap;
        return bitmap;
    }
}
