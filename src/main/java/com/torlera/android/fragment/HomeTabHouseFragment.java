/*
 * Hosts a single HouseDisplayFragment inside R.id.content_layout of the owning activity, and
 * passes back presses to it and activity results to the title bar. On a fresh start the child gets
 * the currently selected city as its argument and is added with its class name as tag. After a
 * state restore the child is looked up by that same tag and shown rather than created again.
 * Hiding this tab releases Picasso's memory.
 */
package com.torlera.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.view.TitleKeyTabLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_hometab_house_display)
public class HomeTabHouseFragment extends BaseFragment {
	@ViewInject(R.id.layoutTitle)
	public TitleKeyTabLayout layoutTitle;
	private HouseDisplayFragment mRecommendFragment;
	
	private BaseActivity activity;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a BaseActivity, whose support fragment manager holds
		// the child fragment.
		activity = (BaseActivity) context;
	}
	

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// 隐藏的是时候，释放内存
			PicassoConfig.destroy(getContext());
		}
	}
	
	@Override
	public void onDestroy() {
		activity = null;
		super.onDestroy();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		layoutTitle.initSearch(this, 1);
		fragmentInit(savedInstanceState);
	}

	private void fragmentInit(Bundle savedInstanceState) {
		// A non-null state means the fragment manager has already re-created the child, so adding
		// a new one here would put a second copy in the container.
		if (savedInstanceState != null) {
			mRecommendFragment = makeFragment(HouseDisplayFragment.class);
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.show(mRecommendFragment).commit();
		} else {
			mRecommendFragment = new HouseDisplayFragment();
			Bundle intent = new Bundle();
			// The selected city is passed as a serializable argument under result_data_key.
			intent.putSerializable("result_data_key", BaseApplication.getCitySelect());
			mRecommendFragment.setArguments(intent);
			// The tag is the class name, which makeFragment uses to find this instance again after
			// a restore.
			activity.getSupportFragmentManager().beginTransaction()
					.add(R.id.content_layout, mRecommendFragment, mRecommendFragment.getClass().getName()).commit();
		}
	}
	
	/**
	 * Returns the fragment registered under the class name as tag, cast unchecked to the requested
	 * type, or null if none is registered.
	 */
	private <ET> ET makeFragment(Class<ET> c) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(c.getName());
		return (ET)fragment;
	}

	public boolean onBackPressed() {
		// With no child, the back press is reported as not consumed.
		return mRecommendFragment!=null?mRecommendFragment.onBackPressed():false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		layoutTitle.onActivityResult(requestCode, resultCode, data);
	}
	
}
