/*
 * Builds the home screen as one recycler list of sections: banner, consult items, recommended
 * cities, scenery types, hot scenery, three product groups and a paged sight list.
 * onActivityCreated sets up the list, the scroll tracker, the popups and the geocoder, then loads
 * the sections that need no city directly. City sections go through netRequest, which stores
 * cityId and asks GeocodeHelper for coordinates; its callback, netRequestData, stores cityLatlng
 * and starts the coordinate-based requests. A failed section request registers a connectivity
 * receiver that re-requests each still-empty section on reconnect, and autnStopBroacd unregisters
 * it once every section has data. Three floating tab bars slide in or out depending on which list
 * row is first visible.
 */
package com.torlera.android.tourist.activity.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.dialog.HomeServicePopwindow;
import com.torlera.android.common.dialog.SightHotCityPopwindow;
import com.torlera.android.common.dialog.SightStylePopwindow;
import com.torlera.android.common.helperlmp.AppLocationHelper;
import com.torlera.android.common.helperlmp.GeocodeHelper;
import com.torlera.android.common.helperlmp.entity.SceneryTypeHelper;
import com.torlera.android.common.interactor.DataCallbackListener;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.JsonParser;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.AnimUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.LoadMoreRecyclerView;
import com.torlera.android.common.widget.RecyclerviewListScoll;
import com.torlera.android.common.widget.TabLayoutLink;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.activity.SelectCityActivity;
import com.torlera.android.tourist.activity.TypeSceneryDisplayActivity;
import com.torlera.android.tourist.activity.searchall.SelectCitySearchActivity;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.BannerVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.ConsultVor;
import com.torlera.android.tourist.model.entity.RecommendCityVo;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.common.network.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页 产品
 */
@ContentView(R.layout.recomment_view_fragment_layout)
public class RecommendViewFragment extends BaseFragment implements DataCallbackListener<City>, LoadMoreRecyclerView.OnLoadMoreListener {

    /**
     * Shown from first visible row 2 onward and hidden above that, by the scroll callback in
     * recyclerViewScollInit.
     */
    @ViewInject(R.id.scroll_top)
    private View scroll_top;
    @ViewInject(R.id.recyclerview)
    private LoadMoreRecyclerView recyclerview;
    /**
     * Page number sent with the latest paged sight request: 1 for a fresh load, otherwise the
     * value from countPageNumber.
     */
    private int pageCount;
    /**
     * Set by netRequest before geocoding starts, then read by every city-based request and by the
     * receiver's retries.
     */
    private String cityId;
    /**
     * True while a paged sight request is in flight; set in requsetHostMore and cleared only by
     * the latest request's callback.
     */
    private boolean isLoading;
    /**
     * Incremented for each paged request; each callback compares its captured copy with this to
     * drop responses that a newer request has superseded.
     */
    private int loadSeq;
    private LinearLayoutManager mLinearLayoutManager;
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout swipeRefresh;

    private AppLocationHelper locationCity;
    /**
     * Floating copy of the city tabs, passed to the adapter in initLayout; its wrapper layout_tab
     * is what gets moved on and off screen.
     */
    @ViewInject(R.id.tabs)
    private TabLayoutLink tabLayout;
    @ViewInject(R.id.layout_tab)
    private View layout_tab;
    /**
     * Floating copy of the scenery type tabs, passed to the adapter; moved through its wrapper
     * layout_tab_type.
     */
    @ViewInject(R.id.tabs_type)
    private TabLayoutLink tabLayoutType;
    @ViewInject(R.id.layout_tab_type)
    private View layout_tab_type;
    private SightHotCityPopwindow cityPopwindow;
    private RecomRecyclerAdapter adapter;
    @ViewInject(R.id.city_text)
    private TextView city_text;
    /**
     * Translation that pushes a floating bar 1000 px up, out of view; each bar starts here.
     */
    private static final int ViewGoneY = -1000;//up scroll down scroll view hide or show
    /**
     * Translation for a shown bar; it is set to 0, so a shown bar sits at its layout position.
     */
    private int titleHeight;
    /**
     * Floating product tabs, shown only while row 5 is first visible.
     */
    @ViewInject(R.id.tabs_product)
    private TabLayoutLink tabsProduct;

