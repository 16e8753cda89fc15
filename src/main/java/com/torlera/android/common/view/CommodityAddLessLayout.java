/*
 * Implements a quantity stepper whose minus and plus buttons change a count shown in numberText.
 * Taps go through setItemNumber, which reports the position and count to the ItemClickListener.
 * Outside updates arrive through the shared LinkListener and write the count back into the
 * ProductVo stored as this view's tag. That tag must be set before any LinkListener update, since
 * both the id check and syncTagCount cast it to ProductVo.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

/**
 * 说明 美食列表添加删除按钮
 */

public class CommodityAddLessLayout extends LinearLayout implements View.OnClickListener {

    private int count;
    private View lessButton;
    private TextView numberText;
    private LinkListener linkListener;
    private int position;
    private ItemClickListener<Integer> callback;
    /**
     * When true, updateVisibility makes no change, so the number and the minus button keep
     * whatever visibility they had.
     */
    private boolean defShowLess;

    public CommodityAddLessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pro_add_less, this);

        numberText = (TextView) findViewById(R.id.license_number);
        lessButton = findViewById(R.id.less);
        View addButton = findViewById(R.id.add);

        lessButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * With count 0 the number and the minus button are hidden; with a count of 1 or more they are
     * shown.
     */
    private void updateVisibility() {
        if (!defShowLess){
            if (count > 0) {
                ViewUtils.setVisibilityIfChanged(numberText, VISIBLE);
                ViewUtils.setVisibilityIfChanged(lessButton, VISIBLE);
            } else {
                ViewUtils.setVisibilityIfChanged(numberText, GONE);
                ViewUtils.setVisibilityIfChanged(lessButton, GONE);
            }
        }
    }

    private void syncTagCount() {
        ProductVo item = (ProductVo) getTag();
        item.getProduct().setCount(count);
        setTag(item);
    }

    /**
     * Negative values are ignored and fire no callback: at count 0, pressing minus asks for -1,
     * count stays 0 and only visibility is refreshed. Unlike setLinkNumber, this does not update
     * the tag's product count.
     */
    private void setItemNumber(int number) {
        if (number >= 0) {
            count = number;
            numberText.setText(count + "");
            if (callback != null) {
                callback.onItemClick(position, count, this);
            }
        }
        updateVisibility();
    }

    /**
     * Fires no ItemClickListener callback, so an update from outside is not echoed back; the tag
     * is synced even when a negative number leaves count unchanged.
     */
    private void setLinkNumber(int number) {
        if (number >= 0) {
            count = number;
            numberText.setText(count + "");
        }

        syncTagCount();

        updateVisibility();
    }

    /**
     * Created lazily once, so every caller of this method or getCountView gets the same instance.
     */
    public ValueCallback<ProductVo> getLinkListener() {
        if (linkListener == null){
            linkListener = new LinkListener();
        }
        return linkListener;
    }

    public ValueCallback<ProductVo> getCountView() {
        return getLinkListener();
    }

    public void setPositionCallback(int position, ItemClickListener<Integer> callback) {
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.less:
                setItemNumber(count - 1);
                break;
            case R.id.add:
                setItemNumber(count + 1);
                break;
        }
    }

    /**
     * A null value resets the count to 0; otherwise the count is copied only when the ids match.
     * For example, tag id 5 and value id 5 with count 3 shows 3, while value id 7 is ignored.
     */
    class LinkListener implements ValueCallback<ProductVo> {
        @Override
        public void accept(ProductVo value) {
            if (value == null) {
                setLinkNumber(0);
            } else if (((ProductVo) getTag()).getProduct().getId() == value.getProduct().getId()) {
                setLinkNumber(value.getProduct().getCount());
            }
        }
    }

    public void setDefShowLess(boolean showLess){
        defShowLess = showLess;
    }

    /**
     * Integer.valueOf throws NumberFormatException for text that is not a number; no callback
     * fires and the tag is not synced.
     */
    public void setValues(String string) {
        count = Integer.valueOf(string);
        numberText.setText(string);
        updateVisibility();
    }
}
