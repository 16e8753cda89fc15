/*
 * Manages fragments that share one container view in a FragmentActivity, keeping one instance per
 * class. Each fragment is tagged with its class name in the FragmentManager and cached under the
 * same name in fragmentList. An instance can therefore be found in the map or, after the activity
 * is recreated, by tag. fragmentInitShow puts the first fragment in place; fragmentShow and
 * fragmentShow2 then hide every cached fragment and show or add the requested one in a single
 * transaction.
 */
package com.torlera.android.common.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment管理
 */

public class FragmentUtils {

    private FragmentActivity context;
    private int layoutId;
    /**
     * Keyed by the fragment class name, which is also its FragmentManager tag.
     */
    private Map<String, Fragment> fragmentList;
    /**
     * One Bundle is set on every fragment shown; setArguments swaps it only for fragments shown
     * afterwards.
     */
    private Bundle arguments;


    public static FragmentUtils init(FragmentActivity context, int layoutId) {
        return new FragmentUtils(context, layoutId);
    }

    private FragmentUtils(FragmentActivity context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        fragmentList = new HashMap<>();
        arguments = new Bundle();
    }

    public Bundle getArguments() {
        return arguments;
    }

    public FragmentUtils setArguments(Bundle bundle) {
        this.arguments = bundle;
        return this;
    }

    /**
     * Creates nothing: it only looks up an existing fragment by its class-name tag and returns
     * null when the manager has none.
     */
    public <ET extends Fragment> ET makeFragment(Class<ET> c) {
        Fragment fragment = context.getSupportFragmentManager().findFragmentByTag(c.getName());
        if (fragment != null) {
            return (ET) fragment;
        }
        return null;
    }

    /**
     * Builds a new instance through the public no-argument constructor; any reflection failure is
     * printed and null is returned.
     */
    public <ET extends Fragment> ET newFragment(Class<ET> c) {
        try {
            Class<?> clazz = Class.forName(c.getName());
            return (ET)clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks the local map first, then the FragmentManager by tag; returns null when neither has
     * one.
     */
    public <T extends Fragment> T getFragment(Class<T> c) {
        Fragment fragment = fragmentList.get(c.getName());
        if (fragment == null) {
            fragment = makeFragment(c);
        }
        return (T) fragment;
    }

    /**
     * 初始化状态
     */
    public void fragmentInitShow(Bundle savedInstanceState, Class<? extends Fragment> showFragmentClass) {
        Fragment fragment;
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // With saved state, the FragmentManager has already restored the fragment under its tag,
        // so it is looked up and shown instead of added again.
        if (savedInstanceState != null) {
            fragment = makeFragment(showFragmentClass);
            fragment.setArguments(arguments);
            fragmentList.put(showFragmentClass.getName(), fragment);
            transaction.show(fragment).commit();
        } else {
            fragment = newFragment(showFragmentClass);
            fragment.setArguments(arguments);
            fragmentList.put(showFragmentClass.getName(), fragment);
            // The tag is the runtime class name, which equals showFragmentClass's name because the
            // instance was built from that class.
            transaction.add(layoutId, fragment, fragment.getClass().getName()).commit();
        }
    }

    /**
     * 显示fragment
     */
    public void fragmentShow(Class<? extends Fragment> showFragmentClass) {
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides every cached fragment, the target included; a cached target is made visible again
        // by the show call later in the same transaction.
        for (Map.Entry<String, Fragment> entry : fragmentList.entrySet()) {
            Fragment f = entry.getValue();
            if (f != null) {
                transaction.hide(f);
            }
        }
        Fragment showFragment = getFragment(showFragmentClass);
        if (showFragment == null) {
            showFragment = newFragment(showFragmentClass);
            if (showFragment != null) {
                showFragment.setArguments(arguments);
                fragmentList.put(showFragmentClass.getName(), showFragment);
                // Added under the class-name tag so later makeFragment lookups find it.
                transaction.add(layoutId, showFragment, showFragmentClass.getName());
            }
        } else {
            showFragment.setArguments(arguments);
            fragmentList.put(showFragmentClass.getName(), showFragment);
            transaction.show(showFragment);
        }
        // Allows committing after the activity's state is saved, where a plain commit would throw;
        // such a change can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Works like fragmentShow, but spells out the order: map lookup, then tag lookup, then
     * creation. A fragment found in the map is shown without being put back.
     */
    public void fragmentShow2(Class<? extends Fragment> showFragmentClass) {
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (Map.Entry<String, Fragment> entry : fragmentList.entrySet()) {
            Fragment f = entry.getValue();
            if (f != null) {
                transaction.hide(f);
            }
        }

        Fragment showFragment = fragmentList.get(showFragmentClass.getName());
        if (showFragment == null) {
            showFragment = makeFragment(showFragmentClass);
            if (showFragment == null) {
                showFragment = newFragment(showFragmentClass);
                showFragment.setArguments(arguments);
                fragmentList.put(showFragmentClass.getName(), showFragment);
                transaction.add(layoutId, showFragment, showFragmentClass.getName());
            } else {
                showFragment.setArguments(arguments);
                fragmentList.put(showFragmentClass.getName(), showFragment);
                transaction.show(showFragment);
            }
        } else {
            showFragment.setArguments(arguments);
            transaction.show(showFragment);
        }
        transaction.commitAllowingStateLoss();
    }

}
