/*
 * Builds one view per house configuration entry, showing an icon and an option text. Each call
 * inflates a fresh view that is not attached to any parent.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.tourist.model.cateEntity.CateType;

public class HouseConfigAdapter {
  private LayoutInflater inflater;

  public HouseConfigAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public View createView(final int position, CateType item) {
    View view = inflater.inflate(R.layout.item_detail_house_config, null, false);
    ImageView lableIcon = (ImageView) view.findViewById(R.id.des_lable);
    TextView contentText = (TextView) view.findViewById(R.id.des_content);

    // The icon is set from a resource id held by the CateType item itself, not looked up here.
    lableIcon.setImageResource(item.getIconResId());
    contentText.setText(item.getOption());

    return view;
  }
}
