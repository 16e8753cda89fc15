/*
 * Pages through a caller-supplied fragment list held by reference; the page count is the list's
 * size at each call.
 */
package com.torlera.android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over the order-list fragments of the reception screen.
 */
public class ReceptionIndentFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ReceptionIndentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the list directly, so the order given is the order shown.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
