/*
 * Shows a food listing with a list page and a map page in a ViewPager, and the same requests feed
 * both pages. Startup geocodes the city with GeoCoderHelper. Its callback picks a search point
 * (the city, a geocoded keyword address, or the device location) through applyLocation, which then
 * calls loadData. The sort, category, date and keyword controls all edit the shared queryParams
 * map and reload page 1 through loadFoodList, while page counts upward for load-more. When a list
 * query comes back empty, dataMode switches to nearby results around the city point, built from
 * the separate locationParams map.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseFragmentAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.GeoCoderHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.CategoryPopup;
import com.torlera.android.common.view.DateRangeDialog;
import com.torlera.android.common.view.StringListPopup;
import com.torlera.android.common.view.TitleKeyLayout;
import com.torlera.android.fragment.FoodMapFragment;
import com.torlera.android.fragment.ProductListFragment;
import com.torlera.android.tourist.model.entity.CategoryType;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.FoodItem;
import com.torlera.android.tourist.model.entity.FoodType;
import com.torlera.android.tourist.model.entity.Result;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 美食列表页
 */
@ContentView(R.layout.activity_food_display)
public class FoodDisplayActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, ValueCallback<String> {

    @ViewInject(R.id.layoutTitle)
    private TitleKeyLayout titleLayout;
    @ViewInject(R.id.container)
    private ViewPager viewPager;
    /**
     * The three filter boxes toggle the sort, category and date popups; onDismiss unchecks all
     * three whenever any popup closes.
     */
    @ViewInject(R.id.id_complex_sort)
    CheckBox complexSortBox;
    @ViewInject(R.id.id_complex_category)
    CheckBox categoryBox;
    @ViewInject(R.id.id_stay_date)
    CheckBox stayDateBox;

    private FoodPagerAdapter pagerAdapter;
    private StringListPopup sortPopup;
    private CategoryPopup categoryPopup;
    /** Whether the cuisines arrived; a list load's clearHttp cancels their request while it is pending. */
    private boolean foodTypesLoaded;
    private DateRangeDialog datePopup;

    /**
     * buildQueryParams and the geocoder need this; it is set from the intent in readIntentExtras
     * or from the city picker in onActivityResult.
     */
    private City city;
    /**
     * Filters for the main list request. buildQueryParams rebuilds it from scratch, and the
     * popups, the keyword search and applyLocation then edit it in place.
     */
    private HashMap<String, Object> queryParams;
    /**
     * Parameters for the nearby fallback request. It only ever holds l, lng1/lat1 from the city
     * point, and p, so no city, keyword, cuisine, date or sort filter reaches that request.
     */
    private HashMap<String, Object> locationParams;

    /**
     * Next page to request. It is reset to 1 on every fresh load and incremented in showFoodList
     * after each response, so a first load sends p=1 and leaves page at 2 for the next load-more.
     */
    private int page;
    /**
     * 0 means no order key, 1 means orderByReferrals, and 2 means nearest to the device location;
     * the intent's filterType and the sort popup set it.
     */
    private int sortType;// 排序类型

    /**
     * Null until the city geocode returns, and null again right after a new city is picked.
     */
    private LatLng cityLocation; // 选定城市的经纬度
    /**
     * Result of geocoding the search keyword; it may be null when the address lookup finds
     * nothing.
     */
    private LatLng nearbyLocation; // 搜索地址的经纬度
    /**
     * 0 uses cityLocation, 1 uses nearbyLocation and 2 uses the device location; the value is
     * passed to the list fragment with every page.
     */
    private int locationType; // 位置的类型
    private GeoCoderHelper locationHelper;
    /**
     * Only loadNearbyFoods sets this to 1, and loadData resets it on any fresh load.
     */
    private int dataMode; // 0：正常模式，1：周边模式


    /**
     * Two fixed pages: position 0 is the product list and position 1 is the food map. The typed
     * getters cast getFragment by those positions, so createFragment must keep this order.
     */
    private static class FoodPagerAdapter extends BaseFragmentAdapter {

