/*
 * Two-wheel popup for a kitchen availability window: the left wheel lists start hours and the
 * right wheel lists end hours. Each wheel's select listener writes into startTime or endTime,
 * which begin at defaults. Confirm joins them as "start - end" and sends that to the listener. It
 * also stores both parts on the CateBundle from BundleCache, then closes. Cancel closes without
 * touching either value. The pickers are filled before the buttons get their click listeners.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.tourist.model.cateEntity.CateBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 厨房可用
 */
public class KitchenTimePopup extends AnimatedPopupWindow implements
          View.OnClickListener {

     private List<String> startTimes, endTimes;
     private PickerView startPicker, endPicker;
     private Context context;

     public KitchenTimePopup(Context context) {
          super(context);
          this.context = context;
          LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          View contentView = inflater.inflate(
                    R.layout.activity_cateworklinear, null);
          startPicker = (PickerView) contentView
                    .findViewById(R.id.leftwheelview);
          endPicker = (PickerView) contentView
                    .findViewById(R.id.rightwheelview);
          cancelButton = (TextView) contentView.findViewById(R.id.canclepop);
          confirmButton = (TextView) contentView.findViewById(R.id.commit);
          setContentView(contentView);
          fillTimePickers();
          cancelButton.setOnClickListener(this);
          confirmButton.setOnClickListener(this);
          initPopup();
          setupAnimations(contentView.findViewById(R.id.bg_view),
                    contentView.findViewById(R.id.content_view));
     }

     private CateBundle cateBundle;

     private void fillTimePickers() {
          startTimes = new ArrayList<String>();
          endTimes = new ArrayList<String>();
          // Start hours 7 through 18, zero-padded below 10: i=7 gives "07 : 00" and i=18 gives "18
          // : 00", twelve entries in all.
          for (int i = 7; i < 19; i++) {
               if (i < 10)
                    startTimes.add("0" + i + " : 00");
               else
                    startTimes.add(i + " : 00");
          }
          // End hours 19 through 24 with no padding, six entries from "19 : 00" to "24 : 00". The
          // smallest end hour is later than the largest start hour, so every pair is in order.
          for (int i = 19; i < 25; i++) {
               endTimes.add(i + " : " + "00");
          }

          startPicker.setData(startTimes);
          endPicker.setData(endTimes);
          startPicker.setOnSelectListener(new PickerView.OnSelectListener() {

               @Override
               public void onSelect(String value) {
                    // Null picks are ignored, so the last non-null value or the default stays in
                    // use.
                    if (value != null)
                         startTime = value;
               }
          });
          endPicker.setOnSelectListener(new PickerView.OnSelectListener() {

               @Override
               public void onSelect(String value) {
                    // Same rule as the start wheel: a null pick keeps the previous end value.
                    if (value != null)
                         endTime = value;
               }
          });
     }

     public interface KitchenTimeListener {
          void onSelected(String value);
     }

     private TextView cancelButton, confirmButton;
     private KitchenTimeListener listener = null;
     /**
      * These defaults stay until a picker reports a choice, and they use the same spacing as
      * picker values, such as "13 : 00".
      */
     private String startTime = "13 : 00", endTime = "22 : 00";

     public void setListener(KitchenTimeListener listener) {
          this.listener = listener;
     }

     @Override
     public void onClick(View v) {
          switch (v.getId()) {
          case R.id.canclepop:
               dismiss();
               break;
          case R.id.commit:
               // The bundle is fetched at confirm time, so the times land on whatever CateBundle
               // BundleCache holds now.
               cateBundle = BundleCache.getCateBundle();
               if (startTime != null && endTime != null) {
                    // With the defaults the listener gets "13 : 00 - 22 : 00", while the bundle
                    // keeps "13 : 00" and "22 : 00" as separate fields.
                    listener.onSelected(startTime + " - " + endTime);
                    cateBundle.setKitchenStartTime(startTime);
                    cateBundle.setKitchenEndTime(endTime);
               }
               dismiss();
               break;
          }
     }
}
