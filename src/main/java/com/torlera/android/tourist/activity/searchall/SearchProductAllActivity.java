/*
 * Shows search results across five product tabs for a keyword passed in the "searchKey" extra, and
 * lets the user edit the keyword with live suggestions from ProductSearchLayout. Editing the text
 * starts a debounced suggestion search and shows the overlay. Picking a suggestion saves the
 * keyword to history, hides the overlay, updates searchKey and reloads the first two result pages.
 * Clearing the field finishes the activity, and the cancel button returns result code 10, which
 * the launching SelectCitySearchActivity uses to close itself as well. The result fragments are
 * found again through the pager's fragment tags.
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.SearchHistoryStore;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.viewtab.TabYKLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_product_all)
public class SearchProductAllActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {

    @ViewInject(R.id.tabs)
    private TabYKLayout tabLayout;
    @ViewInject(R.id.container)
    private ViewPager viewPager;
    private ResultPagerAdapter pagerAdapter;
    @ViewInject(R.id.id_edite_message)
    private EditText keywordInput;
    @ViewInject(R.id.cancel_search)
    private TextView cancelButton;
    @ViewInject(R.id.clear)
    private View clearButton;
    @ViewInject(R.id.layout_pro_search)
    private ProductSearchLayout productSearchLayout;
    @ViewInject(R.id.empty_layout)
    private View emptyLayout;
    /**
     * Keyword the results currently reflect. It is exposed through getSearchKey and replaced only
     * when a suggestion is picked, not on each keystroke.
     */
    private String searchKey;
    /**
     * One-shot flag that lets the text change caused by filling in the initial keyword pass
     * without starting a suggestion search.
     */
    private boolean ignoreNextChange;
    private SearchHistoryStore prefs;
    /**
     * History list read once at start; saveHistory hands it to the store together with each new
     * keyword.
     */
    private List<String> history;

    private void loadIntentData() {

        Intent intent = getIntent();
        // The extra must be present, since its length is read below to place the cursor after the
        // last character.
        searchKey = intent.getStringExtra("searchKey");

        /**
         * setText会触发TextWatcher.onTextChanged，带入的初始内容不需要搜索
         */
        ignoreNextChange = true;

        keywordInput.setText(searchKey);
        keywordInput.setSelection(searchKey.length());
        ViewUtils.setVisibilityIfChanged(clearButton, View.VISIBLE);

        prefs = new SearchHistoryStore(this);
        history = prefs.getList(prefs.SEARCH_HISTORY_KEY, String.class);
    }

    private void setupListeners() {

        keywordInput.addTextChangedListener(this);
        keywordInput.setOnEditorActionListener(this);
        keywordInput.setSingleLine();

        pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Suggestion clicks use the layout's keyword rather than the clicked row, so any row,
        // including row 0, reruns the search for the typed text.
        productSearchLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveHistory(productSearchLayout.getSearchKey());
                ViewUtils.setVisibilityIfChanged(productSearchLayout, View.GONE);

                searchKey = productSearchLayout.getSearchKey();
                //重新搜索后,跳至第一个界面
                viewPager.setCurrentItem(0);
                // Only the first two pages are told to reload; getFragment returns the fragment
                // the pager already created for that position.
                pagerAdapter.getFragment(0).loadData(false);
                pagerAdapter.getFragment(1).loadData(false);
            }
        });
    }

    @Event(R.id.cancel_search)
    private void cancel_search(View v) {
        // The button acts only while it reads "取消"; result code 10 asks the launching screen to
        // finish too.
        if (cancelButton.getText().equals("取消")) {
            setResult(10);
            finish();
        }
    }

    @Event(R.id.clear)
    private void clear(View v) {
        keywordInput.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        // setupListeners runs before loadIntentData, so the TextWatcher is already attached when
        // the initial keyword is written into the field; this is why loadIntentData raises the
        // ignore flag first.
        setupListeners();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        tabLayout = null;
        super.onDestroy();
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void saveHistory(String key) {
        // Adds the key through the store, using the history list read in loadIntentData.
        prefs.addItem(history, prefs.SEARCH_HISTORY_KEY, key);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s.length() > 0) {

            ViewUtils.setVisibilityIfChanged(clearButton, View.VISIBLE);

            //如果是初始化的searchKey不做搜索
            if (!ignoreNextChange) {

                // Each call restarts the 800 ms wait in ProductSearchLayout, so typing quickly
                // sends one request for the final text.
                productSearchLayout.setKey(s.toString());
                ViewUtils.setVisibilityIfChanged(productSearchLayout, View.VISIBLE);

            } else {
                // The flag is consumed by the first non-empty change only; later edits search
                // normally.
                ignoreNextChange = false;
            }

        } else {

            ViewUtils.setVisibilityIfChanged(clearButton, View.GONE);
            ViewUtils.setVisibilityIfChanged(productSearchLayout, View.GONE);
            ViewUtils.setVisibilityIfChanged(emptyLayout, View.GONE);

            // Emptying the field closes the screen without setResult. The caller therefore sees a
            // cancelled result and stays open, clearing its own field.
            finish();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Covers both the IME search action, which may arrive without a KeyEvent, and a hardware
        // Enter key.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            // Only the key-down of Enter, or an IME action with no event, starts a search, so one
            // press sends one request. Returning true consumes the key-up as well.
            String key = keywordInput.getText().toString();

            //手动选择回车
            if (!key.equals("") && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {

                ViewUtils.setVisibilityIfChanged(clearButton, View.VISIBLE);
                productSearchLayout.setKey(key);
                ViewUtils.setVisibilityIfChanged(productSearchLayout, View.VISIBLE);
            }

            return true;
        }

        return false;
    }

    /**
     * Creates one SearchProductListFragment per tab with its type set to the tab index. Type 0
     * matches the "景点" title, type 1 "民宿", and so on up to type 4 "旅游资讯".
     */
    private static class ResultPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;
        /**
         * View id of the ViewPager, learned on the first instantiateItem call and needed to
         * rebuild fragment tags. It stays 0 until then, so lookups before any page is created find
         * nothing.
         */
        private int containerId;

        public ResultPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }

        private Fragment findFragment(int id) {
            // Rebuilds the "android:switcher:<containerId>:<position>" tag that
            // FragmentPagerAdapter gives the fragments it adds, since item ids default to
            // positions.
            return fragmentManager.findFragmentByTag("android:switcher:" + containerId + ":" + id);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            containerId = container.getId();
            return super.instantiateItem(container, position);
        }

        public SearchProductListFragment getFragment(int position) {
            return (SearchProductListFragment) findFragment(position);
        }

        @Override
        public Fragment getItem(int position) {

            SearchProductListFragment fragment = new SearchProductListFragment();
            fragment.setType(position);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of titles in getPageTitle; any other position gets a null
            // title.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "景点";
                case 1:
                    return "民宿";
                case 2:
                    return "美食";
                case 3:
                    return "车辆接送";
                case 4:
                    return "旅游资讯";
            }
            return null;
        }
    }

}
