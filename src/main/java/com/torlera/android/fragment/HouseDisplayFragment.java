/*
 * Hosts a house list fragment below a search title bar. On a fresh start it creates the list
 * fragment, and after a state restore it finds and reshows it. Back presses and search results are
 * routed to it, and image loading pauses while this tab is hidden.
 */
package com.torlera.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.view.TitleKeyTabLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_hometab_house_display)
public class HouseDisplayFragment extends BaseFragment {


    @ViewInject(R.id.layoutTitle)
    public TitleKeyTabLayout titleLayout;

    private HouseDisplayFragment2 houseListFragment;
    private BaseActivity activity;

    /**
     * Looks the fragment up by class name, which is the tag initContent uses when adding the
     * child, so the two must stay in step; the cast is unchecked.
     */
    private <ET> ET findFragmentByClass(Class<ET> tClass) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tClass.getName());
        return fragment == null ? null : (ET) fragment;
    }

    /**
     * On restore, the child already exists in the activity's fragment manager, so it is found by
     * tag rather than created a second time. A fresh start passes the located city under
     * "result_data_key".
     */
    private void initContent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            houseListFragment = findFragmentByClass(HouseDisplayFragment2.class);
            activity.getSupportFragmentManager().beginTransaction().show(houseListFragment).commit();
        } else {
            houseListFragment = new HouseDisplayFragment2();
            Bundle bundle = new Bundle();
            bundle.putSerializable("result_data_key", BaseApplication.getLocatedCity());
            houseListFragment.setArguments(bundle);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.content_layout, houseListFragment, houseListFragment.getClass().getName()).commit();
        }
    }

    /**
     * Returns whatever switchToListPage reports, or false when no child has been created yet.
     */
    public boolean handleBackPressed() {
        if (houseListFragment != null) {
            return houseListFragment.switchToListPage();
        }
        return false;
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Search results that come back through this fragment's onActivityResult are passed to
        // titleLayout.handleResult.
        titleLayout.startSearch(this, 1);
        initContent(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        titleLayout.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException; the
        // reference gives access to the activity-level fragment manager.
        activity = (BaseActivity) context;
    }

    @Override
    public void onDestroy() {
        // Cleared so that the destroyed fragment keeps no reference to the activity.
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Image loads pause when this tab is hidden and resume when it is shown again.
        if (hidden) {
            ImageLoader.pauseRequests(getContext());
        } else {
            ImageLoader.setLoadingEnabled(getContext(), true);
        }
    }
}
