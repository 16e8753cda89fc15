/*
 * Drives a two-page house browser: a pager with a list page and a map page, plus sort, stay-date
 * and filter popups, and a title bar that supplies the city and the search key. After the activity
 * is created it builds the popups, turns the arguments into sortType and checkbox labels, and
 * wires the listeners. On a later pager post it builds the request parameters and geocodes the
 * city. The geocoder callback stores either the city point (userLocation) or the search point
 * (selectedLocation), chooses a location mode, and refresh sends a paged request whose results
 * reach both pages through showHouses. The shared maps listParams and mapParams hold the query
 * state, and requestMode decides which query a load-more continues.
 */
package com.torlera.android.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.DateSelectPopup;
import com.torlera.android.common.view.StayFilterPopup;
import com.torlera.android.common.view.StringListPopup;
import com.torlera.android.common.view.TitleKeyBar;
import com.torlera.android.tourist.activity.HouseDisplayActivity;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;
import com.torlera.android.tourist.activity.SelectCityActivity;
import com.torlera.android.tourist.model.entity.CategoryType;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.HouseItem;
import com.torlera.android.tourist.model.entity.Result;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements OnClickListener for the title bar's city and map-toggle buttons, and
 * OnDismissListener so that any popup closing unchecks all three filter checkboxes. It also
 * implements ValueCallback<String> for the search-clear action, which is registered with both the
 * title bar and the list's empty header.
 */
