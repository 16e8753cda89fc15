/*
 * Shows a city's sights in a two-page pager, with the list on page 0 and the map on page 1. Every
 * loaded page of results goes to both fragments. sortType selects one of four loaders, each with
 * its own parameter map and endpoint: sorted list, nearby, around a coordinate, and product
 * sights. When a load leaves the list empty, loadFirstPage geocodes the city and switches to the
 * coordinate loader. loadSights later restores the mode that was in use before that switch. The
 * search box, the sort popup and the city picker all trigger a fresh load through loadSights.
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
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.StringListPopup;
import com.torlera.android.common.view.TitleKeyLayout;
import com.torlera.android.fragment.SceneryListFragment;
import com.torlera.android.fragment.SceneryMapFragment;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Result;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scenery_display)
public class SceneryDisplayActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener,
        ValueCallback<String> {

    /**
     * The getListFragment and getMapFragment casts rely on the positions used in createFragment,
     * with the list at 0 and the map at 1.
     */
    private static class SceneryPagerAdapter extends BaseFragmentAdapter {
        public SceneryPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new SceneryListFragment();
                    break;
                case 1:
                    fragment = new SceneryMapFragment();
                    break;
                // Positions other than 0 and 1 yield null; getCount of 2 keeps the pager from
                // requesting them.
                default:
                    fragment = null;
            }
            return fragment;
        }

        public SceneryListFragment getListFragment() {
            return (SceneryListFragment) getFragment(0);
        }

        public SceneryMapFragment getMapFragment() {
            return (SceneryMapFragment) getFragment(1);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @ViewInject(R.id.layoutTitle)
    private TitleKeyLayout titleLayout;
    /**
     * Set from the intent in parseIntent and replaced by the city picker. While it is null,
     * initData loads nothing.
     */
    public City city;

    @ViewInject(R.id.container)
    private ViewPager contentPager;
    @ViewInject(R.id.id_complex_sort)
    private CheckBox sortCheckBox;

    private SceneryPagerAdapter pagerAdapter;
    private StringListPopup sortMenu;
    /**
     * One map per endpoint. They are built once in initParams and then mutated in place, so
     * "title", "p" and "cid" carry over from one request to the next.
     */
    private HashMap<String, Object> listParams;
    private HashMap<String, Object> sortParams;
    private HashMap<String, Object> nearbyParams;
    private HashMap<String, Object> locationParams;
    private GeoCoderHelper locationHelper;
    private LatLng userLatLng;
    /**
     * Next page number to request. A fresh load resets it to 1, and showResults increments it
     * after every successful response, even an empty one. For example, a fresh load sends p=1 and
     * page becomes 2, so the next load-more sends p=2.
     */
    private int page;
    /**
     * Holds one of the LIST_* constants. previousSortType remembers the mode that was active
     * before the coordinate fallback.
     */
    private int sortType;
    private int previousSortType;
    /**
     * Set by the intent's filterType: 1 for "recommend", 2 for "hot", 3 for "near". initParams
     * reads it to set the two ordering flags.
     */
    private int filterSortType;
    private int productType;

    private static final int LIST_SORT = 0;
    private static final int LIST_NEARBY = 1;
    private static final int LIST_LOCATION = 2;
    private static final int LIST_PRODUCT_SIGHT = 3;
    private static final int REQUEST_CITY = 0;

    /**
     * Runs from the post in onCreate. Without a city it only shows a toast, and the page stays
     * empty.
     */
    private void initData() {
        if (city != null) {
            initParams();
            loadSights(false);
        } else {
            ToastUtil.show("页面参数不完成！");
        }
    }

    /**
     * Receives the scroll state from onPageScrollStateChanged, not a page index. When scrolling
     * settles, the map is made visible only if the pager rests on page 1.
     */
    private void onPageChanged(int page) {
        if (page == ViewPager.SCROLL_STATE_IDLE) {
            if (contentPager.getCurrentItem() != 1) {
                pagerAdapter.getMapFragment().setMapVisible(false);
            } else {
                pagerAdapter.getMapFragment().setMapVisible(true);
            }
        }
    }

    /**
     * The list size decides the load-more count: an empty page passes 0, otherwise the server
     * total. The search key is handed to the list fragment with each batch.
     */
    private void showResults(List<SightVo> list, int total, boolean isLoadMore) {
        page++;
        pagerAdapter.getListFragment().addSights(list, titleLayout.getSeartKey());
        pagerAdapter.getMapFragment().addSights(list);
        if (list.size() == 0) {
            pagerAdapter.getListFragment().updateLoadMore(0);
        } else {
            pagerAdapter.getListFragment().updateLoadMore(total);
        }
    }

    /**
     * Must run after initViews, because it uses sortMenu and titleLayout. A null city in the extra
     * falls back to the application's located city.
     */
    private void parseIntent() {
        if (getIntent().hasExtra("result_data_key")) {
            city = (City) getIntent().getSerializableExtra("result_data_key");
            if(city == null){
                city = BaseApplication.getLocatedCity();
            }
            titleLayout.setTitleCity(city.getName());
        }
        if (getIntent().hasExtra("searchKey")) {
            titleLayout.setTitleSearch(getIntent().getStringExtra("searchKey"));
        }
        if (getIntent().hasExtra("filterType")) {
            // Unknown filterType values leave the defaults. Only "near" also switches the mode, to
            // LIST_NEARBY once a location exists; "recommend" and "hot" take effect later through
            // initParams.
            switch (getIntent().getStringExtra("filterType")) {
                case "recommend":
                    filterSortType = 1;
                    sortCheckBox.setText(sortMenu.getItem(1));
                    sortMenu.setSelectedPosition(1);
                    break;
                case "hot":
                    filterSortType = 2;
                    sortCheckBox.setText(sortMenu.getItem(2));
                    sortMenu.setSelectedPosition(2);
                    break;
                case "near":
                    filterSortType = 3;
                    if (BaseApplication.getLocation() != null) {
                        sortType = LIST_NEARBY;
                    }
                    sortCheckBox.setText(sortMenu.getItem(3));
                    sortMenu.setSelectedPosition(3);
                    break;
            }
        }
        // Checked last, so a productType extra overrides the mode even when filterType was "near".
        if (getIntent().hasExtra("productType")) {
            sortType = LIST_PRODUCT_SIGHT;
            productType = getIntent().getIntExtra("productType", 0);
        }
    }

    private void loadSightList(final boolean loadMore) {
        clearHttp();
        if (!loadMore) {
            pagerAdapter.getListFragment().showRefreshing();
            page = 1;
        }
        // Only a non-empty key is stored. A previously stored title stays in sortParams until
        // accept removes it.
        if (!titleLayout.getSeartKey().equals(""))
            sortParams.put("title", titleLayout.getSeartKey());
        sortParams.put("p", page);
        upLoadFile(new TypedCallback(SightVo.class) {

            @Override
            public void onResult(Result r, Object data) {
                pagerAdapter.getListFragment().hideRefreshing();
                // A fresh load clears both fragments before results arrive, so old and new pages
                // are never mixed.
                if (!loadMore) {
                    pagerAdapter.getListFragment().clearList();
                    pagerAdapter.getMapFragment().clearSights();
                }
                // Success needs both the result flag and non-null data; r.getT() is used as the
                // total count for load-more.
                if (r.getS() && data != null) {
                    pagerAdapter.getListFragment().clearSearch();
                    showResults((List<SightVo>) data, r.getT(), loadMore);
                } else {
                    if (!loadMore) {
                        pagerAdapter.getListFragment().clearList();
                        pagerAdapter.getMapFragment().clearSights();
                    }
                }
                // Called after every response, success or not, so an empty list always triggers
                // the coordinate fallback.
                loadFirstPage();
            }

        }, ApiUrls.allSightUrl, sortParams);

    }

    /**
     * All four maps request 10 items per page, and locationParams carries no city id. The ordering
     * flags follow filterSortType: for "hot", 2 gives orderByClick true and orderByReferrals
     * false. This must run after parseIntent has set filterSortType and productType.
     */
    private void initParams() {
        listParams = new HashMap<String, Object>();
        listParams.put("l", 10);
        listParams.put("cid", city.getId());
        listParams.put("published", 1);
        listParams.put("pytId", productType);

        locationParams = new HashMap<String, Object>();
        locationParams.put("id", 0);
        locationParams.put("l", 10);
        nearbyParams = new HashMap<String, Object>();
        nearbyParams.put("id", 0);
        nearbyParams.put("l", 10);
        nearbyParams.put("cid", city.getId());

        sortParams = new HashMap<String, Object>();
        sortParams.put("l", 10);
        sortParams.put("cid", city.getId());
        sortParams.put("published", 1);
        sortParams.put("orderByTime", false);
        sortParams.put("orderByReferrals", filterSortType == 1);
        sortParams.put("orderByClick", filterSortType == 2);
    }

    /**
     * The current location is read from BaseApplication on every call, so each page uses the
     * latest fix.
     */
    private void loadNearbySights(final boolean loadMore) {
        clearHttp();
        if (!loadMore) {
            pagerAdapter.getListFragment().showRefreshing();
            page = 1;
        }
        if (!titleLayout.getSeartKey().equals(""))
            nearbyParams.put("title", titleLayout.getSeartKey());
        nearbyParams.put("lng", BaseApplication.getLocation().longitude);
        nearbyParams.put("lat", BaseApplication.getLocation().latitude);
        nearbyParams.put("p", page);
        upLoadFile(new TypedCallback(SightVo.class) {

            @Override
            public void onResult(Result r, Object data) {
                pagerAdapter.getListFragment().hideRefreshing();
                if (!loadMore) {
                    pagerAdapter.getListFragment().clearList();
                    pagerAdapter.getMapFragment().clearSights();
                }
                if (r.getS() && data != null) {
                    pagerAdapter.getListFragment().clearSearch();
                    showResults((List<SightVo>) data, r.getT(), loadMore);
                } else {
                    if (!loadMore) {
                        pagerAdapter.getListFragment().clearList();
                        pagerAdapter.getMapFragment().clearSights();
                    }
                }
                loadFirstPage();
            }
        }, ApiUrls.nearSightUrl(), nearbyParams);

    }

    private void initViews() {
        pagerAdapter = new SceneryPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        sortMenu = new StringListPopup(this);
        sortMenu.setItems(Arrays.asList(getResources().getStringArray(R.array.scenery_sort)));
        sortMenu.setOnDismissListener(this);
        titleLayout.openSearch(this, 5);
        titleLayout.setOnClickMapCity(this);
        titleLayout.setClearListener(this);
        titleLayout.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // Loads sights around the given coordinates; remembers the previous mode so a fresh load can return to it
    private void loadLocationSights(final boolean loadMore) {
        clearHttp();
        // The previous mode is saved only when it is not already LIST_LOCATION, before the mode
        // is switched to LIST_LOCATION.
        if (sortType != LIST_LOCATION) {
            previousSortType = sortType;
        }
        sortType = LIST_LOCATION;
        if (!loadMore) {
            pagerAdapter.getListFragment().showRefreshing();
            page = 1;
        }
        // userLatLng must already be set, either by the geocoder callback or by an earlier
        // fallback.
        locationParams.put("lng", userLatLng.longitude);
        locationParams.put("lat", userLatLng.latitude);
        locationParams.put("p", page);
        upLoadFile(new TypedCallback(SightVo.class) {

            @Override
            public void onResult(Result r, Object data) {
                pagerAdapter.getListFragment().hideRefreshing();
                if (!loadMore) {
                    pagerAdapter.getListFragment().clearList();
                    pagerAdapter.getMapFragment().clearSights();
                }
                // Unlike the other loaders, this callback does not call loadFirstPage. An empty
                // coordinate result therefore ends with the server message instead of starting
                // another fallback.
                if (r.getS() && data != null) {
                    showResults((List<SightVo>) data, r.getT(), loadMore);
                } else {
                    ToastUtil.show(r.getM());
                }
            }

        }, ApiUrls.nearSightUrl(), locationParams);

    }

    private void initListeners() {
        // The geocoder callback stores the coordinate, which is reused until the city changes, and
        // starts the first coordinate page. It hides the spinner that loadFirstPage showed before
        // geocoding.
        locationHelper = new GeoCoderHelper(new ValueCallback<LatLng>() {
            @Override
            public void accept(LatLng data) {
                pagerAdapter.getListFragment().hideRefreshing();
                userLatLng = data;
                loadLocationSights(false);
            }
        });
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                onPageChanged(state);
            }
        });
        // Positions 0–2 pick the sorted list with no ordering, by referrals, or by clicks.
        // Position 3 switches to nearby only once a location exists; otherwise it shows a toast
        // and the mode is left unchanged. The checkbox label is updated in both cases.
        sortMenu.setOnItemSelectListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data, View view) {
                sortCheckBox.setText(sortMenu.getItem(position));
                switch (position) {
                    case 0:
                        sortType = LIST_SORT;
                        sortParams.put("orderByReferrals", false);
                        sortParams.put("orderByClick", false);
                        loadSightList(false);
                        break;
                    case 1:
                        sortType = LIST_SORT;
                        sortParams.put("orderByReferrals", true);
                        sortParams.put("orderByClick", false);
                        loadSightList(false);
                        break;
                    case 2:
                        sortType = LIST_SORT;
                        sortParams.put("orderByReferrals", false);
                        sortParams.put("orderByClick", true);
                        loadSightList(false);
                        break;
                    case 3:
                        if (BaseApplication.getLocation() == null) {
                            ToastUtil.show("还在定位您的当前位置。。。");
                        } else {
                            sortType = LIST_NEARBY;
                            loadNearbySights(false);
                        }
                        break;
                }
            }
        });
        // A submitted search reloads from page 1 in the current mode.
        titleLayout.setSearchListener(new ValueCallback<String>() {
            @Override
            public void accept(String data) {
                loadSights(false);
            }
        });
    }

    /**
     * Used for the product-sight mode. The search key is never added to listParams.
     */
    private void loadCitySights(final boolean loadMore) {
        clearHttp();
        if (!loadMore) {
            pagerAdapter.getListFragment().showRefreshing();
            page = 1;
        }
        listParams.put("p", page);
        upLoadFile(new TypedCallback(SightVo.class) {

            @Override
            public void onResult(Result r, Object data) {
                pagerAdapter.getListFragment().hideRefreshing();
                if (!loadMore) {
                    pagerAdapter.getListFragment().clearList();
                    pagerAdapter.getMapFragment().clearSights();
                }
                if (r.getS() && data != null) {
                    pagerAdapter.getListFragment().clearSearch();
                    showResults((List<SightVo>) data, r.getT(), loadMore);
                } else {
                    if (!loadMore) {
                        pagerAdapter.getListFragment().clearList();
                        pagerAdapter.getMapFragment().clearSights();
                    }
                }
                loadFirstPage();
            }
        }, ApiUrls.showSightAndProductUrl(), listParams);

    }

    // When the list came back empty, falls back to sights around the city's location
    private void loadFirstPage() {
        // Geocoding runs only while userLatLng is null; onActivityResult clears it when the city
        // changes, so each city is geocoded at most once.
        if (pagerAdapter.getListFragment().getCount() == 0) {
            pagerAdapter.getListFragment().setSearchKey(titleLayout.getSeartKey());
            pagerAdapter.getListFragment().setClearListener(this);
            if (userLatLng != null) {
                loadLocationSights(false);
            } else {
                pagerAdapter.getListFragment().showRefreshing();
                locationHelper.geocodeCity(city);
            }
        }
    }

    /**
     * Opens or closes the sort popup from the checkbox. onDismiss unchecks the box whenever the
     * popup closes.
     */
    @Event(R.id.id_complex_sort)
    private void onComplexSort(View view) {
        if (sortMenu.isShowing()) {
            sortMenu.dismiss();
        } else {
            sortMenu.show(view);
        }
    }

    /**
     * Handles the clear-search callback registered with both the title bar and the list fragment.
     * It removes "title" from the two maps that can hold it and reloads.
     */
    @Override
    public void accept(String data) {
        pagerAdapter.getListFragment().clearSearch();
        titleLayout.setTitleSearch("");
        nearbyParams.remove("title");
        sortParams.remove("title");
        loadSights(false);
    }

    /**
     * A fresh load in LIST_LOCATION returns to the saved mode, while load-more continues
     * coordinate pages. For example, in LIST_SORT an empty list triggers the fallback, which saves
     * 0 and sets mode 2; a later refresh restores 0 and reloads the sorted list.
     */
    public void loadSights(boolean loadMore) {
        if (sortType == LIST_LOCATION && !loadMore) {
            sortType = previousSortType;
        }
        if (sortType == LIST_SORT) {
            loadSightList(loadMore);
        } else if (sortType == LIST_NEARBY) {
            loadNearbySights(loadMore);
        } else if (sortType == LIST_PRODUCT_SIGHT) {
            loadCitySights(loadMore);
        } else if (loadMore) {
            loadLocationSights(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked city updates the three maps that carry "cid" and drops the cached coordinate.
        // titleLayout still receives every result, including ones for other request codes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CITY) {
            city = (City) data.getSerializableExtra("result_data_key");
            userLatLng = null;
            titleLayout.setTitleCity(city.getName());
            sortParams.put("cid", city.getId());
            nearbyParams.put("cid", city.getId());
            listParams.put("cid", city.getId());
            loadSights(false);
        }
        titleLayout.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back returns from the map page to the list page before leaving the activity.
        if (contentPager.getCurrentItem() != 0) {
            contentPager.setCurrentItem(0);
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_layoutmap:
                // Toggles between the list page and the map page.
                contentPager.setCurrentItem(contentPager.getCurrentItem() == 0 ? 1 : 0);
                break;
            case R.id.text_city:
                startActivityForResult(new Intent(this, SelectCityActivity.class).putExtra("product_type", "sight").
                        putExtra("data_return_key", "").putExtra("city", city), REQUEST_CITY);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialized before super.onCreate, so it is ready before any map view is
        // created. initViews must precede parseIntent, which uses sortMenu. parseIntent and
        // initListeners must both run before initData.
        SDKInitializer.initialize(getApplicationContext());
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setBackgroudEmpt();
        initViews();
        parseIntent();
        initListeners();
        // Loading is posted to the pager so that the list and map fragments the loaders call into
        // have been created first.
        contentPager.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The geocoder is released before the activity is torn down.
        locationHelper.release();
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        sortCheckBox.setChecked(false);
    }

}
