/*
 * Shows a searchable, filterable vehicle listing for one city on two pager pages, a list and a
 * map, both fed from the same query results. Start-up reads the city, search key and sort hint
 * from the intent, builds the list query map, loads the city's districts from a bundled asset on a
 * background task and geocodes the city. Each geocode result stores a coordinate and ends in a
 * list reload. Sort, date, district, type and search changes edit the shared listParams map and
 * rerun the paged list request. When a list response leaves the list empty, it falls back to a
 * nearby query around the city coordinate, and nearbyMode tracks that switch so later load-more
 * calls page through the same kind of query.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.CategoryPopup;
import com.torlera.android.common.view.DatePopup;
import com.torlera.android.common.view.DistrictListDialog;
import com.torlera.android.common.view.StringListPopup;
import com.torlera.android.common.view.TitleKeyLayout;
import com.torlera.android.fragment.VehicleListFragment;
import com.torlera.android.fragment.VehicleMapFragment;
import com.torlera.android.tourist.model.entity.CategoryType;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.District;
import com.torlera.android.tourist.model.entity.Province;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.VehicleItem;
import com.torlera.android.tourist.model.entity.VehicleType;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements ValueCallback<String> as the search-clear hook and one OnDismissListener shared by
 * all four filter popups; the unchecked suppression covers the raw AsyncTask and raw list casts
 * below.
 */
