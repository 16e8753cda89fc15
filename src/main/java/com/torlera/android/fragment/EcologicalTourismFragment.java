/*
 * Shows published sights for one recommended city at a time, two sights per list row. A scrollable
 * tab per city and a city popup are kept pointing at the same city. onActivityCreated builds the
 * shared request parameters, the views and the popups, then fetches the recommended cities; that
 * response creates the tabs, fills the popup and loads the first city. Choosing a city by tab or
 * popup stores it in selectedCity, writes its id into params as "cid" and reloads page 1.
 * Pull-to-refresh also reloads, while the list footer appends further pages.
 */
package com.torlera.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.CityPopup;
import com.torlera.android.common.dialog.LoginPromptDialog;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.LoginActivity;
import com.torlera.android.tourist.activity.ReleaseSceneryActivity;
import com.torlera.android.tourist.activity.SelectCityActivity;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.RecommendCityVo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 按推荐城市分页展示景点
 */
@ContentView(R.layout.ecologicaltourism_fragment_layout)
public class EcologicalTourismFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
        SwipeRefreshLayout.OnRefreshListener,ItemClickListener<SightVo>,LoadMoreListView.OnLoadMoreListener {
    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.lm_list)
    private LoadMoreListView listView;;
    @ViewInject(R.id.iv_fabu)
    private ImageView publishButton;
    @ViewInject(R.id.ll_search)
    private View searchLayout;
    private SightAdapter adapter;
    /**
     * Host activity set in onAttach and cleared in onDestroy; request callbacks return early when
     * it is null.
     */
    private BaseActivity activity;
    private LoginPromptDialog loginPopup;
    private CityPopup cityPicker;
    /**
     * City whose sights are listed; it is also passed to the detail screen when a sight is tapped.
     */
    private City selectedCity;
    /**
     * Next page to request; reset to 1 on each reload and advanced only after a successful
     * response.
     */
    private int page;
    /**
     * Query parameters shared by every sight request and changed in place: "cid" when a city is
     * chosen and "p" before each request.
     */
    private HashMap<String, Object> params;


    public EcologicalTourismFragment() {
    }

    private void selectTab(int position) {
        // This selects the tab with the listener detached, so it does not fire onTabSelected;
        // callers load the sights themselves.
        tabLayout.removeOnTabSelectedListener(this);
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    private void addTab(CharSequence text, boolean setSelected) {
        // Passing false stops the new tab from being selected, so building tabs fires no
        // onTabSelected.
        tabLayout.addTab(tabLayout.newTab().setText(text), setSelected);
    }

    @Event(R.id.tv_select_city)
    private void city_select(View view) {
        // Shows the city popup anchored to the search bar.
        cityPicker.showAt(searchLayout);
    }

    private void initParams() {
        params = new HashMap<>();
        // Page size of 10 sights, with published set to 1 and all three ordering flags off.
        params.put("l", 10);
        params.put("orderByReferrals",false);
        params.put("orderByClick",false);
        params.put("orderByTime",false);
        params.put("published",1);
    }

    private void initPopups() {
        loginPopup = new LoginPromptDialog(getActivity());
        // Opens the login screen and closes the prompt.
        loginPopup.setLoginListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                loginPopup.dismiss();
            }
        });
        cityPicker = new CityPopup(getActivity());
        cityPicker.setSelectListener(new ItemClickListener<City>() {
            @Override
            public void onItemClick(int position, City item, View view) {
                // Moves the tab strip to the same index without firing onTabSelected, which would
                // load the sights a second time. Popup and tab positions match because both are
                // built from the same city list.
                selectTab(position);
                selectedCity = item;
                params.put("cid",item.getId());
                loadSights(false);
            }
        });
        cityPicker.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full city chooser for sights.
                startActivity(new Intent(getActivity(), SelectCityActivity.class).putExtra(
                        "product_type", "sight"));
            }
        });
    }

    private void initViews() {
        // Many city tabs can scroll sideways instead of being squeezed.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);
        adapter = new SightAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter.setItemClickListener(this);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a signed-in user; otherwise only a toast is shown.
                if(UserSession.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), ReleaseSceneryActivity.class));
                } else {
                    ToastUtil.show("登录后才能使用");
                }
            }
        });
    }

    @Event(R.id.id_recommend_search)
    private void id_recommend_search(View view) {
        // The search bar opens the same city chooser as the popup's more button.
        startActivity(new Intent(getActivity(), SelectCityActivity.class).putExtra(
                "product_type", "sight"));
    }

    protected void loadRecommendCities() {
        // The loading view shown here is hidden only by a response that arrives while the fragment
        // still has its activity.
        activity.getLoadingView().show();
        activity.requstGet(new TypedCallback(RecommendCityVo.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (activity == null) {
                    return;
                }
                activity.getLoadingView().hide();
                if (result.getS() && object != null) {
                    List<RecommendCityVo> recommendCities = (List<RecommendCityVo>) object;
                    if (recommendCities.size() != 0) {
                        List<City> cities = new ArrayList<>();
                        for (RecommendCityVo recommendCity : recommendCities) {
                            // Entries with id "0" get neither a tab nor a popup entry, so tab
                            // index i and popup index i refer to the same city.
                            if(!recommendCity.getId().equals("0")) {
                                City city = new City();
                                city.setId(recommendCity.getId());
                                city.setName(recommendCity.getCityName());
                                cities.add(city);
                                addTab(recommendCity.getCityName(), false);
                            }
                        }
                        // The first city is picked by default. If every city had id "0", the list
                        // is empty and nothing is selected.
                        cityPicker.setCities(cities);
                        if (cities.size() != 0) {
                            selectTab(0);
                            cityPicker.setSelectedPosition(0);
                            selectedCity = cities.get(0);
                            params.put("cid",cities.get(0).getId());
                            loadSights(false);
                        }
                    }
                }
            }
        }, ApiUrls.recommendCityUrl());
    }

    @Override
    public void onItemClick(int position, SightVo item, View view) {
        // Opens the sight's detail with its owner's id and the currently selected city.
        ProductNavigator.openSightDetail(getContext(),item.getId(),item.getUserId(),selectedCity);
    }

    /**
     * Packs two sights into each list row: row r shows items 2r and 2r+1. Each cell's click
     * reports the flat item index rather than the row position.
     */
    private static class SightAdapter extends BaseListAdapter<SightVo> implements View.OnClickListener {
        int itemWidth;
        int imageHeight;
        int avatarSize;
        private ItemClickListener<SightVo> clickListener;

        public SightAdapter(Context context) {
            super(context, R.layout.sight_item_layout);
            // The two columns share the screen width minus three gaps of dimen_10; for example
            // 1080 px with 30 px gaps gives (1080 - 90) / 2 = 495 px. The image height and avatar
            // size below are both derived from this width.
            itemWidth = (int) (ViewUtils.getScreenWidth(context) -
                    context.getResources().getDimension(R.dimen.dimen_10) * 3f) / 2;
            imageHeight = ViewUtils.scaleValue(itemWidth, 290, 180);
            avatarSize = ViewUtils.scaleValue(52, 290, itemWidth);
        }

        private void bindLeftItem(ViewHolder holder, SightVo item) {
            ImageView imageView = holder.findView(R.id.id_describe_image);
            CircleImageView circleImageView = holder.findView(R.id.id_recomment_face);
            circleImageView.setShowRound(1);
            TextView tv_title = holder.findView(R.id.id_title);
            TextView tv_see_count = holder.findView(R.id.id_browse);
            TextView tv_nickname = holder.findView(R.id.id_nickname);
            TextView tv_address = holder.findView(R.id.id_address);
            tv_see_count.setText(item.getClick()+"");
            tv_title.setText(item.getTitle() == null ? "" : item.getTitle());
            tv_address.setText(item.getAddress() == null ? "" : item.getAddress());
            tv_nickname.setText("");
            // A sight whose image path contains this one file name is loaded with loadDefaultImage
            // instead of loadImage.
            if(item.getData().contains("8380012594738030.jpg")) {
                ImageLoader.loadDefaultImage(imageView, ApiUrls.imageBaseUrl + item.getData());
            } else {
                ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + item.getData());
            }
            ImageLoader.loadAvatar(circleImageView,
                    ApiUrls.imageBaseUrl + item.getUserHeadPortrait());
            DimenHelper.setViewSize(circleImageView, avatarSize, avatarSize);
            DimenHelper.setViewSize(imageView, 0, imageHeight);
        }

        /**
         * Binds a sight the same way as bindLeftItem, but into the second column's views.
         */
        private void bindRightItem(ViewHolder holder, SightVo item) {
            ImageView imageView = holder.findView(R.id.id_describe_image2);
            CircleImageView circleImageView = holder.findView(R.id.id_recomment_face2);
            circleImageView.setShowRound(1);
            TextView tv_title = holder.findView(R.id.id_title2);
            TextView tv_see_count = holder.findView(R.id.id_browse2);
            TextView tv_nickname = holder.findView(R.id.id_nickname2);
            TextView tv_address = holder.findView(R.id.id_address2);
            tv_see_count.setText(item.getClick()+"");
            tv_title.setText(item.getTitle());
            tv_address.setText(item.getAddress() == null ? "" : item.getAddress());
            tv_nickname.setText("");
            if(item.getData().contains("8380012594738030.jpg")) {
                ImageLoader.loadDefaultImage(imageView, ApiUrls.imageBaseUrl + item.getData());
            } else {
                ImageLoader.loadImage(imageView, ApiUrls.imageBaseUrl + item.getData());
            }
            ImageLoader.loadAvatar(circleImageView,
                    ApiUrls.imageBaseUrl + item.getUserHeadPortrait());
            DimenHelper.setViewSize(circleImageView, avatarSize, avatarSize);
            DimenHelper.setViewSize(imageView, 0, imageHeight);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, SightVo item) {
            // Maps the row to its left item's flat index; with 5 items, row 2 binds item 4, and
            // since 4 is not below 5 - 1 the right cell is hidden.
            int leftItemIndex = position * 2;
            List<SightVo> items = getItems();
            bindLeftItem(holder, items.get(leftItemIndex));
            ViewUtils.bindClick(holder.findView(R.id.layout_item), leftItemIndex, this);
            if (leftItemIndex < items.size() - 1) {
                bindRightItem(holder, items.get(leftItemIndex+1));
                ViewUtils.bindClick(holder.findView(R.id.layout_item2), leftItemIndex + 1, this);
                holder.findView(R.id.layout_item2).setVisibility(View.VISIBLE);
            } else {
                // The right cell becomes invisible rather than gone, so it keeps its space in the
                // row, and its click listener is removed as well.
                holder.findView(R.id.layout_item2).setOnClickListener(null);
                holder.findView(R.id.layout_item2).setVisibility(View.INVISIBLE);
            }
        }

        public void setItemClickListener(ItemClickListener<SightVo> clickListener) {
            this.clickListener = clickListener;
        }

        // 2列-->一行
        // 条目5条-->3行
        // 3%2=1
        // 3>>1=1
        @Override
        public int getCount() {
            List<SightVo> items = getItems();
            int len = items.size();
            // Halves the item count, rounding up; for example 4 items give 0 + 2 = 2 rows.
            return len == 0 ? 0 : len % 2 + (len >> 1);
        }

        @Override
        public void onClick(View v) {
            int position;
            switch (v.getId()) {
                case R.id.layout_item:
                    // Both cells carry the flat item index in their tag, so the listener receives
                    // the tapped sight itself rather than the row.
                    position = (int) v.getTag();
                    if (clickListener != null) {
                        clickListener.onItemClick(position, getItem(position), v);
                    }
                    break;
                case R.id.layout_item2:
                    position = (int) v.getTag();
                    if (clickListener != null) {
                        clickListener.onItemClick(position, getItem(position), v);
                    }
                    break;
            }
        }
    }

    /**
     * true comes only from onLoadMore and appends the next page. false comes from refresh, a tab
     * or a popup choice: it shows the spinner and restarts at page 1.
     */
    protected void loadSights(final boolean fromRefresh) {
        if (!fromRefresh) {
            swipeRefreshLayout.setRefreshing(true);
            page = 1;
        }
        params.put("p", page);
        activity.requstGet(new TypedCallback(SightVo.class) {
            @Override
            public void onResult(Result result, Object object) {
                if (activity == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                listView.onLoadMoreComplete();
                // On a full reload the old rows are cleared before the success check, so a failed
                // reload leaves the list empty.
                if (!fromRefresh) {
                    adapter.clear();
                }
                if (result.getS() && object != null) {
                    // page advances only on success, so a failed load-more asks for the same page
                    // the next time.
                    page++;
                    List<SightVo> sights = (List<SightVo>) object;
                    adapter.addAll(sights);
                    if (sights.size() == 0) {
                        listView.setCanLoadMore(false);
                    } else {
                        // Keeps load-more on while fewer items are held than the total getT()
                        // reports. With 25 in total and 10 per page, the flag after pages 1, 2 and
                        // 3 is true, true and false.
                        listView.setCanLoadMore(adapter.getItems().size() < result.getT());
                    }
                }
            }
        }, ApiUrls.allSightUrl, params);
    }

    @Override
    public void onLoadMore() {
        loadSights(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: params must exist before the popup listener or loadSights write into
        // it, and the adapter, tabs and popup must exist before the city response fills them.
        initParams();
        initViews();
        initPopups();
        loadRecommendCities();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void onDestroy() {
        activity = null;
        // The views are nulled in onDestroy; a request callback arriving later sees the null
        // activity and returns.
        listView.setOnLoadMoreListener(null);
        listView = null;
        adapter = null;
        swipeRefreshLayout.setOnRefreshListener(null);
        swipeRefreshLayout = null;
        loginPopup.setLoginListener(null);
        loginPopup = null;
        // Detaches from the tab strip so tab events no longer reach this fragment.
        tabLayout.removeOnTabSelectedListener(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Frees the image loader's memory cache whenever the fragment is hidden.
            ImageLoader.clearMemory(getContext());
        }
    }

    @Override
    public void onRefresh() {
        loadSights(false);
    }

    /**
     * Reselecting the current tab does not reload.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the popup's selection in step with the tab the user picked; the tab index also
        // serves as the popup's city index.
        cityPicker.setSelectedPosition(tab.getPosition());
        selectedCity = cityPicker.getCity(tab.getPosition());
        params.put("cid",cityPicker.getCity(tab.getPosition()).getId());
        loadSights(false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }


}
