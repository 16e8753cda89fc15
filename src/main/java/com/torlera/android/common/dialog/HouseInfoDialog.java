/*
 * A one-button dialog with a fixed title and button text that lists bed details. Each string added
 * becomes one row, split into a title and a content cell by BedInfoAdapter. It is shown at the
 * warn_dialog_width dimension.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;

public class HouseInfoDialog extends SingleButtonDialog {

    private BedInfoAdapter adapter;

    public HouseInfoDialog(Activity activity) {
        super(activity, R.layout.dialog_house_info);
        ((TextView) findChildView(R.id.dialog_title)).setText("床铺信息");
        ListView listView = (ListView) findChildView(R.id.listview);
        adapter = new BedInfoAdapter(getContext());
        listView.setAdapter(adapter);
        getConfirmButton().setText("知道了");
    }


    public void clearList() {
        adapter.clear();
    }

    public void addItem(String str) {
        adapter.add(str);
    }

    @Override
    public void showDialog() {
        int width = (int) getContext().getResources().getDimension(R.dimen.warn_dialog_width);
        showWithFixedWidth(width);
    }


    private static class BedInfoAdapter extends BaseListAdapter<String> {

        public BedInfoAdapter(Context context) {
            super(context, R.layout.dialog_item_bed_info);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, String s) {
            // Example: "Bed：1.8m" shows title "Bed" and content "1.8m". Both the ASCII colon and
            // the full-width colon split the string.
            TextView title = (TextView) holder.findView(R.id.title);
            TextView content = (TextView) holder.findView(R.id.content);
            // "a:b:c" becomes [a, b, c], and only a and b are shown. A row with no colon shows
            // empty content.
            String[] all = s.split(":|：");
            if (all.length > 0) {
                title.setText(all[0]);
            }
            if (all.length > 1) {
                content.setText(all[1]);
            } else {
                content.setText("");
            }
        }
    }
}
