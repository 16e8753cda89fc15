/*
 * A row for adding an item, with a normal text and a gray text. setIsHaveData shows exactly one of
 * them. Both get the listener from setOnClickAddItem, so a tap works on whichever is visible.
 * setText changes only the normal text.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

public class ListItemAddLayout extends LinearLayout {

    private TextView addText;
    private TextView addGrayText;

    public ListItemAddLayout(Context context) {
        super(context);
        initViews();
    }

    public ListItemAddLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ListItemAddLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_list_item_add, this);
        addText = (TextView) findViewById(R.id.tv_addymfood);
        addGrayText = (TextView) findViewById(R.id.tv_addymfood_gray);
    }

    public void setIsHaveData(boolean isHaveData){
        // With data the gray text is shown and the normal one is hidden; without data it is the
        // other way round.
        ViewUtils.setVisibilityIfChanged(addText, isHaveData ? GONE : VISIBLE);
        ViewUtils.setVisibilityIfChanged(addGrayText, isHaveData ? VISIBLE : GONE);
    }

    public void setOnClickAddItem(View.OnClickListener listener){
        addText.setOnClickListener(listener);
        addGrayText.setOnClickListener(listener);
    }

    public void setText(String text){
        // The label gets a "+ " prefix, so "Food" becomes "+ Food"; the gray text keeps its
        // inflated text.
        addText.setText("+ " + text);
    }
}