        public FoodPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new ProductListFragment();
                    break;
                case 1:
                    fragment = new FoodMapFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        public ProductListFragment getFoodFragment() {
            return (ProductListFragment) getFragment(0);
        }

        public FoodMapFragment getMapFragment() {
            return (FoodMapFragment) getFragment(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so the map SDK is initialized before the base setup and
        // before the map fragment is created.
        SDKInitializer.initialize(getApplicationContext());

        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setBackgroudEmpt();

        // 初始化视图
        initViews();
        // Must come after initViews, which creates sortPopup and fills the items that the
        // filterType branch reads. It must also come before the first load, which needs city.
        readIntentExtras();

        // 初始化监听器
        initListeners();

        // 加载初始数据
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the pager so the first load runs after onCreate returns and the pager
                // has laid out the list fragment that refreshByCity starts refreshing.
                loadInitialData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // locationHelper is created in initListeners during onCreate, so it is never null when
        // released here.
        sortPopup = null;
        categoryPopup = null;
        datePopup = null;
        locationHelper.release();
        super.onDestroy();
    }

    /**
     * Builds the params, then starts the geocode chain that ends in the first list request. The
     * cuisine categories for categoryPopup are fetched separately.
     */
    private void loadInitialData() {
        if (city != null)
            buildQueryParams();

        refreshByCity();

        loadFoodTypes();
    }

    /**
     * Records locationType, writes that point into lng1/lat1 and starts a fresh load. Case 0 reads
     * cityLocation and case 1 reads nearbyLocation; any other value keeps the coordinates already
     * in queryParams.
     */
    private void applyLocation(int locationType) {
        this.locationType = locationType;
        switch (locationType) {
            case 0:
                queryParams.put("lng1", cityLocation.longitude);
                queryParams.put("lat1", cityLocation.latitude);
                break;

            case 1:
                queryParams.put("lng1", nearbyLocation.longitude);
                queryParams.put("lat1", nearbyLocation.latitude);
                break;
            case 2:
                queryParams.put("lng1", BaseApplication.getLocation().longitude);
                queryParams.put("lat1", BaseApplication.getLocation().latitude);
                break;
        }
        loadData(false);
    }

    // 加载数据回调
    private void showFoodList(List<FoodItem> data, int rowCount, boolean load) {
        // page advances after every response handled here, even an empty one. The list gets the
        // items with the keyword and locationType, and the map gets the same items. An empty page
        // passes 0 to updateLoadMore; otherwise the total from result.getT() is passed.
        page++;

        // 列表标签加数据
        pagerAdapter.getFoodFragment().setProducts(data, titleLayout.getSeartKey(), locationType);
        // 地图标签加数据
        pagerAdapter.getMapFragment().addItems(data);

        if (data.size() == 0 )
            pagerAdapter.getFoodFragment().updateLoadMore(0);
        else
            pagerAdapter.getFoodFragment().updateLoadMore(rowCount);
    }

    /**
     * Each box toggles its popup: a tap while the popup shows dismisses it, and onDismiss then
     * unchecks the box.
     */
    @Event(R.id.id_complex_sort)
    private void onComplexSort(View box) {
        if (sortPopup.isShowing())
            sortPopup.dismiss();
        else
            sortPopup.showAt(box);
    }

    @Event(R.id.id_stay_date)
    private void onStayDate(View box) {
        if (datePopup.isShowing())
            datePopup.dismiss();
        else
            datePopup.showAt(box);
    }
    /**
     * Same toggle for the cuisine popup, whose items come from loadFoodTypes.
     */
    @Event(R.id.id_complex_category)
    private void onid_complex_category(View box) {
        if (categoryPopup.isShowing())
            categoryPopup.dismiss();
        else
            categoryPopup.showAt(box);
    }

    /**
     * Rebuilding the params drops any cuisine, title and sort keys added since. The city geocode
     * then restarts the location chain, and the geocoder callback stops the spinner started here.
     */
    private void refreshByCity() {
        if (city != null) {
            // 清除数据
            buildQueryParams();
            pagerAdapter.getFoodFragment().startRefreshing();
            // 重新解析城市经纬度
            locationHelper.geocodeCity(city);
        } else {
            // Reached when the intent carried no result_data_key; no request is made in that case.
            ToastUtil.show("页面参数不完成！");
        }
    }

    // 页面切换停止时通知地图是否显示
    private void onPageScrollChanged(int state) {
        // Map visibility changes only after a swipe or setCurrentItem settles, and the map is
        // shown only on page 1.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (viewPager.getCurrentItem() != 1) {
                // 列表模式
                pagerAdapter.getMapFragment().setMapShown(false);
            } else {
                // 地图模式
                pagerAdapter.getMapFragment().setMapShown(true);
            }
        }
    }

