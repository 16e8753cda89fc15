/*
 * Hosts three fixed tabs in a ViewPager linked to a TabLayout, and each tab is backed by a
 * fragment that the nested pager adapter creates by position. Image loading is paused while this
 * fragment is hidden and switched back on when it is shown.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torlera.android.R;
import com.torlera.android.common.utils.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_announce)
public class AnnounceFragment extends BaseFragment {
    @ViewInject(R.id.id_cate_layout)
    private ViewPager viewPager;
    @ViewInject(R.id.id_cate_tabs)
    private TabLayout tabLayout;
    private AnnouncePagerAdapter pagerAdapter;

    private void initTabs() {
        // The pages are added to getFragmentManager(), the manager that holds this fragment,
        // rather than to its child manager.
        pagerAdapter = new AnnouncePagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // MODE_FIXED keeps all three tabs on screen at once, sharing the width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
    }

    @Override
    public void onDestroy() {
        pagerAdapter = null;
        super.onDestroy();
    }

    // 当Fragment可见状态改变时回调
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Image loads are paused when hidden and resumed when shown again.
            ImageLoader.pauseRequests(getContext());
        } else {
            // Showing again re-enables loading through setLoadingEnabled rather than a matching
            // resume call.
            ImageLoader.setLoadingEnabled(getContext(), true);
        }
    }

    static class AnnouncePagerAdapter extends FragmentPagerAdapter {

        public AnnouncePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle; a position outside 0 to 2 gets
            // null from both.
            return 3;
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment cached for a
            // position, so each page is normally built once per manager.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new HouseReleaseFragment();
                    break;
                case 1:
                    fragment = new PublishCateFragment();
                    break;
                case 2:
                    fragment = new VehicleTransferFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "房源";
                    break;
                case 1:
                    title = "美食";
                    break;
                case 2:
                    title = "车辆接送";
                    break;
            }
            return title;
        }
    }
}
