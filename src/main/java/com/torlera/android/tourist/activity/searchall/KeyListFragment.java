/*
 * Shows saved search keywords from the "search_history_key" list, plus one final row that clears
 * the whole history. spRead reloads the list from storage on each onResume, and spSave records a
 * new keyword. Tapping a keyword passes it to the host SelectCitySearchActivity, and each keyword
 * row's close button removes that entry and rewrites storage. The host must be a
 * SelectCitySearchActivity, because onAttach casts to it.
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.utils.SharedPreListUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.BaseFragment;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_key_list)
public class KeyListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.lm_list)
    private ListView loadMoreListView;
    private SelectCitySearchActivity activity;
    private ListTAdapter adapter;
    private SharedPreListUtil spUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if attached to any other activity.
        activity = ((SelectCitySearchActivity) context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after view injection has bound the list; onResume's spRead depends on the spUtil
        // and adapter created in init.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        spRead();
    }

    private void init() {
        spUtil = new SharedPreListUtil(getContext());
        adapter = new ListTAdapter(getContext());
        loadMoreListView.setAdapter(adapter);
        loadMoreListView.setOnItemClickListener(this);
    }

    /**
     * 存储当前数据
     */
    public void spSave(String key_search) {
        // Passes the current items and the new keyword to storage, then refreshes the rows.
        spUtil.saveDateItem(adapter.getAll(), "search_history_key", key_search);
        adapter.notifyDataSetChanged();
    }

    public void spRead() {
        List<String> list = spUtil.readLoadDataList("search_history_key", String.class);
        // Clearing first stops entries from being duplicated on each resume.
        if (adapter.getCount() > 0)
            adapter.clear();
        adapter.addAll(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is the clear-all row. With 3 saved keywords, getCount is 4 and a tap
        // at position 3 wipes storage and the adapter.
        if (position == adapter.getCount() - 1) {
            spUtil.clearList("search_history_key");
            adapter.clear();
        } else
            activity.gotoReulst(adapter.getItem(position));
    }

    private class ListTAdapter extends JavaBeanBaseAdapter<String> implements View.OnClickListener {

        public ListTAdapter(Context context) {
            super(context, R.layout.item_key_list);
        }

        @Override
        public int getCount() {
            // The clear row is added only when at least one keyword exists, so an empty history
            // shows no rows at all.
            return super.getCount() == 0 ? 0 : super.getCount() + 1;
        }

        @Override
        public String getItem(int position) {
            // The clear row's position returns a placeholder instead of indexing past the stored
            // items.
            return position == getCount() - 1 ? "" : super.getItem(position);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, String object) {
            TextView textview = (TextView) holder.getView(R.id.textview);
            TextView clear = (TextView) holder.getView(R.id.clear);
            View close_btn = holder.getView(R.id.close_btn);
            // onClick reads the row position back from the view's tag, so this binding must leave
            // the position there.
            ViewUtils.setClick(close_btn, position, this);
            // The clear row hides its close button, so removals through onClick only reach keyword
            // rows.
            if (position == getCount() - 1) {
                ViewUtils.visibility(clear, View.VISIBLE);
                ViewUtils.visibility(textview, View.GONE);
                ViewUtils.visibility(close_btn, View.GONE);
            } else {
                textview.setText(object);
                ViewUtils.visibility(clear, View.GONE);
                ViewUtils.visibility(textview, View.VISIBLE);
                ViewUtils.visibility(close_btn, View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The position indexes the stored keywords, because only keyword rows show a close
            // button.
            int position = (int) v.getTag();
            adapter.remove(position);
            // Storage is rewritten with the remaining items, so the removal survives the next
            // spRead.
            spUtil.saveDateList("search_history_key", adapter.getAll());
        }
    }

}