    /**
     * If the city extra is present but null, the located city is used; without the extra, city
     * stays null. filterType good selects sort row 1 and near selects row 3, matching the rows
     * handled in the sort popup listener.
     */
    private void readIntentExtras() {
        // 城市
        if (getIntent().hasExtra("result_data_key")) {
            city = (City) getIntent().getSerializableExtra("result_data_key");
            if (city == null)
                city = BaseApplication.getLocatedCity();
            titleLayout.setTitleCity(city.getName());
        }
        // 关键字搜索
        if (getIntent().hasExtra("searchKey")) {
            titleLayout.setTitleSearch(getIntent().getStringExtra("searchKey"));
        }

        if (getIntent().hasExtra("filterType")) {
            switch (getIntent().getStringExtra("filterType")) {
                case "good":
                    sortType = 1;
                    complexSortBox.setText(sortPopup.getItem(1));
                    sortPopup.setSelectedPosition(1);
                    break;
                case "near":
                    if (BaseApplication.getLocation() != null) {
                        sortType = 2;
                    }
                    complexSortBox.setText(sortPopup.getItem(3));
                    sortPopup.setSelectedPosition(3);
                    break;

            }
        }
    }

    /**
     * Creates both maps anew, so any cuisine, title or order key set earlier is gone. Only
     * sortType 2 puts lng1/lat1 here; otherwise applyLocation adds them once a location resolves.
     * lng2 and lat2 are always sent as 0.
     */
    private void buildQueryParams() {
        locationParams = new HashMap<>();
        locationParams.put("l", 10);
        queryParams = new HashMap<>();
        queryParams.put("shiId", city.getId());
        queryParams.put("l", 10);
        queryParams.put("orderByReferrals", sortType == 1 ? 1 : 0);
        queryParams.put("lng2", 0);
        queryParams.put("lat2", 0);

        if (sortType == 2 && BaseApplication.getLocation() != null) {
            queryParams.put("lng1", BaseApplication.getLocation().longitude);
            queryParams.put("lat1", BaseApplication.getLocation().latitude);
        }

        // The stay date is re-read from the intent on every rebuild. A date picked in the dialog
        // gives way to the intent's first date, or is dropped when the intent has none.
        if (getIntent().hasExtra("date_list")) {
            List<Date> list = JsonUtils.parseArray(getIntent().getStringExtra("date_list"), Date.class);
            // Only the first date is used: the request gets it as yyyy-MM-dd and the box label
            // shows it as MM.dd.
            queryParams.put("day", TimeUtils.formatDate(list.get(0), "yyyy-MM-dd"));
            stayDateBox.setText(TimeUtils.formatDate(list.get(0), "MM.dd"));
        }
    }

