/*
 * Shows districts as checkboxes whose checked state mirrors each District's select flag. A caller
 * can toggle one district by index, and the ids of all selected districts are reported as a
 * comma-separated string.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.torlera.android.R;
import com.torlera.android.tourist.model.entity.District;

import java.util.List;

public class SelectAreaAdapter extends JavaBeanBaseAdapter<District> {

    public SelectAreaAdapter(Context context) {
        super(context, R.layout.view_item_area);
    }

    public void setSelectIndex(int selectIndex) {
        // Toggles rather than sets, so calling this twice with the same index restores the
        // original state.
        getItem(selectIndex).setSelect(!getItem(selectIndex).getSelect());
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(int position, ViewHolder holder, District object) {
        CheckBox city = (CheckBox) holder.getView(R.id.id_area);
        city.setChecked(object.getSelect());
        if (object != null) {
            city.setText(object.getName());
        }
    }

    /**
     * Selected ids 3 and 7 give "3,7"; no selection gives an empty string.
     */
    public String getSelectId() {
        StringBuilder stringBuilder = new StringBuilder();
        List<District> list = getAll();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelect()) {
                // A comma is added only before the second and later ids.
                if (!stringBuilder.toString().equals("")) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(list.get(i).getId());
            }
        }
        return stringBuilder.toString();
    }
}
