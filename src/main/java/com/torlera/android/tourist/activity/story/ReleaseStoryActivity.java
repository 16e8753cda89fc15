/*
 * "我的故事": the host's own stories in two tabs, published (PublishedStoryFragment) and drafts
 * (DraftStoryFragment). The fragments send their requests through this screen's upLoadFile and
 * use its loading view, toasts and dialog. The title's right button starts a new story in
 * CreateStoryActivity's create mode.
 */
package com.torlera.android.tourist.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.tourist.activity.story.fragment.DraftStoryFragment;
import com.torlera.android.tourist.activity.story.fragment.PublishedStoryFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_release_tabs)
public class ReleaseStoryActivity extends BaseActivity {

    @ViewInject(R.id.container)
    private ViewPager viewPager;
    @ViewInject(R.id.tabs)
    private TabLayout tabLayout;

    private static class StoryPagerAdapter extends FragmentPagerAdapter {

        public StoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new PublishedStoryFragment() : new DraftStoryFragment();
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
        setTitle("我的故事");
        setTitleLeftText("");
        setTitleRightText("发布");
        viewPager.setAdapter(new StoryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * 创建故事
     */
    @Override
    protected void onTitleRightPressed() {
        startActivity(new Intent(this, CreateStoryActivity.class));
    }
}
