/*
 * Shows a header for an empty search result that displays the searched keyword and lets the user
 * clear it. initView inflates the layout into this view and starts with the header hidden.
 * setSearchKey reveals the header for a non-null key. Tapping the keyword text either passes an
 * empty string to the clear listener or, when none is set, hides the header itself.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.callback.ValueCallback;
import com.torlera.android.common.utils.ViewUtils;

public class ListSearchEmptyLayout extends RelativeLayout implements View.OnClickListener {

    private TextView searchKeyText;
    private View headLayout;

    private ValueCallback<String> clearListener;

    public ListSearchEmptyLayout(Context context) {
        super(context);
        initView();
    }

    public ListSearchEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListSearchEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the inflated children become children of this RelativeLayout,
        // which the findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_list_search_empty, this, true);
        headLayout = findViewById(R.id.head_layout);
        searchKeyText = (TextView) findViewById(R.id.show_key);
        searchKeyText.setOnClickListener(this);
        // The header stays hidden until setSearchKey receives a key.
        headLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏头部布局
     */
    public void hideHeadLayout() {
        ViewUtils.setVisibilityIfChanged(headLayout, View.GONE);
    }

    /**
     * Has the same effect as hideHeadLayout; only the header is hidden and this view keeps its own
     * visibility.
     */
    public void goneLayout() {
        hideHeadLayout();
    }

    public ValueCallback<String> getClearListener() {
        return clearListener;
    }

    @Override
    public void onClick(View v) {
        // When a listener is installed the header is left visible, and the listener decides what
        // clearing means.
        if (clearListener != null) {
            clearListener.accept("");
        } else {
            hideHeadLayout();
        }
    }

    public void setClearListener(ValueCallback<String> clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * 设置搜索的关键字
     * @param searchKey
     */
    public void setSearchKey(String searchKey) {
        // A null key leaves the header and text unchanged; an empty string still shows the header,
        // with blank text.
        if (searchKey != null) {
            ViewUtils.setVisibilityIfChanged(headLayout, View.VISIBLE);
            searchKeyText.setText(searchKey);
        }
    }
}
