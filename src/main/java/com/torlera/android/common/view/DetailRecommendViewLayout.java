/*
 * Shows a titled, horizontal strip of recommended houses, food, vehicles or sights and navigates
 * to them. setTitle picks the type from a character in the title. That type decides which adapter
 * onItemClick reads and which list the more button opens, each using the city from setValues.
 * After navigating, the host Activity is finished. Each show method builds a fresh adapter, or
 * hides the whole strip when its list is null or empty. The context must be an Activity.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.adapter.RecommendAdapter;
import com.torlera.android.common.adapter.RecommendAdapter2;
import com.torlera.android.common.adapter.RecyclerListAdapter;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

public class DetailRecommendViewLayout extends LinearLayout implements OnClickListener, RecyclerListAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private RecommendAdapter productAdapter;
    private RecommendAdapter2 sightAdapter;
    private View moreView;
    private TextView titleView;
    /**
     * 0 is house, 1 food, 2 vehicle and 3 sight. Only setTitle sets it, and it is 0 until then.
     */
    private int type;
    /**
     * Passed to every navigation call; it stays null unless setValues is called.
     */
    private City city;

    public DetailRecommendViewLayout(Context context) {
        super(context);
        init();
    }

    public DetailRecommendViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailRecommendViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_search_product, this);
        titleView = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        moreView = findViewById(R.id.more);
        moreView.setOnClickListener(this);
    }

    /**
     * Horizontal, so the recommendations scroll sideways in one row.
     */
    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * Types 0 to 2 read a ProductVo from productAdapter and open its detail by product id. Type 3
     * reads a SightVo from sightAdapter and also passes its user id and the city. If that type's
     * adapter is empty the click is ignored and the Activity stays open; otherwise the Activity is
     * finished after navigation starts.
     */
    @Override
    public void onItemClick(View v, int position) {
        long id = -1;
        switch (type) {
            case 0:
                if (productAdapter.getItemCount() != 0) {
                    id = ((ProductVo) productAdapter.getItem(position)).getProduct().getId();
                    ProductNavigator.openHouseDetail(getContext(), id);
                } else {
                    return;
                }
                break;
            //美食
            case 1:
                if (productAdapter.getItemCount() != 0) {
                    id = ((ProductVo) productAdapter.getItem(position)).getProduct().getId();
                    ProductNavigator.openFoodDetail(getContext(), id);
                } else {
                    return;
                }
                break;
            //车辆
            case 2:
                if (productAdapter.getItemCount() != 0) {
                    id = ((ProductVo) productAdapter.getItem(position)).getProduct().getId();
                    ProductNavigator.openVehicleDetail(getContext(), id);
                } else {
                    return;
                }
                break;
            case 3:
                if (sightAdapter.getItemCount() != 0) {
                    ProductNavigator.openSightDetail(getContext(), ((SightVo) sightAdapter.getItem(position)).getId(), ((SightVo) sightAdapter.getItem(position)).getUserId(), city);
                } else {
                    return;
                }
                break;
        }
        ((Activity) getContext()).finish();
    }

    public void showSights(List<SightVo> sightVos, LatLng location) {
        if (sightVos != null && sightVos.size() != 0) {
            // A new adapter per call replaces any earlier one, and it is given the location along
            // with the items.
            sightAdapter = new RecommendAdapter2(getContext());
            sightAdapter.setLocation(location);
            sightAdapter.setOnItemClickListener(this);
            sightAdapter.addAll(sightVos);
            recyclerView.setAdapter(sightAdapter);
        } else {
            setVisibility(GONE);
        }
    }

    public void showFoodProducts(List<ProductVo> productVos, LatLng location) {
        if (productVos != null && productVos.size() != 0) {
            productAdapter = new RecommendAdapter(getContext());
            productAdapter.setLocation(location);
            // The click type still comes from setTitle, not from this product type. Car uses 2 and
            // other products use 4.
            productAdapter.setProductType(1);
            productAdapter.setOnItemClickListener(this);
            productAdapter.addAll(productVos);
            recyclerView.setAdapter(productAdapter);
        } else {
            setVisibility(GONE);
        }
    }

    public void showCarProducts(List<ProductVo> productVos, LatLng location) {
        if (productVos != null && productVos.size() != 0) {
            productAdapter = new RecommendAdapter(getContext());
            productAdapter.setLocation(location);
            productAdapter.setProductType(2);
            productAdapter.setOnItemClickListener(this);
            productAdapter.addAll(productVos);
            recyclerView.setAdapter(productAdapter);
        } else {
            setVisibility(GONE);
        }
    }

    public void showOtherProducts(List<ProductVo> productVos, LatLng location) {
        if (productVos != null && productVos.size() != 0) {
            productAdapter = new RecommendAdapter(getContext());
            productAdapter.setLocation(location);
            productAdapter.setProductType(4);
            productAdapter.setOnItemClickListener(this);
            productAdapter.addAll(productVos);
            recyclerView.setAdapter(productAdapter);
        } else {
            setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the more view is listened to. It opens the full list for the current type and city,
        // then finishes the Activity.
        int id = v.getId();
        if (id == R.id.more) {
            switch (type) {
                case 0:
                    ProductNavigator.openHouseList(getContext(), city);
                    break;
                case 1:
                    ProductNavigator.openFoodList(getContext(), city);
                    break;
                case 2:
                    ProductNavigator.openVehicleList(getContext(), city);
                    break;
                case 3:
                    ProductNavigator.openSightList(getContext(), city);
                    break;
            }
            ((Activity) getContext()).finish();
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Checks run in order and the first match wins. A title containing 景 gives 3, otherwise 民
        // gives 0, otherwise 美 gives 1, otherwise 车 gives 2. A title with none of these keeps the
        // previous type.
        if (title.toString().contains("景")) {
            type = 3;
        } else if (title.toString().contains("民")) {
            type = 0;
        } else if (title.toString().contains("美")) {
            type = 1;
        } else if (title.toString().contains("车")) {
            type = 2;
        }
    }

    public void setValues(City city) {
        this.city = city;
    }

}
