/*
 * Drives a home-screen list whose first seven rows are fixed sections and whose later rows are
 * content cards. The sections are a banner, an icon grid with a news flipper, recommended cities,
 * hot sights with city tabs, category sights with category tabs, a product pager and a spacer.
 * Setters hand data to the nested adapters or fields, then call notifyItemChanged on the row that
 * shows it, so bindItem attaches it on the next bind. Three external "mirror" tab rows must be set
 * before the hot, category and product rows bind, because bindItem uses them without null checks.
 * Every click goes to onClick, which picks the target screen from the view's section tag and its
 * view id.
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
import com.torlera.android.common.adapter.BaseListAdapter2;
import com.torlera.android.common.adapter.BannerAdapter;
import com.torlera.android.common.adapter.BaseViewHolder;
import com.torlera.android.common.adapter.RecyclerListAdapter;
import com.torlera.android.common.adapter.SectionProvider;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.scrollview.AutoScrollBanner;
import com.torlera.android.common.utils.GridSpacingItemDecoration;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ReflectUtil;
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
 * Maps adapter positions to fixed layouts: positions 0–6 are single-instance sections and
 * everything from 7 on is a comment card bound from its SightVo. The nested adapters and the
 * TabLayout or ViewPager references it keeps make it a single owner of one home screen.
 */
public class HomeAdapter extends BaseListAdapter2<SightVo> {
    private RecommendCityAdapter recommendCityAdapter;
    private SightAdapter hotTourismAdapter;
    private TabLayout hotTabs, hotTabsMirror;
    /**
     * Listeners supplied from outside through setCityTabListener and setCateTabListener;
     * addCityTabs and addCateTabs detach them while tabs are created and reattach them afterwards.
     */
    private TabLayout.OnTabSelectedListener cityTabListener, cateTabListener;
    private List<City> cities;
    /**
     * Index into cities of the tab to preselect when city tabs are built; selectCity sets it to -1
     * when the chosen city has no tab.
     */
    private int selectedCityIndex;
    private ValueCallback<Integer> selectCallback;

    /**
     * Selects the footer text on the last row, "no more data" when true and "loading" when false.
     */
    private boolean noMoreData;
    /**
     * Template rows that loadPlaceholders fills and refreshSightItems restores; each entry is an
     * empty SightVo that only occupies a section position.
     */
    private List<SightVo> sightItems;
    private InformationAdapter consultAdapter;

    private List<ChoiceCateType> cateTypes;
    private TabLayout sypeTabs,sypeTabsMirror;
    private SightAdapter typeTourismAdapter;

    private List<BannerVo> banners;
    private AutoScrollBanner banner;
    private AdapterViewFlipper flipper;
    /**
     * Also acts as the "already set up" flag for the product section: bindItem wires the pager and
     * both tab rows only while this is null.
     */
    private ViewPager viewPager;
    private TabLayout productTabsMirror;
    private ProductPagerAdapter productPagerAdapter;

    /**
     * Sections are decided by position alone, so the base list must hold at least seven rows (see
     * loadPlaceholders) before any content card can appear at position 7 or later.
     */
    public HomeAdapter(Context context) {
        super(context, new SectionProvider<SightVo>() {

            @Override
            public int getSectionIndexOf(int position, SightVo item) {
                // Each row is its own section, so the section index is simply the adapter
                // position.
                return position;
            }

            @Override
            public int getLayoutId(int position) {
                // For example, position 4 inflates the category-sights layout, while positions 7,
                // 8 and so on all inflate the content card layout.
                return position == 0 ? R.layout.layout_home_banner
                        : position == 1 ? R.layout.layout_home_grid
                        : position == 2 ? R.layout.layout_home_interenst
                        : position == 3 ? R.layout.layout_home_hot
                        : position == 4 ? R.layout.layout_home_scenery_sype
                        : position == 5 ? R.layout.layout_home_product_tab
                        : position == 6 ? R.layout.layout_home_spac_text
                        : R.layout.layout_home_content_item;
            }
        });
        // Runs before sightItems is created; it also creates cities and cateTypes so the setters
        // work before any row has been bound.
        initAdapters();

        sightItems = new ArrayList<>();
    }

