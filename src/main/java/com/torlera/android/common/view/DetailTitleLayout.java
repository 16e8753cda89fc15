/*
 * A detail-page title bar that inflates two copies of the back, home, share and collection
 * controls: a base set, and a second set whose ids end in 0. It also has an overlay view whose
 * alpha starts at 0. animateVisibility cross-fades over 200 ms: one direction raises the overlay
 * to 0.95 and fades the base buttons out, the other does the reverse. Taps on either copy of back
 * or collection go to listeners set by the host, and home opens the main travel activity. Share
 * taps go straight to the listener passed to bindShareData.
 */
package com.torlera.android.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.AnimUtils;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;

/**
 * 详情页标题栏，带一个可淡入淡出的覆盖层
 */
public class DetailTitleLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Base controls; these four, with the overlay, are the only views whose alpha the two
     * animators change.
     */
    private View homeButton;
    private View backButton;
    private View shareButton;
    private CheckBox collectionCheck;

    /**
     * Second copies of the controls, wired to the same click handling as the base ones.
     */
    private View homeButton2;
    private View backButton2;
    private View shareButton2;
    private CheckBox collectionCheck2;

    /**
     * Only setCollection writes this flag; tapping either CheckBox does not change it.
     */
    private boolean collected;
    /**
     * Last value passed to animateVisibility. It starts false, so a first call to
     * animateVisibility(false) runs no animation.
     */
    private boolean shown;

    private TextView titleText;
    private View overlayLayout;

    private OnClickListener backListener;
    private OnClickListener collectionListener;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    public DetailTitleLayout(Context context) {
        super(context);
        initViews();
    }

    public DetailTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DetailTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_title, this, true);

        backButton = findViewById(R.id.btn_back);
        shareButton = findViewById(R.id.btn_share);
        homeButton = findViewById(R.id.btn_home);
        collectionCheck = (CheckBox) findViewById(R.id.btn_collection);

        overlayLayout = findViewById(R.id.layout_0);
        backButton2 = findViewById(R.id.btn_back0);
        shareButton2 = findViewById(R.id.btn_share0);
        homeButton2 = findViewById(R.id.btn_home0);
        collectionCheck2 = (CheckBox) findViewById(R.id.btn_collection0);

        titleText = (TextView) findViewById(R.id.title_text);

        homeButton.setOnClickListener(this);
        homeButton2.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        collectionCheck.setOnClickListener(this);
        collectionCheck2.setOnClickListener(this);

        // The overlay starts fully transparent, matching the 0 start value that showAnimator uses.
        AnimUtils.setAlpha(overlayLayout, 0f);

        initAnimators();
    }

    /**
     * Both share buttons get the same tag and listener, so the listener can read the shared data
     * from v.getTag(); share taps never reach onClick.
     */
    public void bindShareData(Object data, OnClickListener listener) {
        shareButton.setTag(data);
        shareButton2.setTag(data);

        shareButton.setOnClickListener(listener);
        shareButton2.setOnClickListener(listener);
    }

    /**
     * An animator starts only when visible differs from shown. For example, two calls with true in
     * a row run showAnimator once.
     */
    public void animateVisibility(final boolean visible) {
        if (visible) {
            if (shown != visible) {
                showAnimator.start();
            }
        } else {
            if (shown != visible) {
                hideAnimator.start();
            }
        }
        shown = visible;
    }

    public boolean isCollection() {
        return collected;
    }

    /**
     * Called from initViews after every view is found, because each ObjectAnimator targets a view
     * that must already be non-null.
     */
    protected void initAnimators() {
        hideAnimator = new AnimatorSet();
        hideAnimator.setDuration(200);
        hideAnimator.setInterpolator(new LinearInterpolator());
        // hideAnimator fades the overlay from 0.95 to 0 while bringing the base buttons from 0 to
        // 1, all together and at linear speed.
        hideAnimator.playTogether(
                ObjectAnimator.ofFloat(overlayLayout, "alpha", 0.95f, 0.0f),
                ObjectAnimator.ofFloat(backButton, "alpha", 0.0f, 1f),
                ObjectAnimator.ofFloat(shareButton, "alpha", 0.0f, 1f),
                ObjectAnimator.ofFloat(homeButton, "alpha", 0.0f, 1f),
                ObjectAnimator.ofFloat(collectionCheck, "alpha", 0.0f, 1f));

        showAnimator = new AnimatorSet();
        showAnimator.setDuration(200);
        showAnimator.setInterpolator(new LinearInterpolator());
        // showAnimator is the reverse: the overlay goes from 0 to 0.95 and the base buttons from 1
        // to 0.
        showAnimator.playTogether(
                ObjectAnimator.ofFloat(overlayLayout, "alpha", 0.0f, 0.95f),
                ObjectAnimator.ofFloat(backButton, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(shareButton, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(homeButton, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(collectionCheck, "alpha", 1.0f, 0.0f));
    }


    @Override
    public void onClick(View v) {
        // Back and collection taps pass on the tapped view, so a listener can tell which copy was
        // tapped by its id. A null listener makes the tap do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.btn_back0: {
                if (backListener != null) {
                    backListener.onClick(v);
                }
                break;
            }

            case R.id.btn_home:
            case R.id.btn_home0: {
                // Home from either copy opens the main travel activity through its static start
                // helper, passing a fixed tag string and false.
                MainTravelFragmentActivity.start(getContext(), "PlaceOrderActivity", false);
                break;
            }

            case R.id.btn_collection:
            case R.id.btn_collection0: {
                if (collectionListener != null) {
                    collectionListener.onClick(v);
                }
                break;
            }
        }
    }

    /**
     * Keeps the flag and both CheckBoxes in step. setChecked does not fire OnClickListener, so
     * this does not re-enter onClick.
     */
    public void setCollection(boolean collected) {
        this.collected = collected;
        collectionCheck.setChecked(collected);
        collectionCheck2.setChecked(collected);
    }

    public void setOnBackListener(OnClickListener l) {
        this.backListener = l;
    }

    public void setOnCollectionListener(OnClickListener l) {
        this.collectionListener = l;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