    /**
     * The three popups share this activity as their dismiss listener. The sortPopup rows come from
     * R.array.food_sort, and their positions drive the switch in the sort listener.
     */
    private void initViews() {
        // 页面容器
        pagerAdapter = new FoodPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        sortPopup = new StringListPopup(this);
        categoryPopup = new CategoryPopup(this);
        datePopup = new DateRangeDialog(this);

        sortPopup.setOnDismissListener(this);
        categoryPopup.setOnDismissListener(this);
        datePopup.setOnDismissListener(this);

        sortPopup.setItems(Arrays.asList(getResources().getStringArray(R.array.food_sort)));

        // 打开搜索框
        titleLayout.openSearch(this, 2);

        // City and map taps reach onClick, and clearing the keyword calls this activity's accept.
        titleLayout.setOnClickMapCity(this);
        titleLayout.setClearListener(this);

        titleLayout.setOnBackClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initListeners() {

        // One callback serves both lookups. A city result becomes cityLocation; if a keyword is
        // set, it chains an address lookup whose result comes back through this same callback. An
        // address result becomes nearbyLocation. Each path ends in one applyLocation call, which
        // prefers the device point when sortType is 2.
        locationHelper = new GeoCoderHelper(new ValueCallback<LatLng>() {

            @Override
            public void accept(LatLng data) {

                pagerAdapter.getFoodFragment().stopRefreshing();

                if (locationHelper.isSearchingByAddress()) {
                    nearbyLocation = data;

                    // After an address lookup, sortType 2 wins, then the found address, then the
                    // city point when the address was not found.
                    if (sortType == 2)
                        applyLocation(2);
                    else if (nearbyLocation != null)
                        applyLocation(1);
                    else
                        applyLocation(0);

                } else {
                    cityLocation = data;
                    // 搜索词不为空
                    if (!titleLayout.getSeartKey().equals(""))
                        // 按搜索词定位
                        locationHelper.geocodeAddress(city, titleLayout.getSeartKey());
                    else if (sortType == 2)
                        applyLocation(2);
                    else
                        applyLocation(0);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                onPageScrollChanged(state);
            }
        });

        categoryPopup.setItemListener(new ItemClickListener<CategoryType>() {
            @Override
            public void onItemClick(int pos, CategoryType item, View view) {
                // Adds or replaces cuisineId and reloads page 1 straight through loadFoodList,
                // keeping every other filter.
                queryParams.put("cuisineId", item.getId());
                loadFoodList(false);
            }
        });

        datePopup.setDateListener(new ValueCallback<List<Date>>() {
            @Override
            public void accept(List<Date> data) {
                // A null or empty selection clears the date filter and restores the default label.
                if (data != null && data.size() > 0) {
                    queryParams.put("day", TimeUtils.formatDate(data.get(0), "yyyy-MM-dd"));
                    stayDateBox.setText(TimeUtils.formatDate(data.get(0), "MM.dd"));
                } else {
                    queryParams.remove("day");
                    stayDateBox.setText(R.string.date);
                }
                loadFoodList(false);
            }
        });

        sortPopup.setOnItemSelectListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(int pos, String item, View view) {
                if (pos == 3 && BaseApplication.getLocation() == null) {
                    ToastUtil.show("定位中，请稍后再试。。。");
                    return;
                }

                // Every row first resets sortType to 0, clears the three order keys and sets the
                // point back to the search address or the city, so only the chosen row's setting
                // remains. Row 1 sets referrals, 2 praise, 3 nearest to the device and 4
                // orderByCilck; row 0 adds no key.
                sortType = 0;
                complexSortBox.setText(sortPopup.getItem(pos));
                queryParams.remove("orderByReferrals");
                queryParams.remove("orderByPraise");
                queryParams.remove("orderByCilck");

                if (nearbyLocation != null) {
                    locationType = 1;
                    queryParams.put("lng1", nearbyLocation.longitude);
                    queryParams.put("lat1", nearbyLocation.latitude);
                } else {
                    locationType = 0;
                    if (cityLocation != null) {
                        queryParams.put("lng1", cityLocation.longitude);
                        queryParams.put("lat1", cityLocation.latitude);
                    }
                }

                switch (pos) {
                    case 1:
                        queryParams.put("orderByReferrals", 1);
                        break;

                    case 2:
                        queryParams.put("orderByPraise", 1);
                        break;

                    case 3:
                        // A pick without a device location was turned away above.
                        sortType = 2;
                        locationType = 2;
                        queryParams.put("lng1", BaseApplication.getLocation().longitude);
                        queryParams.put("lat1", BaseApplication.getLocation().latitude);
                        break;

                    case 4:
                        queryParams.put("orderByCilck", 1);
                        break;

                    default:
                        break;
                }
                loadFoodList(false);
            }
        });

        // A non-empty keyword resets sorting to row 0 and geocodes the keyword. The result arrives
        // in the geocoder callback, whose applyLocation starts the load, and loadFoodList then
        // adds title. An empty keyword only reapplies the device or city point.
        titleLayout.setSearchListener(new ValueCallback<String>() {
            @Override
            public void accept(String data) {
                if (!titleLayout.getSeartKey().equals("")) {
                    sortType = 0;
                    complexSortBox.setText(sortPopup.getItem(0));
                    queryParams.remove("orderByReferrals");
                    queryParams.remove("orderByPraise");
                    queryParams.remove("orderByCilck");
                    locationHelper.geocodeAddress(city, titleLayout.getSeartKey());
                } else {
                    nearbyLocation = null;
                    queryParams.remove("title");
                    if (sortType == 2)
                        applyLocation(2);
                    else
                        applyLocation(0);
                }
            }
        });
    }

