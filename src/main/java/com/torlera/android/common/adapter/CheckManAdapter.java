/*
 * Lists CheckMan entries with a checkbox, a name and an ID card number, keeping each row's
 * selection on the CheckMan object itself so getSelected can collect the ticked entries later.
 * Binding stores the row position on the checkbox and the row layout, and onCheckedChanged and
 * onClick read it back to find the item. Ticking flips the entry's select flag, while tapping the
 * row opens CheckManInfoActivity for a result through the owning CheckManListActivity. Data comes
 * in through addAll, which refreshes the list.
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

public class CheckManAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    LayoutInflater inflater = null;
    private CheckManListActivity activity;
    /**
     * Owned by the adapter; clear and addAll change it in place.
     */
    private ArrayList<CheckMan> checkMen;

    public CheckManAdapter(CheckManListActivity context) {
        this.activity = context;
        this.checkMen = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    private void bindCheckMan(int position, ViewHolder holder) {
        CheckMan checkMan = getCheckMan(position);
        if (checkMan != null) {
            // The old listener is cleared before setChecked, so a recycled row does not write
            // this row's state into the earlier row's item through the old position tag.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(checkMan.getSelect());
            // The listener is attached only after setChecked, so restoring the saved state does
            // not fire onCheckedChanged.
            ViewUtils.bindCheckListener(holder.selectBox, position, this);
            ViewUtils.bindClickObject(holder.layout, position, this);

            // Appending "" turns a null name or number into the text "null" instead of passing
            // null to setText.
            holder.nameText.setText(checkMan.getName() + "");
            holder.licenseText.setText(checkMan.getIdCardNo() + "");
        }
    }

    public CheckMan getCheckMan(int position) {
        return this.checkMen.get(position);
    }

    /**
     * Does not call notifyDataSetChanged; following it with addAll, which does, gives a single
     * refresh.
     */
    public void clear() {
        this.checkMen.clear();
    }

    public void addAll(List<CheckMan> cities) {
        this.checkMen.addAll(cities);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call from the current select flags, keeping list order; returns an
     * empty list when nothing is ticked.
     */
    public List<CheckMan> getSelected() {
        List<CheckMan> result = new ArrayList<>();
        for (CheckMan checkMan : checkMen) {
            if (checkMan.getSelect()) {
                result.add(checkMan);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return this.checkMen.size();
    }

    @Override
    public Object getItem(int position) {
        return getCheckMan(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay with an entry across clear and
        // addAll.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflates only when there is no recycled row; the holder saved in the tag spares
            // later findViewById calls.
            convertView = inflater.inflate(R.layout.item_check_man, null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.select);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.licenseText = (TextView) convertView.findViewById(R.id.license_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindCheckMan(position, holder);
        return convertView;
    }

    private static class ViewHolder {
        View layout;
        CheckBox selectBox;
        TextView nameText;
        TextView licenseText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = (Integer) buttonView.getTag();
        // Writes the new state straight to the model, so getSelected sees it without a refresh.
        checkMen.get(position).setSelect(isChecked);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Passes the tapped CheckMan under the "checkMan" extra with request code 0, so the result
        // returns to CheckManListActivity.
        activity.startActivityForResult(new Intent(activity,
                        CheckManInfoActivity.class).putExtra("checkMan",
                        checkMen.get(position)),
                0);
    }

}
