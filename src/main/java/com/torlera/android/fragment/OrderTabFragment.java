/*
 * Hosts a two-tab pager of ongoing and finished order lists under a title bar that opens a filter
 * popup. Tapping the title shows the popup anchored to the title text. Choosing an entry renames
 * the title and calls filterByType on both child fragments with the matching type code. The
 * dismiss listener and toggleFilter keep the arrow icon in step with the popup. The pager adapter
 * creates the child fragments and exposes them by tab index.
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
import com.torlera.android.common.adapter.BaseFragmentAdapter;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.view.OrderFilterPopup;

import java.util.Arrays;

public class OrderTabFragment extends BaseFragment
		implements View.OnClickListener, ItemClickListener<String> {

	private RelativeLayout orderTitleLayout;
	private TextView titleText;
	private ImageView arrowImage;
	private ViewPager viewPager;
	private TabLayout tabLayout;

	private OrderPagerAdapter pagerAdapter;
	private OrderFilterPopup filterPopup;// 筛选PopWindow

	/**
	 * If the popup is already showing, only the arrow is reset to point down. Otherwise the popup
	 * is shown at the title text and the arrow is flipped up.
	 */
	private void toggleFilter() {
		if (filterPopup.isShowing()) {
			arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.ddxq_sanjiao_xia));
		} else {
			filterPopup.showAt(titleText);
			arrowImage.setImageResource(R.drawable.ddxq_sanjiao_shang);
		}
	}

	@Override
	public void onItemClick(int position, String item, View v) {
		// Positions follow the order of R.array.order_filter and map to type codes 0→0, 1→1, 2→2,
		// 3→4. Type 0 removes the filter, and any other position does nothing.
		switch (position) {
			case 0:
				titleText.setText("全部");
				// Both tabs get the same type so they stay in step; each child reloads only if its
				// own type changed.
				pagerAdapter.getOngoingFragment().filterByType(0);
				pagerAdapter.getFinishedFragment().filterByType(0);
				break;
			case 1:
				titleText.setText("民宿");
				pagerAdapter.getOngoingFragment().filterByType(1);
				pagerAdapter.getFinishedFragment().filterByType(1);
				break;
			case 2:
				titleText.setText("美食");
				pagerAdapter.getOngoingFragment().filterByType(2);
				pagerAdapter.getFinishedFragment().filterByType(2);
				break;
			case 3:
				titleText.setText("车辆");
				pagerAdapter.getOngoingFragment().filterByType(4);
				pagerAdapter.getFinishedFragment().filterByType(4);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title layout has this fragment as its click listener.
		switch (v.getId()) {
			case R.id.rl_order_title:
				toggleFilter();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_indent, container, false);
		arrowImage = (ImageView) root.findViewById(R.id.image_arrow);
		orderTitleLayout = (RelativeLayout) root.findViewById(R.id.rl_order_title);//title
		titleText = (TextView) root.findViewById(R.id.tv_order_title);
		viewPager = (ViewPager) root.findViewById(R.id.container);
		tabLayout = (TabLayout) root.findViewById(R.id.tabs);

		orderTitleLayout.setOnClickListener(this);

		pagerAdapter = new OrderPagerAdapter(getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Tab labels come from getPageTitle, so the two tabs read ongoing and finished in that
		// order.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

		filterPopup = new OrderFilterPopup(getActivity());
		filterPopup.setItems(Arrays.asList(getResources().getStringArray(R.array.order_filter)));
		filterPopup.setOnItemSelectListener(this);
		// Fires on every dismissal, whether after a selection or an outside touch, so the arrow
		// always returns to pointing down.
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {// 退出监听
			@Override
			public void onDismiss() {
				arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.ddxq_sanjiao_xia));
			}
		});

		return root;
	}

	@Override
	public void onDestroy() {
		tabLayout = null;
		pagerAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// Hiding this fragment frees cached images held in memory.
			ImageLoader.clearMemoryCache(getContext());
		}
	}

	/**
	 * Static, so it keeps no reference to the outer fragment; getCount fixes the pager at two
	 * pages.
	 */
	private static class OrderPagerAdapter extends BaseFragmentAdapter {

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment createFragment(int position) {
			// Positions 0 and 1 are the only ones created; any other returns null, which getCount
			// of 2 never requests.
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					fragment = new OngoingOrderFragment();
					break;
				case 1:
					fragment = new FinishedOrderFragment();
					break;
			}
			return fragment;
		}

		/**
		 * These casts hold only because createFragment puts the ongoing list at index 0 and the
		 * finished list at index 1.
		 */
		public OngoingOrderFragment getOngoingFragment() {
			return (OngoingOrderFragment) getFragment(0);
		}

		public FinishedOrderFragment getFinishedFragment() {
			return (FinishedOrderFragment) getFragment(1);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			switch (position) {
				case 0:
					title = "进行中";
					break;
				case 1:
					title = "已结束";
					break;
			}
			// Positions other than 0 and 1 give a null title.
			return title;
		}
	}
}
