/*
 * Hosts two IndentListFragment pages in a ViewPager, each with a tab title. The title list and
 * fragment list are built in onActivityCreated and handed to a CustomPagerAdapter on the child
 * fragment manager. Building them there rather than in onCreateView means the @ViewInject pager is
 * available, since onCreateView only defers to BaseFragment. Page-change events are registered,
 * but their callbacks do nothing.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.CustomPagerAdapter;
import com.torlera.android.common.adapter.ReceptionIndentFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.reception_indent_list_layout)
public class ReceptionIndentFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {

	@ViewInject(R.id.id_indent_underway_tv)
	private TextView tvIndentUnderway;

	@ViewInject(R.id.id_indent_completed_tv)
	private TextView tvIndentCompleted;

	@ViewInject(R.id.id_page_indent)
	private ViewPager mIndentPage;

	private IndentListFragment mIndentListFragment;
	private ReceptionIndentFragmentAdapter mFragmentAdapter;

	/**
	 * Holds one fragment per page, in tab order, so entry i pairs with mTabList entry i.
	 */
	private List<Fragment> mFragmentList;

	ArrayList<String> mTabList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	public void onClick(View view) {
	}

	private void init() {

		// The two titles are added in the same order as the fragments below.
		mTabList = new ArrayList<>(0);
		mTabList.add("正在进行");
		mTabList.add("已完成");

		mFragmentList = new ArrayList<>();
		// Two separate instances are created so each page owns its own fragment. After this step
		// the field refers to the second one.
		mIndentListFragment = new IndentListFragment();
		mFragmentList.add(mIndentListFragment);
		mIndentListFragment = new IndentListFragment();
		mFragmentList.add(mIndentListFragment);
		mFragmentAdapter = new ReceptionIndentFragmentAdapter(
				getChildFragmentManager(), mFragmentList);

		// The child fragment manager is used because the pages are nested inside this fragment.
		mIndentPage.setAdapter(new CustomPagerAdapter(
				getChildFragmentManager(), mFragmentList,mTabList));

		// Starts on the first tab.
		mIndentPage.setCurrentItem(0);
		mIndentPage.setOnPageChangeListener(this);
	}

	/**
	 * Switches the pager to the given page index, which must be 0 or 1 for the two pages built in
	 * init.
	 */
	private void setPageCurrentItem(int select) {
		mIndentPage.setCurrentItem(select);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
