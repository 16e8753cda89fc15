/*
 * Base for full-screen popups that fade a cover view in while sliding the content up, and play the
 * reverse before closing. A subclass calls initPopup, then setupAnimations with its cover and
 * content views. After that, both show paths run the show animator, and dismiss only starts the
 * dismiss animator; the window really closes when that animator ends. Until setupAnimations has
 * run, showing has no animation and dismiss closes at once.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

public abstract class AnimatedPopupWindow extends PopupWindow {

    private AnimatorSet showAnimator;
    private AnimatorSet dismissAnimator;

    public AnimatedPopupWindow(Context context) {
        super(context);

        // The soft keyboard resizes the popup rather than covering it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Attached only to the dismiss animator. The window therefore closes when the fade and slide
     * finish. A cancelled animator also reports its end, so the window closes in that case too.
     */
    private class DismissAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            dismissImmediately();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

    }

    /**
     * Calls the platform dismiss directly. Calling the overridden dismiss here would start the
     * dismiss animator again, and its end would call back into this method without stopping.
     */
    private void dismissImmediately() {
        super.dismiss();
    }

    /**
     * Makes the popup match its parent in both directions and focusable, so it receives key events
     * such as back. The empty ColorDrawable gives the window a transparent background.
     */
    protected final void initPopup() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
    }

    /**
     * A click on the cover dismisses with the animation. Both animators run 200 ms, linear, in
     * parallel. translationY is in pixels, so the content always travels a fixed 1000 px whatever
     * its height.
     */
    protected final void setupAnimations(View cover, View content) {
        /* setup dismiss on click */
        cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        /* setup dismiss animations */
        dismissAnimator = new AnimatorSet();
        dismissAnimator.addListener(new DismissAnimatorListener());
        dismissAnimator.setDuration(200);
        dismissAnimator.setInterpolator(new LinearInterpolator());
        dismissAnimator.playTogether(
                ObjectAnimator.ofFloat(cover, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(content, "translationY", 0f, 1000f)
        );

        /* setup show animations */
        showAnimator = new AnimatorSet();
        showAnimator.setDuration(200);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.playTogether(
                ObjectAnimator.ofFloat(cover, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(content, "translationY", 1000f, 0f)
        );
    }

    protected final void playShowAnimation() {
        if (showAnimator != null)
            showAnimator.start();
    }

    @Override
    public void dismiss() {
        if (dismissAnimator != null)
            dismissAnimator.start();
        else {
            super.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 (N) the popup is placed by hand with showAtLocation, at screen y = anchor
        // top + anchor height. Below N the platform drop-down is used. Both paths then run
        // playShowAnimation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            super.showAsDropDown(anchor);
        else {
            // place the popup right below the anchor by hand
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        }
        playShowAnimation();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The N-and-above branch of showAsDropDown calls super.showAtLocation, not this override,
        // so the show animation runs only once per show.
        super.showAtLocation(parent, gravity, x, y);
        playShowAnimation();
    }
}