    // 列表为空时改为加载周边美食
    private void loadFirstPageIfEmpty() {
        // Runs after every list response, including load-more and failures. When the list fragment
        // holds no products, it hands the keyword and this activity's clear listener to the
        // fragment. With cityLocation it falls back to loadNearbyFoods; without it, it shows the
        // spinner and waits for the pending city geocode, whose load comes back here.
        if (pagerAdapter.getFoodFragment().getProductCount() == 0) {
            pagerAdapter.getFoodFragment().setSearchKey(titleLayout.getSeartKey());
            pagerAdapter.getFoodFragment().setClearListener(this);

            if (cityLocation != null) {
                loadNearbyFoods(false);
            } else {
                pagerAdapter.getFoodFragment().startRefreshing();
            }
        }
    }

    private void loadFoodTypes() {
        // 加载分类下拉列表
        HashMap<String, Object> foodTypesParams = new HashMap<>();
        // Sends the app channel as k and a fixed fieldId; the response fills categoryPopup and has
        // no link to the location chain.
        foodTypesParams.put("k", BaseApplication.getChannel());
        foodTypesParams.put("fieldId", 301);

        upLoadFile(new TypedCallback(FoodType.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    @SuppressWarnings("unchecked")
                    List<FoodType> list = (List<FoodType>) data;
                    categoryPopup.setItems(list);
                    foodTypesLoaded = true;
                }
            }
        }, ApiUrls.cuisineTypeUrl(), foodTypesParams);
    }

    @Override
    public void onClick(View v) {
        // text_city opens the city picker with request code 0, which onActivityResult handles.
        // image_layoutmap flips between list page 0 and map page 1.
        switch (v.getId()) {
            case R.id.text_city: // 城市
                startActivityForResult(new Intent(FoodDisplayActivity.this, SelectCityActivity.class)
                        .putExtra("product_type", "kitchen")
                        .putExtra("data_return_key", "")
                        .putExtra("city", city), 0);
                break;
            case R.id.image_layoutmap: // 地图或列表
                viewPager.setCurrentItem(viewPager.getCurrentItem() == 0 ? 1 : 0);
                break;
        }
    }

    /**
     * 关键字搜索清除
     */
    @Override
    public void accept(String data) {
        // Registered as the clear listener on both the title bar and the list fragment. Removing
        // title drops the keyword filter, since only loadFoodList adds it. A fresh load then runs
        // from the device point when sortType is 2, or from the city point otherwise.
        pagerAdapter.getFoodFragment().clearSearchState();
        titleLayout.setTitleSearch("");
        queryParams.remove("title");
        nearbyLocation = null;

        if (sortType == 2)
            applyLocation(2);
        else
            applyLocation(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful city pick changes state. The old cityLocation is discarded and shiId
        // is updated in place, so the other filters survive. A new geocode then leads back into
        // applyLocation. The title layout sees every result, whatever its code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) { // 选择城市
                city = (City) data.getSerializableExtra("result_data_key");
                cityLocation = null;
                nearbyLocation = null;
                titleLayout.setTitleCity(city.getName());

                queryParams.put("shiId", city.getId());
                pagerAdapter.getFoodFragment().startRefreshing();
                locationHelper.geocodeCity(city);
            }
        }
        titleLayout.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A fresh load always returns to normal mode and requests the list. In nearby mode only
     * load-more requests go on fetching nearby pages, so dataMode 1 lasts just while paging.
     */
    public void loadData(boolean loadMore) {

        if (dataMode == 1 && !loadMore)
            dataMode = 0;

        if (dataMode == 0)
            loadFoodList(loadMore);
        else
        if(loadMore)
            loadNearbyFoods(loadMore);
    }

    public void netRequest(boolean loadMore) {
        loadData(loadMore);
    }

    /**
     * Fresh loads restart at page 1 and show the spinner; load-more sends the current page. title
     * is added only when a keyword exists.
     */
    public void loadFoodList(final boolean loadMore) {
        clearHttp();
        if (!loadMore) {
            pagerAdapter.getFoodFragment().startRefreshing();
            page = 1;
        }

        if (!titleLayout.getSeartKey().equals(""))
            queryParams.put("title", titleLayout.getSeartKey());

        queryParams.put("p", page);

        upLoadFile(new TypedCallback(FoodItem.class) {

            @Override
            public void onResult(Result result, Object data) {

                // A fresh load replaces the list and map content; load-more appends through
                // showFoodList. A failed fresh load leaves both empty.
                pagerAdapter.getFoodFragment().stopRefreshing();
                if (!loadMore) {
                    pagerAdapter.getFoodFragment().clearList();
                    pagerAdapter.getMapFragment().clear();
                }
                if (result.getS() && data != null) {
                    pagerAdapter.getFoodFragment().clearSearchState();
                    @SuppressWarnings("unchecked")
                    List<FoodItem> list = (List<FoodItem>) data;

                    showFoodList(list, result.getT(), loadMore);
                } else {
                    if (!loadMore) {
                        pagerAdapter.getFoodFragment().clearList();
                        pagerAdapter.getMapFragment().clear();
                    }
                }
                // Called for every outcome, so an empty or failed result switches to nearby
                // results.
                loadFirstPageIfEmpty();
                if (!foodTypesLoaded)
                    loadFoodTypes();
            }

        }, ApiUrls.foodListUrl(), queryParams);
    }

    /**
     * Sets nearby mode so later load-more pages come back here through loadData. cityLocation is
     * read with no null check, so it must be resolved first. A failure shows the server message
     * and falls back no further.
     */
    public void loadNearbyFoods(final boolean loadMore) {
        clearHttp();

        dataMode = 1;
        if (!loadMore) {
            pagerAdapter.getFoodFragment().startRefreshing();
            page = 1;
        }

        locationParams.put("lng1", cityLocation.longitude);
        locationParams.put("lat1", cityLocation.latitude);
        locationParams.put("p", page);

        upLoadFile(new TypedCallback(FoodItem.class) {

            @Override
            public void onResult(Result result, Object data) {
                pagerAdapter.getFoodFragment().stopRefreshing();
                if (!loadMore) {
                    pagerAdapter.getFoodFragment().clearList();
                    pagerAdapter.getMapFragment().clear();
                }

                if (result.getS() && data != null) {
                    @SuppressWarnings("unchecked")
                    List<FoodItem> list = (List<FoodItem>) data;
                    showFoodList(list, result.getT(), loadMore);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.foodListUrl(), locationParams);
    }

    @Override
    public void onDismiss() {
        // Shared by all three popups, so closing any one of them unchecks all three boxes.
        complexSortBox.setChecked(false);
        categoryBox.setChecked(false);
        stayDateBox.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // On the map page, back first returns to the list page; only from the list page does it
        // leave the screen.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
        else {
            super.onBackPressed();
        }
    }
}
