/*
 * Turns double taps and confirmed single taps into calls on a PhotoViewAttacher. A double tap
 * steps the zoom through the attacher's scale levels around the touch point. A single tap goes to
 * the photo-tap listener as fractions of the displayed image, or else to the view-tap listener.
 * The attacher reference is the only state, it can be replaced through setAttacher, and while it
 * is null both handlers do nothing and return false.
 */
package com.garnovia.lawchatlib.imgbrowser.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoGestureListener
        implements GestureDetector.OnDoubleTapListener
{
    private PhotoViewAttacher attacher;

    public PhotoGestureListener(PhotoViewAttacher photoViewAttacher)
    {
        setAttacher(photoViewAttacher);
    }

    public void setAttacher(PhotoViewAttacher photoViewAttacher)
    {
        this.attacher = photoViewAttacher;
    }

    /**
     * Returns true whenever an attacher is set, even if the scale calls throw.
     */
    public boolean onDoubleTap(MotionEvent event)
    {
        boolean handled = true;
        if (this.attacher == null)
        {
            handled = false;
        }
        else
        {
            // An ArrayIndexOutOfBoundsException from the scale calls is caught and ignored, so the
            // tap still counts as handled.
            try
            {
                // Cycle through medium, maximum and minimum scale
                float scale = this.attacher.getScale();
                float x = event.getX();
                float y = event.getY();
                // With minimum 1, medium 2 and maximum 3: a scale of 1.5 goes to 2, a scale of 2.5
                // goes to 3, and a scale of 3 or more goes back to 1.
                if (scale < this.attacher.getMediumScale())
                {
                    this.attacher.setScale(this.attacher.getMediumScale(), x, y, true);
                }
                else if ((scale >= this.attacher.getMediumScale()) && (scale < this.attacher.getMaximumScale()))
                {
                    this.attacher.setScale(this.attacher.getMaximumScale(), x, y, true);
                }
                else
                {
                    this.attacher.setScale(this.attacher.getMinimumScale(), x, y, true);
                }
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
            }
        }
        return handled;
    }

    /**
     * Returning false leaves the down, move and up events inside a double tap unhandled here.
     */
    public boolean onDoubleTapEvent(MotionEvent event)
    {
        return false;
    }

    /**
     * Returns true only when the photo-tap listener received the tap; the view-tap path still
     * returns false.
     */
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        boolean handled = false;
        if (this.attacher != null)
        {
            ImageView imageView = this.attacher.getImageView();
            if (this.attacher.getOnPhotoTapListener() != null)
            {
                RectF displayRect = this.attacher.getDisplayRect();
                if (displayRect != null)
                {
                    float x = event.getX();
                    float y = event.getY();
                    if (displayRect.contains(x, y))
                    {
                        // Tap position relative to the displayed image
                        float relativeX = (x - displayRect.left) / displayRect.width();
                        // With a display rect whose left is 100 and width is 400, a tap at x 300
                        // gives (300-100)/400 = 0.5.
                        float relativeY = (y - displayRect.top) / displayRect.height();
                        this.attacher.getOnPhotoTapListener().onPhotoTap(imageView, relativeX, relativeY);
                        return true;
                    }
                }
            }
            // Reached when there is no photo-tap listener or display rect, or when the tap falls
            // outside the image.
            if (this.attacher.getOnViewTapListener() != null)
            {
                this.attacher.getOnViewTapListener().onViewTap(imageView, event.getX(), event.getY());
            }
        }
        return handled;
    }
}
