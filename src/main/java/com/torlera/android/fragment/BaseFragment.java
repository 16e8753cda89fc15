/*
 * Common base for the app's fragments. It injects views with xUtils in onCreateView and runs
 * initData once the view exists. It calls getItems or onInvisible whenever the user-visible hint
 * changes. It also hides or shows its root view with menu visibility, and shows error messages as
 * short toasts through the host BaseActivity.
 */
package com.torlera.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlera.android.BaseActivity;
import com.torlera.android.common.view.LoadCallback;

import org.xutils.x;

public abstract class BaseFragment extends Fragment implements LoadCallback {
    protected boolean visibleToUser;
    // set once onCreateView has injected the view
    private boolean viewInjected = false;

    protected void initData() {
    }

    protected void getItems() {
        initData();
    }

    protected void onInvisible() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so its fields survive configuration changes while the view is
        // rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewInjected = true;
        // Inflates the layout named by the subclass's @ContentView and fills its @ViewInject
        // fields.
        View view = x.view().inject(this, inflater, container);
        // empty listener makes the root view consume clicks
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fallback injection for subclasses that override onCreateView without calling super,
        // since the flag then stays false.
        if (!viewInjected)
            x.view().inject(this, this.getView());
        initData();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            // Pager adapters turn menu visibility off for pages other than the current one, so
            // this keeps only the current page's root view showing.
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the stored hint back: a visible hint runs getItems, which by default repeats
        // initData, and a hidden hint runs onInvisible.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            getItems();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    @Override
    public void loadFinish(int code, Object object) {
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // Null or empty messages are ignored, and the host activity must be a BaseActivity for the
        // cast to succeed.
        if (!TextUtils.isEmpty(errorMsg))
            ((BaseActivity)getActivity()).showToastShort(errorMsg);
    }

    @Override
    public void hideLoading() {

    }
}
