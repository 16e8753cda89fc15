/*
 * Lists check-in people with a checkbox each and keeps the selection as a flag on each CheckMan
 * item, not in the views. Ticking a box writes the flag back to the item at the position stored in
 * the box's tag, and getSelect gathers the flagged items. Tapping a row opens that person's detail
 * screen for result in the host activity. Views are recycled through a holder, so getViewDeal
 * rebinds the listener and checked state on every call.
 */
package com.torlera.android.common.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.orderpay.CheckManInfoActivity;
import com.torlera.android.tourist.activity.orderpay.CheckManListActivity;
import com.torlera.android.tourist.model.entity.CheckMan;

import java.util.ArrayList;
import java.util.List;

public class CheckManListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    LayoutInflater inflater = null;
    private CheckManListActivity context;
    private ArrayList<CheckMan> orderoverList;

    public CheckManListAdapter(CheckManListActivity context) {
        this.context = context;
        this.orderoverList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the list; callers refresh afterwards, for example through addAll, which does
     * notify.
     */
    public void clear() {
        this.orderoverList.clear();
    }

    public void addAll(List<CheckMan> list) {
        this.orderoverList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Unlike addAll, this does not call notifyDataSetChanged.
     */
    public void add(CheckMan companyInfo) {
        this.orderoverList.add(companyInfo);
    }

    private int selectIndex;

    /**
     * Only sets the flag at that index to true; other selections stay as they are, and an index
     * outside the list throws.
     */
    public void setSelectIndex(int selectIndex) {
        orderoverList.get(selectIndex).setSelect(true);
        notifyDataSetChanged();
    }


    /**
     * Returns a new list of the flagged items in list order, or an empty list when none are
     * selected.
     */
    public List<CheckMan> getSelect() {
        List<CheckMan> list = new ArrayList<>();
        for (CheckMan c : orderoverList) {
            if (c.getSelect()) {
                list.add(c);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return orderoverList.size();
    }

    @Override
    public CheckMan getItem(int position) {
        return orderoverList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row is inflated only when there is no view to reuse; otherwise the holder comes
        // from the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check_man, null);
            mHolder = new ViewHolder();
            mHolder.layout = convertView.findViewById(R.id.layout);
            mHolder.select = (CheckBox) convertView.findViewById(R.id.select);
            mHolder.name = (TextView) convertView.findViewById(R.id.name);
            mHolder.license_number = (TextView) convertView.findViewById(R.id.license_number);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        getViewDeal(position, mHolder);
        return convertView;
    }

    private void getViewDeal(int position, ViewHolder mHolder) {
        CheckMan orderComment = getItem(position);

        if (orderComment != null) {
            // A recycled box still carries the previous row's listener and tag, so the listener is
            // detached before setChecked to avoid writing this value into another row's item.
            mHolder.select.setOnCheckedChangeListener(null);
            mHolder.select.setChecked(orderComment.getSelect());
            // Attached after setChecked, so applying the saved flag does not fire
            // onCheckedChanged.
            ViewUtils.setClickChecked(mHolder.select, position, this);
            ViewUtils.setClick(mHolder.layout, position, this);
            mHolder.name.setText("" + orderComment.getName());
            mHolder.license_number.setText("" + orderComment.getIdCardNo());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = (Integer) buttonView.getTag();
        // The tag holds the position set in getViewDeal; the change is stored on the item, so it
        // survives view recycling.
        orderoverList.get(position).setSelect(isChecked);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Started with request code 0 from the host activity, so the result returns to
        // CheckManListActivity.
        context.startActivityForResult(new Intent(context, CheckManInfoActivity.class).putExtra("checkMan", orderoverList.get(position)), 0);
    }

    private static class ViewHolder {
        TextView name;
        TextView license_number;
        CheckBox select;
        View layout;
    }
}
