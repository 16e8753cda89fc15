/*
 * Shows strings as check boxes with only the row at index select checked; setSelect moves the mark
 * and redraws. select starts at 0, so the first row is checked until it is changed.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.torlera.android.R;

public class ListSelectAdapter extends JavaBeanBaseAdapter<String> {
    private int select;

    public ListSelectAdapter(Context context) {
        super(context, R.layout.view_item_text);
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(int position, ViewHolder holder, final String object) {
        CheckBox textview = holder.getView(R.id.textview);
        textview.setText(object);
        textview.setChecked(position == select);
    }
}
