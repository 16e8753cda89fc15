/*
 * Wraps a ListView of ProductSearchAdapter rows and fetches title matches for a keyword after a
 * pause in typing. setKey stores the keyword in the adapter, which clears old rows, and reposts a
 * delayed runnable. When the runnable fires, loadResults sends a GET with the keyword as "title"
 * and appends the returned AllVo list to the adapter. A generation counter, captured per request
 * and checked in the callback, drops replies that arrive after the keyword has changed. The
 * hosting context must be a BaseActivity, which supplies the loading view and the request call.
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.tourist.model.entity.AllVo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

public class ProductSearchLayout extends LinearLayout {

    private ListView listView;
    private ProductSearchAdapter searchAdapter;
    private BaseActivity activity;
    /**
     * Request parameters shared by every search; the single "title" entry is overwritten on each
     * call.
     */
    private HashMap<String, Object> params;
    // Bumped whenever the keyword changes so responses for an earlier keyword are ignored.
    private int searchGeneration;
    /**
     * Reads the keyword when it runs rather than when it was posted, so the request uses the
     * latest key.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            loadResults(searchAdapter.getKeyword());
        }
    };

    public ProductSearchLayout(Context context) {
        super(context);
        initView();
    }

    public ProductSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_product_search, this, true);
        listView = (ListView) findViewById(R.id.list_view);

        searchAdapter = new ProductSearchAdapter(getContext());
        listView.setAdapter(searchAdapter);

        activity = (BaseActivity) getContext();
        params = new HashMap<>();
    }

    private void loadResults(final String keyword) {
        activity.getLoadingView().show();
        params.put("title", keyword);
        // Example: setKey("a") sets generation 1 and its request captures 1. Typing "ab" bumps the
        // counter to 2, so the late reply for "a" fails the check and is not added.
        final int generation = searchGeneration;
        activity.requstGet(new TypedCallback(AllVo.class) {
            @Override
            public void onResult(Result result, Object more) {

                // The loading view is hidden on every reply, including one whose results are then
                // dropped.
                activity.getLoadingView().hide();

                if (result.getS() &&
                        more != null && generation == searchGeneration) {

                    List<AllVo> searchs = (List<AllVo>) more;
                    searchAdapter.addAll(searchs);
                }
            }
        }, ApiUrls.titleSearchUrl(), params);
    }

    /**
     * Returns the adapter's base items, indexed one below the list rows because row 0 is the
     * keyword row.
     */
    public List<AllVo> getAll() {
        return searchAdapter.getItems();
    }

    public String getSearchKey() {
        return searchAdapter.getKeyword();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending delayed search so it cannot run after the view leaves the window.
        listView.removeCallbacks(searchRunnable);
        super.onDetachedFromWindow();
    }

    public void setKey(String key) {
        searchGeneration++;
        searchAdapter.setKeyword(key);
        // Removing before reposting restarts the 800 ms wait on every call, so only the last key
        // in a burst triggers a request.
        listView.removeCallbacks(searchRunnable);
        listView.postDelayed(searchRunnable, 800);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the layout cancels a pending search; a request already sent can still reply and
        // add rows.
        if (visibility == GONE) {
            listView.removeCallbacks(searchRunnable);
        }
        super.setVisibility(visibility);
    }
}
