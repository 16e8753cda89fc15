/*
 * Binds ConsultVor news entries to rows that show a title and a foreword, and opens
 * NewsDetailActivity for the tapped entry. The adapter itself is the click listener for every row,
 * registered through ViewUtils.setClick together with the entry.
 */
package com.torlera.android.tourist.activity.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.activity.NewsDetailActivity;
import com.torlera.android.tourist.model.entity.ConsultVor;

public class HomeConsultAdapter extends JavaBeanBaseAdapter<ConsultVor> implements View.OnClickListener {


    public HomeConsultAdapter(Context context) {
        super(context, R.layout.layout_home_information);
    }

    @Override
    protected void bindView(int position, ViewHolder holder, ConsultVor object) {
        View information_layout = holder.getView(R.id.information_layout);
        TextView information_title = holder.getView(R.id.information_title);
        TextView information_content = holder.getView(R.id.information_content);

        // Null title or foreword fields are shown as empty text.
        information_title.setText(object.getTravelNewsTitle() == null ? "" : object.getTravelNewsTitle());
        information_content.setText(object.getForeword() == null ? "" : object.getForeword());

        ViewUtils.setClick(information_layout, object, this);
    }

    @Override
    public void onClick(View v) {
        Intent detail = new Intent(v.getContext(), NewsDetailActivity.class);
        // The cast expects the clicked view's tag to hold the ConsultVor bound to that row.
        // Passing it as an extra requires the entity to be Serializable or Parcelable.
        detail.putExtra("ConsultVor", (ConsultVor) v.getTag());
        v.getContext().startActivity(detail);
    }
}
