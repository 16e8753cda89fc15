/*
 * Fills a single load-more RecyclerView through HomeAdapter with several sections: banners, news,
 * recommended cities, typed sights, nearby sights, three product groups and a paged scenery list.
 * onActivityCreated wires the list, scroll helper, popups and location, then shows placeholders.
 * It then loads the sections that need no position and geocodes the located city; the geocoder
 * result enters onLocated, which loads the position-based sections. Every city choice goes through
 * onCitySelected, which saves the city and geocodes again, so that reload repeats. A failed load
 * of any section other than the scenery list registers a connectivity receiver that refills empty
 * sections once a network connects. onDataLoaded removes that receiver only when no section is
 * empty.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.common.network.StringCallback;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.CityPopup;
import com.torlera.android.common.dialog.ServiceDialog;
import com.torlera.android.common.dialog.StylePopup;
import com.torlera.android.common.helperlmp.GeoCoderHelper;
import com.torlera.android.common.helperlmp.LocationHelper;
import com.torlera.android.common.helperlmp.entity.SceneryTypeHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.AnimUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.LoadMoreRecyclerView;
import com.torlera.android.common.widget.RecyclerScrollHelper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements ValueCallback<City> so LocationHelper can report a city through accept, and
 * OnLoadMoreListener so reaching the end of the list pages the scenery list.
 */
