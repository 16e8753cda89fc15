/*
 * Bottom cart bar for the food detail page. It mirrors a ShopCartLayout, showing the item count
 * and total price, and a tap toggles the cart panel. setShopCartLayout registers this bar as the
 * cart's data callback, so each cart change calls accept. accept recomputes the totals from the
 * cart list and forwards the change to every registered callback.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.NumberUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class FoodDetailBottom extends RelativeLayout implements View.OnClickListener, ValueCallback<ProductVo> {
    private View bottomButton;
    private View spacer;
    private TextView numberText;
    private TextView priceText;
    private ShopCartLayout shopCartLayout;
    /**
     * Created on the first addCallback and set back to null on detach.
     */
    private List<ValueCallback<ProductVo>> callbacks;

    public FoodDetailBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_food_bottom, this);

        bottomButton = findViewById(R.id.bottom_button);
        spacer = findViewById(R.id.spac_linear);
        numberText = (TextView) findViewById(R.id.number);
        priceText = (TextView) findViewById(R.id.text_price);

        // The order button, spacer and count stay hidden until accept sees a non-empty cart.
        bottomButton.setVisibility(GONE);
        spacer.setVisibility(GONE);
        numberText.setVisibility(GONE);

        findViewById(R.id.bottom_frame).setOnClickListener(this);
    }

    /**
     * Zero items hides the count and clears the price. Otherwise total is formatted by
     * PriceFormatter into the price_ string.
     */
    public void updateSummary(int numbers, long total) {
        if (numbers == 0) {
            numberText.setVisibility(GONE);
            priceText.setText("");
        } else {
            ViewUtils.setVisibilityIfChanged(numberText, VISIBLE);
            numberText.setText(String.valueOf(numbers));
            priceText.setText(getResources().getString(R.string.price_, PriceFormatter.formatPrice(total)));
        }
    }

    public void addCallback(ValueCallback<ProductVo> callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        callbacks.add(callback);
    }

    /**
     * Sums over the current cart list: total is the item count, and totalNumber is the price sum
     * built from NumberUtils.multiply(price, count). For example, counts 2 and 1 give total 3; an
     * empty list gives 0 and hides the button.
     */
    @Override
    public void accept(ProductVo v) {
        List<ProductVo> products = shopCartLayout.getListPro();
        int total = 0;
        long totalNumber = 0;
        for (ProductVo vo : products) {
            totalNumber = totalNumber + NumberUtils.multiply(vo.getProduct().getPrice(), vo.getProduct().getCount());
            total += vo.getProduct().getCount();
        }
        if (products.size() > 0) {
            ViewUtils.setVisibilityIfChanged(bottomButton, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(spacer, View.VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(bottomButton, View.GONE);
            ViewUtils.setVisibilityIfChanged(spacer, View.GONE);
        }
        updateSummary(total, totalNumber);
        // Callbacks receive the ProductVo that triggered the change, after the bar has already
        // been updated.
        if (callbacks != null) {
            for (ValueCallback<ProductVo> callback : callbacks) {
                callback.accept(v);
            }
        }
    }

    /**
     * Needs setShopCartLayout first, since the product is handed straight to the cart.
     */
    public void addProduct(ProductVo vonew, int number) {
        shopCartLayout.addOrUpdateProduct(vonew, number);
    }

    public void updateProductCount(ProductVo vonew, int number) {
        addProduct(vonew, number);
    }

    public void removeCallback(ValueCallback<ProductVo> callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public void bindCountView(ValueCallback<ProductVo> callback) {
        addCallback(callback);
    }

    public void unbindCountView(ValueCallback<ProductVo> callback) {
        removeCallback(callback);
    }

    /**
     * A tap on the bar's frame toggles the cart panel. Any state other than GONE counts as shown,
     * so INVISIBLE becomes GONE.
     */
    @Override
    public void onClick(View v) {
	    if (shopCartLayout.getVisibility() == GONE) {
		    shopCartLayout.setVisibility(View.VISIBLE);
	    } else {
		    shopCartLayout.setVisibility(View.GONE);
	    }
    }

    /**
     * Drops the callbacks and the cart reference. If the view is attached again, setShopCartLayout
     * must be called again before any cart method is used.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
        shopCartLayout = null;
        super.onDetachedFromWindow();
    }

    public void setOnClick(View.OnClickListener l) {
        bottomButton.setOnClickListener(l);
    }

    public void setShopCartLayout(ShopCartLayout shopCartLayout) {
        this.shopCartLayout = shopCartLayout;
        this.shopCartLayout.setDataCallbackListener(this);
    }
}
