/*
 * Fills each row of a news list with a ConsultVor's title and foreword, and opens
 * NewsDetailActivity for the tapped row. bindView attaches the row's data to its clickable layout,
 * and onClick reads it back from the view's tag and passes it on as the "ConsultVor" extra.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.NewsDetailActivity;
import com.torlera.android.tourist.model.entity.ConsultVor;

import java.util.List;

public class InformationAdapter extends BaseListAdapter<ConsultVor> implements View.OnClickListener {
    public InformationAdapter(Context context) {
        super(context, R.layout.layout_home_information);
    }

    public void setConsults(List<ConsultVor> consults) {
        addAll(consults);
    }

    @Override
    protected void bindView(int position, BaseListAdapter.ViewHolder viewHolder, ConsultVor data) {
        View relativeLayout = viewHolder.findView(R.id.information_layout);
        TextView title = (TextView) viewHolder.findView(R.id.information_title);
        TextView content = (TextView) viewHolder.findView(R.id.information_content);
        // Null fields are shown as empty text.
        title.setText(data.getTravelNewsTitle() == null ? "" : data.getTravelNewsTitle());
        content.setText(data.getForeword() == null ? "" : data.getForeword());
        ViewUtils.bindClickObject(relativeLayout, data, this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
        // The cast relies on bindView having stored this row's ConsultVor as the clicked view's
        // tag.
        intent.putExtra("ConsultVor", ((ConsultVor) v.getTag()));
        v.getContext().startActivity(intent);
    }
}
