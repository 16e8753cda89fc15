/*
 * Builds one label and value row for a house description entry. An entry whose view state is 1
 * shows a fixed text in the green color instead of its input text. Only those rows bind the
 * caller's click listener, with the entry attached, to the value text.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.CateContent;

public class HouseDescAdapter {
  private LayoutInflater inflater;

  public HouseDescAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  public View createView(final int position, CateContent item, View.OnClickListener listener) {
    View view = inflater.inflate(R.layout.item_detail_house_des, null, false);
    TextView lableText = (TextView) view.findViewById(R.id.des_lable);
    TextView contentText = (TextView) view.findViewById(R.id.des_content);

    lableText.setText(item.getField());

    // The input text is set first and then replaced for view state 1, so every other state shows
    // it unchanged.
    contentText.setText(item.getInputText());
    if (item.getViewState() == 1) {
      contentText.setText("\u67e5\u770b");
      // The color is read through ContextCompat with the inflater's context, which works across
      // API levels.
      contentText.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.green_color));
      ViewUtils.bindClickObject(contentText, item, listener);
    }


    return view;
  }
}
