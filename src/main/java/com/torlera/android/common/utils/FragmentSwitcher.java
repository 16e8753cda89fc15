/*
 * Shows one fragment class in a container of a FragmentActivity, tagging each fragment with its
 * class name so it can be found again. On a fresh start switchTo creates the fragment by
 * reflection and adds it. After a restore it looks up the fragment the manager recreated under the
 * same tag and shows it. Both paths hand over the current arguments bundle and record the fragment
 * in a map keyed by class name, which getFragment checks before asking the manager.
 */
package com.torlera.android.common.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

public class FragmentSwitcher {
    private FragmentActivity activity;
    private Map<String, Fragment> fragments;
    private int containerId;
    private Bundle arguments;

    private FragmentSwitcher(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        fragments = new HashMap<String, Fragment>();
        // Starts with an empty bundle, so fragments get non-null arguments unless setArguments
        // replaces it.
        arguments = new Bundle();
    }

    public static FragmentSwitcher create(FragmentActivity activity,
                                          int containerId) {
        return new FragmentSwitcher(activity, containerId);
    }

    @SuppressWarnings("unchecked")
    public <ET extends Fragment> ET findFragment(Class<ET> t) {
        // The tag is the fully qualified class name, which matches the tag switchTo uses when
        // adding.
        String tag = t.getName();
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(tag);
        if (fragment == null)
            return null;
        return (ET) fragment;
    }

    public FragmentSwitcher setArguments(Bundle args) {
        this.arguments = args;
        return this;
    }

    public void switchTo(Bundle savedInstanceState, Class<? extends Fragment> clazz) {
        String tag;
        Fragment fragment = null;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // A null saved state means a first launch with nothing to find yet. Otherwise the manager
        // has already restored the fragment, and adding it again would create a second copy.
        if (savedInstanceState == null) {

            fragment = newFragment(clazz);
            fragment.setArguments(arguments);
            tag = fragment.getClass().getName();
            fragments.put(clazz.getName(), fragment);

            fragmentTransaction.add(containerId, fragment, tag);
            fragmentTransaction.commit();

        } else {
            fragment = findFragment(clazz);
            fragment.setArguments(arguments);
            fragments.put(clazz.getName(), fragment);

            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        }

    }

    @SuppressWarnings("unchecked")
    public <ET extends Fragment> ET newFragment(Class<ET> t) {
        try {
            // Looks the class up again by name and calls its public no-argument constructor. Any
            // of the three reflection failures is printed and null is returned.
            return (ET) Class.forName(t.getName()).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getFragment(Class<T> clazz) {
        String key = clazz.getName();
        // The map only holds fragments that went through switchTo on this instance. For anything
        // else the manager's tag lookup is used.
        Fragment fragment = fragments.get(key);
        if (fragment == null) {
            fragment = findFragment(clazz);
        }
        if (fragment == null)
            return null;
        else
            return (T) fragment;
    }
}