@ContentView(R.layout.activity_vehicle_display)
@SuppressWarnings("unchecked")
public class VehicleDisplayActivity extends BaseActivity
        implements View.OnClickListener, PopupWindow.OnDismissListener, ValueCallback<String> {

    /**
     * The four filter checkboxes act as popup triggers and as labels whose text is rewritten to
     * show the current choice; onDismiss unchecks them all.
     */
    @ViewInject(R.id.id_complex_sort)
    CheckBox sortCheckBox;
    @ViewInject(R.id.id_stay_date)
    CheckBox stayDateCheckBox;
    @ViewInject(R.id.id_area)
    CheckBox areaCheckBox;
    @ViewInject(R.id.id_vehicle_type)
    CheckBox vehicleTypeCheckBox;
    @ViewInject(R.id.layoutTitle)
    private TitleKeyLayout titleLayout;
    @ViewInject(R.id.container)
    private ViewPager viewPager;
    private VehicleFragmentAdapter pagerAdapter;
    private StringListPopup sortPopup;
    private DatePopup datePopup;
    private DistrictListDialog districtPopup;
    private CategoryPopup vehicleTypePopup;
    /** Whether the vehicle types arrived; a list load's clearHttp cancels their request while it is pending. */
    private boolean vehicleTypesLoaded;

    private City city;
    /**
     * Query for the main filtered list. buildParams replaces it outright, so any filter put into
     * it before a rebuild is dropped; the filter listeners add and remove keys in place.
     */
    private HashMap<String, Object> listParams;
    /**
     * Query for the nearby fallback, carrying only the page size, the city coordinate and the page
     * number.
     */
    private HashMap<String, Object> nearbyParams;

    /**
     * Next page number to request: reset to 1 on each fresh load and advanced by showVehicles
     * after each successful response, shared by the list and nearby queries.
     */
    private int page;
    /**
     * Only the latest district task may deliver results; loadDistricts cancels the previous one,
     * and a cancelled AsyncTask skips onPostExecute.
     */
    private DistrictLoadTask districtTask;

    // 综合排序
    private int sortMode;
    // 城市的坐标
    private LatLng userLocation;
    // 按关键字地址得到的坐标
    private LatLng selectedLocation;
    // 0:城市坐标，1:地址坐标，2:当前定位
    private int locationMode;

    /**
     * One helper geocodes both the city and the typed address; its single callback tells the two
     * apart with isSearchingByAddress.
     */
    private GeoCoderHelper locationHelper;

    /**
     * 0 while the filtered list query is active, 1 once loadMapData has switched to the nearby
     * fallback; refresh reads it to choose which query a load-more continues.
     */
    private int nearbyMode;

    /**
     * Looks up a city's districts in a bundled JSON asset off the main thread, holding the
     * activity weakly so a pending task does not keep a finished activity alive. Raw types are
     * used, so params arrive as Object[] and results as Object and are cast back.
     */
    private static class DistrictLoadTask extends AsyncTask {
        private WeakReference<VehicleDisplayActivity> ref;

        public DistrictLoadTask(VehicleDisplayActivity activity) {
            ref = new WeakReference<>(activity);
        }

        /**
         * Walks the province, city, district tree and returns the children of the first city whose
         * id matches. The id is parsed to a long and back, so "0012" matches a city whose id is
         * "12", and a non-numeric id makes Long.valueOf throw NumberFormatException. A null id or
         * no match gives null.
         */
        protected List<District> queryDistricts(String... args) {
            if (args[0] != null) {
                long districtId = Long.valueOf(args[0]);
                List<Province> provinces = JsonUtils.parseArray(
                        MiscUtils.readAssetFile(ref.get(), "area_house.json"), Province.class);
                for (Province p : provinces) {
                    for (City c : p.getChildren()) {
                        if (c.getId().equals("" + districtId)) {
                            return c.getChildren();
                        }
                    }
                }
            }
            return null;
        }

        /**
         * A found list gets a leading 全部 entry with id 0, which the district listener treats as no
         * filter, and the popup is cleared before the new list goes in. A null list just leaves
         * the popup empty. The loading view is hidden either way.
         */
        protected void onDistrictsLoaded(List<District> districts) {
            if (districts != null) {
                District allDistricts = new District();
                allDistricts.setId("0");
                allDistricts.setName("全部");
                districts.add(0, allDistricts);
                ref.get().resetDistricts();
                ref.get().showDistricts(districts);
            } else {
                ref.get().resetDistricts();
            }
            ref.get().getLoadingView().hide();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because loadDistricts passes a String[].
            return queryDistricts((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDistrictsLoaded((List<District>) o);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        buildParams();
        // reloadCity starts the district load and the city geocode; the list itself is first
        // requested from the geocode callback, not here.
        reloadCity();
        // Types load alongside the list; if a list load's clearHttp cancels this request, the list
        // response asks again.
        loadVehicleTypes();
    }

    /**
     * 设置地点模式
     */
    private void setLocationMode(int mode) {
        // Puts the chosen coordinate into listParams as lng1/lat1. Mode 0 needs userLocation, 1
        // needs selectedLocation and 2 needs a device location, since each is read without a null
        // check.
        locationMode = mode;
        switch (mode) {
            case 0:
                listParams.put("lng1", userLocation.longitude);
                listParams.put("lat1", userLocation.latitude);
                break;
            case 1:
                listParams.put("lng1", selectedLocation.longitude);
                listParams.put("lat1", selectedLocation.latitude);
                break;
            case 2:
                listParams.put("lng1", BaseApplication.getLocation().longitude);
                listParams.put("lat1", BaseApplication.getLocation().latitude);
                break;
        }
        // refresh(false) also leaves nearby mode, so a changed location reruns the filtered list
        // from page 1.
        refresh(false);
    }

    private void showDistricts(List<District> collection) {
        districtPopup.setDistricts(collection);
    }

    private void showVehicles(List<VehicleItem> items, int total, boolean loadMore) {
        // Advancing here means the next load-more asks for the following page; after the first
        // response page goes from 1 to 2.
        page++;
        pagerAdapter.getListFragment().showItems(items, titleLayout.getSeartKey(), locationMode);
        pagerAdapter.getMapFragment().setItems(items);
        // An empty page reports a total of 0 so the list stops offering more; otherwise the server
        // total from result.getT() is passed on.
        if (items.size() == 0) {
            pagerAdapter.getListFragment().updateLoadMore(0);
        } else {
            pagerAdapter.getListFragment().updateLoadMore(total);
        }
    }

    /**
     * 重加载城市
     */
    private void reloadCity() {
        // Without a city no query can be built, so only a toast is shown.
        if (city != null) {
            buildParams();
            loadDistricts();
            pagerAdapter.getListFragment().showRefreshing();
            // The geocode callback stores the city coordinate and then starts the first list load.
            locationHelper.geocodeCity(city);
        } else {
            ToastUtil.show("页面参数不完成！");
        }
    }

    /**
     * 当页面状态空闲时
     */
    private void onPageIdle(int state) {
        // The map is shown only once the pager has settled on page 1 and hidden when it settles
        // anywhere else; mid-scroll states change nothing.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (viewPager.getCurrentItem() != 1) {
                pagerAdapter.getMapFragment().setMapVisible(false);
            } else {
                pagerAdapter.getMapFragment().setMapVisible(true);
            }
        }
    }


    private void readIntentExtras() {

        // A present but null city extra falls back to the located city; without the extra, city
        // stays null and reloadCity shows a toast.
        if (getIntent().hasExtra("result_data_key")) {
            city = (City) getIntent().getSerializableExtra("result_data_key");
            if (city == null) {
                city = BaseApplication.getLocatedCity();
            }
            titleLayout.setTitleCity(city.getName());
        }

        if (getIntent().hasExtra("searchKey")) {
            titleLayout.setTitleSearch(getIntent().getStringExtra("searchKey"));
        }

        // Only good is handled: it preselects the second sort entry and sets sortMode 1, which
        // buildParams reads, so this has to run before the posted loadData.
        if (getIntent().hasExtra("filterType")) {
            switch (getIntent().getStringExtra("filterType")) {
                case "good":
                    sortMode = 1;
                    sortCheckBox.setText(sortPopup.getItem(1));
                    sortPopup.setSelectedPosition(1);
                    break;
            }
        }
    }

    /**
     * The list query starts with the city id, a page size of 10, referrals order only when
     * sortMode is 1, and zeroed lng2/lat2; lng1/lat1 arrive later through setLocationMode.
     */
    private void buildParams() {
        // 构建附近搜索条件
        nearbyParams = new HashMap<>();
        nearbyParams.put("l", 10);

        listParams = new HashMap<>();
        listParams.put("shiId", city.getId());
        listParams.put("l", 10);
        listParams.put("orderByReferrals", sortMode == 1 ? 1 : 0);
        listParams.put("orderByPraise", 0);
        listParams.put("orderByCilck", 0);
        listParams.put("lng2", 0);
        listParams.put("lat2", 0);

        // The first and last dates of the date_list JSON become dayStart and dayEnd. Exactly two
        // dates label the checkbox as a start-end range in MM.dd form, while one date, or three or
        // more, show only the first day.
        if (getIntent().hasExtra("date_list")) {
            // 处理日期
            List<Date> dates = JsonUtils.parseArray(getIntent().getStringExtra("date_list"), Date.class);
            listParams.put("dayStart", TimeUtils.formatDate(dates.get(0), "yyyy-MM-dd"));
            listParams.put("dayEnd", TimeUtils.formatDate(dates.get(dates.size() - 1), "yyyy-MM-dd"));
            if (dates.size() == 2) {
                stayDateCheckBox.setText(TimeUtils.formatDate(dates.get(0), "MM.dd") + "-"
                        + TimeUtils.formatDate(dates.get(dates.size() - 1), "MM.dd"));
            } else {
                stayDateCheckBox.setText(TimeUtils.formatDate(dates.get(0), "MM.dd"));
            }
        }
    }

    private void initViews() {

        // 初始化ViewPager
        pagerAdapter = new VehicleFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        sortPopup = new StringListPopup(this);
        datePopup = new DatePopup(this);
        districtPopup = new DistrictListDialog(this);
        vehicleTypePopup = new CategoryPopup(this);

        // One dismiss listener serves all four popups.
        sortPopup.setOnDismissListener(this);
        datePopup.setOnDismissListener(this);
        districtPopup.setOnDismissListener(this);
        vehicleTypePopup.setOnDismissListener(this);

        titleLayout.openSearch(this, 4);
        titleLayout.setOnClickMapCity(this);
        titleLayout.setClearListener(this);
        titleLayout.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 综合排序
        sortPopup.setItems(Arrays.asList(getResources().getStringArray(R.array.house_sort)));

        // Created so loadDistricts has a task to cancel; it is replaced before it ever runs.
        districtTask = new DistrictLoadTask(this);
    }

    private void initListeners() {

        // Both geocode requests report here. A city result becomes userLocation and, if a search
        // key is pending, chains the address geocode so both coordinates exist before loading; an
        // address result becomes selectedLocation. Either path ends in setLocationMode, which
        // reloads the list.
        locationHelper = new GeoCoderHelper(new ValueCallback<LatLng>() {
            @Override
            public void accept(LatLng latLng) {
                // 定位成功
                pagerAdapter.getListFragment().stopRefreshing();
                if (locationHelper.isSearchingByAddress()) {
                    // 是否按地址搜索
                    selectedLocation = latLng;
                    // sortMode 2 keeps the device location even while searching; a failed address
                    // lookup giving null falls back to the city coordinate.
                    if (sortMode == 2) {
                        // 按位置模式
                        setLocationMode(2);
                    } else if (selectedLocation != null) {
                        setLocationMode(1);
                    } else {
                        setLocationMode(0);
                    }
                } else {
                    userLocation = latLng;
                    // 如果当前关键字部位空
                    if (!(titleLayout.getSeartKey().equals(""))) {
                        locationHelper.geocodeAddress(city, titleLayout.getSeartKey());
                    } else {
                        if (sortMode == 2) {
                            setLocationMode(2);
                        } else {
                            setLocationMode(0);
                        }
                    }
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
                // Only the scroll state matters: it decides map visibility when paging stops.
                onPageIdle(state);
            }
        });

        // Every pick first clears sortMode and all ordering keys, then re-puts the location: the
        // searched address if any, else the city coordinate, else lng1/lat1 stay as last set.
        sortPopup.setOnItemSelectListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String item, View view) {
                // Position 3 sorts around the device, so without a device location the pick is
                // refused before any state changes.
                if (position == 3 && BaseApplication.getLocation() == null) {
                    ToastUtil.show("定位中，请稍后再试。。。");
                    return;
                }
                sortMode = 0;
                sortCheckBox.setText(sortPopup.getItem(position));
                listParams.remove("orderByReferrals");
                listParams.remove("orderByPraise");
                listParams.remove("orderByCilck");
                listParams.remove("sc");

                if (selectedLocation != null) {
                    locationMode = 1;
                    listParams.put("lng1", selectedLocation.longitude);
                    listParams.put("lat1", selectedLocation.latitude);
                } else {
                    locationMode = 0;
                    if (userLocation != null) {
                        listParams.put("lng1", userLocation.longitude);
                        listParams.put("lat1", userLocation.latitude);
                    }
                }

                // Each position sets at most one ordering key: 0 sends none, and 5 and 6 send sc
                // as 1 and 0.
                switch (position) {
                    case 0:
                        // 综合排序
                        break;
                    case 1:
                        listParams.put("orderByReferrals", 1);
                        break;
                    case 2:
                        listParams.put("orderByPraise", 1);
                        break;
                    case 3:
                        // A pick without a device fix was turned away above.
                        sortMode = 2;
                        locationMode = 2;
                        listParams.put("lng1", BaseApplication.getLocation().longitude);
                        listParams.put("lat1", BaseApplication.getLocation().latitude);
                        break;
                    case 4:
                        listParams.put("orderByCilck", 1);
                        break;
                    case 5:
                        listParams.put("sc", 1);
                        break;
                    case 6:
                        listParams.put("sc", 0);
                        break;
                }
                // Reloads page 1 of the filtered list with the edited map.
                loadVehicleList(false);
            }
        });

        datePopup.setDateListener(new ValueCallback<List<Date>>() {
            @Override
            public void accept(List<Date> dates) {
                // A null or empty selection removes both day filters and restores the default
                // label; otherwise the first and last dates bound the stay and the label shows
                // only the start day.
                if (dates != null && dates.size() > 0) {
                    Date start = dates.get(0);
                    Date end = dates.get(dates.size() - 1);
                    listParams.put("dayStart", TimeUtils.formatDate(start, "yyyy-MM-dd"));
                    listParams.put("dayEnd", TimeUtils.formatDate(end, "yyyy-MM-dd"));
                    stayDateCheckBox.setText(TimeUtils.formatDate(start, "MM.dd"));
                } else {
                    listParams.remove("dayStart");
                    listParams.remove("dayEnd");
                    stayDateCheckBox.setText(R.string.stay_date);
                }
                loadVehicleList(false);
            }
        });

        districtPopup.setItemListener(new ItemClickListener<District>() {
            @Override
            public void onItemClick(int position, District item, View view) {
                // Position 0 is the 全部 entry added by DistrictLoadTask, so it drops the filter.
                if (position == 0) {
                    listParams.remove("districtId");
                } else {
                    listParams.put("districtId", "" + item.getId());
                }
                loadVehicleList(false);
            }
        });

        vehicleTypePopup.setItemListener(new ItemClickListener<CategoryType>() {
            @Override
            public void onItemClick(int position, CategoryType item, View view) {
                // Position 0 is the 全部 entry added by loadVehicleTypes, so it drops the filter.
                if (position == 0) {
                    listParams.remove("carTypeId");
                } else {
                    listParams.put("carTypeId", item.getId());
                }
                loadVehicleList(false);
            }
        });

        titleLayout.setSearchListener(new ValueCallback<String>() {
            @Override
            public void accept(String s) {
                // A non-empty key resets the sort to its first entry and geocodes the address, and
                // the geocode callback then reloads. An empty key drops the address coordinate and
                // reloads around the city or the device.
                if (!(titleLayout.getSeartKey().equals(""))) {
                    sortMode = 0;
                    sortCheckBox.setText(sortPopup.getItem(0));
                    listParams.remove("orderByReferrals");
                    listParams.remove("orderByPraise");
                    listParams.remove("orderByCilck");
                    listParams.remove("sc");
                    locationHelper.geocodeAddress(city, titleLayout.getSeartKey());
                } else {
                    selectedLocation = null;
                    if (sortMode == 2) {
                        setLocationMode(2);
                    } else {
                        setLocationMode(0);
                    }
                }
            }
        });
    }

    private void loadMapData() {
        // Runs after each list response; only when the list is still empty does it set up the
        // fragment for a search and switch to the nearby query.
        if (pagerAdapter.getListFragment().getItemCount() == 0) {
            pagerAdapter.getListFragment().setSearchKey(titleLayout.getSeartKey());
            pagerAdapter.getListFragment().setClearCallback(this);

            // Nearby vehicles need the city coordinate; without it the pending city geocode
            // reloads the list, which comes back here.
            if (userLocation != null) {
                loadNearbyVehicles(false);
            } else {
                pagerAdapter.getListFragment().showRefreshing();
            }
        }
    }

    private void loadVehicleTypes() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("fieldId", 401);
        upLoadFile(new TypedCallback(VehicleType.class) {
            @Override
            public void onResult(Result result, Object data) {
                // A failed or empty response leaves vehicleTypesLoaded false, so the next list
                // response asks again. On success the 全部 entry with id 0 goes first.
                if (result.getS() && data != null) {
                    List types = (List) data;
                    VehicleType allTypes = new VehicleType();
                    allTypes.setId(0L);
                    allTypes.setTitle("全部");
                    types.add(0, allTypes);
                    vehicleTypePopup.setItems(types);
                    vehicleTypesLoaded = true;
                }
            }
        }, ApiUrls.productOptionUrl(), params);
    }

    private void resetDistricts() {
        districtPopup.clearItems();
    }

    private void loadDistricts() {
        // An AsyncTask runs only once, so each load makes a new task; cancelling the old one
        // without interrupt is enough because a cancelled task never reaches onPostExecute.
        if (districtTask != null) {
            districtTask.cancel(false);
        }
        districtTask = new DistrictLoadTask(this);
        districtTask.execute(new String[]{city.getId()});
    }

    @Event(R.id.id_complex_sort)
    private void onComplexSort(View v) {
        // Each filter box toggles its popup: a second tap closes it, and the shared onDismiss then
        // unchecks the box.
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            sortPopup.showAt(v);
        }
    }

    @Event(R.id.id_stay_date)
    private void onStayDate(View v) {
        if (datePopup.isShowing()) {
            datePopup.dismiss();
        } else {
            datePopup.showAt(v);
        }
    }

    @Event(R.id.id_area)
    private void onArea(View v) {
        if (districtPopup.isShowing()) {
            districtPopup.dismiss();
        } else {
            districtPopup.showAt(v);
        }
    }

    @Event(R.id.id_vehicle_type)
    private void onVehicleType(View v) {
        if (vehicleTypePopup.isShowing()) {
            vehicleTypePopup.dismiss();
        } else {
            vehicleTypePopup.showAt(v);
        }
    }

    /**
     * Clear-search hook for the title bar and the list fragment. loadVehicleList only puts title
     * when the key is non-empty, so the old key has to be removed here or it would keep filtering.
     */
    @Override
    public void accept(String s) {
        pagerAdapter.getListFragment().resetEmptyLayout();
        titleLayout.setTitleSearch("");
        listParams.remove("title");
        selectedLocation = null;
        if (sortMode == 2) {
            setLocationMode(2);
        } else {
            setLocationMode(0);
        }
    }

    public void refresh(boolean loadMore) {
        // A fresh refresh always leaves nearby mode and reruns the filtered list. A load-more
        // continues whichever query is active, the list or the nearby one via
        // loadNearbyVehicles(true).
        if (nearbyMode == 1 && !loadMore) {
            nearbyMode = 0;
        }
        if (nearbyMode == 0) {
            loadVehicleList(loadMore);
        } else {
            if (loadMore) {
                loadNearbyVehicles(true);
            }
        }
    }

    public void loadVehicleList(final boolean loadMore) {
        // Cancels pending requests so an earlier, slower response cannot land after this one.
        clearHttp();

        if (!loadMore) {
            pagerAdapter.getListFragment().showRefreshing();
            page = 1;
        }

        if (!(titleLayout.getSeartKey().equals(""))) {
            listParams.put("title", titleLayout.getSeartKey());
        }

        // Fresh loads ask for page 1; a load-more sends the page advanced by the last
        // showVehicles.
        listParams.put("p", page);

        upLoadFile(new TypedCallback(VehicleItem.class) {
            @Override
            public void onResult(Result result, Object data) {
                pagerAdapter.getListFragment().stopRefreshing();
                // Old rows and markers are cleared only when the fresh response arrives, whether
                // it succeeded or not.
                if (!loadMore) {
                    pagerAdapter.getListFragment().clearList();
                    pagerAdapter.getMapFragment().clearMarkers();
                }
                if (result.getS() && data != null) {
                    pagerAdapter.getListFragment().resetEmptyLayout();
                    showVehicles((List<VehicleItem>) data, result.getT(), loadMore);
                } else if (!loadMore) {
                    pagerAdapter.getListFragment().clearList();
                    pagerAdapter.getMapFragment().clearMarkers();
                }
                // Called on success and failure alike, so an empty or failed load still falls back
                // to nearby vehicles.
                loadMapData();
                if (!vehicleTypesLoaded)
                    loadVehicleTypes();
            }
        }, ApiUrls.carByConditionUrl(), listParams);
    }

    public void loadNearbyVehicles(final boolean loadMore) {
        clearHttp();
        // Set before the request so refresh(true) pages through the nearby query from now on.
        nearbyMode = 1;

        if (!loadMore) {
            pagerAdapter.getListFragment().showRefreshing();
            page = 1;
        }

        // userLocation is read without a check; loadMapData only calls this once it is set.
        nearbyParams.put("lng1", userLocation.longitude);
        nearbyParams.put("lat1", userLocation.latitude);
        nearbyParams.put("p", page);

        upLoadFile(new TypedCallback(VehicleItem.class) {
            @Override
            public void onResult(Result result, Object data) {
                pagerAdapter.getListFragment().stopRefreshing();
                if (!loadMore) {
                    pagerAdapter.getListFragment().clearList();
                    pagerAdapter.getMapFragment().clearMarkers();
                }
                // Unlike the list load, no loadMapData follows, so an empty nearby result does not
                // start another query.
                if (result.getS() && data != null) {
                    showVehicles((List<VehicleItem>) data, result.getT(), loadMore);
                }
            }
        }, ApiUrls.carByConditionUrl(), nearbyParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 is the city picker started in onClick. The new city clears both
        // coordinates, swaps shiId and drops districtId, which belonged to the old city, while the
        // other filters stay; the city geocode then reloads the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    city = (City) data.getSerializableExtra("result_data_key");
                    userLocation = null;
                    selectedLocation = null;
                    titleLayout.setTitleCity(city.getName());
                    loadDistricts();
                    listParams.put("shiId", city.getId());
                    listParams.remove("districtId");
                    pagerAdapter.getListFragment().showRefreshing();
                    locationHelper.geocodeCity(city);
                    break;
            }
        }
        // Every result, including those not OK, is also handed to the title bar.
        titleLayout.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back from the map page returns to the list first; only on the list does it leave the
        // screen.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_city:
                Intent it = new Intent(this, SelectCityActivity.class);
                it.putExtra("product_type", "car");
                it.putExtra("data_return_key", "");
                it.putExtra("city", city);
                startActivityForResult(it, 0);
                break;
            case R.id.image_layoutmap:
                // Toggles between the list (0) and the map (1).
                int pos = viewPager.getCurrentItem() == 0 ? 1 : 0;
                viewPager.setCurrentItem(pos);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        SDKInitializer.initialize(getApplicationContext());
        // 隐藏标题栏
        requestWindowNoTitle(true);

        super.onCreate(bundle);
        setBackgroudEmpt();

        // readIntentExtras needs the popups made in initViews, and initListeners needs
        // pagerAdapter.
        initViews();
        readIntentExtras();
        initListeners();

        // Posting defers loadData until after onCreate returns and the pager's queued work has
        // run.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling with interrupt stops any district load still running once the activity is
        // gone.
        if (districtTask != null) {
            districtTask.cancel(true);
            districtTask = null;
        }
        sortPopup = null;
        datePopup = null;
        districtPopup = null;
        vehicleTypePopup = null;
        locationHelper.release();
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        // The listener cannot tell which popup closed, so all four boxes are unchecked.
        sortCheckBox.setChecked(false);
        stayDateCheckBox.setChecked(false);
        areaCheckBox.setChecked(false);
        vehicleTypeCheckBox.setChecked(false);
    }

    /**
     * Fixed two-page adapter: the list at 0, the map at 1.
     */
    private static class VehicleFragmentAdapter extends BaseFragmentAdapter {

        public VehicleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new VehicleListFragment();
                    break;
                case 1:
                    fragment = new VehicleMapFragment();
                    break;
            }
            return fragment;
        }

        /**
         * The casts hold because getItem builds a VehicleListFragment at 0 and a
         * VehicleMapFragment at 1.
         */
        public VehicleListFragment getListFragment() {
            return (VehicleListFragment) getFragmentAt(0);
        }

        public VehicleMapFragment getMapFragment() {
            return (VehicleMapFragment) getFragmentAt(1);
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

}
