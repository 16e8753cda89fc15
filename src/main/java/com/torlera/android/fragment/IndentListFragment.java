package com.torlera.android.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.ReceptionIndentAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * One tab of ReceptionIndentFragment: the incoming orders, one row each with accept and cancel
 * buttons (ReceptionIndentAdapter).
 */
@ContentView(R.layout.fragment_indent_list)
public class IndentListFragment extends BaseFragment {

    @ViewInject(R.id.lv_indent)
    private ListView listView;

    private ReceptionIndentAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ReceptionIndentAdapter(getActivity());
        listView.setAdapter(adapter);
    }
}