    /**
     * Goes through the same path as the adapter's more-city callback with row 3: scroll to the
     * city section and open the city popup there.
     */
    @Event(R.id.city_select)
    private void city_select(View v) {
        adapter.getMoreCitylistener().callback(3);
    }

    /**
     * Same as city_select but for row 4, the scenery type section and its popup.
     */
    @Event(R.id.city_select_type)
    private void city_select_type(View v) {
        adapter.getMoreCitylistener().callback(4);
    }

    @Event(R.id.city_text)
    private void city_text(View v) {
        // Request code 0 is the only one onActivityResult handles; the chosen city comes back
        // under "result_data_key".
        startActivityForResult(new Intent(getActivity(),
                SelectCityActivity.class).putExtra(
                "product_type", "search")
                .putExtra("data_return_key", "")
                .putExtra("city", BaseApplication.getCitySelect()), 0);
    }

    @Event(R.id.tell_text)
    private void tell_text(View v) {
        // dialog is the HomeServicePopwindow created in initLayout, so these handlers need
        // initLayout to have run.
        dialog.show(v);
    }

    @Event(R.id.msg_text)
    private void msg_text(View v) {
        dialog.toSendMessage();
    }

    @Event(R.id.scroll_top)
    private void scroll_top(View v) {
        // Animated scroll to row 0; once the first visible row drops below 2, the scroll callback
        // hides this button.
        recyclerViewScoll.smoothMoveRecyclerView(0);
    }

