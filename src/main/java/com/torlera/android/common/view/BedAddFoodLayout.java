/*
 * Inflates the bed add-food layout and exposes its add button and placeholder view; callers attach
 * the add action through setAddClickListener and toggle the placeholder with setIsHaveData.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

/**
 * 说明 床位添加美食布局
 *
 */

public class BedAddFoodLayout extends RelativeLayout {
    /**
     * Public so callers can reach it directly; resolved once in initView from textView7.
     */
    public View placeholderView;
    public TextView addButton;

    public BedAddFoodLayout(Context context) {
        super(context);
        initView();
    }

    public BedAddFoodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BedAddFoodLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bed_add_feed, this, true);
        placeholderView = findViewById(R.id.textView7);
        addButton = (TextView) findViewById(R.id.textView6);
    }

    /**
     * Relies on addButton having been set during construction; a later call replaces the earlier
     * listener.
     */
    public void setAddClickListener(View.OnClickListener clickListener){
        addButton.setOnClickListener(clickListener);
    }

    /**
     * Passing true hides the placeholder and passing false shows it.
     */
    public void setIsHaveData(boolean isHaveData){
        ViewUtils.setVisibilityIfChanged(placeholderView, isHaveData ? View.GONE : View.VISIBLE);
    }
}
