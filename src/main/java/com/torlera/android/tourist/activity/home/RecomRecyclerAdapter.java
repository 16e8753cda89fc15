/*
 * Drives a home screen as one RecyclerView whose first seven rows are fixed sections and whose
 * later rows are scenery content items. Each row's view type equals its adapter position, so
 * convert picks each section's layout and binding by position alone. Host code feeds each
 * section's data through the add/set methods, which store it in a child adapter or list and then
 * rebind the matching row. Clicks from every section come back to onClick through view tags, which
 * either start activities or report to the host listener. The host must call initFrameList before
 * adding content rows and must set the three shadow tab layouts before rows 3, 4 and 5 are bound.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BannerAdapter;
import com.torlera.android.common.adapter.BaseAdapterHelper;
import com.torlera.android.common.adapter.BaseQuickAdapter;
import com.torlera.android.common.adapter.MultiItemTypeSupport;
import com.torlera.android.common.adapter.QuickAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.helperlmp.ViewScaleUtil;
import com.torlera.android.common.interactor.DataCallbackListener;
import com.torlera.android.common.scrollview.AutoScrollBanner;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ReflectUtil;
import com.torlera.android.common.utils.SpacesItemDecoration;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.TabLayoutLink;
import com.torlera.android.tourist.activity.BookingFood;
import com.torlera.android.tourist.activity.BookingHouse;
import com.torlera.android.tourist.activity.BookingScenicActivity;
import com.torlera.android.tourist.activity.BookingVehicle;
import com.torlera.android.tourist.activity.FoodDisplayActivity;
import com.torlera.android.tourist.activity.HouseDisplayActivity;
import com.torlera.android.tourist.activity.MoreNewsActivity;
import com.torlera.android.tourist.activity.SceneryDisplayActivity;
import com.torlera.android.tourist.activity.SearchProductActivity;
import com.torlera.android.tourist.activity.SelectCityActivity;
import com.torlera.android.tourist.activity.TypeSceneryDisplayActivity;
import com.torlera.android.tourist.activity.VehicleDisplayActivity;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.BannerVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.ConsultVor;
import com.torlera.android.tourist.model.entity.RecommendCityVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows 0 to 6 are section placeholders; rows from 7 on hold real SightVo items appended after the
 * frame.
 */
