/*
 * A three-page pager for product categories, where each page is a two-column grid RecyclerView.
 * One ProductHotAdapter per page is created up front and kept for the pager's lifetime, so data
 * loaded through addProduct outlives pages being destroyed and rebuilt; only the RecyclerView is
 * recreated. instantiateItem sets each adapter's type to its page index, which controls how prices
 * are shown, and routes item clicks to that category's detail screen. The page count, the titles
 * and the adapter list all assume exactly three pages.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseQuickAdapter;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.utils.SpacesItemDecoration;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Index i holds the adapter for page i, so the list size must match getCount.
     */
    private List<ProductHotAdapter> listVor;

    public SectionsPagerAdapter(Context context) {
        this.context = context;

        listVor = new ArrayList<>();
        for (int i = 0; i < 3 ; i++) {
            ProductHotAdapter adapter=new ProductHotAdapter(context);
            listVor.add(adapter);
        }
    }

    /**
     * Replaces the data of the page at position with list. Existing items are cleared first, so
     * repeated loads do not stack up duplicates. position must be 0 to 2.
     */
    public void addProduct(int position,List<ProductVo> list) {
        if (listVor.get(position).getItemCount()>0){
            listVor.get(position).clear();
        }
        listVor.get(position).addAll(list);
    }

    public int sizeProduct(int index){
        return  listVor.get(index).getItemCount();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final HandLayout handLayout = new HandLayout(context);
        // The page index becomes the adapter's type: 0 shows the one-day price, 1 hides the price
        // and 2 shows the other price label.
        listVor.get(position).setType(position);
        handLayout.recyclerView.setAdapter(listVor.get(position));
        // Each time the page is instantiated, a new listener replaces the previous one. The
        // captured page position picks between house, food and vehicle details.
        listVor.get(position).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                if (listVor.size()!=0){
                    switch (position){
                        case 0:
                            ProductHelper.gotoHouseInfo(context,listVor.get(position).getItem(itemPosition).getProduct().getId());
                            break;
                        case 1:
                            ProductHelper.gotoFoodInfo(context,listVor.get(position).getItem(itemPosition).getProduct().getId());
                            break;
                        case 2:
                            ProductHelper.gotoVehicleInfo(context,listVor.get(position).getItem(itemPosition).getProduct().getId());
                            break;
                    }
                }
            }
        });
        // The RecyclerView itself is returned as the page key, and isViewFromObject matches pages
        // by identity against it.
        container.addView(handLayout.recyclerView);
        return handLayout.recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The adapter is detached from the removed view so the same adapter can be set on the
        // RecyclerView built when the page is instantiated again.
        container.removeView((View) object);
        ((RecyclerView) object).setAdapter(null);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null for positions outside 0 to 2.
        String title=null;

        switch (position) {
            case 0:
                title= "优选民宿";
                break;
            case 1:
                title= "天下美食";
                break;
            case 2:
                title= "一键接送";
                break;
        }

        return title;
    }

    private static class HandLayout {
        RecyclerView recyclerView;

        public HandLayout(Context context) {

            recyclerView = new RecyclerView(context);
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(layoutparams);
            // This spacing decoration uses 2 columns and the type_space gap, matching the two-span
            // GridLayoutManager set below.
            recyclerView.addItemDecoration(new SpacesItemDecoration(2, recyclerView.getResources().getDimensionPixelSize(R.dimen.type_space), false));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        }
    }
}
