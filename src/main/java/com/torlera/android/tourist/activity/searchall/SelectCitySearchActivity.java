/*
 * Entry search screen with a keyword field and two tabs: keyword history (SearchHistoryFragment)
 * and destinations (SelectCityFragment). On the keyword tab, typing shows ProductSearchLayout
 * suggestions; on the destination tab the text goes to the city fragment instead. Submitting a
 * keyword saves it to history and opens SearchProductAllActivity for a result. On return the field
 * is cleared, and result code 10 closes this screen too. One button serves as cancel or search
 * depending on its text, which onTextChanged switches, while tabPosition, kept by onTabSelected,
 * decides where each edit goes.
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
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.activity.NewsDetailActivity;
import com.torlera.android.tourist.model.entity.AllVo;
import com.torlera.android.tourist.model.entity.City;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_city)
public class SelectCitySearchActivity extends BaseActivity
        implements TabLayout.OnTabSelectedListener,
        TextWatcher,
        TextView.OnEditorActionListener {

    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;
    /**
     * Index of the selected tab, 0 for keywords and 1 for destinations. It starts at 0, matching
     * the pager's first page, and steers both text watcher callbacks.
     */
    private int tabPosition;
    @ViewInject(R.id.container)
    private ViewPager viewPager;
    private CityPagerAdapter pagerAdapter;
    @ViewInject(R.id.cancel_search)
    private TextView cancelButton;
    @ViewInject(R.id.id_edite_message)
    private EditText keywordInput;
    @ViewInject(R.id.clear)
    private View clearButton;

    @ViewInject(R.id.layout_pro_search)
    private ProductSearchLayout productSearchLayout;

    /**
     * The action is chosen from the button label. "取消" closes the screen; otherwise a non-empty
     * keyword is recorded in the history fragment and the results screen is opened.
     */
    private void submitSearch() {
        if (cancelButton.getText().equals("取消")) {
            finish();
        } else {
            String key = keywordInput.getText().toString();
            if (!key.equals("")) {
                SearchHistoryFragment fragment = pagerAdapter.getKeyFragment();
                fragment.saveSearch(key);
                openSearch(key);
            }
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

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSearch();
            }
        });

        keywordInput.addTextChangedListener(this);
        keywordInput.setOnEditorActionListener(this);
        keywordInput.setSingleLine();

        pagerAdapter = new CityPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);

        productSearchLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the keyword row and opens the full results for the typed text, while
                // other rows open the matching product directly. Both paths save the typed keyword
                // first.
                if (position == 0) {
                    pagerAdapter.getKeyFragment().saveSearch(productSearchLayout.getSearchKey());
                    openSearch(productSearchLayout.getSearchKey());
                } else {
                    pagerAdapter.getKeyFragment().saveSearch(productSearchLayout.getSearchKey());
                    navigateTo(position);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the tab listener before the reference is dropped.
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout = null;
        super.onDestroy();
    }

    public void navigateTo(int position) {

        // Row n of the suggestion list corresponds to base item n-1 because row 0 is the keyword
        // row.
        AllVo vo = productSearchLayout.getAll().get(position - 1);

        // Branches are tried in this order, and the first pattern StringUtils.matchesRegex accepts
        // for the type string picks the screen. Homestay, food and car services open by the
        // product id taken from productVo.
        if (StringUtils.matchesRegex(vo.getType(), "民|房")) {

            ProductNavigator.openHomestay(this, vo.getProductVo().getProduct().getId());

        } else if (StringUtils.matchesRegex(vo.getType(), "食|私")) {

            ProductNavigator.openFood(this, vo.getProductVo().getProduct().getId());

        } else if (StringUtils.matchesRegex(vo.getType(), "车|送")) {

            ProductNavigator.openCarService(this, vo.getProductVo().getProduct().getId());

        } else if (StringUtils.matchesRegex(vo.getType(), "景")) {

            // Sights need their city, so a City is built from the sight's shiId and cityName and
            // passed along with the sight and user ids.
            City city = new City();
            city.setId(vo.getSightVo().getShiId());
            city.setName(vo.getSightVo().getCityName());
            ProductNavigator.openSight(this, vo.getSightVo().getId(), vo.getSightVo().getUserId(), city);

        }else if(vo.getType().equals("旅游资讯")){
            // News rows are recognised only by the exact type "旅游资讯" and open NewsDetailActivity
            // with the travel news under "ConsultVor". A type matching no branch opens nothing.
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("ConsultVor", vo.getTravelNews());
            startActivity(intent);
        }
    }

    public void openSearch(String mMessage) {
        // Request code 0 is the one onActivityResult checks together with result code 10.
        Intent intent = new Intent(this, SearchProductAllActivity.class).putExtra("searchKey", mMessage);
        startActivityForResult(intent, 0);
    }

    public void gotoReulst(String mMessage) {
        openSearch(mMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the field on every return reruns onTextChanged, which restores the "取消" label
        // and hides the suggestions.
        keywordInput.setText("");
        if (requestCode == 0 && resultCode == 10) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            // A non-empty field turns the button into a search button; the suggestion overlay is
            // shown only on the keyword tab.
            cancelButton.setText("搜索");

            ViewUtils.setVisibilityIfChanged(clearButton, View.VISIBLE);
            if (tabPosition == 0) {
                ViewUtils.setVisibilityIfChanged(productSearchLayout, View.VISIBLE);
            }
        } else {
            cancelButton.setText("取消");

            ViewUtils.setVisibilityIfChanged(clearButton, View.GONE);
            ViewUtils.setVisibilityIfChanged(productSearchLayout, View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both watcher callbacks fire for each edit. onTextChanged updates the button and
        // visibility, and this one routes the text to the destination fragment on tab 1 or starts
        // a debounced suggestion search for non-empty text on tab 0.
        if (tabPosition == 1) {
            pagerAdapter.getDestinationFragment().onSearchTextChanged(editable);
        } else if (tabPosition == 0) {
            String s = editable.toString();
            if (s.length() > 0) {
                productSearchLayout.setKey(s);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            // Only the key-down of Enter, or an IME action with no event, acts; returning true
            // consumes the key-up as well.
            String key = keywordInput.getText().toString();

            //手动选择回车
            if (!key.equals("") && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                // Same steps as submitting through the button: record the keyword in history, then
                // open the results.
                SearchHistoryFragment fragment = pagerAdapter.getKeyFragment();
                fragment.saveSearch(key);
                openSearch(key);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Replays both text callbacks with the current text so the newly shown tab catches up.
        // Switching to tab 0 with "西湖" typed shows the overlay and restarts the search; switching
        // to tab 1 hides the overlay and hands the text to the city fragment.
        tabPosition = tab.getPosition();
        if (tabPosition == 1) {
            ViewUtils.setVisibilityIfChanged(productSearchLayout, View.GONE);
        }
        onTextChanged(keywordInput.getText(), 0, 0, 0);
        afterTextChanged(keywordInput.getText());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Supplies the two tab fragments and finds them again by the tag FragmentPagerAdapter assigns,
     * "android:switcher:<containerId>:<position>". containerId is taken from the first
     * instantiateItem call, so lookups return null until a page has been created.
     */
    private static class CityPagerAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;
        private int containerId;

        public CityPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }

        private Fragment findFragment(int id) {
            return fragmentManager.findFragmentByTag("android:switcher:" + containerId + ":" + id);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            containerId = container.getId();
            return super.instantiateItem(container, position);
        }

        public SearchHistoryFragment getKeyFragment() {
            return (SearchHistoryFragment) findFragment(0);
        }

        public SelectCityFragment getDestinationFragment() {
            return (SelectCityFragment) findFragment(1);
        }

        @Override
        public Fragment getItem(int position) {

            // Positions other than 0 and 1 get null; getCount keeps the pager within those two.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new SearchHistoryFragment();
                    break;
                case 1:
                    fragment = new SelectCityFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "关键字";
                case 1:
                    return "目的地";
            }
            return null;
        }
    }
}
