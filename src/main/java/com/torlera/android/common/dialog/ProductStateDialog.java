/*
 * Shows the audit history of a product as a list of timestamped state entries, in a single-button
 * dialog at the fixed warning-dialog width. setStates replaces the adapter contents. Each row then
 * shows the creation time, a label for the state id and, when present, a remark line.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.entity.ProductStateInfo;

import java.util.List;

/**
 * 审核状态
 */
public class ProductStateDialog extends SingleButtonDialog {
    private AuditStateAdapter stateAdapter;

    public ProductStateDialog(Activity context) {
        super(context, R.layout.dialog_product_state);
        ListView listView = findChildView(R.id.listview);
        stateAdapter = new AuditStateAdapter(getContext());
        listView.setAdapter(stateAdapter);
    }

    /**
     * Clears first, so each call replaces the shown history instead of appending to it.
     */
    public void setStates(List<ProductStateInfo> states){
        stateAdapter.clear();
        stateAdapter.addAll(states);
    }

    @Override
    public void showDialog() {
        showWithFixedWidth((int) getContext().getResources().getDimension(R.dimen.warn_dialog_width));
    }

    private static class AuditStateAdapter extends BaseListAdapter<ProductStateInfo> {

        public AuditStateAdapter(Context context) {
            super(context, R.layout.dialog_item_audit_state);
        }

        @Override
        protected void bindView(int position, ViewHolder holder, ProductStateInfo item) {
            TextView titleView = holder.findView(R.id.title);
            TextView contentView = holder.findView(R.id.content);
            TextView contentSubView = holder.findView(R.id.content_sub);
            // The creation time is formatted as year.month.day hour:minute.
            titleView.setText(TimeUtils.formatTimestamp(item.getCreateTime(),"yyyy.MM.dd HH:mm"));

            // Only ids 1 to 4 map to a label (unfinished, in review, approved, rejected); any
            // other id sets no text on the content view.
            switch (item.getStateId()){
                case 1:
                    contentView.setText("未发布完成");
                    break;
                case 2:
                    contentView.setText("审核中");
                    break;
                case 3:
                    contentView.setText("审核通过");
                    break;
                case 4:
                    contentView.setText("审核未通过");
                    break;
            }

            // Any non-null remark, even an empty one, makes the sub line visible. A null remark
            // hides it with GONE, so the row takes no space for it.
            if (item.getRemake() != null){
                ViewUtils.setVisibilityIfChanged(contentSubView, View.VISIBLE);
                contentSubView.setText(item.getRemake());
            }else
                ViewUtils.setVisibilityIfChanged(contentSubView, View.GONE);
        }
    }
}
