/*
 * Single-button dialog that lists bed entries, each a "name:value" string, in a ListView inside
 * the dialog_house_info layout. Callers fill the list through addAll, add and clear, which pass
 * straight to the private adapter, then call showDialog, which sizes the window from a dimension
 * resource rather than the 0.8 screen ratio of the base class.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;

import java.util.List;

public class BedInfoDialog extends CommonOneDialog {
    private ListSelectAdapter adapter;

    public BedInfoDialog(Activity context) {
        super(context, R.layout.dialog_house_info);

        TextView title = (TextView) findViewById(R.id.dialog_title);
        title.setText("床铺信息");
        ListView listview = (ListView) findViewById(R.id.listview);
        adapter = new ListSelectAdapter(getContext());
        listview.setAdapter(adapter);

        // The button keeps the base class's closing listener until setOnClickCommit replaces it;
        // after that, closing is up to the caller's listener.
        getButton().setText("知道了");
    }

    public void addAll(List<String> list) {
        adapter.addAll(list);
    }

    public void clear() {
        adapter.clear();
    }

    public void add(String item) {
        adapter.add(item);
    }

    public void setOnClickCommit(View.OnClickListener l) {
        getButton().setOnClickListener(l);
    }

    @Override
    public void showDialog() {
        // getDimension gives pixels as a float and the cast truncates it, so 280.7 becomes 280.
        int w = (int) getContext().getResources().getDimension(R.dimen.warn_dialog_width);
        showDialogWidth(w);
    }

    private static class ListSelectAdapter extends JavaBeanBaseAdapter<String> {
        public ListSelectAdapter(Context context) {
            super(context, R.layout.dialog_item_bed_info);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, String object) {
            TextView title = (TextView) holder.getView(R.id.title);
            TextView content = (TextView) holder.getView(R.id.content);
            // Both the ASCII colon and the full-width colon split the text; "大床:2张" gives title
            // "大床" and content "2张". Anything after a second colon is dropped, and with no colon
            // the content view is left empty.
            String[] text = object.split(":|：");
            // A string made only of colons, such as ":", splits into an empty array, so the title
            // is not set.
            if (text.length > 0) {
                title.setText(text[0]);
            }
            if (text.length > 1) {
                content.setText(text[1]);
            } else {
                content.setText("");
            }
        }
    }
}
