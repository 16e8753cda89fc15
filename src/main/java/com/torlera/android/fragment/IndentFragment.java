/*
 * Shows orders in a two-page ViewPager linked to a TabLayout, with a title bar that opens a filter
 * popup above the pages. onCreateView wires the views and builds the adapter, whose getItem
 * creates an OrderGoingFragment at position 0 and an OrderOverFragment at position 1. It also
 * fills the popup from the order_filter string array. Tapping the title bar shows the popup and
 * flips the arrow icon. Picking an entry updates the title text and passes one filter code to both
 * pages through postFilteList, so both lists are filtered the same way.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.FragmentTPagerAdapter;
import com.torlera.android.common.interactor.SelectItemLestener;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.view.OrderFilerPopwindow;

import java.util.Arrays;

public class IndentFragment extends BaseFragment implements View.OnClickListener, SelectItemLestener<String> {

    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private View view;
    /**
     * Built once per view in onCreateView. Its dismiss listener resets the arrow to the down
     * image, so the icon follows the popup however it closes.
     */
    private OrderFilerPopwindow listPop;
    private RelativeLayout rl_order_title;
    private ImageView image_arrow;
    private TextView tv_order_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_indent, container, false);
        image_arrow = (ImageView) view.findViewById(R.id.image_arrow);
        rl_order_title = (RelativeLayout) view.findViewById(R.id.rl_order_title);
        tv_order_title = (TextView) view.findViewById(R.id.tv_order_title);
        mViewPager = (ViewPager) view.findViewById(R.id.container);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        rl_order_title.setOnClickListener(this);

        // Set up the ViewPager with the sections adapter.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

        mViewPager.setAdapter(mSectionsPagerAdapter);
        // setupWithViewPager creates one tab per adapter page and reads each tab's text from
        // getPageTitle on the adapter set just above.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        listPop = new OrderFilerPopwindow(getActivity());
        listPop.setData(Arrays.asList(getResources().getStringArray(R.array.order_filter)));
        // Selections made in the popup come back to this fragment's onItemClick.
        listPop.setFinishListener(this);
        listPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                image_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ddxq_sanjiao_xia));
            }
        });

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            PicassoConfig.destroy(getContext());
        }
    }

    @Override
    public void onDestroy() {
        tabLayout = null;
        mSectionsPagerAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_order_title:
                showPopFilte();
                break;
        }
    }

    private void showPopFilte() {
        // A click while the popup is open only resets the arrow. A click while it is closed shows
        // the popup anchored at the title text and switches the arrow to the up image.
        if (listPop.isShowing()) {
            image_arrow.setImageDrawable(getResources().getDrawable(R.drawable.ddxq_sanjiao_xia));
        } else {
            listPop.show(tv_order_title);
            image_arrow.setImageResource(R.drawable.ddxq_sanjiao_shang);
        }
    }

    @Override
    public void onItemClick(int positon, String s, View v) {
        // Positions follow the order of the order_filter array. Each case sets the title text and
        // sends the same code to both pages. The code equals the position except in the last case,
        // where position 3 sends 4.
        switch (positon) {
            case 0:
                tv_order_title.setText("全部");
                mSectionsPagerAdapter.goingFragment().postFilteList(0);
                mSectionsPagerAdapter.overFragment().postFilteList(0);
                break;
            case 1:
                tv_order_title.setText("民宿");
                mSectionsPagerAdapter.goingFragment().postFilteList(1);
                mSectionsPagerAdapter.overFragment().postFilteList(1);
                break;
            case 2:
                tv_order_title.setText("美食");
                mSectionsPagerAdapter.goingFragment().postFilteList(2);
                mSectionsPagerAdapter.overFragment().postFilteList(2);
                break;
            case 3:
                tv_order_title.setText("车辆");
                mSectionsPagerAdapter.goingFragment().postFilteList(4);
                mSectionsPagerAdapter.overFragment().postFilteList(4);
                break;
        }
    }

    /**
     * Static, so it keeps no reference to the enclosing fragment. goingFragment and overFragment
     * cast getInFragment results by position. Those casts match only because getItem builds
     * OrderGoingFragment at 0 and OrderOverFragment at 1.
     */
    private static class SectionsPagerAdapter extends FragmentTPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public OrderGoingFragment goingFragment() {
            return (OrderGoingFragment) getInFragment(0);
        }

        public OrderOverFragment overFragment() {
            return (OrderOverFragment) getInFragment(1);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 give null. getCount limits the pager to those two
            // positions.
            Fragment fragment = null;
            switch (position) {
                case 0: {
                    fragment = new OrderGoingFragment();
                }
                break;
                case 1: {
                    fragment = new OrderOverFragment();
                }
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
            // Uses the same position mapping as getItem: 0 titles the going page and 1 the over
            // page. Any other position gives a null title.
            String s = null;
            switch (position) {
                case 0: {
                    s = "进行中";
                }
                break;
                case 1: {
                    s = "已结束";
                }
                break;
            }

            return s;
        }
    }
}
