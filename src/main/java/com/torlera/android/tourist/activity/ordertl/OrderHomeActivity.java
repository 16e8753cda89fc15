/*
 * Shows the user's orders in two tabs, in progress and finished, backed by a fixed pair of
 * fragments, and lets the title act as a type filter. Tapping the title toggles an
 * OrderFilterPopup below it and swaps the arrow drawable beside the title text. Picking an item
 * renames the title and tells both fragments to filter by the same type code. The layout and the
 * pager and tab views are bound through xUtils annotations rather than setContentView and
 * findViewById.
 */
package com.torlera.android.tourist.activity.ordertl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.view.OrderFilterPopup;

import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_orderhome)
public class OrderHomeActivity extends BaseActivity
        implements View.OnClickListener,
        ItemClickListener<String> {

    @ViewInject(R.id.container)
    private ViewPager viewPager;
    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;
    private OrderFilterPopup filterPopup;
    private OrderPagerAdapter pagerAdapter;

    /**
     * Creates both fragments up front and returns them from getItem; instantiateItem points the
     * fields at the fragments the pager really shows, which onItemClick filters. Positions other than 0 and 1 yield null,
     * but getCount limits the pager to two pages.
     */
    private static class OrderPagerAdapter extends FragmentPagerAdapter {
        CancelableOrderFragment inProgressFragment = new CancelableOrderFragment();
        CommentableOrderFragment finishedFragment = new CommentableOrderFragment();

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    inProgressFragment = (CancelableOrderFragment) item;
                    break;
                case 1:
                    finishedFragment = (CommentableOrderFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return inProgressFragment;
                case 1:
                    return finishedFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "进行中";
                case 1:
                    return "已结束";
            }
            return null;
        }
    }

    private void setupViewPager() {
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode gives the two tabs equal width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Puts the drawable on the right of the title text and clears the other three compound
     * drawables.
     */
    private void setTitleIcon(int icRes) {
        Drawable arrowIcon = ContextCompat.getDrawable(this, icRes);
        getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null);
    }

    private void initTitle() {
        setBackgroudEmpt();
        getTitleTextView().setText(R.string.order);
        setTitleLeftText("");
        getTitleTextView().setOnClickListener(this);

        setTitleIcon(R.drawable.dd_sanjiao_xia);
        filterPopup = new OrderFilterPopup(this);
        // Popup rows come from the order_filter string array; their positions are what
        // onItemClick receives.
        filterPopup.setItems(Arrays.asList(getResources().getStringArray(R.array.order_filter)));
        filterPopup.setOnItemSelectListener(this);
        // However the popup closes, the title arrow returns to dd_sanjiao_xia.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTitleIcon(R.drawable.dd_sanjiao_xia);
            }
        });
    }

    /**
     * When the popup is hidden, it opens below the title and the arrow becomes dd_sanjiao_shang;
     * when it is already showing, only the arrow is reset here.
     */
    private void toggleFilterPopup() {
        if (filterPopup.isShowing()) {
            setTitleIcon(R.drawable.dd_sanjiao_xia);
        } else {
            filterPopup.showBelow(getTitleTextView());
            setTitleIcon(R.drawable.dd_sanjiao_shang);
        }
    }

    /**
     * Maps popup positions to filter codes: positions 0, 1 and 2 pass the same number, and
     * position 3 passes 4. Both tabs always receive the same code, and any other position changes
     * nothing.
     */
    @Override
    public void onItemClick(int position, String obj, View v) {
        switch (position) {
            case 0:
                getTitleTextView().setText("全部");
                pagerAdapter.inProgressFragment.filterByType(0);
                pagerAdapter.finishedFragment.filterByType(0);
                break;
            case 1:
                getTitleTextView().setText("民宿");
                pagerAdapter.inProgressFragment.filterByType(1);
                pagerAdapter.finishedFragment.filterByType(1);
                break;
            case 2:
                getTitleTextView().setText("美食");
                pagerAdapter.inProgressFragment.filterByType(2);
                pagerAdapter.finishedFragment.filterByType(2);
                break;
            case 3:
                getTitleTextView().setText("车辆");
                pagerAdapter.inProgressFragment.filterByType(4);
                pagerAdapter.finishedFragment.filterByType(4);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title text view is routed here, via initTitle; other ids are ignored.
        switch (v.getId()) {
            case R.id.textview_title:
                toggleFilterPopup();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        setupViewPager();
    }

}