@ContentView(R.layout.fragment_house_display)
public class HouseDisplayFragment2 extends BaseFragment
        implements View.OnClickListener, PopupWindow.OnDismissListener,
        ValueCallback<String> {

    /**
     * Page 0 holds HouseListFragment and page 1 holds HouseMapFragment, as fixed by
     * HousePagerAdapter.createFragment.
     */
    @ViewInject(R.id.container_house)
    private ViewPager housePager;
    /**
     * Created lazily by getPagerAdapter. The geocoder callback reads this field directly, so
     * initPopups must have created it before any geocode result arrives.
     */
    private HousePagerAdapter pagerAdapter;
    @ViewInject(R.id.id_complex_sort)
    private CheckBox sortCheckBox;
    /**
     * The three popups are created in initPopups and set to null in onDestroy.
     */
    private StringListPopup sortPopup;
    @ViewInject(R.id.id_stay_date)
    private CheckBox stayDateCheckBox;
    private DateSelectPopup datePopup;
    @ViewInject(R.id.id_multi_filter)
    private CheckBox multiFilterCheckBox;
    private StayFilterPopup filterPopup;
    /**
     * Must be non-null before loadHouses. It comes from the arguments or from the city picker
     * result.
     */
    private City city;
    /**
     * Fetched the first time the filter is opened; getCategoryId searches it to turn a filter type
     * into a room id.
     */
    private List<CategoryType> categoryTypes;
    /**
     * Rebuilt from scratch by buildParams. After that, each popup listener edits only its own
     * keys, so changing one filter keeps the others.
     */
    private HashMap<String, Object> listParams;
    /**
     * Holds only "l", the userLocation coordinates and the page, so the map query ignores the list
     * filters.
     */
    private HashMap<String, Object> mapParams;
    /**
     * Fresh loads set this to 1, and showHouses increments it after every result. Example: a fresh
     * load sends p=1 and leaves page at 2, so the next load-more sends p=2.
     */
    private int page;
    /**
     * 0 means the default order, 1 referrals, 2 nearby using the application location, 3 clicks,
     * and 4 to 7 a house type taken from the arguments. buildParams turns it into request keys.
     */
    private int sortType;

    /**
     * Looks the fragment up by its class name used as the tag and casts it unchecked; returns null
     * when no fragment carries that tag.
     */
    private <ET> ET findFragmentByClass(Class<ET> clazz) {
        Fragment f = getActivity().getSupportFragmentManager()
                .findFragmentByTag(clazz.getName());
        return f == null ? null : (ET) f;
    }

    /**
     * userLocation comes from geocoding the city, and selectedLocation from geocoding the search
     * key. locationMode is 0 for the user point, 1 for the selected point and 2 for the
     * application location, and is passed to the list adapter as its layout mode.
     */
    private LatLng userLocation;
    private LatLng selectedLocation;
    private int locationMode;

    /**
     * Copies the chosen point into lng1/lat1 and then calls refresh(false) to start a fresh page-1
     * load. Any other mode value leaves the coordinates unchanged but still refreshes.
     */
    private void applyLocationMode(int mode) {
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

        refresh(false);
    }

    /**
     * Advances page, appends the houses to the list (with the current search key and location
     * mode) and to the map. An empty page passes 0 to updateLoadMore, which turns load-more off.
     * Otherwise load-more stays on while the list holds fewer than total rows; for example, 20
     * rows with a total of 25 keeps it on.
     */
    private void showHouses(List<HouseItem> houses, int total, boolean loadMore) {
        page++;

        getPagerAdapter().getListFragment()
                .setHouses(houses, getTitleBar().getSeartKey(), locationMode);
        getPagerAdapter().getMapFragment().addItems(houses);

        if (houses.size() == 0) {
            getPagerAdapter().getListFragment().updateLoadMore(0);
        } else {
            getPagerAdapter().getListFragment().updateLoadMore(total);
        }
    }

    /**
     * Created in initListeners. Its single callback uses isSearchingByAddress to tell a city
     * lookup from a search-key lookup.
     */
    private GeoCoderHelper locationHelper;
    /**
     * 请求模式
     */
    private int requestMode;

    /**
     * Maps filter type 0 or 1 to its own literal, and any other type to the third literal. It
     * returns the id of the first category whose title contains that literal. Returns 0 when the
     * categories are not loaded or none matches.
     */
    private long getCategoryId(int type) {
        if (categoryTypes != null) {
            String typeString = type == 0 ? "整" : type == 1 ? "单" : "合";

            for (CategoryType c : categoryTypes) {
                if (c.getTitle().contains(typeString)) {
                    return c.getId();
                }
            }
        }

        return 0;
    }

    /**
     * Acts only when scrolling stops, and tells the map fragment whether it is now the visible
     * page (index 1).
     */
    private void onPageStateChanged(int code) {
        if (code == ViewPager.SCROLL_STATE_IDLE) {
            if (housePager.getCurrentItem() != 1) {
                getPagerAdapter().getMapFragment().setMapShown(false);
            } else {
                getPagerAdapter().getMapFragment().setMapShown(true);
            }
        }
    }

    private void initLoad() {
        loadHouses();
    }

    /**
     * Shows the spinner and starts a city geocode; the list request itself is sent later, from the
     * geocoder callback. Without a city it only shows a toast.
     */
    private void loadHouses() {
        if (city != null) {
            buildParams();
            getPagerAdapter().getListFragment().showRefreshing();
            locationHelper.geocodeCity(city);
        } else {
            ToastUtil.show("页面参数不完成！");
        }
    }

    /**
     * Needs non-null arguments, and must run after initPopups because it touches sortPopup and
     * filterPopup. "near" sets sortType 2 only when the application location is known, but it
     * updates the label and popup selection either way.
     */
    private void applyArguments() {
        if (getArguments().containsKey("result_data_key")) {
            city = (City) getArguments().getSerializable("result_data_key");
            getTitleBar().setTitleCity(city.getName());
        }
        if (getArguments().containsKey("searchKey")) {
            getTitleBar().setTitleSearch(getArguments().getString("searchKey"));
        }
        if (getArguments().containsKey("filterType")) {
            switch (getArguments().getString("filterType")) {
                case "good":
                    sortType = 1;
                    sortCheckBox.setText(sortPopup.getItem(1));
                    sortPopup.setSelectedPosition(1);
                    break;
                case "near":
                    if (BaseApplication.getLocation() != null) {
                        sortType = 2;
                    }
                    sortCheckBox.setText(sortPopup.getItem(3));
                    sortPopup.setSelectedPosition(3);
                    break;
                case "hot":
                    sortType = 3;
                    sortCheckBox.setText(sortPopup.getItem(4));
                    sortPopup.setSelectedPosition(4);
                    break;

                case "type_dwell":
                    sortType = 4;
                    filterPopup.checkHouseType(0);
                    break;

                case "type_apartment":
                    sortType = 5;
                    filterPopup.checkHouseType(1);
                    break;

                case "type_innloge":
                    sortType = 6;
                    filterPopup.checkHouseType(2);
                    break;

                case "type_plush":
                    sortType = 7;
                    filterPopup.checkHouseType(3);
                    break;
            }
        }
    }

    /**
     * Replaces both maps, so choices made earlier in the popups are dropped. The ordering flags
     * follow sortType: for example, sortType 3 gives orderByReferrals 0 and orderByCilck 1. lng2
     * and lat2 are always sent as 0.
     */
    private void buildParams() {
        mapParams = new HashMap<>();
        mapParams.put("l", 10);

        listParams = new HashMap<>();

        listParams.put("shiId", city.getId());
        listParams.put("l", 10);
        listParams.put("orderByReferrals", sortType == 1 ? 1 : 0);
        listParams.put("orderByPraise", 0);
        listParams.put("orderByCilck", sortType == 3 ? 1 : 0);
        listParams.put("lng2", 0);
        listParams.put("lat2", 0);

        // Sort values 4 to 7 also label the filter checkbox with the chosen house type.
        switch (sortType) {
            // Nearby sort reads the application location directly, once it is known.
            case 2:
                if (BaseApplication.getLocation() != null) {
                    listParams.put("lng1", BaseApplication.getLocation().longitude);
                    listParams.put("lat1", BaseApplication.getLocation().latitude);
                }
                break;
            case 4:
                listParams.put("houseType", "民居");
                multiFilterCheckBox.setText("民居");
                break;
            case 5:
                listParams.put("houseType", "公寓");
                multiFilterCheckBox.setText("公寓");
                break;
            case 6:
                listParams.put("houseType", "客栈");
                multiFilterCheckBox.setText("客栈");
                break;
            case 7:
                listParams.put("houseType", "舒适豪华");
                multiFilterCheckBox.setText("舒适豪华");
                break;
        }

        // The JSON list must hold at least one date. Only its first and last entries are used:
        // with three dates, the middle one is ignored.
        if (getArguments().containsKey("date_list")) {
            List<Date> stayDateList = JsonUtils.parseArray(getArguments()
                    .getString("date_list"), Date.class);
            listParams.put("dayStart", TimeUtils.formatDate(stayDateList.get(0), "yyyy-MM-dd"));
            listParams.put("dayEnd", TimeUtils.formatDate(
                    stayDateList.get(stayDateList.size() - 1), "yyyy-MM-dd"));
            stayDateCheckBox.setText(
                    TimeUtils.formatDate(stayDateList.get(0), "MM.dd") + '-' + TimeUtils
                            .formatDate(stayDateList.get(stayDateList.size() - 1), "MM.dd"));
        }
    }

    /**
     * Calls getPagerAdapter first so the pager has its adapter before any load. The title bar's
     * city/map clicks then reach onClick, and its clear action reaches accept.
     */
    private void initPopups() {
        getPagerAdapter();
        sortPopup = new StringListPopup(activity);
        datePopup = new DateSelectPopup(activity);
        filterPopup = new StayFilterPopup(activity);

        sortPopup.setItems(Arrays.asList(getResources().getStringArray(R.array.house_sort)));

        sortPopup.setOnDismissListener(this);
        filterPopup.setOnDismissListener(this);
        datePopup.setOnDismissListener(this);

        getTitleBar().setOnClickMapCity(this);
        getTitleBar().setClearListener(this);
    }

    /**
     * Creates the adapter once and attaches it to the pager; later calls return the same instance.
     */
    private HousePagerAdapter getPagerAdapter() {
        if (pagerAdapter == null) {
            pagerAdapter = new HousePagerAdapter(activity.getSupportFragmentManager());
            housePager.setAdapter(pagerAdapter);
        }
        return pagerAdapter;
    }

    /**
     * Serves exactly two pages. The list page gets this adapter as its page callback, so
     * pull-to-refresh and load-more arrive back as refresh(false) and refresh(true).
     */
    private class HousePagerAdapter extends BaseFragmentAdapter
            implements ValueCallback<Boolean> {
        public HousePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    HouseListFragment listFragment = new HouseListFragment();
                    fragment = listFragment;
                    listFragment.setPageCallback(this);
                    break;
                case 1:
                    fragment = new HouseMapFragment();
                    break;
            }
            return fragment;
        }

        public HouseListFragment getListFragment() {
            return (HouseListFragment) getFragment(0);
        }

        @Override
        public void accept(Boolean loadMore) {
            HouseDisplayFragment2.this.refresh(loadMore);
        }

        public HouseMapFragment getMapFragment() {
            return (HouseMapFragment) getFragment(1);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Must run after initPopups, because it registers listeners on the popups and calls the title
     * bar.
     */
    private void initListeners() {
        locationHelper = new GeoCoderHelper(new ValueCallback<LatLng>() {
            @Override
            public void accept(LatLng latLng) {
                pagerAdapter.getListFragment().hideRefreshing();
                // For a search-key result, nearby sort keeps the application location. Otherwise
                // it uses the found point, or falls back to the user point when the lookup
                // returned null.
                if (locationHelper.isSearchingByAddress()) {
                    selectedLocation = latLng;
                    if (sortType == 2) {
                        applyLocationMode(2);
                    } else {
                        if (selectedLocation != null) {
                            applyLocationMode(1);
                        } else {
                            applyLocationMode(0);
                        }
                    }
                } else {
                    // For a city result, the point becomes userLocation. A non-empty search key
                    // then starts an address geocode, which brings this callback back through the
                    // branch above; with no key, the mode is applied at once.
                    userLocation = latLng;

                    if (!getTitleBar().getSeartKey().equals("")) {
                        locationHelper.geocodeAddress(city, getTitleBar().getSeartKey());
                    } else {
                        if (sortType == 2) {
                            applyLocationMode(2);
                        } else {
                            applyLocationMode(0);
                        }
                    }

                }
            }
        });

        housePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                onPageStateChanged(state);
            }
        });

        sortPopup.setOnItemSelectListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(int index, String data, View view) {
                // Index 3 is the nearby sort. It is refused while the application location is
                // unknown, and nothing else changes.
                if (index == 3 && BaseApplication.getLocation() == null) {
                    ToastUtil.show("定位中，请稍后再试。。。");
                    return;
                }
                // Clears sortType and every ordering key, including "sc", so only the new choice's
                // flag is sent. The coordinates go back to the selected point, or else to the user
                // point.
                sortType = 0;
                sortCheckBox.setText(sortPopup.getItem(index));
                listParams.remove("orderByReferrals");
                listParams.remove("orderByPraise");
                listParams.remove("orderByCilck");
                listParams.remove("sc");
                if (selectedLocation != null) {
                    locationMode = 1;
                    listParams.put("lng1", selectedLocation.longitude);
                    listParams.put("lat1", selectedLocation.latitude);
                } else if (userLocation != null) {
                    locationMode = 0;
                    listParams.put("lng1", userLocation.longitude);
                    listParams.put("lat1", userLocation.latitude);
                }
                // Index 1 orders by referrals, 2 by praise, 3 by distance, 4 by clicks, 5 sends
                // sc=1 and 6 sends sc=0. Index 0 sends no ordering key.
                switch (index) {
                    case 1:
                        listParams.put("orderByReferrals", 1);
                        break;
                    case 2:
                        listParams.put("orderByPraise", 1);
                        break;
                    case 3:
                        // A pick without a device location was turned away above.
                        sortType = 2;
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

                // Starts a fresh page-1 list request directly, without going through refresh.
                loadHouseList(false);
            }
        });

        datePopup.setDatesListener(new ValueCallback<List<Date>>() {
            @Override
            public void accept(List<Date> dates) {
                // A null or empty selection clears the date range and restores the default label.
                // Otherwise the first and last dates bound the stay.
                if (dates != null && dates.size() > 0) {
                    Date start = dates.get(0);
                    Date end = dates.get(dates.size() - 1);
                    listParams.put("dayStart", TimeUtils.formatDate(start, "yyyy-MM-dd"));
                    listParams.put("dayEnd", TimeUtils.formatDate(end, "yyyy-MM-dd"));
                    stayDateCheckBox.setText(
                            TimeUtils.formatDate(start, "MM.dd") + '-' + TimeUtils.formatDate(end,
                                    "MM.dd"));
                } else {
                    listParams.remove("dayStart");
                    listParams.remove("dayEnd");
                    stayDateCheckBox.setText(R.string.stay_date);
                }

                loadHouseList(false);
            }
        });

        filterPopup.setFilterListener(new StayFilterPopup.FilterCallback() {
            @Override
            public void onFilterConfirmed(long priceStart, long priceEnd, int type,
                                          String houseType, String layouts) {
                // The popup reports -1 for an unset price bound or room type, and that removes the
                // key.
                if (priceStart == -1) {
                    listParams.remove("priceStart");
                } else {
                    listParams.put("priceStart", priceStart);
                }

                if (priceEnd == -1) {
                    listParams.remove("priceEnd");
                } else {
                    listParams.put("priceEnd", priceEnd);
                }

                if (type == -1) {
                    listParams.remove("roomId");
                } else {
                    // The room id can be 0 when the categories have no matching title.
                    long roomId = getCategoryId(type);
                    listParams.put("roomId", roomId);
                }

                if (houseType == null) {
                    listParams.remove("houseType");
                    multiFilterCheckBox.setText("更多筛选");
                } else {
                    listParams.put("houseType", houseType);
                    multiFilterCheckBox.setText(houseType);
                }

                if (layouts == null) {
                    listParams.remove("layoutId");
                } else {
                    // Removes the square brackets, so "[3, 5]" is sent as "3, 5".
                    listParams.put("layoutId", layouts.replaceAll("\\[|\\]", ""));
                }

                loadHouseList(false);
            }
        });

        getTitleBar().setSearchListener(new ValueCallback<String>() {
            @Override
            public void accept(final String data) {
                // A non-empty key resets the sort and geocodes the key, and the geocoder callback
                // then refreshes. An empty key drops the selected point and refreshes using the
                // application location or the user point.
                if (!getTitleBar().getSeartKey().equals("")) {
                    sortType = 0;
                    sortCheckBox.setText(sortPopup.getItem(0));
                    listParams.remove("orderByReferrals");
                    listParams.remove("orderByPraise");
                    listParams.remove("orderByCilck");
                    listParams.remove("sc");
                    locationHelper.geocodeAddress(city, getTitleBar().getSeartKey());
                } else {
                    selectedLocation = null;
                    if (sortType == 2) {
                        applyLocationMode(2);
                    } else {
                        applyLocationMode(0);
                    }
                }
            }
        });
    }

    /**
     * Falls back to the map query when the list request leaves no items. Both branches call
     * loadMapHouses, which does nothing while userLocation is unknown.
     */
    private void loadIfEmpty() {
        if (getPagerAdapter().getListFragment().getItemCount() == 0) {
            // The empty header shows the search key, and its clear action calls this fragment's
            // accept.
            getPagerAdapter().getListFragment().setSearchKey(getTitleBar().getSeartKey());
            getPagerAdapter().getListFragment().setClearListener(this);
            if (userLocation != null) {
                loadMapHouses(false);
            } else {
                getPagerAdapter().getListFragment().showRefreshing();
                loadMapHouses(false);
            }
        }
    }

    /**
     * Shows the loading view while the categories are fetched. On success it stores them and opens
     * the filter popup under its checkbox; on failure it only shows a toast.
     */
    private void loadCategoryTypes() {
        activity.getLoadingView().show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("fieldId", 102);

        activity.upLoadFile(new TypedCallback(CategoryType.class) {
            @Override
            public void onResult(Result result, Object data) {
                activity.getLoadingView().hide();
                // Shown as a failure when the request failed or returned no data.
                if (!result.getS() || data == null) {
                    ToastUtil.show("没有获取到房屋类型数据");
                } else {
                    categoryTypes = (List<CategoryType>) data;
                    filterPopup.showAt(multiFilterCheckBox);
                }
            }
        }, ApiUrls.productOptionUrl(), params);
    }

    @Event(R.id.id_complex_sort)
    private void onComplexSort(View v) {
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

    @Event(R.id.id_multi_filter)
    private void onMultiFilter(View v) {
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            // On the first open the popup is not shown here; loadCategoryTypes opens it once the
            // data arrives.
            if (categoryTypes == null || categoryTypes.size() == 0) {
                loadCategoryTypes();
            } else {
                filterPopup.showAt(v);
            }
        }
    }

    /**
     * Inside MainTravelFragmentActivity, the bar belongs to the HouseDisplayFragment found by its
     * class-name tag. Any other host must be a HouseDisplayActivity.
     */
    public TitleKeyBar getTitleBar() {
        if (getActivity() instanceof MainTravelFragmentActivity) {
            return findFragmentByClass(HouseDisplayFragment.class).titleLayout;
        } else {
            return ((HouseDisplayActivity) getActivity()).titleLayout;
        }
    }

    /**
     * Handles the search-clear action: empties the search, drops "title" and the selected point,
     * then refreshes with the application location under nearby sort, or the user point otherwise.
     */
    @Override
    public void accept(String data) {
        getPagerAdapter().getListFragment().hideEmptyHeader();
        getTitleBar().setTitleSearch("");
        listParams.remove("title");
        selectedLocation = null;
        if (sortType == 2) {
            applyLocationMode(2);
        } else {
            applyLocationMode(0);
        }
    }

    /**
     * 刷新
     *
     * @param loadMore 是否上滑刷新
     */
    public void refresh(final boolean loadMore) {

        // requestMode 1 means the last fresh load was the map query. A pull-to-refresh (loadMore
        // false) switches back to the list query. A load-more in map mode calls
        // loadMapHouses(true) for the next page.
        if (requestMode == 1 && !loadMore) {
            requestMode = 0;
        }

        if (requestMode == 0) {
            loadHouseList(loadMore);
        } else {
            if (loadMore) {
                loadMapHouses(true);
            }
        }
    }

    /**
     * 转到列表页
     */
    public boolean switchToListPage() {
        // Returns true only when the pager was moved from the map page back to the list page.
        boolean updated = false;
        if (housePager.getCurrentItem() != 0) {
            housePager.setCurrentItem(0);
            updated = true;
        }
        return updated;
    }

    /**
     * 加载房屋列表
     *
     * @param loadMore 是否上拉刷新
     */
    public void loadHouseList(final boolean loadMore) {
        activity.clearHttp();

        // A fresh load resets page to 1 and shows the spinner. A load-more keeps the page that
        // showHouses already advanced.
        if (!loadMore) {
            getPagerAdapter().getListFragment().showRefreshing();
            page = 1;
        }

        // An empty key removes any earlier "title".
        if (!getTitleBar().getSeartKey().equals("")) {
            listParams.put("title", getTitleBar().getSeartKey());
        } else {
            listParams.remove("title");
        }

        listParams.put("p", page);

        activity.upLoadFile(new TypedCallback(HouseItem.class) {
            @Override
            public void onResult(Result result, Object data) {
                getPagerAdapter().getListFragment().hideRefreshing();

                // A fresh result clears both pages before adding rows.
                if (!loadMore) {
                    getPagerAdapter().getListFragment().clearItems();
                    getPagerAdapter().getMapFragment().clear();
                }

                if (result.getS() && data != null) {
                    getPagerAdapter().getListFragment().hideEmptyHeader();
                    List<HouseItem> houseItems = (List<HouseItem>) data;
                    showHouses(houseItems, result.getT(), loadMore);
                } else {
                    if (!loadMore) {
                        getPagerAdapter().getListFragment().clearItems();
                        getPagerAdapter().getMapFragment().clear();
                    }
                }
                // Runs after every response, so an empty list, whether from failure or no matches,
                // falls back to the map query.
                loadIfEmpty();
            }
        }, ApiUrls.houseByConditionUrl(), listParams);
    }

    /**
     * 加载地图房源
     *
     * @param loadMore 是否上拉刷新
     */
    public void loadMapHouses(final boolean loadMore) {
        // With no user point this returns early and leaves requestMode unchanged.
        if (userLocation == null) {
            return;
        }

        activity.clearHttp();

        // Marks map mode so a later load-more continues this query.
        requestMode = 1;

        if (!loadMore) {
            getPagerAdapter().getListFragment().showRefreshing();
            page = 1;
        }

        mapParams.put("lng1", userLocation.longitude);
        mapParams.put("lat1", userLocation.latitude);
        mapParams.put("p", page);

        activity
                .upLoadFile(new TypedCallback(HouseItem.class) {
                    @Override
                    public void onResult(Result result, Object data) {

                        getPagerAdapter().getListFragment().hideRefreshing();

                        if (!loadMore) {
                            getPagerAdapter().getListFragment().clearItems();
                            getPagerAdapter().getMapFragment().clear();
                        }

                        if (result.getS() && data != null) {
                            List<HouseItem> houseItems = (List<HouseItem>) data;
                            showHouses(houseItems, result.getT(), loadMore);
                        } else {
                            // On failure it shows the server's message and leaves the existing
                            // rows in place.
                            ToastUtil.show(result.getM());
                        }
                    }
                }, ApiUrls.houseByConditionUrl(), mapParams);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Initialises the Baidu map SDK with the application context before anything else in this
        // callback.
        SDKInitializer.initialize(BaseApplication.getAppContext());
        super.onActivityCreated(savedInstanceState);
        // The order matters: arguments use the popups, and listeners need the popups and the pager
        // adapter.
        initPopups();
        applyArguments();
        initListeners();
        // Posted to the pager so the first load runs on a later message-loop turn rather than
        // inside this callback.
        housePager.post(new Runnable() {
            @Override
            public void run() {
                initLoad();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the city picker started in onClick. A null city falls back to the
        // located city. Both stored points are cleared; only shiId changes in listParams, and the
        // geocode result triggers the reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            city = (City) data.getSerializableExtra("result_data_key");
            userLocation = null;
            selectedLocation = null;

            if(city == null){
                city = BaseApplication.getLocatedCity();
            }

            getTitleBar().setTitleCity(city.getName());
            listParams.put("shiId", city.getId());
            getPagerAdapter().getListFragment().showRefreshing();
            locationHelper.geocodeCity(city);
        }
    }

    /**
     * Set in onAttach; the host context must be a BaseActivity.
     */
    private BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_city:
                Intent intent = new Intent(getContext(), SelectCityActivity.class);
                // Passes the current city so the picker can show it; the result returns with
                // request code 0.
                intent.putExtra("product_type", "house")
                        .putExtra("data_return_key", "")
                        .putExtra("city", city);
                startActivityForResult(intent, 0);
                break;
            case R.id.image_layoutmap:
                // Toggles between the list and map pages.
                housePager.setCurrentItem(housePager.getCurrentItem() == 0 ? 1 : 0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        sortPopup = null;
        datePopup = null;
        filterPopup = null;
        // Releases the geocoder when the fragment is destroyed.
        locationHelper.release();

        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        // Any popup closing unchecks all three checkboxes, since each popup is tied to one of
        // them.
        sortCheckBox.setChecked(false);
        stayDateCheckBox.setChecked(false);
        multiFilterCheckBox.setChecked(false);
    }

    /**
     * Tracks show/hide state so onResume initialises the map manager only while this fragment is
     * visible.
     */
    private boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            MapUtils.ensureMapManagerInit();
        }
    }
}
