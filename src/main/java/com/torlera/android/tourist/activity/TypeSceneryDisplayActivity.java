/*
 * Themed scenery list screen built from three controls: a scrollable tab row of scenery types, a
 * popup offering the same types, and a searchable title bar. All three write into one query map
 * that is sent to the sight-list endpoint. Changing a tab, picking in the popup, searching or
 * clearing the search each restart at page 1 and reload. Results go into a
 * TypeSceneryListFragment, which is added once and found again by its class-name tag after
 * recreation. onCreate wires up views and listeners first and posts the first query and the tab
 * creation to run afterwards.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.StylePopup;
import com.torlera.android.common.helperlmp.entity.SceneryTypeHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.view.TitleKeySearchLayout;
import com.torlera.android.fragment.TypeSceneryListFragment;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sype_scenery_display)
public class TypeSceneryDisplayActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, ValueCallback<String> {
    // 主题旅游的页码
    private int pageNumber;

    // 查询参数
    private HashMap<String, Object> queryParams;

    // 标题
    @ViewInject(R.id.layoutTitle)
    private TitleKeySearchLayout titleLayout;

    // 主题旅游类型选择
    private StylePopup sceneryTypeSelector;

    // 主题旅游的tabs
    @ViewInject(R.id.tabs_sype)
    private TabLayout tabLayout;

    // fragment
    private TypeSceneryListFragment listFragment;

    /**
     * Looks up a fragment by the class-name tag that initFragment uses when adding it, and returns
     * null if it is absent. The cast is unchecked, so that tag must only ever hold that class.
     */
    private  <T extends Fragment> T findFragment(final Class<T> clazz){
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(clazz.getName());
        return fragment == null ? null : (T)fragment;
    }

    // 数据加载
    private void loadInitialData() {
        // 构建查询字典
        initQueryParams();
        // 加载景点数据
        refreshSights(false);
        // 加载主题旅游的类型，即tabs
        addTypeTabs();
    }

    private void initFragment(Bundle savedInstanceState){
        // 恢复或添加列表 fragment
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment under its tag, so
        // it is found again instead of being added a second time; show() makes it visible.
        if (savedInstanceState != null) {
            listFragment = findFragment(TypeSceneryListFragment.class);
            fragmentManager.beginTransaction().show(listFragment).commit();
        } else {
            listFragment = new TypeSceneryListFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.container, listFragment, listFragment.getClass().getName())
                    .commit();
        }
    }

    // 加载景点数据
    private void fetchSights(final boolean refresh){
        // refresh false means a new query: show the spinner, start at page 1, and clear the list
        // in the callback. refresh true keeps pageNumber and appends the next page.
        if (!refresh) {
            listFragment.showRefreshing();
            pageNumber = 1;
        }

        // The current page is written into the shared map right before each request.
        queryParams.put("p", pageNumber);
        // TypedCallback is given SightVo, and onResult casts the data it receives to a list of
        // SightVo.
        upLoadFile(new TypedCallback(SightVo.class){
            @Override
            public void onResult(Result result, Object data) {
                listFragment.hideRefreshing();
                if (!refresh)
                    listFragment.clearList();
                // A failed or null response on a new query leaves the list empty, while on a
                // paging call the items already shown stay.
                if (result.getS() && data != null) {
                    listFragment.clearSearch();
                    appendSights((List<SightVo>) data, result.getT(), refresh);
                } else if (!refresh) {
                    listFragment.clearList();
                }
                // Runs for both success and failure, so an empty list always receives the current
                // search key and this activity as its clear listener.
                loadIfEmpty();
            }
        }, ApiUrls.allSightUrl, queryParams);
    }

    /**
     * pageNumber is advanced on every successful response, so after the first page it is 2 and the
     * next paging call asks for page 2. An empty page passes 0 to updateLoadMore; otherwise the
     * result's getT() value is passed.
     */
    private void appendSights(List<SightVo> data, int total, boolean refresh){
        pageNumber++;
        listFragment.addSights(data, titleLayout.getSeartKey());

        if (data.size() == 0) {
            listFragment.updateLoadMore(0);
        } else {
            listFragment.updateLoadMore(total);
        }
    }

    private void setupTitle() {
        titleLayout.setTitle("主题旅游");
        if (getIntent().hasExtra("searchKey")) {
            titleLayout.setTitleSearch(getIntent().getStringExtra("searchKey"));
        }
    }

    /**
     * Default query: 10 per page, published only, type id 1. Any search filter under "title" is
     * removed again by accept().
     */
    private void initQueryParams() {
        queryParams = new HashMap<>();
        queryParams.put("l", 10);
        queryParams.put("published", 1);
        queryParams.put("tstypeId", 1);
    }

    private void setupTitleAndTabs(){
        titleLayout.setClearListener(this);
        titleLayout.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // 初始化tabs
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);
        // The type popup is created here, before setupListeners attaches its select listener.
        sceneryTypeSelector = new StylePopup(this);
        sceneryTypeSelector.hideMoreView();
    }

    private void setupListeners(){
        // 搜索事件
        titleLayout.setSearchListener(new ValueCallback<String>() {
            @Override
            public void accept(String s) {
                queryParams.put("title", s);
                refreshSights(false);
            }
        });

        titleLayout.setOnClickMapCity(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.image_layoutmap:
                        // Releasing scenery needs a logged-in session; otherwise the user only
                        // sees a toast.
                        if (UserSession.getInstance().isLogin()) {
                            startActivity(new Intent(v.getContext(), ReleaseSceneryActivity.class));
                        } else {
                            ToastUtil.show("登录后才能使用");
                        }
                        break;
                    case R.id.image_search:
                        SearchKeyActivity.startForResult((Activity) v.getContext(), 12, 6);
                        break;
                }
            }
        });

        sceneryTypeSelector.setSelectListener(new ItemClickListener<ChoiceCateType>() {
            @Override
            public void onItemClick(int position, ChoiceCateType value, View view) {
                // The tab is selected with the listener detached, so onTabSelected is not
                // triggered and the single reload below is the only one.
                tabLayout.removeOnTabSelectedListener(TypeSceneryDisplayActivity.this);
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                tabLayout.addOnTabSelectedListener(TypeSceneryDisplayActivity.this);
                queryParams.put("tstypeId", value.getId());
                refreshSights(false);
            }
        });
    }

    private void loadIfEmpty(){
        if (listFragment.getCount() == 0) {
            listFragment.setSearchKey(titleLayout.getSeartKey());
            listFragment.setClearListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKInitializer.initialize(getApplicationContext());
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setupTitleAndTabs();
        setupTitle();
        // initFragment must run before the posted load, which calls methods on listFragment.
        initFragment(savedInstanceState);
        setupListeners();

        // Posting defers the first load until after onCreate returns, so the fragment transaction
        // committed above can run before the fragment's methods are used.
        titleLayout.post(new Runnable() {
            @Override
            public void run() {
                loadInitialData();
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 点击后显示主题类型选择
     */
    @Event(R.id.sype_tabs)
    private void sype_select(View view) {
        // The popup is anchored to the title bar.
        sceneryTypeSelector.showAt(titleLayout);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Tab index and popup position refer to the same entry, and the type id is taken from the
        // popup's selection, so both controls depend on one shared list.
        sceneryTypeSelector.setSelectedPosition(tab.getPosition());

        queryParams.put("tstypeId", sceneryTypeSelector.getSelectedStyle().getId());
        refreshSights(false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 设置tabs
     */
    public void addTypeTabs() {
        // Tab i and popup position i name the same type from this list.
        List<ChoiceCateType> typeList = SceneryTypeHelper.initType();
        // The listener is detached while tabs are added, so selecting tab 0 below does not fire
        // onTabSelected and start a second load next to the one loadInitialData already started.
        tabLayout.removeOnTabSelectedListener(this);
        for (int i = 0; i < typeList.size(); i++) {
            if (i == 0)
                tabLayout.addTab(tabLayout.newTab().setText(typeList.get(i).getType()),true);
            else
                tabLayout.addTab(tabLayout.newTab().setText(typeList.get(i).getType()),false);
        }
        tabLayout.addOnTabSelectedListener(this);
        sceneryTypeSelector.setStyles(typeList);
        // Popup position 0 matches the first tab, which is added already selected above.
        sceneryTypeSelector.setSelectedPosition(0);
    }

    @Override
    public void accept(String s) {
        // Called as the clear listener from the title bar and from the empty list: it empties the
        // search text, drops any "title" filter and reloads page 1.
        titleLayout.setTitleSearch("");
        queryParams.remove("title");
        refreshSights(false);
    }

    /**
     * Public entry point: false starts a new query, true loads and appends the next page.
     */
    public void refreshSights(boolean refresh) {
        fetchSights(refresh);
    }

    public void netRequest(boolean refresh) {
        refreshSights(refresh);
    }
}
