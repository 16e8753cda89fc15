/*
 * Builds title and value rows for vehicle configuration details. Each createRow call inflates a
 * new row with no parent and appends a fixed suffix character to the title. The class is also a
 * click listener that reads the clicked view's Integer tag.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;

public class VehicleConfigAdapter implements View.OnClickListener {
  private LayoutInflater inflater;

  public VehicleConfigAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public View createRow(String title, String content) {
    // The row is inflated without being attached, so the caller must add it to a container.
    View view = inflater.inflate(R.layout.item_detail_vehicle_config, null, false);
    TextView titleText = (TextView) view.findViewById(R.id.des_title);
    TextView contentText = (TextView) view.findViewById(R.id.des_content);

    titleText.setText(title + "\uff1a");
    contentText.setText(content);
    return view;
  }

  @Override
  public void onClick(View view) {
    // The clicked view must carry an Integer tag. Otherwise the cast or the unboxing throws.
    int position =(Integer) view.getTag();
  }
}
