/*
 * Shows stored search keywords with a trailing "clear history" row, and must be attached to a
 * SelectCitySearchActivity. History is read from SearchHistoryStore on every onResume. Tapping a
 * keyword asks the activity to open the results screen, and tapping the last row deletes the
 * stored list and empties the adapter. Each row's close button removes that keyword and writes the
 * rest back. The adapter's count is the stored count plus one, and only when at least one keyword
 * exists.
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.utils.SearchHistoryStore;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.BaseFragment;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_key_list)
public class SearchHistoryFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    private SelectCitySearchActivity activity;
    @ViewInject(R.id.lm_list)
    private ListView historyList;
    private HistoryAdapter historyAdapter;
    private SearchHistoryStore prefs;

    /**
     * Run from onActivityCreated, after the list view has been injected; loadHistory and
     * saveSearch rely on the prefs and historyAdapter created here.
     */
    private void setupList() {
        prefs = new SearchHistoryStore(getContext());
        historyAdapter = new HistoryAdapter(getContext());

        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);
    }

    public void loadHistory() {
        // Replaces the adapter's contents with the stored list; clearing first avoids duplicate
        // entries when onResume runs again.
        List<String> items = prefs.getList(prefs.SEARCH_HISTORY_KEY, String.class);
        if (historyAdapter.getCount() > 0) {
            historyAdapter.clear();
        }
        historyAdapter.addAll(items);
    }

    public void saveSearch(String key) {
        // Passes the adapter's own backing list with the new key to the store, then refreshes so
        // any change the store made to that list appears.
        prefs.addItem(historyAdapter.getItems(), prefs.SEARCH_HISTORY_KEY, key);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SelectCitySearchActivity) context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // the last row is the "clear history" entry
        if (position == historyAdapter.getCount() - 1) {
            prefs.remove(prefs.SEARCH_HISTORY_KEY);
            historyAdapter.clear();
        } else {
            // Positions below the clear row map directly to stored keywords. For example, with
            // three keywords the count is four, so positions 0 to 2 open a search and position 3
            // clears.
            activity.openSearch(historyAdapter.getHistoryItem(position));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    private class HistoryAdapter extends BaseListAdapter implements View.OnClickListener {

        public HistoryAdapter(Context context) {
            super(context, R.layout.item_key_list);
        }

        /**
         * Every row layout carries all three views. The last row shows only the clear label, while
         * other rows show the keyword and its close button. The row position is attached to the
         * close button so onClick knows which entry to drop.
         */
        protected void bindText(int position, ViewHolder holder, String data) {
            TextView textView = (TextView) holder.findView(R.id.textview);
            TextView clear = (TextView) holder.findView(R.id.clear);
            View close = holder.findView(R.id.close_btn);
            ViewUtils.bindClick(close, position, this);

            if (position == getCount() - 1) {
                ViewUtils.setVisibilityIfChanged(clear, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(textView, View.GONE);
                ViewUtils.setVisibilityIfChanged(close, View.GONE);
            } else {
                textView.setText(data);
                ViewUtils.setVisibilityIfChanged(clear, View.GONE);
                ViewUtils.setVisibilityIfChanged(textView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(close, View.VISIBLE);
            }
        }

        @Override
        protected void bindView(int position, ViewHolder holder, Object data) {
            bindText(position, holder, (String) data);
        }

        public String getHistoryItem(int position) {

            // The clear row has no keyword, so it yields an empty string instead of reading past
            // the base list.
            String key = "";

            if (position != getCount() - 1) {
                key = (String) super.getItem(position);
            }

            return key;
        }

        @Override
        public int getCount() {
            // one extra row for the "clear history" entry
            return super.getCount() == 0 ? 0 : super.getCount() + 1;
        }

        @Override
        public Object getItem(int pos) {
            return getHistoryItem(pos);
        }

        @Override
        public void onClick(View v) {

            // The position comes from the tag that bindText attaches through bindClick. It equals
            // the base list index because the clear row is last, not first.
            int position = (int) v.getTag();

            // Drops the entry from the adapter, then persists the remaining list under the same
            // key so the store and the list stay in step.
            removeAt(position);
            prefs.putList(prefs.SEARCH_HISTORY_KEY, getItems());
        }
    }
}
