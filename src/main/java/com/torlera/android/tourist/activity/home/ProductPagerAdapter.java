/*
 * Shows three fixed pages in a pager, and each page is a two-column grid of products. The three
 * HotProductAdapter instances are built once and live as long as this adapter, so setProducts can
 * refill a page's list whether or not that page's view exists. instantiateItem builds a new grid
 * view for a page and binds that page's stored adapter to it. The page index also serves as the
 * adapter's price mode and picks which order screen an item tap opens.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torlera.android.R;
import com.torlera.android.common.adapter.RecyclerListAdapter;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.utils.GridSpacingItemDecoration;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class ProductPagerAdapter extends PagerAdapter {
    /**
     * Holds one adapter per page, indexed by page position 0 to 2, so every get call here assumes
     * an index in that range.
     */
    private List<HotProductAdapter> productAdapters;
    private Context context;

    public ProductPagerAdapter(Context context) {
        this.context = context;
        this.productAdapters = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            productAdapters.add(new HotProductAdapter(context));
        }
    }

    /**
     * priceMode is used directly as a page index, so it must be 0, 1 or 2.
     */
    public int getProductCount(int priceMode) {
        return productAdapters.get(priceMode).getItemCount();
    }

    public void setProducts(int position, List<ProductVo> products) {
        // Existing items are cleared first, so this replaces the page's list rather than
        // appending; calling it twice with the same list leaves a single copy.
        if (productAdapters.get(position).getItemCount() > 0) {
            productAdapters.get(position).clear();
        }
        productAdapters.get(position).addAll(products);
    }

    @Override
    public int getCount() {
        // Kept at three to match the three adapters built in the constructor and the three cases
        // in getPageTitle and the click handler.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the RecyclerView itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        ((RecyclerView) object).setAdapter(null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // Each page gets a fixed title, and a position outside 0 to 2 leaves title null.
        switch (position) {
            case 0:
                title = "优选民宿";
                break;
            case 1:
                title = "天下美食";
                break;
            case 2:
                title = "一键接送";
                break;
        }

        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        RecyclerHolder holder = new RecyclerHolder(context);
        // The price mode is the page position, so page 0 uses mode 0, page 1 mode 1 and page 2
        // mode 2.
        productAdapters.get(position).setPriceMode(position);
        holder.recyclerView.setAdapter(productAdapters.get(position));
        // The listener is set again each time the page is instantiated, and the captured page
        // position picks the screen; for example, tapping item 3 on page 1 opens the food order
        // for the product id of item 3 in adapter 1.
        productAdapters.get(position).setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                if (productAdapters.size() == 0) {
                    return;
                }
                switch (position) {
                    case 0:
                        ProductNavigator.openHouseOrder(context, productAdapters.get(position).getItem(itemPosition).getProduct().getId());
                        break;
                    case 1:
                        ProductNavigator.openFoodOrder(context, productAdapters.get(position).getItem(itemPosition).getProduct().getId());
                        break;
                    case 2:
                        ProductNavigator.openVehicleOrder(context, productAdapters.get(position).getItem(itemPosition).getProduct().getId());
                        break;
                }
            }
        });
        // The view is both added and returned because destroyItem later removes this same object,
        // cast back to View.
        container.addView(holder.recyclerView);
        return holder.recyclerView;
    }

    /**
     * Builds a new two-column grid list on every call, so no view is shared between pages or
     * reused across instantiations.
     */
    private static class RecyclerHolder {
        RecyclerView recyclerView;

        RecyclerHolder(Context context) {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // The spacing decoration and the GridLayoutManager both use two columns, so the gaps
            // line up with the grid.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, recyclerView.getResources().getDimensionPixelSize(R.dimen.type_space), false));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        }
    }
}
