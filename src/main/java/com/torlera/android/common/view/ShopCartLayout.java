/*
 * A shopping cart panel that holds ProductVo entries through FoodShopCartAdapter. Counts change
 * either from a list row, which arrives through onItemClick, or from addOrUpdateProduct, which
 * updates a product with a matching id or appends a new one. Each change is then reported to the
 * data callback. The close button empties the cart and reports null, while a click on the panel
 * itself hides it.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.FoodShopCartAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.List;

public class ShopCartLayout extends LinearLayout implements View.OnClickListener,
        ItemClickListener<Integer> {

    private FoodShopCartAdapter cartAdapter;
    private ValueCallback<ProductVo> dataCallback;
    private boolean clearing;

    public ShopCartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_shop_cart, this);
        // This view, which implements ItemClickListener<Integer>, is handed to the adapter;
        // onItemClick is where row changes come back.
        cartAdapter = new FoodShopCartAdapter(getContext(), this);
        ListView listView = (ListView) findViewById(R.id.content_layout);
        listView.setAdapter(cartAdapter);
        findViewById(R.id.close).setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position, Integer value, View view) {
        if (cartAdapter.getCount() != 0) {
            cartAdapter.getItem(position).getProduct().setCount(value);
            cartAdapter.notifyDataSetChanged();
            if (dataCallback != null) {
                // The callback receives the updated entry after the list has been told to redraw.
                dataCallback.accept(cartAdapter.getItem(position));
            }
        }
    }

    /**
     * 添加或者更新一个菜品到购物车
     * @param productVo
     */
    public void addOrUpdateProduct(ProductVo productVo, int count) {
        List<ProductVo> listPro = cartAdapter.getItems();
        for (int i = 0; i < listPro.size(); i++) {
            // Entries are matched on product id. The first match is updated and the method
            // returns, so any later entry with the same id is not touched.
            if (productVo.getProduct().getId() != listPro.get(i).getProduct().getId()) {
                continue;
            } else {
                cartAdapter.getItem(i).getProduct().setCount(count);
                // 刷新最新的总数量
                cartAdapter.notifyDataSetChanged();
                if (dataCallback != null) {
                    dataCallback.accept(cartAdapter.getItem(i));
                }
                // 如果找到购物车已经有该菜品，直接返回
                return;
            }
        }
        // 如果没有找到购物车已经有该菜品，则将菜品和数量加入购物车
        productVo.getProduct().setCount(count);
        cartAdapter.add(productVo);
        if (dataCallback != null) {
            dataCallback.accept(productVo);
        }
    }

    public List<ProductVo> getListPro() {
        return cartAdapter.getItems();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            clearing = true;
            cartAdapter.clear();
            if (dataCallback != null) {
                // null tells the callback that the whole cart was emptied, not that one entry
                // changed.
                dataCallback.accept(null);
            }
            clearing = false;
        } else {
            // Any other click that reaches this listener, which is the panel itself, hides the
            // panel and leaves its contents in place.
            setVisibility(GONE);
        }
    }

    public void setDataCallbackListener(ValueCallback<ProductVo> dataCallback) {
        this.dataCallback = dataCallback;
    }
}
