/*
 * Shows house details as title/content rows in a single-button dialog at a fixed width,
 * acknowledged with one button. The caller feeds entries through setHouseItems, which pushes them
 * into the inner adapter bound to the list view in the constructor. Each row shows an entry's
 * field name beside its input text.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.tourist.model.cateEntity.CateContent;

import java.util.List;

public class HouseInfoDialog2 extends SingleButtonDialog {
    private HouseInfoAdapter houseAdapter;

    public HouseInfoDialog2(Activity ctx) {
        super(ctx, R.layout.dialog_house_info);

        ListView listView = findChildView(R.id.listview);
        houseAdapter = new HouseInfoAdapter(getContext());
        listView.setAdapter(houseAdapter);
        getConfirmButton().setText("知道了");
    }

    /**
     * Appends rather than replaces, so calling this twice shows both lists one after the other.
     */
    public void setHouseItems(List<CateContent> houseItems) {
        houseAdapter.addAll(houseItems);
    }

    @Override
    public void showDialog() {
        // The width comes from a dimension resource in pixels, truncated to a whole number by the
        // cast.
        showWithFixedWidth((int) getContext().getResources().getDimension(R.dimen.warn_dialog_width));
    }

    private static class HouseInfoAdapter extends BaseListAdapter<CateContent> {

        public HouseInfoAdapter(Context context) {
            super(context, R.layout.dialog_item_house_info);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, CateContent item) {
            TextView titleView = holder.findView(R.id.title);
            TextView contentView = holder.findView(R.id.content);
            titleView.setText(item.getField());
            contentView.setText(item.getInputText());
        }
    }
}
