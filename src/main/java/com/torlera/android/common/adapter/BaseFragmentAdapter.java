package com.torlera.android.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Fragment pager that keeps each page's fragment, so the screen can reach a page's fragment by
 * position. Subclasses build the pages in createFragment (or in getItem).
 */
public abstract class BaseFragmentAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public BaseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Builds the fragment of a page; called once per position.
     */
    public Fragment createFragment(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * The page's fragment, built through createFragment on first use.
     */
    public Fragment getFragment(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = createFragment(position);
            if (fragment != null) {
                fragments.put(position, fragment);
            }
        }
        return fragment;
    }

    public Fragment getFragmentAt(int position) {
        return getFragment(position);
    }

    /**
     * The pager may reuse a fragment that the FragmentManager restored; that one is kept.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }
}
