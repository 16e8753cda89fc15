/*
 * Shows a searchable, letter-indexed city list and hands the tapped city back to the caller or on
 * to a product screen. onCreate reads the launch extras, builds CityListHelper over the list and
 * letter bar, and, when a product type is given, starts two GET requests whose responses both feed
 * the helper. A location helper reports the current city through accept, and typing in the search
 * box filters the list 300 ms after the last keystroke. A tap on a city with an id ends in
 * finishWithCity, which either sets a result or opens the screen chosen by the product type.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.LettterBarList.LetterBarListView;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.CityListHelper;
import com.torlera.android.common.helperlmp.LocationHelper2;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_city)
public class SelectCityActivity extends BaseActivity implements TextWatcher, ValueCallback<City>, ItemClickListener<City> {
    @ViewInject(R.id.text_title)
    private TextView titleView;
    @ViewInject(R.id.layout_back)
    private View backView;
    @ViewInject(R.id.id_edite_message)
    private EditText searchEdit;
    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.letterView)
    private LetterBarListView letterBar;
    /**
     * Read from the "product_type" extra. It picks the request filters in initTypeAndLoad and the
     * next screen in finishWithCity. When the extra is absent, no city list is requested.
     */
    private String productType;
    /**
     * Holds the latest Editable from afterTextChanged. searchRunnable reads it when it fires, not
     * when it was posted, so the filter always sees the newest text.
     */
    private Editable searchText;
    private LocationHelper2 locationHelper;
    /**
     * Filled from the "city" extra the first time applySelectedCity runs, and only while it is
     * still null.
     */
    private City selectedCity;
    /**
     * Zero means no typeId parameter is sent. It stays zero for "search", "sight" and any unknown
     * product type.
     */
    private int typeId;
    private int flag;
    private CityListHelper cityListHelper;
    private CityReselectListener cityCallback;
    /**
     * True when the launching intent carries data_return_key with any value. finishWithCity then
     * sets a result instead of opening a product screen.
     */
    private boolean returnResult;
    private final String resultKey = "result_data_key";
    private final String returnKey = "data_return_key";

    // 输入停止 300ms 后再按关键字过滤城市
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchText != null) {
                cityListHelper.filter(searchText.toString());
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        searchText = s;
        // Cancelling before posting makes the filter run once, 300 ms after the last change. If
        // "a", "ab" and "abc" arrive 100 ms apart, only the post made after "abc" survives, and
        // filter receives "abc".
        searchEdit.removeCallbacks(searchRunnable);
        searchEdit.postDelayed(searchRunnable, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate. The injected views are first used afterwards, in
        // initViews.
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        locationHelper = new LocationHelper2(this);
        locationHelper.setCityCallback(this);
        initViews();
        if (productType != null) {
            initTypeAndLoad();
        }
    }

    @Override
    protected void onDestroy() {
        locationHelper.destroy();
        super.onDestroy();
    }

    private void initViews() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        readIntentExtras();
        titleView.setText("选择城市");
        searchEdit.addTextChangedListener(this);
        cityListHelper = new CityListHelper(this, listView, letterBar);
        cityListHelper.setCityClickListener(this);
    }

    private void initTypeAndLoad() {
        // house gives typeId 1, kitchen 3, car 4, each with flag 1. search gives flag 0 and sight
        // gives flag 2, with typeId left at 0. An unmatched value leaves both at 0 and still
        // loads.
        switch (productType) {
            case "house":
                typeId = 1;
                flag = 1;
                break;
            case "kitchen":
                typeId = 3;
                flag = 1;
                break;
            case "car":
                typeId = 4;
                flag = 1;
                break;
            case "search":
                flag = 0;
                break;
            case "sight":
                flag = 2;
                break;
        }
        // The two requests run independently and may answer in either order. Each response ends in
        // applySelectedCity, which CityReselectListener counts.
        loadCities();
        loadHotCities();
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("product_type")) {
            productType = getIntent().getStringExtra("product_type");
        }
        returnResult = getIntent().hasExtra(returnKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A city already held by BaseApplication is shown directly and no location fix is started.
        // Otherwise the location helper later calls accept itself.
        if (BaseApplication.getSelectedCity() != null) {
            accept(BaseApplication.getSelectedCity());
        } else {
            locationHelper.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.stop();
        // Drops any pending filter, so it cannot run against the list while the screen is stopped.
        searchEdit.removeCallbacks(searchRunnable);
    }

    /**
     * Runs once per city-list response. The callback is created lazily and kept, so its call count
     * spans both responses.
     */
    private void applySelectedCity() {
        if (selectedCity == null && getIntent().hasExtra("city")) {
            selectedCity = (City) getIntent().getSerializableExtra("city");
        }
        if (cityCallback == null) {
            cityCallback = new CityReselectListener();
        }
        cityCallback.accept(selectedCity);
    }

    protected void loadCities() {
        getLoadingView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        if (typeId != 0) {
            params.put("typeId", typeId);
        }
        params.put("flag", flag);
        // Requests hotCityListUrl and appends the result through loadMoreCities. The loading view
        // is hidden and applySelectedCity is called even when the response fails or carries no
        // data.
        requstGet(new TypedCallback(City.class) {
            @Override
            public void onResult(Result r, Object o) {
                getLoadingView().hideLoading();
                if (r.getS()) {
                    if (o != null) {
                        List<City> list = (List<City>) o;
                        cityListHelper.loadMoreCities(list);
                    }
                }
                applySelectedCity();
            }
        }, ApiUrls.hotCityListUrl(), params);
    }

    protected void loadHotCities() {
        HashMap<String, Object> params = new HashMap<>();
        if (typeId != 0) {
            params.put("typeId", typeId);
        }
        params.put("flag", flag);
        // Requests cityListUrl and hands the result to refreshCities. As with loadCities,
        // applySelectedCity runs whether or not the call succeeded.
        requstGet(new TypedCallback(City.class) {
            @Override
            public void onResult(Result r, Object o) {
                if (r.getS() && o != null) {
                    List<City> list = (List<City>) o;
                    cityListHelper.refreshCities(list);
                }
                applySelectedCity();
            }
        }, ApiUrls.cityListUrl(), params);
    }

    @Override
    public void accept(City city) {
        // A located city is added to the list through addCity. With no city, the list header is
        // made clickable so the user can start locating again.
        if (city != null && !city.equals("")) {
            cityListHelper.addCity(city);
        } else {
            cityListHelper.setHeaderClickListener(new View.OnClickListener() {
                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {
                    locationHelper.start();
                }
            });
        }
    }

    @Override
    public void onItemClick(int position, City t, View v) {
        // Entries without an id are ignored: nothing is selected and the screen stays open.
        if (t == null || t.getId() == null) {
            return;
        }
        cityListHelper.selectCity(t);
        finishWithCity(t);
    }

    /**
     * Ignores the first call and selects the city from the second call on. Because both responses
     * call applySelectedCity, the preset city is selected once the second list has arrived. First
     * response: count 1, nothing happens. Second response: count 2, and selectCity runs if a city
     * is known.
     */
    private class CityReselectListener implements ValueCallback<City> {
        private int count = 0;

        // 首次回调不处理，之后的回调才选中城市
        @Override
        public void accept(City city) {
            count++;
            if (count >= 2 && city != null) {
                cityListHelper.selectCity(city);
            }
        }
    }

    /**
     * The chosen city goes under result_data_key whichever branch follows. It is left out only
     * when the city is null.
     */
    private void finishWithCity(City city) {
        Intent intent = new Intent();
        if (city != null) {
            intent.putExtra(resultKey, city);
        }
        if (returnResult) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            int i = -1;
            // Maps the product type to a branch index. Unknown types keep -1, so no case below
            // matches and the activity stays open.
            switch (productType == null ? "" : productType) {
                case "house":
                    i = 0;
                    break;
                case "kitchen":
                    i = 1;
                    break;
                case "car":
                    i = 2;
                    break;
                case "search":
                    i = 3;
                    break;
                case "sight":
                    i = 4;
                    break;
            }
            switch (i) {
                case 0:
                    intent.setClass(this, HouseDisplayActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    intent.setClass(this, FoodDisplayActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    intent.setClass(this, VehicleDisplayActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 3:
                    intent.setClass(this, SearchProductActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 4:
                    intent.setClass(this, SceneryDisplayActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }
}