    @Event(R.id.et_search)
    private void et_search(View v) {
        startActivity(new Intent(getContext(), SelectCitySearchActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            City city = (City) data.getSerializableExtra("result_data_key");
            // Marks the city in the in-list tabs and the popup before switching, so both show the
            // same selection as the loaded data.
            setSelectCityState(city);
            switchCity(city);
        }
    }

    /**
     * The adapter returns the city's tab index, and the popup takes the same index; this works
     * because both were filled from the same list in loadDataHotCity.
     */
    private void setSelectCityState(City city) {
        int index = adapter.setSelectCity(city);
        cityPopwindow.setSelectIndex(index);
    }

    public void toTop() {
        // Jumps without animation, unlike the scroll_top button, which scrolls smoothly.
        recyclerViewScoll.moveToPosition(0);
    }

    /**
     * Stores the city as the static current city, updates the title, then reloads the city
     * sections once geocoding answers.
     */
    private void switchCity(City city) {
        AppLocationHelper.setStaticCity(city);
        setCityName(city.getName());
        netRequest(city);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initLayout creates the adapter; recyclerViewScollInit needs the recycler
        // view; initLocation creates the popups and geocodeHelper, which netRequest and
        // requsetScenerySype use.
        super.onActivityCreated(savedInstanceState);
        initLayout();
        recyclerViewScollInit();
        initLocation();
        // Frame rows are set up before any request, so each response has a section row to fill.
        adapter.initFrameList();//init frame header footer
        // Starts only the geocoding; the city-based sections load in netRequestData when
        // coordinates arrive.
        netRequest(BaseApplication.getCitySelect());
        requsetBannerList();
        requsetConsult();
        requsetRecommCity();
        requsetScenerySype();
    }

    /**
     * Shortens long names for the title: names StringUtils.isEnglish accepts keep 8 characters,
     * others keep 4, with "..." added; for example, a 6-character non-English name shows its first
     * 4 characters plus "...".
     */
    private void setCityName(String cityName) {
        if (StringUtils.isEnglish(cityName)) {
            if (cityName.length() > 8) {
                city_text.setText(cityName.substring(0, 8) + "...");
            } else {
                city_text.setText(cityName);
            }
        } else {
            if (cityName.length() > 4) {
                city_text.setText(cityName.substring(0, 4) + "...");
            } else {
                city_text.setText(cityName);
            }
        }
    }

    private void initLocation() {
        setCityName(BaseApplication.getCitySelect().getName());
        // The helper reports location-based city changes to callback(City) in this fragment, which
        // calls switchCity.
        locationCity = new AppLocationHelper(getActivity());
        locationCity.showLocatPrem();
        locationCity.setCutCityListener(this);
        cityPopwindow = new SightHotCityPopwindow((Activity) getContext());
        // Picking a hot city in the popup selects the tab at the same position in the list, then
        // switches to that city.
        cityPopwindow.setListener(new SelectItemLestener<City>() {
            @Override
            public void onItemClick(int positon, City city, View v) {
                adapter.selectTab(positon);
                switchCity(city);
            }
        });
        cityPopwindow.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so a city chosen there never reaches
                // onActivityResult.
                startActivity(new Intent(getContext(), SelectCityActivity.class).putExtra("product_type", "sight"));
            }
        });
        sceneryPopwindow = new SightStylePopwindow((Activity) getContext());
        // Picking a type selects the matching in-list tab, then reloads the type section with that
        // type's id.
        sceneryPopwindow.setListener(new SelectItemLestener<ChoiceCateType>() {
            @Override
            public void onItemClick(int positon, ChoiceCateType city, View v) {
                adapter.selectSypeTab(positon);
                requsetSypeScenery(city.getId());
            }
        });
        sceneryPopwindow.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), TypeSceneryDisplayActivity.class));
            }
        });

        // The only link from netRequest to the city sections: each LatLng it returns triggers
        // netRequestData.
        geocodeHelper = new GeocodeHelper(new DataCallbackListener<LatLng>() {
            @Override
            public void callback(LatLng latLng) {
                netRequestData(latLng);
            }
        });
    }

    /**
     * Pending popup, set when a more-button tap needs a smooth scroll first: 3 means the city
     * popup, 4 the type popup, 0 none; cleared once the popup is shown.
     */
    private int showTabPop;
    private RecyclerviewListScoll recyclerViewScoll;
    private SightStylePopwindow sceneryPopwindow;

    private void recyclerViewScollInit() {
        recyclerViewScoll = new RecyclerviewListScoll(recyclerview.getRecyclerView());
        recyclerview.addOnScrollListener(recyclerViewScoll);
        // All three floating bars start off screen, and the scroll callback decides when they
        // appear.
        titleHeight = 0;
        AnimUtils.setTranslationY(layout_tab,
                ViewGoneY);
        AnimUtils.setTranslationY(layout_tab_type,
                ViewGoneY);
        AnimUtils.setTranslationY(tabsProduct,
                ViewGoneY);


        // integer is the first visible row and topY is compared by absolute value. At row 3 the
        // city bar shows while |topY| is at most 800, so topY -500 shows it and -900 hides it. At
        // row 4 the type bar uses 600. At row 5 the product bar uses 600. Any other row hides all
        // three. Bars that a case does not mention keep their last translation.
        recyclerViewScoll.setScrollListener(new RecyclerviewListScoll.CallbackListener<Integer>() {
            @Override
            public void callback(Integer integer, int topY) {
                if (integer == 3) {

                    if (Math.abs(topY) > 800) {
                        AnimUtils.setTranslationY(layout_tab,
                                ViewGoneY);
                    } else {
                        AnimUtils.setTranslationY(layout_tab, titleHeight);
                    }
                    AnimUtils.setTranslationY(layout_tab_type,
                            ViewGoneY);

                } else if (integer == 4) {

                    if (Math.abs(topY) > 600) {
                        AnimUtils.setTranslationY(layout_tab_type,
                                ViewGoneY);
                    } else {
                        AnimUtils.setTranslationY(layout_tab_type, titleHeight);
                    }
                    AnimUtils.setTranslationY(tabsProduct,
                            ViewGoneY);
                } else if (integer == 5) {

                    if (Math.abs(topY) > 600) {
                        AnimUtils.setTranslationY(tabsProduct,
                                ViewGoneY);
                    } else {
                        AnimUtils.setTranslationY(tabsProduct, titleHeight);
                    }
                } else {
                    AnimUtils.setTranslationY(layout_tab,
                            ViewGoneY);
                    AnimUtils.setTranslationY(layout_tab_type,
                            ViewGoneY);
                    AnimUtils.setTranslationY(tabsProduct,
                            ViewGoneY);
                }
                // Rows 0 and 1 are the top of the list, so the scroll-to-top button shows only
                // from row 2.
                if (integer < 2) {
                    ViewUtils.visibility(scroll_top, View.INVISIBLE);
                } else {
                    ViewUtils.visibility(scroll_top, View.VISIBLE);
                }
            }
        });
        // When the reported state is 0, any popup that was waiting for the smooth scroll is shown
        // once and the flag is reset, so later idle events do nothing.
        recyclerViewScoll.setScrollStateListener(new DataCallbackListener<Integer>() {
            @Override
            public void callback(Integer integer) {
                if (integer == 0) {
                    if (showTabPop == 3) {
                        showTabPop = 0;
                        cityPopwindow.show(city_text);
                    } else if (showTabPop == 4) {
                        showTabPop = 0;
                        sceneryPopwindow.show(city_text);
                    }
                }
            }
        });

    }

    private HomeServicePopwindow dialog;

    private void initLayout() {
        // The pull gesture is disabled, but setRefreshing is still used by the requests as a
        // loading indicator.
        swipeRefresh.setEnabled(false);
        recyclerview.setOnLoadMoreListener(this);
        dialog = new HomeServicePopwindow(getActivity());
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager
                .setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLinearLayoutManager);
        adapter = new RecomRecyclerAdapter(getContext());
        recyclerview.setAdapter(adapter);
        // The adapter gets the three floating bars, so their tabs can follow the ones inside the
        // list.
        adapter.setTabLayout_shadow(tabLayout);
        adapter.setSypeLayout_shadow(tabLayoutType);
        adapter.setTabsProduct_shadow(tabsProduct);
        adapter.setListenerCity(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Acts only once the popup holds hot cities, so the tab position indexes a loaded
                // list; tab and popup order match because loadDataHotCity fills both from one
                // list.
                if (cityPopwindow.getCount() != 0) {
                    cityPopwindow.setSelectIndex(tab.getPosition());
                    adapter.selectTab(tab.getPosition());
                    switchCity(cityPopwindow.getItem(tab.getPosition()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        adapter.setListenerSype(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The popup index is set first so that getSelectItem returns the tapped type when
                // its id is read on the next lines.
                sceneryPopwindow.setSelectIndex(tab.getPosition());
                adapter.selectSypeTab(tab.getPosition());
                requsetSypeScenery(sceneryPopwindow.getSelectItem().getId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        adapter.setMoreCitylistener(new DataCallbackListener<Integer>() {
            @Override
            public void callback(final Integer integer) {
                // Scrolls smoothly to the section row. If that row is already first visible, the
                // popup opens now; otherwise the request waits in showTabPop until the
                // scroll-state listener reports state 0.
                recyclerViewScoll.smoothMoveToPosition(integer);
                if (integer == 3) {
                    if (recyclerViewScoll.getFirstVisibleItemPosition() == 3) {
                        cityPopwindow.show(city_text);
                    } else {
                        showTabPop = 3;
                    }
                } else if (integer == 4) {
                    if (recyclerViewScoll.getFirstVisibleItemPosition() == 4) {
                        sceneryPopwindow.show(city_text);
                    } else {
                        showTabPop = 4;
                    }
                }
            }
        });
    }

    /**
     * Null until the first geocode answers; until then the receiver skips the coordinate-based
     * retries.
     */
    private LatLng cityLatlng;

    private GeocodeHelper geocodeHelper;

    private void netRequestData(LatLng latLng) {
        // Stored before the requests below, because the hot scenery and product requests read it.
        cityLatlng = latLng;

        // On each city change the type section reloads with type id 1, and the paged sight list
        // reloads from page 1.
        requsetSypeScenery(1);
        requsetSceneryList(cityId);
        requsetHostList(cityId);
        requsetFoodList(cityId);
        requsetVehicleList(cityId);
        requsetHostMore(false);
    }

    private void netRequest(City city) {
        // Set before geocoding, so the callback's requests use the new city.
        cityId = city.getId();
        geocodeHelper.searchLatLng(city);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PicassoConfig.destroy(getContext());
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page; a call that comes while a paged request is in flight is dropped
        // inside requsetHostMore.
        requsetHostMore(true);
    }


    @Override
    public void onResume() {
        // Forwards resume to the adapter and the location helper before the fragment's own resume.
        adapter.onResume();
        locationCity.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        adapter.onPause();
        locationCity.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the connectivity receiver if it is still registered, so the Context no
        // longer holds it after the fragment is gone.
        geocodeHelper.onDestroy();
        locationCity.destroy();
        stopNetListener();
        super.onDestroy();
    }

    @Override
    public void callback(City city) {
        // Called by the location helper with the detected city.
        switchCity(city);
    }

    /**
     * Requests page 1 of six consult items with the user token. On success the section fills, the
     * list returns to row 0 and the receiver may stop; on failure the receiver starts.
     */
    public void requsetConsult() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("p", 1);
        paramsMap.put("l", 6);
        paramsMap.put("k", BaseApplication.getToken());

        ((BaseActivity) getContext()).requstGet(new HttpNetListener(ConsultVor.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (result.getS() && object != null) {
                    List<ConsultVor> consultVor = (List<ConsultVor>) object;
                    adapter.setInfomation(consultVor);
                    // Inserting a section above the current position could move the view, so the
                    // list goes back to row 0.
                    recyclerViewScoll.moveToPosition(0);
                    autnStopBroacd();
                } else {
                    startNetListener();
                }
            }
        }, URLConstant.URL_CONSULT_LIST(), paramsMap);

    }

    public void requsetBannerList() {
        ((BaseActivity) getContext()).requstGet(new StringCallback() {
            @Override
            public void onRemoteResult(String paramString) {
                // A null string is treated as failure; any other string is parsed as a BannerVo
                // list.
                if (paramString != null) {
                    List<BannerVo> list = JsonParser.changeGsonToList(paramString, BannerVo.class);
                    adapter.initAutoBanner(list);
                    autnStopBroacd();
                } else {
                    startNetListener();
                }
            }
        }, URLConstant.URL_BANNER());
    }

    /**
     * Builds the type list locally from SceneryTypeHelper, with no network; the popup starts on
     * the first type.
     */
    public void requsetScenerySype() {
        List<ChoiceCateType> list = SceneryTypeHelper.initType();
        adapter.addSceneryType(list);
        sceneryPopwindow.addList(list);
        sceneryPopwindow.setSelectIndex(0);
        recyclerViewScoll.moveToPosition(0);//init system scroll position
    }

    public void requsetRecommCity() {
        ((BaseActivity) getContext()).requstGet(new HttpNetListener(RecommendCityVo.class) {
            @Override
            public void onResult(Result result, Object object) {
                // On success the list feeds both the recommended section and, through
                // loadDataHotCity, the hot city tabs and popup.
                if (result.getS() && object != null) {
                    List<RecommendCityVo> list = (List<RecommendCityVo>) object;
                    adapter.addScenery(list);
                    recyclerViewScoll.moveToPosition(0);
                    autnStopBroacd();
                    loadDataHotCity(list);
                } else {
                    startNetListener();
                }
            }
        }, URLConstant.URL_HOME_RECOM_CITY());

    }

    /**
     * Turns recommended entries into City objects, skipping id "0"; for ids "0", "12" and "35",
     * two cities result, at positions 0 and 1. The same list goes to the adapter tabs and the
     * popup, so positions match.
     */
    private void loadDataHotCity(List<RecommendCityVo> list) {
        if (list != null && list.size() != 0) {
            List<City> listCity = new ArrayList<>();
            for (RecommendCityVo rc : list) {
                if(rc.getId().equals("0")){continue;}
                City city = new City();
                city.setId(rc.getId());
                city.setName(rc.getCityName());
                listCity.add(city);
            }
            adapter.addCity(listCity);
            if (listCity != null && listCity.size() > 0) {
                //city pop dlg add data(hotcity)
                cityPopwindow.setHotCity(listCity);
                // The first hot city is selected by default, then replaced by the current city's
                // index on the next step.
                cityPopwindow.setSelectIndex(0);//default select the first

            }
            setSelectCityState(BaseApplication.getCitySelect());// default select the current city
        }

    }

    /**
     * Asks for four published sights near the city's coordinates, so cityLatlng must already be
     * set; it is called only from netRequestData or, when cityLatlng is set, from the receiver.
     */
    private void requsetSceneryList(String cityId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("published", 1);
        paramsMap.put("l", 4);
        paramsMap.put("shiId", cityId);
        paramsMap.put("lng", cityLatlng.longitude);
        paramsMap.put("lat", cityLatlng.latitude);
        ((BaseActivity) getContext()).requstGet(new HttpNetListener(SightVo.class) {
            @Override
            public void onResult(Result object, Object result) {

                if (object.getS() && result != null) {
                    List<SightVo> list = (List<SightVo>) result;
                    adapter.addSceneryHot(list);
                    autnStopBroacd();
                } else {
                    startNetListener();
                }
            }
        }, URLConstant.HOME_RECOMM_SCENERY(), paramsMap);

    }

    /**
     * The spinner turns on here and turns off in the callback whatever the result; page 1 with
     * four items of type tstypeId.
     */
    private void requsetSypeScenery(int type) {
        swipeRefresh.setRefreshing(true);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("published", 1);
        paramsMap.put("l", 4);
        paramsMap.put("p", 1);
        paramsMap.put("tstypeId", type);
        ((BaseActivity) getContext()).upLoadFile(new HttpNetListener(SightVo.class) {
            @Override
            public void onResult(Result object, Object result) {
                swipeRefresh.setRefreshing(false);
                if (object.getS() && result != null) {
                    List<SightVo> list = (List<SightVo>) result;
                    adapter.addScenerySype(list);
                    autnStopBroacd();
                } else {
                    startNetListener();
                }
            }
        }, URLConstant.URL_ALL_SCENERY, paramsMap);

    }

    /**
     * typeId 1 fills adapter product slot 0; these slot numbers must match the sizeProduct checks
     * in autnStopBroacd and the receiver.
     */
    private void requsetHostList(String cityId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("typeId", 1);
        paramsMap.put("l", 4);
        paramsMap.put("shiId", cityId);
        paramsMap.put("lng", cityLatlng.longitude);
        paramsMap.put("lat", cityLatlng.latitude);

        ((BaseActivity) getContext()).upLoadFile(new HttpNetListener(ProductVo.class) {
            @Override
            public void onResult(Result object, Object result) {

                if (object.getS() && result != null) {
                    List<ProductVo> list = (List<ProductVo>) result;
                    adapter.addProduct(0, list);
                    autnStopBroacd();
                } else {
                    startNetListener();
                }
            }
        }, URLConstant.HOME_RECOMM_PRODUCT(), paramsMap);

    }

    /**
     * typeId 3 fills product slot 1.
     */
    private void requsetFoodList(String cityId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("typeId", 3);
        paramsMap.put("l", 4);
        paramsMap.put("shiId", cityId);
        paramsMap.put("lng", cityLatlng.longitude);
        paramsMap.put("lat", cityLatlng.latitude);

        ((BaseActivity) getContext()).upLoadFile(new HttpNetListener(ProductVo.class) {
            @Override
            public void onResult(Result object, Object result) {

                if (object.getS() && result != null) {
                    List<ProductVo> list = (List<ProductVo>) result;
                    adapter.addProduct(1, list);
                    autnStopBroacd();
                } else {
                    startNetListener();
                }
            }
        }, URLConstant.HOME_RECOMM_PRODUCT(), paramsMap);

    }

    /**
     * typeId 4 fills product slot 2.
     */
    private void requsetVehicleList(String cityId) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("typeId", 4);
        paramsMap.put("l", 4);
        paramsMap.put("shiId", cityId);
        paramsMap.put("lng", cityLatlng.longitude);
        paramsMap.put("lat", cityLatlng.latitude);
        ((BaseActivity) getContext()).upLoadFile(new HttpNetListener(ProductVo.class) {
            @Override
            public void onResult(Result object, Object result) {
                if (object.getS() && result != null) {
                    List<ProductVo> list = (List<ProductVo>) result;
                    adapter.addProduct(2, list);
                    autnStopBroacd();
                } else {
                    startNetListener();
                }
            }
        }, URLConstant.HOME_RECOMM_PRODUCT(), paramsMap);

    }

    //next page number = rows/pageSize (rounded up) + 1
    private int countPageNumber() {
        // Counts only data rows by leaving out the frame rows. For example, 27 items with 7 frame
        // rows gives 20 data rows, 20/10 = 2 with no remainder, so page 3; with no data rows the
        // result is page 1.
        int dataCount = adapter.getItemCount() - adapter.getFrameListSize();
        // Must match the "l" value of 10 that requsetHostMore sends.
        int pageSize = 10;
        return (dataCount / pageSize) + (dataCount % pageSize > 0 ? 1 : 0) + 1;
    }

    private void requsetHostMore(final boolean isRequstMore) {
        // Only one list request runs at a time. A load-more that arrives while one is in flight
        // is dropped, not queued. A fresh load replaces the one in flight.
        if (!isLoading || !isRequstMore) {
            // A fresh load shows the spinner, resets the no-more state and starts from page 1.
            if (!isRequstMore) {
                swipeRefresh.setRefreshing(true);
                adapter.setIsNoloadMore(false);
                pageCount = 1;
            } else {
                pageCount = countPageNumber();
            }
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("p", pageCount);
            paramsMap.put("l", 10);
            paramsMap.put("pytId", 1);
            paramsMap.put("published", 1);
            paramsMap.put("cid", cityId);
            // This is set just before the request goes out and cleared in the latest request's
            // callback whatever the result, so a failed response does not block later loads.
            isLoading = true;
            // Captured by the callback; a newer call bumps loadSeq, so this response is then
            // ignored.
            final int seq = ++loadSeq;
            ((BaseActivity) getContext()).requstGet(new HttpNetListener(SightVo.class) {
                @Override
                public void onResult(Result object, Object result) {
                    // A superseded response changes nothing, leaving the spinner and isLoading to
                    // the latest request.
                    if (seq != loadSeq) {
                        return;
                    }
                    swipeRefresh.setRefreshing(false);
                    recyclerview.notifyData();
                    isLoading = false;
                    // Old rows are cleared before the result is checked, so a fresh load or a
                    // page-1 response replaces the list even when the response fails.
                    if (!isRequstMore || pageCount == 1) {
                        adapter.clearData();
                    }
                    if (object.getS() && result != null) {
                        List<SightVo> list = (List<SightVo>) result;
                        adapter.addAll(list);
                        int itemCount = adapter.getItemCount();
                        int itemFrameHeader = adapter.getFrameListSize();
                        // More pages can load while data rows are fewer than object.getT(); for
                        // example, 20 rows with getT() of 35 keeps loading on, while 30 rows with
                        // 30 stops it and shows the no-more state.
                        recyclerview.setCanLoadMore(itemCount - itemFrameHeader < object.getT());
                        adapter.setIsNoloadMore((itemCount - itemFrameHeader < object.getT()) ? false : true);
                        autnStopBroacd();
                    }
                }
            }, URLConstant.URL_PRODUCT_NEAR_SIGHT(), paramsMap);
        }
    }

    /**
     * Non-null exactly while the receiver is registered.
     */
    private NetBroacdcast netBroacdcast;

    private void startNetListener() {
        // Registers once; later failures reuse the same receiver.
        if (netBroacdcast == null) {
            netBroacdcast = new NetBroacdcast();
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(netBroacdcast, filter);
        }
    }

    /**
     * stop net changed broadcast
     */
    private void stopNetListener() {
        if (netBroacdcast != null) {
            getContext().unregisterReceiver(netBroacdcast);
            // Cleared after unregistering, so a later call from autnStopBroacd or onDestroy does
            // nothing.
            netBroacdcast = null;
        }
    }

    /**
     * The receiver is removed once no section is empty any more.
     */
    private void autnStopBroacd() {
        // These nine checks are the same ones the receiver retries; this runs after each
        // successful section load, so the last section to fill removes the receiver.
        if (netBroacdcast != null && adapter.sizeBanner() != 0 && adapter.sizeInfomation() != 0
                && adapter.sizeScenery() != 0 && adapter.sizeScenerySype() != 0
                && adapter.sizeSceneryHot() != 0 && adapter.sizeProduct(0) != 0
                && adapter.sizeProduct(1) != 0 && adapter.sizeProduct(2) != 0
                && adapter.getItemCount() - adapter.getFrameListSize() != 0) {
            stopNetListener();
        }
    }

    /**
     * On a connectivity change with Wi-Fi or mobile connected, re-requests only the sections that
     * are still empty. It does not redo geocoding, so the coordinate-based sections retry only
     * when cityLatlng is already set.
     */
    private class NetBroacdcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得网络连接服务
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            // getNetworkInfo can return null for a network type the device lacks, so each state
            // falls back to null.
            NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
            NetworkInfo mobileInfo = cm.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
            if ((wifiState != null && NetworkInfo.State.CONNECTED == wifiState)
                    || (mobileState != null && NetworkInfo.State.CONNECTED == mobileState)) {
                //banner pic requset
                if (adapter.sizeBanner() == 0) {
                    requsetBannerList();
                }
                if (adapter.sizeInfomation() == 0) {
                    requsetConsult();
                }
                //city list and hotcity list requset
                if (adapter.sizeScenery() == 0) {
                    requsetRecommCity();
                }
                //type scenery requset
                if (adapter.sizeScenerySype() == 0) {
                    // Retried with type id 1, the same first type that netRequestData uses.
                    requsetSypeScenery(1);
                }
                if (cityLatlng != null && adapter.sizeSceneryHot() == 0) {
                    requsetSceneryList(cityId);
                }
                //hot hotel,hot food,hot vehicle
                if (cityLatlng != null && adapter.sizeProduct(0) == 0) {
                    requsetHostList(cityId);
                }
                if (cityLatlng != null && adapter.sizeProduct(1) == 0) {
                    requsetFoodList(cityId);
                }
                if (cityLatlng != null && adapter.sizeProduct(2) == 0) {
                    requsetVehicleList(cityId);
                }
                if (adapter.getItemCount() - adapter.getFrameListSize() == 0) {
                    // No data rows means the paged list failed or never loaded, so it starts again
                    // from page 1.
                    requsetHostMore(false);
                }
            }
        }
    }
}
