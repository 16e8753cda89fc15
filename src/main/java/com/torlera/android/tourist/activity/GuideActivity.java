/*
 * Shows a five-page onboarding pager. GuidePagerAdapter creates a GuidePageFragment for each
 * position, and each fragment inflates its layout from its "index" argument. Pages 0 to 3 open
 * MainTravelFragmentActivity from a skip image. Page 4 is clickable as a whole and calls
 * MainTravelFragmentActivity.start instead. The circle indicator follows the selected page.
 * onPause posts finishRunnable 200 ms later through the ViewPager, and onDestroy removes it again.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.widget.indicatior.XCircleIndicator;

public class GuideActivity extends BaseActivity {
	ViewPager viewPager;
	XCircleIndicator pageIndicator;
	/**
	 * Posted from onPause and removed and nulled in onDestroy.
	 */
	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	/**
	 * Starts the guide with an explicit intent that carries no extras.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, GuideActivity.class);
		activity.startActivity(intent);
	}

	public static class GuidePagerAdapter extends FragmentPagerAdapter {

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must match the cases in onCreateView; a position past 4 would fall through the
			// switch and return a null view.
			return 5;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
			// that position yet.
			return GuidePageFragment.newInstance(position);
		}

	}

	public static class GuidePageFragment extends Fragment {

		/**
		 * Storing the index in the arguments lets it survive when the framework recreates the
		 * fragment.
		 */
		public static GuidePageFragment newInstance(int index) {
			GuidePageFragment fragment = new GuidePageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			View ret = null;
			// The index picks one of five layouts; pages 0 to 3 wire the same skip handler to
			// their iv_tiaoguo image.
			switch(getArguments().getInt("index")) {
				case 0:
					ret = inflater.inflate(R.layout.fragment_guide_item1, null);
					ImageView startButton = (ImageView)ret.findViewById(R.id.iv_tiaoguo);
					startButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Only a true result from BaseActivity.isNoTwoClick starts the next
							// screen. The guide itself is not finished here; it closes through the
							// onPause post.
							if (BaseActivity.isNoTwoClick()) {
								Intent intent = new Intent(getActivity(), MainTravelFragmentActivity.class);
								startActivity(intent);
							}
						}
					});
					break;
				case 1:
					ret = inflater.inflate(R.layout.fragment_guide_item2, null);
					startButton = (ImageView) ret.findViewById(R.id.iv_tiaoguo);
					startButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (BaseActivity.isNoTwoClick()) {
								Intent intent = new Intent(getActivity(), MainTravelFragmentActivity.class);
								startActivity(intent);
							}
						}
					});
					break;
				case 2:
					ret = inflater.inflate(R.layout.fragment_guide_item3, null);
					startButton = (ImageView) ret.findViewById(R.id.iv_tiaoguo);
					startButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (BaseActivity.isNoTwoClick()) {
								Intent intent = new Intent(getActivity(), MainTravelFragmentActivity.class);
								startActivity(intent);
							}
						}
					});
					break;
				case 3:
					ret = inflater.inflate(R.layout.fragment_guide_item4, null);
					startButton = (ImageView) ret.findViewById(R.id.iv_tiaoguo);
					startButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (BaseActivity.isNoTwoClick()) {
								Intent intent = new Intent(getActivity(), MainTravelFragmentActivity.class);
								startActivity(intent);
							}
						}
					});
					break;
				case 4:
					ret = inflater.inflate(R.layout.fragment_guide_item5, null);
					// On the last page the whole root view takes the click, not a skip image.
					ret.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (BaseActivity.isNoTwoClick() ) {
								// Calls start only while the host is a GuideActivity, passing
								// "GuideFragmentItem" and false.
								if (getActivity() instanceof GuideActivity) {
									MainTravelFragmentActivity.start(getActivity(), "GuideFragmentItem", false);
								}
							}
						}
					});
					break;
			}

			return ret;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowNoTitle(true);
		setContentView(R.layout.activity_guide);

		viewPager = (ViewPager)findViewById(R.id.guidePager);
		pageIndicator = (XCircleIndicator)findViewById(R.id.xCircleIndicator);
		final GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Sizes the indicator to the adapter's five pages and starts it on page 0.
		pageIndicator.initData(adapter.getCount(), 0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				pageIndicator.setCurrentPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removes any pending finish before destruction so the runnable does not run against a
		// destroyed activity.
		viewPager.removeCallbacks(finishRunnable);
		finishRunnable = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pausing schedules finish() 200 ms later on the ViewPager's message queue.
		viewPager.postDelayed(finishRunnable, 200);
		super.onPause();
	}
}
