/*
 * Draws an ImageView through one matrix, the product of baseMatrix, which fits the drawable into
 * the view, and suppMatrix, which holds the user's zoom and pan. Touch events feed a scale
 * detector that scales suppMatrix around the pinch focus, a drag that translates it by the moving
 * mean of the pointers, and a gesture detector for taps. After each change checkMatrixBounds
 * shifts suppMatrix so the image stays centred or edge to edge, and the product is set as the
 * image matrix. A change in the view's size, or a call to update(), refits baseMatrix and resets
 * suppMatrix.
 */
package com.garnovia.lawchatlib.imgbrowser.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to scale, drag to pan, double tap to step through the
 * medium, maximum and minimum scales (PhotoGestureListener), single taps to the tap listeners.
 * The image starts fitted to the view; update() fits it again after its drawable changed.
 */
public class PhotoViewAttacher
        implements View.OnTouchListener, View.OnLayoutChangeListener
{
    /**
     * These scales are relative to the fitted image, not to the drawable's pixels; ZOOM_DURATION
     * is the length of an animated zoom in milliseconds.
     */
    private static final float MINIMUM_SCALE = 1.0f;
    private static final float MEDIUM_SCALE = 1.75f;
    private static final float MAXIMUM_SCALE = 3.0f;
    private static final int ZOOM_DURATION = 200;

    private ImageView imageView;

    /**
     * Fits the drawable into the view; suppMatrix holds the user's zoom and pan on top of it.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix that getDrawMatrix overwrites with baseMatrix and then suppMatrix on every
     * call, so its contents last only until the next call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused buffers: each getDisplayRect call returns this same RectF, changed again by the next
     * call, and getScale reads the matrix into matrixValues.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * Mean pointer position and pointer count of the last handled event, the reference point for
     * the next drag step.
     */
    private float lastTouchX;
    private float lastTouchY;
    private int lastPointerCount;

    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    /**
     * Called with a tap inside the image, at its position relative to the image (0 to 1).
     */
    public interface OnPhotoTapListener
    {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Called with a tap anywhere on the view, at its position in the view.
     */
    public interface OnViewTapListener
    {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Takes over the view's touch and layout callbacks and switches it to MATRIX scale type,
     * without which setImageMatrix has no effect. If the view has no size yet, update() leaves the
     * base identity and the fit waits for onLayoutChange.
     */
    public PhotoViewAttacher(ImageView imageView)
    {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener()
                {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector)
                    {
                        float scaleFactor = detector.getScaleFactor();
                        // Shrinking is always allowed, growing only while the scale is below
                        // MAXIMUM_SCALE; the factor is applied around the pinch focus, so that
                        // point stays under the fingers.
                        if ((getScale() < MAXIMUM_SCALE) || (scaleFactor < 1f))
                        {
                            suppMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });
        // The base listener does nothing itself; PhotoGestureListener receives the double-tap
        // callbacks.
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new PhotoGestureListener(this));

        update();
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public float getMinimumScale()
    {
        return MINIMUM_SCALE;
    }

    public float getMediumScale()
    {
        return MEDIUM_SCALE;
    }

    public float getMaximumScale()
    {
        return MAXIMUM_SCALE;
    }

    /**
     * The user's zoom over the fitted image: 1 is fitted.
     */
    public float getScale()
    {
        suppMatrix.getValues(matrixValues);
        // Matrices built only from postScale and postTranslate have no skew, so this is the x
        // scale; e.g. after postScale(2, 2, fx, fy) from identity MSCALE_X is 2 and the result is
        // 2.
        return (float) Math.sqrt(Math.pow(matrixValues[Matrix.MSCALE_X], 2) + Math.pow(matrixValues[Matrix.MSKEW_Y], 2));
    }

    /**
     * Zooms to scale around the focal point, over ZOOM_DURATION ms when animate is set.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate)
    {
        // Without animation the ratio of target to current scale is applied, which makes the call
        // absolute: at 2 with a target of 1.75, deltaScale is 0.875. With animation AnimatedZoom
        // calls back here each frame without animation.
        if (animate)
        {
            imageView.post(new AnimatedZoom(getScale(), scale, focalX, focalY));
        }
        else
        {
            float deltaScale = scale / getScale();
            suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    public OnPhotoTapListener getOnPhotoTapListener()
    {
        return photoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener)
    {
        this.photoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener()
    {
        return viewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener)
    {
        this.viewTapListener = listener;
    }

    /**
     * Where the image is drawn in the view, or null while it has no drawable.
     */
    public RectF getDisplayRect()
    {
        // Bounds are applied to suppMatrix first, so the rect is the centred or edge-clamped
        // position; the RectF returned is the shared displayRect.
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    /**
     * Fits the current drawable into the view again and drops the zoom.
     */
    public void update()
    {
        updateBaseMatrix(imageView.getDrawable());
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        // Only a change of width or height refits; a view that merely moves keeps its zoom.
        if ((right - left != oldRight - oldLeft) || (bottom - top != oldBottom - oldTop))
        {
            updateBaseMatrix(imageView.getDrawable());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Returning false refuses the gesture, so it goes on to the view's own handling.
        if (imageView.getDrawable() == null)
        {
            return false;
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN) && (view.getParent() != null))
        {
            // Keeps a pager from taking the drag away from the image.
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // On lift, a scale below 1, pinched smaller than fitted, is animated back to 1 around the
        // image's centre.
        if (((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) && (getScale() < MINIMUM_SCALE))
        {
            RectF rect = getDisplayRect();
            if (rect != null)
            {
                setScale(MINIMUM_SCALE, rect.centerX(), rect.centerY(), true);
            }
        }

        // The scale detector sees the event before the drag code, so isInProgress below reflects
        // this event.
        scaleDetector.onTouchEvent(event);

        // The drag follows the mean of the pointers that stay down.
        int skipIndex = (action == MotionEvent.ACTION_POINTER_UP) ? event.getActionIndex() : -1;
        // On ACTION_POINTER_UP the lifting pointer is still counted by getPointerCount, so
        // skipIndex leaves it out; e.g. fingers at x 100 and 300 with the second lifting give a
        // mean of 100, which matches the next MOVE.
        float x = 0;
        float y = 0;
        int pointers = 0;
        for (int i = 0; i < event.getPointerCount(); i++)
        {
            if (i != skipIndex)
            {
                x += event.getX(i);
                y += event.getY(i);
                pointers++;
            }
        }
        if (pointers > 0)
        {
            x /= pointers;
            y /= pointers;
            // A move pans only when the pointer count matches the last event's and no pinch runs;
            // when a finger goes down or up the count differs, so that event only resets the
            // reference point instead of jumping the image by the change in the mean.
            if ((action == MotionEvent.ACTION_MOVE) && (pointers == lastPointerCount) && !scaleDetector.isInProgress())
            {
                suppMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                checkAndDisplayMatrix();
            }
            lastTouchX = x;
            lastTouchY = y;
        }
        lastPointerCount = pointers;

        // Returning true consumes the whole gesture for this listener.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private Matrix getDrawMatrix()
    {
        // Base first, then suppMatrix, so the user's zoom and pan act in view coordinates rather
        // than drawable ones.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix)
    {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null)
        {
            return null;
        }
        // Maps the drawable's intrinsic bounds into view coordinates; e.g. a 400 by 200 drawable
        // fitted into a 1000 by 1000 view maps to 0,250 to 1000,750.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    private void checkAndDisplayMatrix()
    {
        // Bounds come first so that the matrix given to the view is the corrected one.
        checkMatrixBounds();
        imageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and keeps its edges on the
     * view's edges where it is larger.
     */
    private void checkMatrixBounds()
    {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null)
        {
            return;
        }
        // Sizes exclude padding, as in updateBaseMatrix.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float deltaX = 0;
        float deltaY = 0;
        // Per axis, e.g. with a view height of 1000: an image 600 tall at top 100 gets deltaY =
        // (1000 - 600) / 2 - 100 = 100, centring it at 200; an image 1500 tall at top 50 gets -50
        // so its top meets the view's top.
        if (rect.height() <= viewHeight)
        {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        }
        else if (rect.top > 0)
        {
            deltaY = -rect.top;
        }
        else if (rect.bottom < viewHeight)
        {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth)
        {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        }
        else if (rect.left > 0)
        {
            deltaX = -rect.left;
        }
        else if (rect.right < viewWidth)
        {
            deltaX = viewWidth - rect.right;
        }
        // Only suppMatrix is shifted, so the correction becomes part of the user's pan.
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    private void updateBaseMatrix(Drawable drawable)
    {
        // With no drawable, or no size yet before layout, baseMatrix stays identity.
        baseMatrix.reset();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if ((drawable != null) && (viewWidth > 0) && (viewHeight > 0))
        {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and centres the shorter side; e.g. 400 by 200 into
            // 1000 by 1000 scales by 2.5 and gives a 1000 by 500 image 250 from the top.
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        // Resetting suppMatrix drops any zoom and pan, so the new fit shows at scale 1.
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    /**
     * One frame of a zoom from zoomStart to zoomEnd around a fixed focus; startTime is taken when
     * the runnable is created.
     */
    private class AnimatedZoom implements Runnable
    {
        private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        private final long startTime = System.currentTimeMillis();
        private final float focalX;
        private final float focalY;
        private final float zoomStart;
        private final float zoomEnd;

        AnimatedZoom(float currentZoom, float targetZoom, float focalX, float focalY)
        {
            this.focalX = focalX;
            this.focalY = focalY;
            this.zoomStart = currentZoom;
            this.zoomEnd = targetZoom;
        }

        @Override
        public void run()
        {
            // t runs from 0 to 1 over ZOOM_DURATION and is capped so the last frame lands exactly
            // on zoomEnd; e.g. from 1 to 1.75, at t 0.5 the eased value is 0.5 and the scale
            // 1.375. Each frame sets an absolute scale, so a late frame adds no error.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
            float scale = zoomStart + interpolator.getInterpolation(t) * (zoomEnd - zoomStart);
            setScale(scale, focalX, focalY, false);
            if (t < 1f)
            {
                // Reposts itself for the next animation frame until t reaches 1.
                imageView.postOnAnimation(this);
            }
        }
    }
}