    // Clears the tab selection and indicator through reflection so that no tab appears selected
    private void resetTabIndicator(TabLayout tabs) {
        if (tabs != null) {
            if (tabs.getTabCount() != 0) {
                // Does nothing for a row without tabs. Otherwise it scrolls the strip back to its
                // start and then uses non-public TabLayout members, named as strings, to move the
                // selection and the indicator to index -1.
                tabs.scrollTo(0, 0);
                ReflectUtil.invokeMethod(tabs, "setSelectedTabView", new Class[]{int.class}, new Object[]{-1});
                ReflectUtil.invokeMethod(ReflectUtil.getFieldValue(tabs, "mTabStrip"), "setIndicatorPositionFromTabPosition", new Class[]{int.class, float.class}, new Object[]{-1, 0f});
            }
        }
    }

    /**
     * Routes every icon in the grid section to onClick with section tag 1. The greed*, red*,
     * yellow* and blue* groups open scenery, house, food and vehicle screens respectively, as
     * dispatched in onClick.
     */
    private void bindIconClicks(BaseViewHolder holder) {
        ViewUtils.bindClick(holder.getView(R.id.greed0), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.greed1), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.greed2), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.greed3), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.greed4), 1, this);

        ViewUtils.bindClick(holder.getView(R.id.red0), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.red1), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.red2), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.red3), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.red4), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.red5), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.red6), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.red7), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.red8), 1, this);

        ViewUtils.bindClick(holder.getView(R.id.yellow0), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.yellow1), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.yellow2), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.yellow3), 1, this);

        ViewUtils.bindClick(holder.getView(R.id.blue0), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.blue1), 1, this);
        ViewUtils.bindClick(holder.getView(R.id.blue2), 1, this);

    }

    /**
     * Builds city tabs only into an empty TabLayout, so a repeated bind or a later setCities call
     * never duplicates tabs and never replaces tabs that are already there.
     */
    private void addCityTabs(TabLayout tabs) {
        if (tabs != null) {
            if (tabs.getTabCount() <= 0) {
                // Adding a tab with selected=true fires onTabSelected on registered listeners, so
                // the city listener is removed first to keep the preselected tab from acting like
                // a user choice.
                tabs.removeOnTabSelectedListener(cityTabListener);
                for (int i = 0; i < cities.size(); i++) {
                    // Only the tab at selectedCityIndex starts selected; with -1 or an index past
                    // the list, every tab is added unselected.
                    if (i == selectedCityIndex) {
                        tabs.addTab(tabs.newTab().setText(cities.get(i).getName()), true);
                    } else {
                        tabs.addTab(tabs.newTab().setText(cities.get(i).getName()), false);
                    }
                }
                tabs.addOnTabSelectedListener(cityTabListener);
            }
        }
    }
    /**
     * Same one-time build as addCityTabs, but for category types, and the first category is always
     * the preselected tab.
     */
    private void addCateTabs(TabLayout tabs) {
        if (tabs != null) {
            if (tabs.getTabCount() <= 0) {
                tabs.removeOnTabSelectedListener(cateTabListener);
                for (int i = 0; i < cateTypes.size(); i++) {
                    if (i == 0) {
                        tabs.addTab(tabs.newTab().setText(cateTypes.get(i).getType()), true);
                    } else {
                        tabs.addTab(tabs.newTab().setText(cateTypes.get(i).getType()), false);
                    }
                }
                tabs.addOnTabSelectedListener(cateTabListener);
            }
        }
    }


    /**
     * Creates the nested adapters once. Their click handlers read items back from the same
     * adapter, and the guards on getItemCount skip clicks that arrive while an adapter is empty.
     */
    private void initAdapters() {
        recommendCityAdapter = new RecommendCityAdapter(context);
        recommendCityAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (recommendCityAdapter.getItemCount() != 0) {
                    // The last recommended entry acts as a "more cities" cell. With 5 items,
                    // positions 0–3 open a product search for that city and position 4 opens the
                    // city picker in search mode.
                    if (position < recommendCityAdapter.getItems().size() - 1) {
                        // SearchProductActivity receives a City built from only the recommended
                        // entry's name and id under "result_data_key".
                        City city = new City();
                        city.setName(recommendCityAdapter.getItem(position).getCityName());
                        city.setId(recommendCityAdapter.getItem(position).getId());
                        Intent intent = new Intent();
                        intent.putExtra("result_data_key", city);
                        intent.setClass(HomeAdapter.this.context, SearchProductActivity.class);
                        HomeAdapter.this.context.startActivity(intent);
                    } else {
                        HomeAdapter.this.context.startActivity(new Intent(HomeAdapter.this.context, SelectCityActivity.class)
                                .putExtra("product_type", "search"));
                    }
                }
            }
        });
        hotTourismAdapter = new SightAdapter(context);
        hotTourismAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (hotTourismAdapter.getItemCount() != 0) {
                    // Hot and category sight cards both open the detail screen with the sight's
                    // id, its owner's user id and the application's currently located city.
                    ProductNavigator.openProductDetail(HomeAdapter.this.context, hotTourismAdapter.getItem(position).getId(), hotTourismAdapter.getItem(position).getUserId(), BaseApplication.getLocatedCity());
                }
            }
        });
        typeTourismAdapter = new SightAdapter(context);
        typeTourismAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (typeTourismAdapter.getItemCount() != 0) {
                    ProductNavigator.openProductDetail(HomeAdapter.this.context, typeTourismAdapter.getItem(position).getId(), typeTourismAdapter.getItem(position).getUserId(), BaseApplication.getLocatedCity());
                }
            }
        });
        // Product lists live inside this pager adapter per page; addProducts and getProductCount
        // address pages by index.
        productPagerAdapter = new ProductPagerAdapter(context);

        cities = new ArrayList<>();
        cateTypes = new ArrayList<>();
        consultAdapter = new InformationAdapter(context);
    }

    private LinearLayoutManager createHorizontalLayoutManager() {
        LinearLayoutManager lmHorizontal = new LinearLayoutManager(context);
        lmHorizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        return lmHorizontal;
    }

    /**
     * Matches by id rather than by object. On a hit, it moves both city tab rows to that index and
     * remembers it for future tab builds, then returns it. On a miss, it returns -1 and clears the
     * indicator on both rows.
     */
    public int selectCity(City city) {
        for (int i = 0; i < cities.size(); i++) {
            City current = cities.get(i);
            if (current.getId().equals(city.getId())) {
                selectHotTab(i);
                selectedCityIndex = i;
                return i;
            }
        }
        selectedCityIndex = -1;
        resetTabIndicator(hotTabs);
        resetTabIndicator(hotTabsMirror);
        return -1;
    }

    public void setCityTabListener(TabLayout.OnTabSelectedListener cityTabListener) {
        this.cityTabListener = cityTabListener;
    }

    /**
     * Each branch attaches its nested adapter or view setup only once, guarded by an adapter or
     * field null check. Repeated binds from notifyItemChanged therefore only fill in what was
     * missing the last time.
     */
    @Override
    protected void bindItem(BaseViewHolder holder, SightVo data) {
        switch (holder.getItemViewType()) {
            case 0:
                banner = (AutoScrollBanner) holder.getView(R.id.scroolBanner);
                // The banner can bind before setBanners supplies data; setBanners then notifies
                // row 0, and this branch attaches the banner adapter with a height scaled from 130
                // and one indicator point per banner.
                if (banner.getAdapter() == null && banners != null) {
                    DimenHelper.setRelativeSize(banner, 0, DimenHelper.scale(130));
                    banner.setAutoScroll(true);
                    banner.setPointIsVisible(true);
                    banner.setAdapter(new BannerAdapter(context, banners));
                    banner.setViewList(banners.size());
                }
                break;
            case 1:
                bindIconClicks(holder);
                ViewUtils.bindClick(holder.getView(R.id.imageview_scenery), 1, this);
                flipper = (AdapterViewFlipper) holder.getView(R.id.adviewFlipper);
                // The flipper gets its adapter only once it has at least one consult, so an empty
                // first bind is retried when setConsults notifies row 1.
                if (flipper.getAdapter() == null) {
                    if (consultAdapter.getCount() > 0) {
                        flipper.setInAnimation(context, R.animator.to_top_in);
                        flipper.setOutAnimation(context, R.animator.to_top_out);
                        flipper.setAdapter(consultAdapter);
                        flipper.startFlipping();
                    }
                }
                break;
            case 2:
                RecyclerView recommendCityList = (RecyclerView) holder.getView(R.id.id_recomment_sight);
                // Recommended cities scroll horizontally in a row whose height is scaled from 190.
                if (recommendCityList.getAdapter() == null) {
                    DimenHelper.setLinearSize(recommendCityList, 0, DimenHelper.scale(190));
                    recommendCityList.setLayoutManager(createHorizontalLayoutManager());
                    recommendCityList.setAdapter(recommendCityAdapter);
                }
                break;
            case 3:
                RecyclerView sightList = (RecyclerView) holder.getView(R.id.id_hot_sight);
                if (sightList.getAdapter() == null) {
                    // A two-column grid with a fixed spacing decoration; the decoration is added
                    // inside the same one-time guard so repeated binds do not stack extra spacing.
                    sightList.addItemDecoration(new GridSpacingItemDecoration(2, sightList.getResources().getDimensionPixelSize(R.dimen.type_space), false));
                    sightList.setLayoutManager(new GridLayoutManager(context, 2));
                    sightList.setAdapter(hotTourismAdapter);
                }
                View space = holder.getView(R.id.spac);
                View moreHot = holder.getView(R.id.hot_more);
                // The "more" button and the city picker both carry section tag 3, which onClick
                // uses to tell this hot_more apart from the product section's view with the same
                // id.
                View citySelect = holder.getView(R.id.city_select);

                ViewUtils.bindClick(moreHot, 3, this);
                ViewUtils.bindClick(citySelect, 3, this);

                // hotTabs is refreshed from the current holder on every bind so selectHotTab
                // always targets the row that is on screen.
                hotTabs = (TabLayout) holder.getView(R.id.tabs);
                if (hotTabs.getTabCount() == 0) {
                    hotTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
                    addCityTabs(hotTabs);
                    // hotTabsMirror must already be set through setHotTabsMirror. If cities are
                    // still empty here, both rows stay tabless and a later setCities call fills
                    // them on the next bind of row 3.
                    hotTabsMirror.setTabMode(TabLayout.MODE_SCROLLABLE);
                    addCityTabs(hotTabsMirror);
                    ((TabLayoutLink) hotTabs).setScrollView(hotTabsMirror);
                    ((TabLayoutLink) hotTabsMirror).setScrollView(hotTabs);
                }
                break;
            case 4:
                RecyclerView sypesightList = (RecyclerView) holder.getView(R.id.id_sype_sight);
                if (sypesightList.getAdapter() == null) {
                    sypesightList.addItemDecoration(new GridSpacingItemDecoration(2, sypesightList.getResources().getDimensionPixelSize(R.dimen.type_space), false));
                    sypesightList.setLayoutManager(new GridLayoutManager(context, 2));
                    sypesightList.setAdapter(typeTourismAdapter);
                }
                View sypespace = holder.getView(R.id.spac);
                View sypemoreHot = holder.getView(R.id.sype_more);
                View sypecitySelect = holder.getView(R.id.sype_select);

                // Tag 4 routes both buttons to the category branch of onClick; sypeTabsMirror must
                // be set before this row binds.
                ViewUtils.bindClick(sypemoreHot, 4, this);
                ViewUtils.bindClick(sypecitySelect, 4, this);

                sypeTabs = (TabLayout) holder.getView(R.id.tabs_sype);
                if (sypeTabs.getTabCount() == 0) {
                    sypeTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
                    // The first category tab is preselected in both the in-list row and the
                    // mirror, so both rows show the same selection when first built.
                    addCateTabs(sypeTabs);
                    sypeTabsMirror.setTabMode(TabLayout.MODE_SCROLLABLE);
                    addCateTabs(sypeTabsMirror);
                    ((TabLayoutLink) sypeTabs).setScrollView(sypeTabsMirror);
                    ((TabLayoutLink) sypeTabsMirror).setScrollView(sypeTabs);
                }
                break;
            case 5:
                View productHotMore = holder.getView(R.id.hot_more);

                ViewUtils.bindClick(productHotMore, 5, this);

                TabLayoutLink productTabs = (TabLayoutLink) holder.getView(R.id.tabs);
                // Runs once per adapter. The pager height is scaled from 590, and the in-list tabs
                // and the mirror tabs are both driven by the same pager in fixed mode.
                // productTabsMirror must be set through setProductTabsMirror beforehand.
                if (viewPager==null){
                    viewPager = (ViewPager) holder.getView(R.id.container);
                    DimenHelper.setLinearSize(viewPager, 0, DimenHelper.scale(590));
                    viewPager.setAdapter(productPagerAdapter);
                    productTabs.setupWithViewPager(viewPager);
                    productTabs.setTabMode(TabLayout.MODE_FIXED);
                    productTabsMirror.setupWithViewPager(viewPager);
                    productTabsMirror.setTabMode(TabLayout.MODE_FIXED);
                    productTabs.setScrollView(productTabsMirror);
                    ((TabLayoutLink) productTabsMirror).setScrollView(productTabs);
                }

                break;
            // The spacer section has no data or clicks to bind.
            case 6:
                break;
            // Content cards start at position 7 and show the SightVo stored at that position, as
            // added to the base list by callers.
            default:
                ImageView commentImage = (ImageView) holder.getView(R.id.iv_comment_pic);
                CircleImageView faceImg = (CircleImageView) holder.getView(R.id.id_recomment_face);
                faceImg.setShowRound(1);
                TextView commentTitle = (TextView) holder.getView(R.id.id_recomment_title);
                TextView commentDes = (TextView) holder.getView(R.id.id_recomment_details);
                TextView userName = (TextView) holder.getView(R.id.id_name);
                TextView hit = (TextView) holder.getView(R.id.id_click);
                TextView commentPrice = (TextView) holder.getView(R.id.id_price);

                // Image paths from the item are relative and are joined to the API image base URL;
                // the click count is shown as plain text.
                ImageLoader.loadImage(commentImage, ApiUrls.imageBaseUrl + data.getSmallPic());
                ImageLoader.loadCircleImage(faceImg, ApiUrls.imageBaseUrl + data.getUserHeadPortrait());
                hit.setText("" + data.getClick());
                // Null title, description or user name values are shown as empty text so a
                // recycled card never keeps the previous item's values.
                commentTitle.setText(data.getTitle() == null ? "" : data.getTitle());
                commentDes.setText(data.getDes() == null ? "" : data.getDes());

                userName.setText(data.getUserUame() == null ? "" : data.getUserUame());

                View view = holder.getView(R.id.recomment_item_layout);
                // The tag here is the adapter position, which onClick uses with getItem to find
                // the sight to open.
                ViewUtils.bindClick(view, holder.getAdapterPosition(), this);


                // Only the last row shows the footer, and every other card hides it, because
                // recycled views may still have it visible from an earlier bind.
                if (holder.getAdapterPosition() == getItemCount() - 1) {
                    TextView footer = (TextView) holder.getView(R.id.list_text_more);
                    ViewUtils.setVisibilityIfChanged(footer, View.VISIBLE);
                    footer.setText(noMoreData ? "没有更多数据了" : "加载中...");
                } else {
                    ViewUtils.setVisibilityIfChanged(holder.getView(R.id.list_text_more), View.GONE);
                }
        }
    }

    /**
     * The callback receives 3 or 4, the section whose city or category picker button was tapped.
     */
    public void setSelectCallback(ValueCallback<Integer> selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setHotTabsMirror(TabLayoutLink tabs) {
        hotTabsMirror = tabs;
    }

    /**
     * Rebinds only the last row so the footer text updates without redrawing the list.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Null or empty product lists are ignored, leaving the page's current products in place.
     */
    public void addProducts(int position, List<ProductVo> products) {
        if (products != null && products.size() != 0) {
            productPagerAdapter.setProducts(position, products);
        }
    }

    public void setCateTabListener(TabLayout.OnTabSelectedListener cateTabListener) {
        this.cateTabListener = cateTabListener;
    }

    public void setSypeTabsMirror(TabLayoutLink tabs) {
        sypeTabsMirror = tabs;
    }

    /**
     * Null or empty input keeps the current cities; otherwise the list is replaced. The nested
     * adapter is updated directly, so this row needs no notification.
     */
    public void setRecommendCities(List<RecommendCityVo> recommendCies) {

        if (recommendCies != null && recommendCies.size() != 0) {
            if (recommendCityAdapter.getItemCount() > 0)
                recommendCityAdapter.clear();
            recommendCityAdapter.addAll(recommendCies);
        }
    }

    /**
     * Supplies the seven section rows the layout mapping expects at positions 0–6. Each call
     * appends seven more empty items to the template, so it is meant to run once before content is
     * added.
     */
    public void loadPlaceholders() {
        for (int i = 0; i < 7; i++) {
            sightItems.add(new SightVo());
        }
        super.addAll(sightItems);
    }

    /**
     * Moves the in-list hot tabs and the mirror to tab i. The mirror is skipped while it has no
     * tabs, which happens until the city list has arrived and been bound.
     */
    public void selectHotTab(int i) {
        if (hotTabs != null) {
            hotTabs.setScrollPosition(i, .0f, true);
        }
        if (hotTabsMirror != null) {
            if (hotTabsMirror.getTabCount() > 0) {
                hotTabsMirror.setScrollPosition(i, .0f, true);
            }
        }
    }

    public void setProductTabsMirror(TabLayoutLink tabs) {
        productTabsMirror = tabs;
    }

    /**
     * Same replace-unless-empty rule as setRecommendCities, applied to the hot sights grid.
     */
    public void setHotSights(List<SightVo> hotSights) {
        if (hotSights != null && hotSights.size() != 0) {
            if (hotTourismAdapter.getItemCount() > 0)
                hotTourismAdapter.clear();
            hotTourismAdapter.addAll(hotSights);
        }
    }

    /**
     * Number of template rows, which is where content rows begin; after one loadPlaceholders call
     * it is 7.
     */
    public int getPlaceholderCount() {
        return sightItems.size();
    }

    /**
     * Unlike selectHotTab, this does not check whether the category rows have tabs yet.
     */
    public void selectSypeTab(int i) {
        if (sypeTabs != null) {
            sypeTabs.setScrollPosition(i, .0f, true);
        }
        if (sypeTabsMirror != null) {
            sypeTabsMirror.setScrollPosition(i, .0f, true);
        }
    }

    /**
     * Same replace-unless-empty rule as setHotSights, applied to the category sights grid.
     */
    public void setTypeSights(List<SightVo> hotSights) {
        if (hotSights != null && hotSights.size() != 0) {
            if (typeTourismAdapter.getItemCount() > 0)
                typeTourismAdapter.clear();
            typeTourismAdapter.addAll(hotSights);
        }
    }

    /**
     * Resets the list to just the template rows, dropping every content card, and redraws
     * everything so a fresh content page can be appended.
     */
    public void refreshSightItems() {
        List<SightVo> items = getItems();
        items.clear();
        items.addAll(sightItems);
        notifyDataSetChanged();
    }

    public int getProductCount(int position) {
        return productPagerAdapter.getProductCount(position);
    }

    /**
     * Replaces the stored city list and rebinds the hot row. Tabs are only built into empty rows,
     * so this changes visible tabs only if they have not been built yet.
     */
    public void setCities(List<City> cities) {
        if (this.cities.size() > 0) {
            this.cities.clear();
        }
        this.cities.addAll(cities);
        notifyItemChanged(3);
    }

    public int getBannerCount() {
        return banners == null ? 0 : banners.size();
    }

    /**
     * Same as setCities for category types, rebinding row 4 so addCateTabs can build tabs into an
     * empty row.
     */
    public void setCateTypes(List<ChoiceCateType> cateTypes ) {
        if (this.cateTypes.size() > 0) {
            this.cateTypes.clear();
        }
        this.cateTypes.addAll(cateTypes);
        notifyItemChanged(4);
    }

    public int getConsultCount() {
        return consultAdapter.getCount();
    }

    /**
     * Stores the list reference and rebinds row 0; the banner adapter is created only on the first
     * bind that sees a non-null list.
     */
    public void setBanners(List<BannerVo> banners) {
        this.banners = banners;
        notifyItemChanged(0);
    }


    public int getTypeSightCount() {
        return typeTourismAdapter.getItemCount();
    }
    /**
     * Hands the consults to the flipper's adapter and rebinds row 1 so the flipper can start once
     * the adapter has items.
     */
    public void setConsults(List<ConsultVor> consultVorList) {
        consultAdapter.setConsults(consultVorList);
        notifyItemChanged(1);
    }

    public int getRecommendCityCount() {
        return recommendCityAdapter.getItemCount();
    }

    public int getHotSightCount() {
        return hotTourismAdapter.getItemCount();
    }

    /**
     * Acts only on the banner and flipper that have been bound so far; either is skipped if its
     * section has not yet been shown.
     */
    public void startAutoScroll() {
        if (banner != null) {
            banner.setAutoScroll(true);
        }
        if (flipper != null) {
            flipper.startFlipping();
        }
    }

    /**
     * Counterpart of startAutoScroll; stops banner auto-scroll and flipper flipping without
     * detaching their adapters.
     */
    public void stopAutoScroll() {
        if (banner != null) {
            banner.setAutoScroll(false);
        }
        if (flipper != null) {
            flipper.stopFlipping();
        }
    }

    public ValueCallback<Integer> getSelectCallback() {
        return selectCallback;
    }

    /**
     * Dispatches on the tag set when the view was bound. Card clicks are recognised by their view
     * id before the section tags are checked, and sections 3, 4, 5 and 1 then pick a screen by the
     * tapped view's id.
     */
    @Override
    public void onClick(View v) {
        // Every view routed here gets an Integer tag from bindClick, either a section number or a
        // card's adapter position, so the cast relies on that tag being present.
        int position = (int) v.getTag();
        if (v.getId() == R.id.recomment_item_layout) {
            ProductNavigator.openProductDetail(context, getItem(position).getId(), getItem(position).getUserId(), BaseApplication.getLocatedCity());

        } else if (position == 3) {
            switch (v.getId()) {
                case R.id.city_select:
                    if (selectCallback != null) {
                        getSelectCallback().accept(3);
                    }
                    break;
                // The hot section's "more" opens the scenery list with the "hot" filter for the
                // located city.
                case R.id.hot_more:
                    Intent intent = new Intent(context, SceneryDisplayActivity.class);
                    intent.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent.putExtra("filterType", "hot");
                    context.startActivity(intent);

                    break;
            }
        } else if (position == 4) {
            switch (v.getId()) {
                case R.id.sype_select:
                    if (selectCallback != null) {
                        getSelectCallback().accept(4);
                    }
                    break;
                case R.id.sype_more:
                    context.startActivity(new Intent(context, TypeSceneryDisplayActivity.class));

                    break;
            }
        } else if (position == 5) {
            switch (v.getId()) {

                // The product "more" button opens the list matching the pager's current page: 0
                // opens houses, 1 opens food, and any other page opens vehicles, all with the
                // "good" filter.
                case R.id.hot_more:
                    if (viewPager.getCurrentItem() == 0) {
                        Intent intents = new Intent(context, HouseDisplayActivity.class);
                        intents.putExtra("result_data_key", BaseApplication.getLocatedCity());
                        intents.putExtra("filterType", "good");
                        context.startActivity(intents);
                    } else if (viewPager.getCurrentItem() == 1) {
                        Intent intents = new Intent(context, FoodDisplayActivity.class);
                        intents.putExtra("result_data_key", BaseApplication.getLocatedCity());
                        intents.putExtra("filterType", "good");
                        context.startActivity(intents);
                    } else {
                        Intent intents = new Intent(context, VehicleDisplayActivity.class);
                        intents.putExtra("result_data_key", BaseApplication.getLocatedCity());
                        intents.putExtra("filterType", "good");
                        context.startActivity(intents);
                    }
                    break;

            }
        } else if (position == 1) {
            // Icon grid. Most entries open a display screen for the located city, with a
            // filterType or productType extra chosen by the icon.
            switch (v.getId()) {

                case R.id.imageview_scenery:
                    context.startActivity(new Intent(context, MoreNewsActivity.class));
                    break;
                case R.id.greed0:
                    context.startActivity(new Intent(context, BookingScenicActivity.class));
                    break;
                case R.id.greed1:
                    Intent intent = new Intent(context, SceneryDisplayActivity.class);
                    intent.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent.putExtra("filterType", "recommend");
                    context.startActivity(intent);
                    break;
                case R.id.greed2:
                    Intent intents = new Intent(context, SceneryDisplayActivity.class);
                    intents.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intents.putExtra("filterType", "hot");
                    context.startActivity(intents);
                    break;
                case R.id.greed3:
                    // "Near" filters need a known location; until BaseApplication has one, a toast
                    // asks the user to try again later and nothing opens.
                    if (BaseApplication.getLocation() == null) {
                        ToastUtil.show("定位中，请稍后再试。。。");
                    } else {
                        Intent intent_near = new Intent(context, SceneryDisplayActivity.class);
                        intent_near.putExtra("result_data_key", BaseApplication.getLocatedCity());
                        intent_near.putExtra("filterType", "near");
                        context.startActivity(intent_near);
                    }
                    break;
                case R.id.greed4:
                    context.startActivity(new Intent(context, TypeSceneryDisplayActivity.class));
                    break;

                case R.id.red0:
                    context.startActivity(new Intent(context, BookingHouse.class));
                    break;
                case R.id.red1:
                    if (BaseApplication.getLocation() == null) {
                        ToastUtil.show("定位中，请稍后再试。。。");
                    } else {
                        Intent intent_house_near = new Intent(context, HouseDisplayActivity.class);
                        intent_house_near.putExtra("result_data_key", BaseApplication.getLocatedCity());
                        intent_house_near.putExtra("filterType", "near");
                        context.startActivity(intent_house_near);
                    }
                    break;
                case R.id.red2:
                    Intent intent_10 = new Intent(context, HouseDisplayActivity.class);
                    intent_10.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent_10.putExtra("filterType", "good");
                    context.startActivity(intent_10);
                    break;
                case R.id.red3:
                    Intent intents_bb = new Intent(context, HouseDisplayActivity.class);
                    intents_bb.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intents_bb.putExtra("filterType", "hot");
                    context.startActivity(intents_bb);
                    break;
                case R.id.red4:
                    Intent intent_scenery = new Intent(context, SceneryDisplayActivity.class);
                    intent_scenery.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    // Scenery screens opened from red4, yellow3 and blue1 get a numeric
                    // productType extra instead of a filterType string.
                    intent_scenery.putExtra("productType", 1);
                    context.startActivity(intent_scenery);
                    break;

                case R.id.red5:
                    Intent intent_apartment = new Intent(context, HouseDisplayActivity.class);
                    intent_apartment.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent_apartment.putExtra("filterType", "type_apartment");
                    context.startActivity(intent_apartment);
                    break;
                case R.id.red6:
                    Intent intent_putongjiu = new Intent(context, HouseDisplayActivity.class);
                    intent_putongjiu.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent_putongjiu.putExtra("filterType", "type_innloge");
                    context.startActivity(intent_putongjiu);
                    break;
                case R.id.red7:
                    Intent intent_jz = new Intent(context, HouseDisplayActivity.class);
                    intent_jz.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent_jz.putExtra("filterType", "type_dwell");
                    context.startActivity(intent_jz);
                    break;
                case R.id.red8:
                    Intent intent_huazhi = new Intent(context, HouseDisplayActivity.class);
                    intent_huazhi.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent_huazhi.putExtra("filterType", "type_plush");
                    context.startActivity(intent_huazhi);
                    break;

                case R.id.yellow0:
                    context.startActivity(new Intent(context, BookingFood.class));
                    break;
                case R.id.yellow1:
                    Intent intentss = new Intent(context, FoodDisplayActivity.class);
                    intentss.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intentss.putExtra("filterType", "good");
                    context.startActivity(intentss);
                    break;
                case R.id.yellow2:
                    if (BaseApplication.getLocation() == null) {
                        ToastUtil.show("定位中，请稍后再试。。。");
                    } else {
                        Intent intentss_near = new Intent(context, FoodDisplayActivity.class);
                        intentss_near.putExtra("result_data_key", BaseApplication.getLocatedCity());
                        intentss_near.putExtra("filterType", "near");
                        context.startActivity(intentss_near);
                    }
                    break;

                case R.id.yellow3:
                    Intent intent_goods = new Intent(context, SceneryDisplayActivity.class);
                    intent_goods.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent_goods.putExtra("productType", 3);
                    context.startActivity(intent_goods);
                    break;

                case R.id.blue0:
                    context.startActivity(new Intent(context, BookingVehicle.class));
                    break;

                case R.id.blue1:
                    Intent intent_cars = new Intent(context, SceneryDisplayActivity.class);
                    intent_cars.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent_cars.putExtra("productType", 4);
                    context.startActivity(intent_cars);
                    break;

                case R.id.blue2:
                    Intent intent_goodcars = new Intent(context, VehicleDisplayActivity.class);
                    intent_goodcars.putExtra("result_data_key", BaseApplication.getLocatedCity());
                    intent_goodcars.putExtra("filterType", "good");
                    context.startActivity(intent_goodcars);
                    break;

            }
        }
    }
}
