/*
 * Shows a city's landing list. A City from the "result_data_key" extra sets the title and is
 * handed to RecommendAdapter3, then four independent requests fetch sights, lodging, food and car
 * products for that city, each feeding its own adapter setter. The requests go out together and
 * may return in any order; only the sights request drives the loading view.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.RecommendAdapter3;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_product)
public class SearchProductActivity extends BaseActivity {
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    private RecommendAdapter3 productAdapter;

    /**
     * Stays null when the extra is missing; the title then falls back to empty.
     */
    private City city;

    private void setupList() {
        recyclerView.setLayoutManager(createLayoutManager());
        productAdapter = new RecommendAdapter3(this, city);
        recyclerView.setAdapter(productAdapter);
    }

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * Must run before setupList and loadAll, which both read city.
     */
    private void readCityArgs() {
        if (getIntent().hasExtra("result_data_key"))
            city = (City) getIntent().getSerializableExtra("result_data_key");
        if (city != null && city.getName() != null)
            setTitle(city.getName());
        else
            setTitle("");
    }


    /**
     * Fired back to back without waiting; each callback fills only its own section.
     */
    private void loadAll() {
        loadSights();
        loadCityProducts();
        loadCityFeatured();
        loadCityRecommended();
    }

    /**
     * 城市 景点
     */
    public void loadSights() {
        // Only this request shows the loading view, and its reply dismisses it whatever state the
        // other three requests are in.
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        // Same paging values, l 10 and p 1, as the other three requests.
        params.put("l", 10);
        params.put("p", 1);
        // Sights are looked up by city name, while the other three requests send the city id under
        // "shiId".
        params.put("cityName", city.getName());
        requstGet(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object mdata) {
                getLoadingView().dismiss();
                // The sight section is set when the reply reports success or carries data.
                if (result.getS() || mdata != null)
                    productAdapter.setSights((List) mdata);
            }
        }, ApiUrls.cityNameSightUrl(), params);
    }

    /**
     * 城市 住宿 homestay
     */
    public void loadCityProducts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("l", 10);
        params.put("p", 1);
        params.put("shiId", city.getId());//城市
        requstGet(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object mdata) {
                // Lodging results go to setHomestays under the same success-or-data rule as the
                // sights request.
                if (result.getS() || mdata != null)
                    productAdapter.setHomestays((List) mdata);
            }
        }, ApiUrls.houseByConditionUrl(), params);
    }

    /**
     * 城市 美食
     */
    public void loadCityFeatured() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("l", 10);
        params.put("p", 1);
        params.put("shiId", city.getId());//城市
        requstGet(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object mdata) {
                // Food results go to setFoods under the same success-or-data rule.
                if (result.getS() || mdata != null)
                    productAdapter.setFoods((List) mdata);
            }
        }, ApiUrls.kitchenByConditionUrl(), params);
    }

    /**
     * 城市 车
     */
    public void loadCityRecommended() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("l", 10);
        params.put("p", 1);
        params.put("shiId", city.getId());//城市
        requstGet(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object mdata) {
                // Car results go to setCars under the same success-or-data rule.
                if (result.getS() || mdata != null)
                    productAdapter.setCars((List) mdata);
            }
        }, ApiUrls.carByConditionUrl(), params);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The city must be read before the adapter receives it and before any request uses it.
        readCityArgs();
        setupList();
        if (city != null)
            loadAll();
    }
}