public class RecomRecyclerAdapter extends QuickAdapter<SightVo> {
    /**
     * Host tab listeners are attached by addTab and addSype only when tabs are first built, so
     * they must be set before rows 3 and 4 are bound.
     */
    private TabLayout.OnTabSelectedListener cityListener;
    private TabLayout.OnTabSelectedListener sypeListener;
    /**
     * Receives 3 or 4 when the city or type selector of rows 3 and 4 is tapped, as dispatched by
     * the HomePosition branch of onClick.
     */
    private DataCallbackListener<Integer> moreCitylistener;
    /**
     * The banner, flipper, tab layouts and pager are captured during binding, so they stay null
     * until their row has been bound once.
     */
    private AutoScrollBanner scrollBanner;
    private List<BannerVo> listBanner;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private TabLayout tabLayout;
    /**
     * The shadow layouts are supplied from outside the list and are used in convert without a null
     * check.
     */
    private TabLayout tabLayout_shadow;
    private TabLayout sypeLayout;
    private TabLayout sypeLayout_shadow;
    private TabLayout tabsProduct_shadow;
    private AdapterViewFlipper adviewFlipper;
    private List<City> listCity;
    private List<ChoiceCateType> listScenerySype;
    /**
     * Index in listCity of the city whose tab starts selected, or -1 when the chosen city is not
     * in the list.
     */
    private int fristIndex;
    private ViewPager viewpageProduct;
    private HomeConsultAdapter consultAdapter;
    private SceneryHomeAdapter adapterRecommCity;
    private SceneryHotAdapter adapterHotScenery;
    private SceneryHotAdapter adapterSypeScenery;
    /**
     * The seven placeholders that make up the fixed section rows; clearData restores the adapter
     * to exactly this list.
     */
    private List<SightVo> frameList;
    /**
     * Chooses the footer text on the last content row; see setIsNoloadMore.
     */
    private boolean isNoloadMore;
    /**
     * The child adapters and section lists are created here, before any row can be bound, so the
     * add and size methods work as soon as the adapter exists.
     */
    public RecomRecyclerAdapter(Context context) {
        super(context, new MultiItemTypeSupport<SightVo>() {
            @Override
            public int getLayoutId(int viewType) {
                // Positions 0 to 6 map to their own section layouts, and every later position uses
                // the shared content-item layout.
                return viewType == 0 ? R.layout.layout_home_banner : viewType == 1 ? R.layout.layout_home_grid:
                        viewType == 2 ? R.layout.layout_home_interenst :viewType == 3 ? R.layout.layout_home_hot:
                                viewType == 4 ? R.layout.layout_home_scenery_sype: viewType == 5 ? R.layout.layout_home_product_tab:
                                        viewType == 6 ? R.layout.layout_home_spac_text :
                                                R.layout.layout_home_content_item;
            }

            @Override
            public int getItemViewType(int position, SightVo o) {
                // Returning the position makes every row its own view type, which is what lets
                // convert switch on section number.
                return position;
            }
        });
        itemAdapterInit();
        frameList=new ArrayList<>();
    }
    /**
     * Each call appends seven empty SightVo placeholders to frameList and to the adapter, so
     * content added later starts at position 7.
     */
    public void initFrameList(){
        int sectionCount=7;
        for (int i = 0; i <sectionCount ; i++) {
            frameList.add(new SightVo());
        }
        super.addAll(frameList);
    }
    public int getFrameListSize(){
       return frameList.size();
    }
    /**
     * Drops every content row by clearing the list returned by getAll() and refilling it with the
     * frame placeholders, then redraws all rows.
     */
    public void clearData(){
        List<SightVo> list=getAll();
       list.clear();
       list.addAll(frameList);
        notifyDataSetChanged();
    }
    /**
     * Creates the three child adapters with their item clicks, plus the pager adapter, the flipper
     * adapter and the empty city and type lists.
     */
    private void itemAdapterInit() {

        adapterRecommCity = new SceneryHomeAdapter(context);
        adapterRecommCity.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Nothing is opened while the recommended-city list is empty.
                if (adapterRecommCity.getItemCount() != 0) {
                    // Every item except the last opens a product search for that city. The last
                    // item opens the city picker instead, so with five items positions 0 to 3
                    // search and position 4 picks.
                    if (position < adapterRecommCity.getAll().size()-1){
                        City city = new City();
                        city.setName(adapterRecommCity.getItem(position).getCityName());
                        city.setId(adapterRecommCity.getItem(position).getId());
                        Intent intent = new Intent();
                        intent.putExtra("result_data_key", city);
                        intent.setClass(context, SearchProductActivity.class);
                        context.startActivity(intent);
                    }else {
                        context.startActivity(new Intent(context, SelectCityActivity.class).putExtra("product_type","search"));
                    }

                }
            }
        });
        adapterHotScenery = new SceneryHotAdapter(context);
        adapterHotScenery.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An empty list is skipped; otherwise the tapped item's id and user id are passed
                // along with the currently selected city.
                if (adapterHotScenery.getItemCount() != 0) {
                    ProductHelper.gotoSceneryInfo(context, adapterHotScenery.getItem(position).getId(), adapterHotScenery.getItem(position).getUserId(), BaseApplication.getCitySelect());
                }
            }
        });
        adapterSypeScenery = new SceneryHotAdapter(context);
        adapterSypeScenery.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapterSypeScenery.getItemCount() != 0) {
                    ProductHelper.gotoSceneryInfo(context, adapterSypeScenery.getItem(position).getId(), adapterSypeScenery.getItem(position).getUserId(), BaseApplication.getCitySelect());
                }
            }
        });
        // The pager adapter keeps one product list per page and is attached to the row 5 ViewPager
        // when that row binds.
        sectionsPagerAdapter = new SectionsPagerAdapter(context);
        listCity = new ArrayList<>();
        listScenerySype=new ArrayList<>();
        consultAdapter=new HomeConsultAdapter(context);

    }

    /**
     * Searches listCity for the first entry whose id equals the given city's id. With ids [5, 9,
     * 12] and a city of id 9, it highlights tab 1, stores 1 in fristIndex and returns 1. With no
     * match it stores -1, clears the selection in both city tab layouts and returns -1.
     */
    public int setSelectCity(City cityVo) {
        int size = -1;
        for (int i = 0; i < listCity.size(); i++) {
            if (listCity.get(i).getId().equals(cityVo.getId())) {
                selectTab(i);
                fristIndex = i;
                return i;
            }
        }
        fristIndex = -1;
        unSelectTab(tabLayout);
        unSelectTab(tabLayout_shadow);
        return size;
    }
    /**
     * Moves the indicator and selection of the in-list city tabs and of the shadow copy to
     * position; the shadow is touched only once it has tabs.
     */
    public void selectTab(int position){
        if (tabLayout != null) {
            tabLayout.setScrollPosition(position, 0, true);
        }
        if (tabLayout_shadow != null && tabLayout_shadow.getTabCount() > 0) {
            tabLayout_shadow.setScrollPosition(position, 0, true);
        }
    }
    /**
     * Same as selectTab for the type tabs, but the shadow copy is moved even when it has no tabs
     * yet.
     */
    public void selectSypeTab(int position){
        if (sypeLayout != null) {
            sypeLayout.setScrollPosition(position, 0, true);
        }
        if (sypeLayout_shadow != null) {
            sypeLayout_shadow.setScrollPosition(position, 0, true);
        }
    }
    /**
     * Leaves a tab layout with no highlighted tab. Layouts without tabs are skipped, and the
     * layout is scrolled back to its start first.
     */
    private void unSelectTab(TabLayout layout) {
        if (layout != null && layout.getTabCount() != 0) {
            layout.scrollTo(0, 0);
            // Uses reflection to pass -1 to TabLayout's private setSelectedTabView and then to
            // setIndicatorPositionFromTabPosition on the strip read from the mTabStrip field. This
            // relies on those private support-library names.
            ReflectUtil.invokeMethod(layout, "setSelectedTabView", new Class[]{int.class}, new Object[]{-1});
            Object obj = ReflectUtil.getFieldValue(layout, "mTabStrip");
            ReflectUtil.invokeMethod(obj, "setIndicatorPositionFromTabPosition", new Class[]{int.class, float.class}, new Object[]{-1, 0f});
        }
    }
    /**
     * A null or empty list is ignored and the old cities stay; otherwise the child list's contents
     * are replaced. The next two methods follow the same rule for their adapters.
     */
    public void addScenery(List<RecommendCityVo> listBanner) {
        if (listBanner != null && listBanner.size() != 0) {
            if (adapterRecommCity.getItemCount() > 0) {
                adapterRecommCity.clear();
            }
            adapterRecommCity.addAll(listBanner);
        }
    }

    public void addSceneryHot(List<SightVo> listBanner) {
        if (listBanner != null && listBanner.size() != 0) {
            if (adapterHotScenery.getItemCount() > 0) {
                adapterHotScenery.clear();
            }
            adapterHotScenery.addAll(listBanner);
        }
    }

    public void addScenerySype(List<SightVo> listBanner) {
        if (listBanner != null && listBanner.size() != 0) {
            if (adapterSypeScenery.getItemCount() > 0) {
                adapterSypeScenery.clear();
            }
            adapterSypeScenery.addAll(listBanner);
        }
    }

    /**
     * Replaces the city list and rebinds row 3. Tabs are only built while the layout is empty, so
     * existing city tabs are not rebuilt from the new list.
     */
    public void addCity(List<City> listCitys) {
        if (listCity.size() > 0) {
            listCity.clear();
        }
        listCity.addAll(listCitys);
        // Row 3 is the hot-scenery section that holds the city tabs.
        notifyItemChanged(3);
    }
    /**
     * Replaces the scenery-type list and rebinds row 4, which builds the type tabs; as with
     * cities, tabs that already exist are kept.
     */
    public void addSceneryType(List<ChoiceCateType> listCitys) {
        if (listScenerySype.size() > 0) {
            listScenerySype.clear();
        }
        listScenerySype.addAll(listCitys);
        notifyItemChanged(4);
    }

    /**
     * Stores products for one pager page; null or empty lists are ignored and that page keeps its
     * previous products.
     */
    public void addProduct(int position, List<ProductVo> list) {
        if (list != null && list.size() != 0) {
            sectionsPagerAdapter.addProduct(position, list);
        }
    }

    /**
     * Stores the banner list and rebinds row 0. The banner gets an adapter only while it has none,
     * so a second list is not applied to a banner that is already showing.
     */
    public void initAutoBanner(List<BannerVo> listBanners) {
        this.listBanner = listBanners;
        notifyItemChanged(0);
    }
    /**
     * Appends news items to the flipper adapter and rebinds row 1, where the flipper is started
     * once it has items.
     */
    public void setInfomation(List<ConsultVor> list){
        consultAdapter.addAll(list);
        notifyItemChanged(1);
    }

    /**
     * Returns 0 until initAutoBanner has supplied a list.
     */
    public int sizeBanner() {
        return listBanner == null ? 0 : listBanner.size();
    }
    public int sizeInfomation() {
        return consultAdapter.getCount();
    }
    public int sizeProduct(int position) {
        return sectionsPagerAdapter.sizeProduct(position);
    }

    public int sizeScenerySype() {
        return adapterSypeScenery.getItemCount();
    }
    public int sizeScenery() {
        return adapterRecommCity.getItemCount();
    }

    public int sizeSceneryHot(){
        return adapterHotScenery.getItemCount();
    }
    /**
     * The shadow tab layouts are TabLayoutLink views that convert pairs with the in-list tab
     * layouts of rows 3, 4 and 5.
     */
    public void setTabLayout_shadow(TabLayoutLink tabLayout) {
        this.tabLayout_shadow = tabLayout;
    }


    public void setSypeLayout_shadow(TabLayoutLink sypeLayout_shadow) {
        this.sypeLayout_shadow = sypeLayout_shadow;
    }

    public void setTabsProduct_shadow(TabLayoutLink tabsProduct_shadow) {
        this.tabsProduct_shadow = tabsProduct_shadow;
    }

    /**
     * Fills a tab layout with one tab per city only while it has no tabs. The tab at fristIndex
     * starts selected, and with fristIndex -1 none is selected.
     */
    private void addTab(TabLayout mTabLayout) {
        if (mTabLayout != null && mTabLayout.getTabCount() <= 0) {
            // The host listener is removed while tabs are added, so selecting the initial tab does
            // not report a user selection, and it is added back afterwards.
            mTabLayout.removeOnTabSelectedListener(cityListener);
            for (int i = 0; i < listCity.size(); i++) {
                if (i == fristIndex)
                mTabLayout.addTab(mTabLayout.newTab().setText(listCity.get(i).getName()),true);
                else
                mTabLayout.addTab(mTabLayout.newTab().setText(listCity.get(i).getName()),false);
            }
            mTabLayout.addOnTabSelectedListener(cityListener);
        }
    }

    /**
     * Fills a tab layout with one tab per scenery type while it is empty, selecting the first one;
     * the host listener is detached during filling as in addTab.
     */
    private void addSype(TabLayout mTabLayout) {
        if (mTabLayout != null && mTabLayout.getTabCount() <= 0) {
            mTabLayout.removeOnTabSelectedListener(sypeListener);
            for (int i = 0; i < listScenerySype.size(); i++) {
                if (i==0){
                    mTabLayout.addTab(mTabLayout.newTab().setText(listScenerySype.get(i).getType()),true);
                }else {
                    mTabLayout.addTab(mTabLayout.newTab().setText(listScenerySype.get(i).getType()),false);
                }
            }
            mTabLayout.addOnTabSelectedListener(sypeListener);
        }
    }
    /**
     * Resumes the banner's auto-scroll and the news flipper; both calls are skipped until rows 0
     * and 1 have been bound.
     */
    public void onResume() {
        if (scrollBanner != null)
            scrollBanner.setAutoScroll(true);
        if (adviewFlipper!=null)
            adviewFlipper.startFlipping();
    }
    /**
     * Stops banner scrolling and news flipping so they do not run while the screen is paused.
     */
    public void onPause() {
        if (scrollBanner != null)
            scrollBanner.setAutoScroll(false);
        if (adviewFlipper!=null)
            adviewFlipper.stopFlipping();
    }

    /**
     * Binds a row according to its section number. Most one-time setup, such as adapters,
     * decorations and tabs, is guarded by a check for existing state, because a recycled or
     * rebound row keeps what it already has.
     */
    @Override
    protected void convert(BaseAdapterHelper helper, SightVo item) {
        // the view type is the adapter position
        switch (helper.getItemViewType()) {
            case 0:
                scrollBanner = helper.getView(R.id.scroolBanner);
                ViewScaleUtil.layoutParamsL(scrollBanner,0, ViewScaleUtil.getViewScale(130));
                // The banner adapter is set only once listBanner has arrived; a bind before that
                // leaves the banner empty until initAutoBanner rebinds row 0.
                if (scrollBanner.getAdapter() == null && listBanner != null) {
                    scrollBanner.setAutoScroll(true);
                    scrollBanner.setPointIsVisible(true);
                    scrollBanner.setAdapter(new BannerAdapter(context, listBanner));
                    scrollBanner.setViewList(listBanner.size());
                }
                break;
            case 1:
                // Every entry of the category grid and the news image is tagged 1, so its taps go
                // to the position 1 branch of onClick, which switches on view id.
                convertTab(helper);
                ViewUtils.setClick(helper.getView(R.id.imageview_scenery),1,RecomRecyclerAdapter.this);
                adviewFlipper=helper.getView(R.id.adviewFlipper);
                // The flipper's animations and adapter are set up only once, and only when news
                // items exist.
                if (adviewFlipper.getAdapter()==null&&consultAdapter.getCount()>0){
                    adviewFlipper.setInAnimation(context, R.animator.to_top_in);
                    adviewFlipper.setOutAnimation(context,R.animator.to_top_out);
                    adviewFlipper.setAdapter(consultAdapter);
                    adviewFlipper.startFlipping();
                }
                break;
            case 2:
                RecyclerView listSceneryView = helper.getView(R.id.id_recomment_sight);
                ViewScaleUtil.layoutParamsL(listSceneryView,0, ViewScaleUtil.getViewScale(190));
                // A new horizontal layout manager is created on each bind of row 2, while the same
                // recommended-city adapter is reattached.
                listSceneryView.setLayoutManager(initView());
                listSceneryView.setAdapter(adapterRecommCity);
                break;
            case 3:
                RecyclerView hotScenery = helper.getView(R.id.id_hot_sight);
                // The adapter check keeps the spacing decoration from being added again on every
                // rebind, which would stack the gaps.
                if (hotScenery.getAdapter() == null) {
                    hotScenery.addItemDecoration(new SpacesItemDecoration(2, hotScenery.getResources().
                            getDimensionPixelSize(R.dimen.type_space), false));
                    hotScenery.setLayoutManager(new GridLayoutManager(context,2));
                    hotScenery.setAdapter(adapterHotScenery);
                }
                View spac=helper.getView(R.id.spac);
                View hot_more=helper.getView(R.id.hot_more);
                View city_select=helper.getView(R.id.city_select);
                ViewUtils.setClick(hot_more, 3,RecomRecyclerAdapter.this);
                // The city selector and the spacer are tied to section 3; in onClick a
                // HomePosition with position 3 is reported to moreCitylistener.
                ViewUtils.setClick(city_select, 0,spac,3, RecomRecyclerAdapter.this);
                tabLayout = helper.getView(R.id.tabs);
                // The tabs are built only on the first bind. tabLayout_shadow must already be set
                // here, or this block fails on a null reference.
                if (tabLayout.getTabCount() == 0) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    addTab(tabLayout);
                    // Both copies get the same city tabs and are then linked to each other through
                    // setScrollView.
                    tabLayout_shadow.setTabMode(TabLayout.MODE_SCROLLABLE);
                    addTab(tabLayout_shadow);
                    ((TabLayoutLink) tabLayout).setScrollView(tabLayout_shadow);
                    ((TabLayoutLink) tabLayout_shadow).setScrollView(tabLayout);
                }
                break;
            // Row 6 has only static layout content, so nothing is bound.
            case 6:

                break;
            case 4:
                RecyclerView sypeScenery = helper.getView(R.id.id_sype_sight);
                // Same one-time grid setup as row 3, this time for the scenery-type adapter.
                if (sypeScenery.getAdapter() == null) {
                    sypeScenery.addItemDecoration(new SpacesItemDecoration(2, sypeScenery.getResources().
                            getDimensionPixelSize(R.dimen.type_space), false));
                    sypeScenery.setLayoutManager(new GridLayoutManager(context,2));
                    sypeScenery.setAdapter(adapterSypeScenery);
                }
                View spac2=helper.getView(R.id.spac);
                View sype_more=helper.getView(R.id.sype_more);
                View sype_select=helper.getView(R.id.sype_select);
                ViewUtils.setClick(sype_more, 4,RecomRecyclerAdapter.this);
                ViewUtils.setClick(sype_select,0,spac2,4, RecomRecyclerAdapter.this);
                sypeLayout = helper.getView(R.id.tabs_sype);
                // The type tabs are built once, and sypeLayout_shadow must already be set at this
                // point.
                if (sypeLayout.getTabCount() == 0) {
                    sypeLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    addSype(sypeLayout);
                    sypeLayout_shadow.setTabMode(TabLayout.MODE_SCROLLABLE);
                    addSype(sypeLayout_shadow);
                    ((TabLayoutLink) sypeLayout).setScrollView(sypeLayout_shadow);
                    ((TabLayoutLink) sypeLayout_shadow).setScrollView(sypeLayout);
                }
                break;
            // Section 5 shows products in a ViewPager; its "more" link is tagged 5 and opens a
            // list chosen by the current page.
            case 5:
                ViewUtils.setClick(helper.getView(R.id.hot_more),5,RecomRecyclerAdapter.this);
                TabLayoutLink hot_tab_product = helper.getView(R.id.tabs);
                viewpageProduct = helper.getView(R.id.container);
                ViewScaleUtil.layoutParamsL(viewpageProduct,0,ViewScaleUtil.getViewScale(590));
                // Both tab layouts take their tabs from the same pager through setupWithViewPager,
                // so tabsProduct_shadow must be set before this row binds.
                viewpageProduct.setAdapter(sectionsPagerAdapter);
                hot_tab_product.setupWithViewPager(viewpageProduct);
                hot_tab_product.setTabMode( TabLayout.MODE_FIXED);
                tabsProduct_shadow.setupWithViewPager(viewpageProduct);
                tabsProduct_shadow.setTabMode(TabLayout.MODE_FIXED);
                hot_tab_product.setScrollView(tabsProduct_shadow);
                ((TabLayoutLink) tabsProduct_shadow).setScrollView(hot_tab_product);
                break;

            // Content rows from position 7 on show one scenery item with its image, author avatar,
            // title, description, author name and click count.
            default:
                ImageView comment_pic_sight =helper.getView(R.id.iv_comment_pic);
                CircleImageView id_recomment_face = helper.getView(R.id.id_recomment_face);
                id_recomment_face.setShowRound(1);
                TextView id_recomment_title = helper.getView(R.id.id_recomment_title);
                TextView id_recomment_details = helper.getView(R.id.id_recomment_details);
                TextView id_name = helper.getView(R.id.id_name);
                TextView id_click = helper.getView(R.id.id_click);
                TextView id_price = helper.getView(R.id.id_price);
                // Image paths are relative and get URLConstant.IMAGE_URL prepended before loading.
                PicassoConfig.loadSmallList(comment_pic_sight, URLConstant.IMAGE_URL+item.getSmallPic());
                PicassoConfig.loadUserHead(id_recomment_face, URLConstant.IMAGE_URL+item.getUserHeadPortrait());
                id_click.setText("" + item.getClick());
                // Null text fields are shown as empty strings.
                id_recomment_title.setText(item.getTitle()==null?"":item.getTitle());
                id_recomment_details.setText(item.getDes()==null?"":item.getDes());
                id_name.setText(item.getUserUame()==null?"":item.getUserUame());

                // In onClick, a HomePosition tag with position 6 opens the scenery detail for
                // getItem(typeid).
                ViewUtils.setClick(helper.getView(R.id.recomment_item_layout), helper.getAdapterPosition(),item,6,
                        RecomRecyclerAdapter.this);
                // Only the last row shows the footer text. With 7 frame rows and 10 items the
                // count is 17, so row 16 shows it; visibility 0 and 8 are View.VISIBLE and
                // View.GONE. The texts read "no more data" and "loading...".
                if (helper.getAdapterPosition()==getItemCount()-1){
                    TextView more=helper.getView(R.id.list_text_more);
                    ViewUtils.visibility(more,0);
                    more.setText(isNoloadMore?"没有更多数据了":"加载中...");
                }else {
                    ViewUtils.visibility(helper.getView(R.id.list_text_more),8);
                }
                break;
        }
    }
    /**
     * Registers all 21 grid entries (five green, nine red, four yellow, three blue) with click tag
     * 1.
     */
    private void convertTab(BaseAdapterHelper helper){
        ViewUtils.setClick(helper.getView(R.id.greed0),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.greed1),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.greed2),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.greed3),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.greed4),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.red0),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.red1),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.red2),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.red3),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.red4),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.red5),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.red6),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.red7),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.red8),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.yellow0),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.yellow1),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.yellow2),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.yellow3),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.blue0),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.blue1),1,RecomRecyclerAdapter.this);
        ViewUtils.setClick(helper.getView(R.id.blue2),1,RecomRecyclerAdapter.this);
    }
    /**
     * Returns a new horizontal LinearLayoutManager, because each RecyclerView needs its own
     * instance.
     */
    private LinearLayoutManager initView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * Handles clicks by tag. A ViewUtils.HomePosition tag is dispatched on its position; any other
     * tag is cast to Integer, so every view routed here needs one of these two tag types.
     */
    @Override
    public void onClick(View v) {
        Object  ob=v.getTag();
        // Positions 3 and 4 are passed on to moreCitylistener only when one is set; other
        // HomePosition values besides 6 do nothing.
        if (ob instanceof ViewUtils.HomePosition){
            ViewUtils.HomePosition p=(ViewUtils.HomePosition)ob;
            if (p.position==3){
                if (moreCitylistener!=null){
                    getMoreCitylistener().callback(3);
                }
            }else if (p.position==4){
                if (moreCitylistener!=null){
                    getMoreCitylistener().callback(4);
                }
            }else if (p.position==6){
                // typeid indexes the adapter's own list, so the item opened is the tapped content
                // row.
                ProductHelper.gotoSceneryInfo(context, getItem(p.typeid).getId(),getItem(p.typeid).getUserId(),BaseApplication.getCitySelect());
            }
        }else {
            // An Integer tag holds the section number, and the view id then picks the action
            // within that section.
            int position=(Integer)v.getTag();
            if (position == 3) {
                switch (v.getId()) {
                    case R.id.hot_more:
                        Intent intent2 = new Intent(context, SceneryDisplayActivity.class);
                        intent2.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent2.putExtra("filterType", "hot");
                        context.startActivity(intent2);
                        break;
                }
            } else if (position == 4) {
                switch (v.getId()) {
                    case R.id.sype_more:
                        context.startActivity(new Intent(context,TypeSceneryDisplayActivity.class));
                        break;
                }
            } else if (position == 5) {
                switch (v.getId()) {
                    case R.id.hot_more:
                        // The product pager has its house page at 0 and its food page at 1, and
                        // every other page opens the vehicle list.
                        if (viewpageProduct.getCurrentItem() == 0) {
                            Intent hotel = new Intent(context, HouseDisplayActivity.class);
                            hotel.putExtra("result_data_key", BaseApplication.getCitySelect());
                            hotel.putExtra("filterType", "good");
                            context.startActivity(hotel);
                        } else if (viewpageProduct.getCurrentItem() == 1) {
                            Intent food = new Intent(context, FoodDisplayActivity.class);
                            food.putExtra("result_data_key", BaseApplication.getCitySelect());
                            food.putExtra("filterType", "good");
                            context.startActivity(food);
                        } else {
                            Intent vehilce = new Intent(context, VehicleDisplayActivity.class);
                            vehilce.putExtra("result_data_key", BaseApplication.getCitySelect());
                            vehilce.putExtra("filterType", "good");
                            context.startActivity(vehilce);
                        }
                        break;
                }
            } else if (position == 1) {
                switch (v.getId()) {
                    case R.id.greed0:
                        context.startActivity(new Intent(context,BookingScenicActivity.class));
                        break;
                    case R.id.greed1:
                        Intent intent2 = new Intent(context, SceneryDisplayActivity.class);
                        intent2.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent2.putExtra("filterType", "recommend");
                        context.startActivity(intent2);
                        break;
                    case R.id.greed2:
                        Intent intent3 = new Intent(context, SceneryDisplayActivity.class);
                        intent3.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent3.putExtra("filterType", "hot");
                        context.startActivity(intent3);
                        break;
                    case R.id.greed3:
                        // The "near" lists need a location fix. While BaseApplication.getLatLng()
                        // is null, a toast reading "locating, please try again later" is shown
                        // instead.
                        if (BaseApplication.getLatLng() != null) {
                            Intent intent5 = new Intent(context, SceneryDisplayActivity.class);
                            intent5.putExtra("result_data_key", BaseApplication.getCitySelect());
                            intent5.putExtra("filterType", "near");
                            context.startActivity(intent5);
                        } else {
                            ToastUtil.show("定位中，请稍后再试。。。");
                        }
                        break;
                    case R.id.greed4:
                        context.startActivity(new Intent(context, TypeSceneryDisplayActivity.class));
                        break;
                    case R.id.red0:
                        context.startActivity(new Intent(context,BookingHouse.class));
                        break;
                    case R.id.red1:
                        if (BaseApplication.getLatLng() != null) {
                            Intent intent6 = new Intent(context, HouseDisplayActivity.class);
                            intent6.putExtra("result_data_key", BaseApplication.getCitySelect());
                            intent6.putExtra("filterType", "near");
                            context.startActivity(intent6);
                        } else {
                            ToastUtil.show("定位中，请稍后再试。。。");
                        }
                        break;
                    case R.id.red2:
                        Intent intent7 = new Intent(context, HouseDisplayActivity.class);
                        intent7.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent7.putExtra("filterType", "good");
                        context.startActivity(intent7);
                        break;
                    case R.id.red3:
                        Intent intent8 = new Intent(context, HouseDisplayActivity.class);
                        intent8.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent8.putExtra("filterType", "hot");
                        context.startActivity(intent8);
                        break;
                    // Some entries open SceneryDisplayActivity with a numeric productType extra
                    // instead of a filterType string.
                    case R.id.red4:
                        Intent intent = new Intent(context, SceneryDisplayActivity.class);
                        intent.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent.putExtra("productType", 1);
                        context.startActivity(intent);
                        break;
                    case R.id.red5:
                        Intent intent_hotel0 = new Intent(context, HouseDisplayActivity.class);
                        intent_hotel0.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent_hotel0.putExtra("filterType", "type_apartment");
                        context.startActivity(intent_hotel0);
                        break;
                    case R.id.red6:
                        Intent intent_hotel1 = new Intent(context, HouseDisplayActivity.class);
                        intent_hotel1.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent_hotel1.putExtra("filterType", "type_innloge");
                        context.startActivity(intent_hotel1);
                        break;
                    case R.id.red7:
                        Intent intent_hotel2 = new Intent(context, HouseDisplayActivity.class);
                        intent_hotel2.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent_hotel2.putExtra("filterType", "type_dwell");
                        context.startActivity(intent_hotel2);
                        break;
                    case R.id.red8:
                        Intent intent_hotel3 = new Intent(context, HouseDisplayActivity.class);
                        intent_hotel3.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent_hotel3.putExtra("filterType", "type_plush");
                        context.startActivity(intent_hotel3);
                        break;
                    case R.id.yellow0:
                        context.startActivity(new Intent(context, BookingFood.class));
                        break;
                    case R.id.yellow1:
                        Intent intent9 = new Intent(context, FoodDisplayActivity.class);
                        intent9.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent9.putExtra("filterType", "good");
                        context.startActivity(intent9);
                        break;
                    case R.id.yellow2:
                        if (BaseApplication.getLatLng() != null) {
                            Intent intent10 = new Intent(context, FoodDisplayActivity.class);
                            intent10.putExtra("result_data_key", BaseApplication.getCitySelect());
                            intent10.putExtra("filterType", "near");
                            context.startActivity(intent10);
                        } else {
                            ToastUtil.show("定位中，请稍后再试。。。");
                        }
                        break;
                    case R.id.yellow3:
                        Intent intent11 = new Intent(context, SceneryDisplayActivity.class);
                        intent11.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent11.putExtra("productType", 3);
                        context.startActivity(intent11);
                        break;
                    case R.id.blue0:
                        context.startActivity(new Intent(context, BookingVehicle.class));
                        break;
                    case R.id.blue1:
                        Intent intent12 = new Intent(context, SceneryDisplayActivity.class);
                        intent12.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent12.putExtra("productType", 4);
                        context.startActivity(intent12);
                        break;
                    case R.id.blue2:
                        Intent intent13 = new Intent(context, VehicleDisplayActivity.class);
                        intent13.putExtra("result_data_key", BaseApplication.getCitySelect());
                        intent13.putExtra("filterType", "good");
                        context.startActivity(intent13);
                        break;
                    case R.id.imageview_scenery:
                        //资讯
                        context.startActivity(new Intent(context, MoreNewsActivity.class));
                        break;
                }
            }
        }
    }

    /**
     * These listeners take effect only for tab layouts that are still empty when the rows are
     * bound, so they should be set before the first bind.
     */
    public void setListenerCity(TabLayout.OnTabSelectedListener cityListener) {
        this.cityListener = cityListener;
    }
    public void setListenerSype(TabLayout.OnTabSelectedListener cityListener) {
        this.sypeListener = cityListener;
    }

    /**
     * Host callback that receives 3 or 4 from the selector taps in rows 3 and 4.
     */
    public void setMoreCitylistener(DataCallbackListener<Integer> moreCitylistener) {
        this.moreCitylistener = moreCitylistener;
    }
    public DataCallbackListener<Integer> getMoreCitylistener(){
        return moreCitylistener;
    }

    /**
     * Stores the end-of-data flag and rebinds the last row so its footer switches between the
     * loading text and the no-more-data text.
     */
    public void setIsNoloadMore(boolean isNoloadMore) {
        this.isNoloadMore = isNoloadMore;
        notifyItemChanged(getItemCount()-1);
    }
}
