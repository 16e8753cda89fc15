/*
 * "我的景点": the host's own sights in two tabs, published (AlreadySceneryFragment) and drafts
 * (DraftSceneryFragment). The fragments send their requests through this screen's upLoadFile and
 * use its loading view, toasts and dialog. The title's right button starts a new sight in
 * CreateScenicActivity's create mode; once published, AddScenicSomeActivity clears the task back
 * down to this screen.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.fragment.AlreadySceneryFragment;
import com.torlera.android.fragment.DraftSceneryFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_release_tabs)
public class ReleaseSceneryActivity extends BaseActivity {

    @ViewInject(R.id.container)
    private ViewPager viewPager;
    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;

    private static class SceneryPagerAdapter extends FragmentPagerAdapter {

        public SceneryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new AlreadySceneryFragment() : new DraftSceneryFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "已发布" : "草稿";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的景点");
        setTitleLeftText("");
        setTitleRightText("发布");
        viewPager.setAdapter(new SceneryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * 创建风景
     */
    @Override
    protected void onTitleRightPressed() {
        startActivity(new Intent(this, CreateScenicActivity.class));
    }
}
