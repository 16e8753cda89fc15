package com.torlera.android.common.view;

import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

/**
 * Wraps a loading overlay: a progress state that can be shown or hidden as a whole. It is the
 * LoadingView that BaseActivity.getLoadingView() returns, so callers may hold it as either type.
 */
public class LoadingViewHolder extends LoadingView {
    private View loadView;
    private TextView loadText;
    private View progressBar;
    private TextView failText;

    public LoadingViewHolder(View loadingView) {
        super(loadingView);
        this.loadView = loadingView.findViewById(R.id.id_load_view);
        this.loadText = (TextView) loadingView.findViewById(R.id.load_text);
        this.progressBar = loadingView.findViewById(R.id.progress_bar);
        this.failText = (TextView) loadingView.findViewById(R.id.requst_fail);
    }

    /**
     * The empty handler exists only to swallow taps on the overlay while it is visible.
     */
    public void setRetryClickListener() {
        this.loadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so they do not reach the views below
            }
        });
    }

    /**
     * Shows text and progress and hides the failure text, so a retry after a failure looks like a
     * fresh load.
     */
    public void showLoading() {
        ViewUtils.setVisibilityIfChanged(loadView, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(loadText, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(progressBar, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(failText, View.GONE);
    }


    /**
     * Only the outer view is hidden; the child visibilities stay as they were for the next
     * showLoading.
     */
    public void hideLoading() {
        ViewUtils.setVisibilityIfChanged(loadView, View.GONE);
    }

    /**
     * The names under which the screens show and hide the same overlay.
     */
    public void show() {
        showLoading();
    }

    public void hide() {
        hideLoading();
    }

    public void dismiss() {
        hideLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void startLoading() {
        showLoading();
    }

    public void stopLoading() {
        hideLoading();
    }
}
