/*
 * Base popup whose content comes from a subclass's onCreateView and whose size comes from the
 * constructor arguments, with MATCH_PARENT for any dimension not given. It registers itself as the
 * PopupWindow dismiss listener. On each dismissal it calls backgroundAlpha, then forwards the
 * event to the listener stored through the overridden setOnDismissListener.
 */
package com.torlera.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;

public abstract class CommonPopup extends AnimaPopupWindow implements PopupWindow.OnDismissListener {

    private Activity mContext;
    private OnDismissListener onDismissListener;

    public CommonPopup(Context context, int width, int height) {
        super(context);
        // The Context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        mContext = (Activity) context;
        init(width, height);
    }

    public CommonPopup(Context context) {
        super(context);
        mContext = (Activity) context;
        init(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public CommonPopup(Context context, int height) {
        super(context);
        mContext = (Activity) context;
        init(FrameLayout.LayoutParams.MATCH_PARENT, height);
    }

    private void init(int width, int height) {
        setAnimationStyle(R.style.pop_anim_clear);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // onCreateView is called from the constructor, so a subclass's own fields are not yet
        // initialized when it runs.
        setContentView(onCreateView(inflater));
        // The width and height passed to init are applied to the popup.
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(null, ""));
        // super is used because this class overrides setOnDismissListener to store the caller's
        // listener instead of registering it.
        super.setOnDismissListener(this);
    }

    public abstract View onCreateView(LayoutInflater inflater);


    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public Activity getContext() {
        return mContext;
    }

    public void show(View viewparet) {
        showAsDropDown(viewparet);
        backgroundAlpha(0.6f);
    }

    private void backgroundAlpha(float bgAlpha) {
        ;
    }

}