@ContentView(R.layout.recomment_view_fragment_layout)
public class HomeFragment extends BaseFragment implements ValueCallback<City>, LoadMoreRecyclerView.OnLoadMoreListener {
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.recyclerview)
    private LoadMoreRecyclerView recycler;
    @ViewInject(R.id.scroll_top)
    private View scrollTopView;
    @ViewInject(R.id.city_text)
    private TextView cityText;// 城市
    @ViewInject(R.id.layout_tab)
    private View layoutTab;
    /**
     * Pinned copy of the city tabs, handed to the adapter as a mirror; the scroll listener moves
     * its container layoutTab into view only while section 3 is current.
     */
    @ViewInject(R.id.tabs)
    private TabLayoutLink tabs;

    @ViewInject(R.id.layout_tab_type)
    private View layoutTabType;
    /**
     * Pinned copy of the type tabs inside layoutTabType, shown by the scroll listener while
     * section 4 is current.
     */
    @ViewInject(R.id.tabs_type)
    private TabLayoutLink tabsType;

    /**
     * Pinned copy of the product tabs, moved into view by the scroll listener while section 5 is
     * current.
     */
    @ViewInject(R.id.tabs_product)
    private TabLayoutLink tabsProduct;

    private LinearLayoutManager layoutManager;
    private HomeAdapter adapter;// 数据适配器

    private ServiceDialog helperPanel;// 客户帮助
    /**
     * Section whose popup waits for scrolling to stop: 3 for cities, 4 for types, 0 for none. The
     * idle-state listener resets it to 0 once the popup is shown.
     */
    private int pendingTab;

    private CityPopup cityMenu;// 城市list
    private StylePopup typeMenu;// 景点类型

    private RecyclerScrollHelper scrollHelper;
    private LocationHelper locationHelper;// 定位对象
    /**
     * Id of the current city, set by changeCity and sent as shiId or cid by every city-scoped
     * request.
     */
    private String cityId;// 城市id
    private GeoCoderHelper cityLocator;// 根据城市地址获取地理位置
    /**
     * Translation at which a pinned tab bar is shown; initScrollHelper sets it to 0.
     */
    private int tabOffset;
    /**
     * Coordinates from the last geocode. They stay null until onLocated first runs, which is why
     * the receiver skips the position-based loads until then.
     */
    private LatLng location;// 封装百度地图的经纬度

    /**
     * Non-null only while registered, so register and unregister can each be called repeatedly
     * without registering twice or unregistering a receiver that is gone.
     */
    private NetworkReceiver networkReceiver;// 网络状态监听

    /**
     * Page of the scenery list that was last requested: 1 for a refresh, otherwise recomputed
     * from the item count before each load-more, never incremented.
     */
    private int page;
    /**
     * Guards loadSceneries so a load-more is not started while another request is in flight. It is
     * cleared in the callback on success and on failure.
     */
    private boolean loading;
    /**
     * Incremented for each scenery request, so the callback of a superseded request is ignored.
     */
    private int sceneryRequest;

    /**
     * Translation used to move a tab bar out of view.
     */
    private final int hiddenOffset = -1000;

    // 按类型查询景点的第一页
    private void loadSightsByType(int cateValue) {
        // 请求网络之前调用该方法，展示刷新的动画
        swipeRefresh.setRefreshing(true);
        // Always asks for the first page of four published sights of the given type id.
        Map<String, Object> params = new HashMap<>();
        params.put("published", 1);// 列表展示的数据有效性标识为 1
        params.put("l", 4);// 每页显示4条
        params.put("p", 1);// 查询第一页
        params.put("tstypeId", cateValue);// 类型编号
        ((BaseActivity) getContext()).upLoadFile(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                // 展示刷新动画结束
                swipeRefresh.setRefreshing(false);
                // 类型景点数据返回,设置数据适配器的数据源
                if (result.getS() && data != null) {
                    // data is a list of SightVo, the class handed to TypedCallback.
                    List<SightVo> types = (List<SightVo>) data;
                    adapter.setTypeSights(types);
                    // 数据加载成功后调用该方法，取消网络监听
                    onDataLoaded();
                } else {
                    // Any failure, including a null body, leaves this section empty, so the
                    // connectivity receiver retries it, always with type 1.
                    registerNetworkReceiver();
                }
            }
        }, ApiUrls.allSightUrl, params);
    }

    /**
     * 定位改变，需要重新查询各模块数据
     *
     * @param location
     */
    private void onLocated(LatLng location) {
        // Stored before the loads below, because each position-based request reads
        // location.longitude and location.latitude.
        this.location = location;
        // The typed section goes back to type 1, whatever type was picked before.
        loadSightsByType(1);
        loadNearbySights(cityId);
        loadTopProducts(cityId);
        loadSpecialProducts(cityId);
        loadThemeProducts(cityId);
        // 各类景点列表,无条件请求
        loadSceneries(false);
    }

    private void showCityName(String name) {
        // Names that StringUtils.isLetters accepts keep up to 8 characters and others up to 4,
        // with "..." added past that. A 10-letter name shows its first 8 letters plus "...", and a
        // 5-character name of another script shows 4 characters plus "...".
        if (StringUtils.isLetters(name)) {
            if (name.length() > 8) {
                cityText.setText(name.substring(0, 8)+"...");
            } else {
                cityText.setText(name);
            }
        } else {
            if (name.length() > 4) {
                cityText.setText(name.substring(0, 4)+"...");
            } else {
                cityText.setText(name);
            }
        }
    }

    /**
     * 转换推荐地区的实体类对象，改变城市弹出对象中的City实体类集合
     *
     * @param cityList
     */
    private void setRecommendCities(List<RecommendCityVo> cityList) {
        // A null or empty list changes nothing, so the tabs and popup keep their previous cities.
        if (cityList != null && cityList.size() != 0) {
            // 根据城市popup的类，转换集合中的每个数据
            List<City> cities = new ArrayList<>();
            for (RecommendCityVo cityVo : cityList) {
                // 为0的城市为更多
                if (!cityVo.getId().equals("0")) {
                    City city = new City();
                    city.setId(cityVo.getId());
                    city.setName(cityVo.getCityName());
                    cities.add(city);
                }
            }
            // 重新设置城市pager的数据适配器
            adapter.setCities(cities);
            // The popup is replaced only when at least one real city remains. Its selection starts
            // at 0, and scrollToCity then moves it to the located city.
            if (cities != null && cities.size() > 0) {
                cityMenu.setCities(cities);
                cityMenu.setSelectedPosition(0);
            }
            City locatedCity = BaseApplication.getLocatedCity();
            scrollToCity(locatedCity);
        }
    }

    /**
     * 各类景点列表
     *
     */
    private void loadSceneries(final boolean isLoadMore) {
        // A load-more while a request is pending is dropped, not queued.
        if (loading && isLoadMore) {
            return;
        }
        if (!isLoadMore) {
            // 开始刷新动画
            swipeRefresh.setRefreshing(true);
            // 设置没有更多数据为false
            adapter.setNoMoreData(false);
            // A refresh always asks for the first page again, since the callback clears the list.
            page = 1;
        } else {
            // Derived from how many real items are already shown; see nextPage.
            page = nextPage();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("p", page);
        params.put("l", 10);// 每页显示10条
        params.put("pytId", 1);
        params.put("published", 1);
        params.put("cid", cityId);// 城市id

        // Set before sending, so a load-more arriving during the request is dropped. The request
        // number captured here lets the callback spot a response overtaken by a later refresh or
        // load-more.
        loading = true;
        final int request = ++sceneryRequest;

        ((BaseActivity) getContext()).requstGet(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                // A stale response returns without touching the spinner, the loading flag or the
                // list; the newer request's callback handles them.
                if (request != sceneryRequest) {
                    return;
                }
                // 展示刷新动画结束
                swipeRefresh.setRefreshing(false);
                // 结束加载更多
                recycler.finishLoadMore();
                // Cleared on success and failure alike, once the response is known to be current.
                // On failure nothing else changes.
                loading = false;

                // 不是加载更多 或者第一页时刷新各类景点的数据
                if (!isLoadMore || page == 1) {
                    adapter.refreshSightItems();
                }

                // 各类景点数据加载成功，返回数据
                if (result.getS() && data != null) {
                    // result.getT() is the server's total. With a total of 25, 20 real items keep
                    // load-more on. When the third page brings the count to 25, load-more turns
                    // off and the adapter is marked as having no more data.
                    List<SightVo> sights = (List<SightVo>) data;
                    // 设置各类景点数据，刷新
                    adapter.addAll(sights);
                    // 当前添加的数据不包含在占位符的位置
                    int itemCount = adapter.getItemCount() - adapter.getPlaceholderCount();
                    // 判断是否可以加载更多，如果当前数据等于或者大于总数据
                    recycler.setCanLoadMore(itemCount < result.getT());
                    // 设置没有更多数据
                    adapter.setNoMoreData(itemCount >= result.getT());

                    // 数据加载成功
                    onDataLoaded();
                }
            }
        }, ApiUrls.showSightAndProductUrl(), params);
    }

    /**
     * Lets the adapter choose the tab for the city, then copies the position it returns onto the
     * popup so both show the same selection.
     */
    private void scrollToCity(City city) {
        int pos = adapter.selectCity(city);
        cityMenu.setSelectedPosition(pos);
    }

    /**
     * 查询附近景点
     *
     * @param cityId
     *  城市id
     */
    private void loadNearbySights(String cityId) {
        // Asks for four published sights near the current coordinates within the city. location
        // must be set, which onLocated and the receiver's null check ensure.
        Map<String, Object> params = new HashMap<>();
        params.put("published", 1);// 有效数据
        params.put("l", 4);// 加载4条
        params.put("shiId", cityId);// 城市id
        params.put("lng", location.longitude);// 经度
        params.put("lat", location.latitude);// 纬度
        ((BaseActivity) getContext()).requstGet(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                // Success needs both the result flag and a body. If either is missing, hot sights
                // stay empty for the receiver to retry.
                if (result.getS() && data != null) {
                    List<SightVo> sights = (List<SightVo>) data;
                    // 设置景点适配器数据源，刷新
                    adapter.setHotSights(sights);
                    // 数据加载成功
                    onDataLoaded();
                } else {
                    registerNetworkReceiver();
                }
            }
        }, ApiUrls.showFirstSightUrl(), params);
    }

    /**
     * Saves the city through LocationHelper.saveCity and updates the title. changeCity then starts
     * the geocode whose result reloads the position-based sections.
     */
    private void onCitySelected(City city) {
        LocationHelper.saveCity(city);
        showCityName(city.getName());
        changeCity(city);
    }

    /**
     * typeId 1 fills product group 0. loadSpecialProducts and loadThemeProducts use typeId 3 and 4
     * for groups 1 and 2, and the receiver and hasEmptySection check the same group indexes.
     */
    private void loadTopProducts(String cityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("typeId", 1);
        params.put("l", 4);// 显示4条
        params.put("shiId", cityId);// 城市id
        params.put("lng", location.longitude);// 经度
        params.put("lat", location.latitude);// 纬度
        ((BaseActivity) getContext()).upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    List<ProductVo> products = (List<ProductVo>) data;
                    adapter.addProducts(0, products);
                    onDataLoaded();
                } else {
                    registerNetworkReceiver();
                }
            }
        }, ApiUrls.showFirstProductUrl(), params);
    }

    // 选择城市
    @Event(R.id.city_select)
    private void city_select(View v) {
        // 切换城市的tab
        adapter.getSelectCallback().accept(3);
    }

    // 选择推荐类型
    @Event(R.id.city_select_type)
    private void city_select_type(View v) {
        // 切换景点类型的tab
        adapter.getSelectCallback().accept(4);
    }

    // 选择城市按钮
    @Event(R.id.city_text)
    private void city_text(View v) {
        // Request code 0 is the one onActivityResult matches to read the chosen city back from the
        // result_data_key extra.
        startActivityForResult(
                new Intent(getActivity(), SelectCityActivity.class).putExtra("product_type", "search")
                        .putExtra("data_return_key", "").putExtra("city", BaseApplication.getLocatedCity()),
                0);
    }

    private void changeCity(City city) {
        // cityId changes at once, but the coordinates and position-based data follow only when the
        // geocoder calls back into onLocated.
        cityId = city.getId();
        //根据城市地址获得城市经纬度
        cityLocator.geocodeCity(city);
    }

    private void loadSpecialProducts(String cityId) {
        // 查询参数
        Map<String, Object> params = new HashMap<>();
        params.put("typeId", 3);
        params.put("l", 4);
        params.put("shiId", cityId);
        params.put("lng", location.longitude);
        params.put("lat", location.latitude);
        ((BaseActivity) getContext()).upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    // 返回产品数据
                    List<ProductVo> products = (List<ProductVo>) data;
                    adapter.addProducts(1, products);
                    onDataLoaded();
                } else {
                    registerNetworkReceiver();
                }
            }
        }, ApiUrls.showFirstProductUrl(), params);
    }

    private void loadThemeProducts(String cityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("typeId", 4);
        params.put("l", 4);// 4条
        params.put("shiId", cityId);
        params.put("lng", location.longitude);
        params.put("lat", location.latitude);
        ((BaseActivity) getContext()).upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    List<ProductVo> products = (List<ProductVo>) data;
                    adapter.addProducts(2, products);
                    onDataLoaded();
                } else {
                    registerNetworkReceiver();
                }
            }
        }, ApiUrls.showFirstProductUrl(), params);
    }

    // 打开搜索选择城市
    @Event(R.id.et_search)
    private void et_search(View v) {
        startActivity(new Intent(getContext(), SelectCitySearchActivity.class));
    }

    /**
     * 默认加载第一个定位的地址
     */
    private void initAdapters() {
        // Reads the located city's name for the title before any location update arrives.
        City locatedCity = BaseApplication.getLocatedCity();
        showCityName(locatedCity.getName());

        //开启location,判断权限，并设置定位结果监听
        locationHelper = new LocationHelper(getActivity());
        // Permission is requested and the city listener set here, but updates start only in
        // onResume through locationHelper.start.
        locationHelper.requestLocationPermission();
        locationHelper.setCityListener(this);

        //点击条目后选择当前城市
        cityMenu = new CityPopup((Activity) getContext());
        // A popup pick keeps the adapter's hot tab in step, then takes the same onCitySelected
        // path as a tab pick.
        cityMenu.setSelectListener(new ItemClickListener<City>() {
            @Override
            public void onItemClick(int pos, City data, View v) {
                // 修改热门城市适配器的选中位置
                adapter.selectHotTab(pos);
                onCitySelected(data);
            }
        });
        cityMenu.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击更多跳转到城市列表
                startActivity(
                        new Intent(getContext(), SelectCityActivity.class)
                        .putExtra("product_type", "sight"));
            }
        });

        typeMenu = new StylePopup((Activity) getContext());
        // A type pick moves the adapter's type tab to the same position and reloads the typed
        // sights for that type id.
        typeMenu.setSelectListener(new ItemClickListener<ChoiceCateType>() {
            @Override
            public void onItemClick(int pos, ChoiceCateType data, View v) {
                adapter.selectSypeTab(pos);
                loadSightsByType(data.getId());
            }
        });
        typeMenu.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击更多按钮进入类型列表
                startActivity(new Intent(getContext(), TypeSceneryDisplayActivity.class));
            }
        });

        //根据地址获取经纬度
        cityLocator = new GeoCoderHelper(new ValueCallback<LatLng>() {
            @Override
            public void accept(LatLng data) {
                // Every geocode result, whether from startup or a later city change, goes through
                // onLocated.
                onLocated(data);
            }
        });
    }

    private void initScrollHelper() {
        //RecyclerView的帮助类
        scrollHelper = new RecyclerScrollHelper(recycler.getRecyclerView());
        //设置滑动监听
        recycler.addScrollListener(scrollHelper);
        //对应到top的偏移量为0
        tabOffset = 0;
        //view对应的位移
        AnimUtils.setTranslationY(layoutTab, hiddenOffset);
        // All three bars start moved away; only the position listener below brings one into view.
        AnimUtils.setTranslationY(layoutTabType, hiddenOffset);
        AnimUtils.setTranslationY(tabsProduct, hiddenOffset);
        // While section 3, 4 or 5 is current, its bar sits at tabOffset until the section has
        // scrolled past its threshold (800 for cities, 600 for types and products), then it is
        // moved away again. For example, section 3 at offset -700 keeps the city bar and hides the
        // type bar. Any other section hides all three.
        scrollHelper.setOnPositionChangedListener(new RecyclerScrollHelper.OnPositionChangedListener<Integer>() {
            @Override
            public void onPositionChanged(Integer pos, int offset) {
                if (pos == 3) {
                    //设置选择城市tab的位置
                    if (Math.abs(offset) > 800) {
                        AnimUtils.setTranslationY(layoutTab, hiddenOffset);
                    } else {
                        AnimUtils.setTranslationY(layoutTab, tabOffset);
                    }
                    //设置不显示
                    AnimUtils.setTranslationY(layoutTabType, hiddenOffset);
                } else if (pos == 4) {
                    //设置选择类型tab的位置
                    if (Math.abs(offset) > 600) {
                        AnimUtils.setTranslationY(layoutTabType, hiddenOffset);
                    } else {
                        AnimUtils.setTranslationY(layoutTabType, tabOffset);
                    }
                    //产品tab设置为不显示在顶部
                    AnimUtils.setTranslationY(tabsProduct, hiddenOffset);
                } else if (pos == 5) {
                    if (Math.abs(offset) > 600) {
                        AnimUtils.setTranslationY(tabsProduct, hiddenOffset);
                    } else {
                        AnimUtils.setTranslationY(tabsProduct, tabOffset);
                    }
                } else {
                    //否则全部不显示在顶部
                    AnimUtils.setTranslationY(layoutTab, hiddenOffset);
                    AnimUtils.setTranslationY(layoutTabType, hiddenOffset);
                    AnimUtils.setTranslationY(tabsProduct, hiddenOffset);
                }
                //位置小于2时隐藏回到顶部按钮
                if (pos < 2) {
                    // The scroll-to-top button is visible only from position 2 onward.
                    ViewUtils.setVisibilityIfChanged(scrollTopView, View.INVISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(scrollTopView, View.VISIBLE);
                }
            }
        });

        //滑动时的监听状态（拖动、滚动、闲置）
        scrollHelper.setOnScrollStateListener(new ValueCallback<Integer>() {
            @Override
            public void accept(Integer data) {
                // 滚动状态
                if (data == RecyclerView.SCROLL_STATE_IDLE) {
                    //切换城市的pop
                    if (pendingTab == 3) {
                        // Cleared before showing, so the popup opens once per request and not on
                        // every later idle state.
                        pendingTab = 0;
                        cityMenu.showAt(cityText);
                    } else if (pendingTab == 4) {
                        // 切换类型的pop
                        pendingTab = 0;
                        typeMenu.showAt(cityText);
                    }
                }
            }
        });
    }

    private void initRecycler() {
        // The swipe gesture is disabled; the load methods still call setRefreshing to show
        // progress.
        swipeRefresh.setEnabled(false);
        recycler.setOnLoadMoreListener(this);
        helperPanel = new ServiceDialog(getActivity());
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new HomeAdapter(getContext());
        recycler.setAdapter(adapter);
        // The pinned tab bars are handed to the adapter as mirrors of its in-list tabs.
        adapter.setHotTabsMirror(tabs);
        adapter.setSypeTabsMirror(tabsType);
        adapter.setProductTabsMirror(tabsProduct);
        adapter.setCityTabListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Acts only when the popup holds cities, so the city is not changed while the list
                // is empty.
                if (cityMenu.getCityCount() != 0) {
                    //选中某个城市
                    cityMenu.setSelectedPosition(tab.getPosition());
                    // Runs only when the popup holds cities. It keeps the popup and adapter on the
                    // same city, then loads the city the popup has at that position.
                    adapter.selectHotTab(tab.getPosition());
                    onCitySelected(cityMenu.getCity(tab.getPosition()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        adapter.setCateTabListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the popup and adapter on the same type, then takes the id from the popup's
                // selected style rather than from the tab.
                typeMenu.setSelectedPosition(tab.getPosition());
                adapter.selectSypeTab(tab.getPosition());
                //类型被选中后，根据类型id加载相应类型的数据
                loadSightsByType(typeMenu.getSelectedStyle().getId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        adapter.setSelectCallback(new ValueCallback<Integer>() {
            @Override
            public void accept(Integer data) {
                // 滚动到选中的位置
                scrollHelper.scrollToSection(data);
                //选择城市类型
                if (data == 3) {
                    // If the list is already at the section, the popup opens now. Otherwise
                    // pendingTab holds it until the scroll state turns idle.
                    if (scrollHelper.getCurrentPosition() == 3) {
                        cityMenu.showAt(cityText);
                    } else {
                        pendingTab = 3;
                    }
                } else if (data == 4) {
                    // 未滚动到位时，等滚动停止后再弹出
                    if (scrollHelper.getCurrentPosition() == 4) {
                        typeMenu.showAt(cityText);
                    } else {
                        pendingTab = 4;
                    }
                }

            }
        });
    }

    /**
     * Counts pages of 10 from the real items, rounds a partial page up, and asks for the page
     * after that. For example, 20 real items make 2 pages, so page 3 is requested.
     */
    private int nextPage() {
        //获取所有数据，包括展示的没有数据的部分
        int itemCount = adapter.getItemCount();
        //获得除没有数据展示部分的有数据的实体
        itemCount -= adapter.getPlaceholderCount();
        int page = itemCount / 10 + ((itemCount % 10 > 0) ? 1 : 0);
        return page + 1;
    }

    // 点击客服按钮
    @Event(R.id.msg_text)
    private void msg_text(View v) {
        helperPanel.openChat();
    }

    private void registerNetworkReceiver() {
        // Registers only once; failures while a receiver is registered add nothing.
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();//创建一个BroadcastReceiver实例
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");//创建IntentFilter实例，并添加一个action
            getContext().registerReceiver(networkReceiver, filter);//注册BroadcastReceiver
        }
    }

    /**
     * 取消网络状态监听
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            // Nulling the field lets a later failure register a fresh receiver.
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void onDataLoaded() {
        // The receiver stays while any section is empty, so each connectivity change can keep
        // refilling until every section has data.
        if (networkReceiver != null && !hasEmptySection()) {
            unregisterNetworkReceiver();
        }
    }

    private boolean hasEmptySection() {
        // True if any section has no data, including a scenery list made only of placeholders.
        return adapter.getBannerCount() == 0 || adapter.getConsultCount() == 0
                || adapter.getRecommendCityCount() == 0 || adapter.getTypeSightCount() == 0
                || adapter.getHotSightCount() == 0 || adapter.getProductCount(0) == 0
                || adapter.getProductCount(1) == 0 || adapter.getProductCount(2) == 0
                || adapter.getItemCount() - adapter.getPlaceholderCount() == 0;
    }

    @Event(R.id.scroll_top)
    private void scroll_top(View v) {
        // 回到到顶部
        scrollHelper.smoothScrollToPosition(0);
    }

    //点击拨号按钮，进入帮助中心
    @Event(R.id.tell_text)
    private void tell_text(View v) {
        helperPanel.callService(v);
    }

    @Override
    public void onLoadMore() {
        // 滑动到底部的时候查询更多各类景点的数据
        loadSceneries(true);
    }

    // 接收城市地址改变的定位回调监听
    @Override
    public void accept(City data) {
        // Called by LocationHelper as the city listener set in initAdapters; a located city is
        // handled like a user pick.
        onCitySelected(data);
    }

    public void resetScrollPosition() {
        scrollHelper.updatePosition(0);
    }

    public void loadConsults() {
        // 旅游资讯网络请求参数
        Map<String, Object> params = new HashMap<>();
        // Asks for the first page of six news items for the app's channel.
        params.put("p", 1);// 查询页数
        params.put("l", 6);// 查询条数
        params.put("k", BaseApplication.getChannel());
        ((BaseActivity) getContext()).requstGet(new TypedCallback(ConsultVor.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    List<ConsultVor> consults = (List<ConsultVor>) data;
                    // 设置旅游资讯数据源，刷新
                    adapter.setConsults(consults);
                    // updatePosition(0) runs after this section fills, as it also does after
                    // recommended cities and scenery types load.
                    scrollHelper.updatePosition(0);
                    onDataLoaded();
                } else {
                    registerNetworkReceiver();
                }
            }
        }, ApiUrls.homeNewsUrl(), params);
    }

    public void loadBanners() {

        ((BaseActivity) getContext()).requstGet(new StringCallback() {
            @Override
            public void onResponse(String data) {
                // This endpoint returns raw text. Only a null response counts as failure, and no
                // result flag is checked.
                if (data != null) {
                    List<BannerVo> banners = JsonUtils.parseArray(data, BannerVo.class);
                    adapter.setBanners(banners);
                    onDataLoaded();
                } else {
                    registerNetworkReceiver();
                }
            }
        }, ApiUrls.bannerUrl());
    }

    //旅游类型
    public void loadSceneryTypes() {

        // Types come from SceneryTypeHelper with no request, so this section never waits on the
        // network. The popup starts at the first type.
        List<ChoiceCateType> styles = SceneryTypeHelper.initType();
        adapter.setCateTypes(styles);

        typeMenu.setStyles(styles);
        typeMenu.setSelectedPosition(0);

        scrollHelper.updatePosition(0);
    }
    // 推荐地区
    public void loadRecommendCities() {
        ((BaseActivity) getContext()).requstGet(new TypedCallback(RecommendCityVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                // 推荐城市加载完毕
                if (result.getS() && data != null) {
                    List<RecommendCityVo> cities = (List<RecommendCityVo>) data;
                    // The adapter gets the full list, and setRecommendCities then builds the tab
                    // and popup cities from it.
                    adapter.setRecommendCities(cities);
                    scrollHelper.updatePosition(0);
                    onDataLoaded();
                    setRecommendCities(cities);
                } else {
                    registerNetworkReceiver();
                }
            }
        }, ApiUrls.recommendCityUrl());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRecycler creates the adapter that later steps use, and initAdapters creates
        // cityLocator, which changeCity below needs.
        initRecycler();// 初始化recycler
        initScrollHelper();
        initAdapters();// 初始化定位和弹出菜单
        // 加载占位数据
        adapter.loadPlaceholders();
        // Starts the geocode whose result loads the position-based sections; the four loads after
        // it need no coordinates.
        changeCity(BaseApplication.getLocatedCity());
        loadBanners();
        loadConsults();
        loadRecommendCities();
        loadSceneryTypes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 0, sent by city_text, are read. The tab moves to the city
        // before the pick is applied.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            City city = (City) data.getSerializableExtra("result_data_key");
            scrollToCity(city);
            onCitySelected(city);
        }
    }

    @Override
    public void onDestroy() {
        //释放GeoCoder，百度地图获取经纬度
        cityLocator.release();
        // The location helper and any still-registered connectivity receiver are released as well.
        locationHelper.release();
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The image memory cache is cleared each time the fragment is hidden.
            ImageLoader.clearMemoryCache(getContext());
        }
    }

    @Override
    public void onPause() {
        // 页面暂停时停止轮播
        adapter.stopAutoScroll();
        // Location updates stop while paused and restart in onResume.
        locationHelper.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        // 页面显示时启动轮播
        adapter.startAutoScroll();
        // 开启location
        locationHelper.start();
        super.onResume();
    }

    // 定义广播接收器(监听网络状态改变)
    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {
            ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // 设备可能没有WiFi或移动网络，此时返回null
            NetworkInfo wifiInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Either network type may be missing and give null info; a null state counts as not
            // connected.
            NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();//存在WiFi方式
            NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();//mobile方式

            //只要存在网络，重新请求没有数据的部分
            if ((wifi != null && NetworkInfo.State.CONNECTED == wifi) || (mobile != null && NetworkInfo.State.CONNECTED == mobile)) {
                // 广告
                if (adapter.getBannerCount() == 0) {
                    loadBanners();
                }
                // 旅游资讯
                if (adapter.getConsultCount() == 0) {
                    loadConsults();
                }
                // 推荐区域
                if (adapter.getRecommendCityCount() == 0) {
                    loadRecommendCities();
                }
                if (adapter.getTypeSightCount() == 0) {
                    // Typed sights are always retried with type 1.
                    loadSightsByType(1);
                }
                // The position-based loads wait until location is known, because they read its
                // coordinates.
                if (location != null && adapter.getHotSightCount() == 0) {
                    loadNearbySights(cityId);
                }
                if (location != null && adapter.getProductCount(0) == 0) {
                    loadTopProducts(cityId);
                }
                if (location != null && adapter.getProductCount(1) == 0) {
                    loadSpecialProducts(cityId);
                }
                if (location != null && adapter.getProductCount(2) == 0) {
                    loadThemeProducts(cityId);
                }
                // 各类景点列表
                if (adapter.getItemCount() - adapter.getPlaceholderCount() == 0) {
                    // A refresh is issued only if the scenery list holds nothing but placeholders.
                    loadSceneries(false);
                }
            }
        }
    }
}
