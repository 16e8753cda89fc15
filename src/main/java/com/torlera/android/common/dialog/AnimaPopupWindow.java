/*
 * Base for full-screen popups that animate their content in when shown and play a reverse
 * animation before they really close. A subclass calls configInit to make the window match its
 * parent and take focus, then calls initCenterAnima or initBottomAnima with a backdrop view and a
 * content view; that builds the two shared AnimatorSet fields. Both show overrides end in
 * showAnima, and dismiss starts the close set, whose end listener calls the real PopupWindow
 * dismiss. Without an init call both sets stay null, so showing is not animated and dismiss closes
 * at once.
 */
package com.torlera.android.common.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

/** 带动画效果的PopupWindow */
public abstract class AnimaPopupWindow extends PopupWindow {

    /**
     * Null until an init method runs; only this set carries AnimListener, so it alone decides when
     * the window is really removed.
     */
    private AnimatorSet animaDismiss;
    private AnimatorSet animaShow;

    public AnimaPopupWindow(Context context) {
        super(context);
        // Adjust-resize makes the window shrink when the soft keyboard opens rather than being
        // covered by it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected final void configInit() {

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
    }

    /**
     * Calling this or initBottomAnima again replaces both sets, and the earlier close set with its
     * listener is dropped.
     */
    protected final void initCenterAnima(final View bgView, View contentView) {
        // A tap on the backdrop goes through the overridden dismiss, so it plays the close
        // animation first.
        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        animaDismiss = new AnimatorSet();
        animaDismiss.addListener(new AnimListener());
        animaDismiss.setDuration(200);
        // Closing decelerates while showing is linear; both last 200 ms and run their four
        // animators in parallel.
        animaDismiss.setInterpolator(new DecelerateInterpolator());
        animaDismiss.playTogether(ObjectAnimator.ofFloat(bgView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(contentView, "scaleX", 1f, 0.5f),
                ObjectAnimator.ofFloat(contentView, "scaleY", 1f, 0.5f));

        animaShow = new AnimatorSet();
        animaShow.setDuration(200);
        animaShow.setInterpolator(new LinearInterpolator());
        animaShow.playTogether(ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(contentView, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(contentView, "scaleY", 0.5f, 1f));
    }

    /**
     * The content slides by a fixed 1000 pixels in translationY: down to 1000 while closing, up
     * from 1000 to 0 while showing, as the backdrop fades.
     */
    protected final void initBottomAnima(final View bgView, View contentView) {
        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        animaDismiss = new AnimatorSet();
        animaDismiss.addListener(new AnimListener());
        animaDismiss.setDuration(200);
        animaDismiss.setInterpolator(new LinearInterpolator());
        animaDismiss.playTogether(ObjectAnimator.ofFloat(bgView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(contentView, "translationY", 0f, 1000f));

        animaShow = new AnimatorSet();
        animaShow.setDuration(200);
        animaShow.setInterpolator(new LinearInterpolator());
        animaShow.playTogether(ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(contentView, "translationY", 1000f, 0f));
    }

    private class AnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Goes through dismissImmediately instead of dismiss, which would start the close set
            // again.
            dismissImmediately();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Calls the PopupWindow dismiss directly, skipping the animated override.
     */
    private void dismissImmediately() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // With a close set the window stays open for the 200 ms it runs; the real dismiss happens
        // in AnimListener.
        if (animaDismiss != null)
            animaDismiss.start();
        else
            super.dismiss();
    }

    /**
     * Both show overrides call this after the superclass has shown the window.
     */
    protected final void showAnima() {
        if (animaShow != null)
            animaShow.start();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        showAnima();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 on, the position is computed by hand: the popup is placed just below the
        // anchor, at the screen y of its bottom edge, with no gravity and x 0. The show animation
        // is started after either branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(anchor);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        }
        showAnima();
    }
}
