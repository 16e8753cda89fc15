/*
 * Displays a house's info block from a HoseInfoHelper: rental type, area, room layout, capacity,
 * bed count and bed list. A substring match on the rental type picks the sharing sentence, and
 * missing inputs hide their rows. The bed description is split on commas. At most two beds show
 * inline, while every non-empty entry goes into a HouseInfoDialog that the "more" text opens.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.HouseInfoDialog;
import com.torlera.android.common.helperlmp.entity.HoseInfoHelper;
import com.torlera.android.common.helperlmp.entity.ProductInputHelper;

public class HouseInfoDLinear extends LinearLayout {

    private TextView houseTypeText;
    private TextView areaText;
    private TextView roomTypeText;
    private TextView liveNumText;
    private TextView bedNumberText;
    private TextView liveText;
    private TextView bedInfoText;
    private TextView bedInfoMoreText;

    private HouseInfoDialog bedSelector;

    public HouseInfoDLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_house_info, this);
        houseTypeText = (TextView) findViewById(R.id.housetype_textview);
        areaText = (TextView) findViewById(R.id.houseareatextview);
        roomTypeText = (TextView) findViewById(R.id.house_type);
        liveNumText = (TextView) findViewById(R.id.livenumtextview);
        liveText = (TextView) findViewById(R.id.livetextview);
        bedNumberText = (TextView) findViewById(R.id.bed_number);
        bedInfoText = (TextView) findViewById(R.id.bed_info);
        bedInfoMoreText = (TextView) findViewById(R.id.bed_info2);

        // The dialog is built once, with the context cast to Activity, so this view needs an
        // Activity context; every setValues refills it.
        bedSelector = new HouseInfoDialog((Activity) getContext());
        bedInfoMoreText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bedSelector.showDialog();
            }
        });
    }

    public void setValues(HoseInfoHelper houseHelper) {
        // houseHelper itself must be non-null; a missing selection or rental package hides the
        // sharing sentence.
        if (houseHelper.getProductSelect() != null && houseHelper.getProductSelect().getRentalPackage() != null) {
            houseTypeText.setText(houseHelper.getProductSelect().getRentalPackage().getOption());
            // The checks run in order, so "整套" wins when "单" or "合" also appear in the text.
            if (houseTypeText.getText().toString().contains("整套")) {
                liveText.setText("房客独享整套房屋");
            } else if (houseTypeText.getText().toString().contains("单")) {
                liveText.setText("房客拥有独立房屋");
            } else if (houseTypeText.getText().toString().contains("合")) {
                liveText.setText("可能与他人合住一个房间");
            } else {
                liveText.setVisibility(GONE);
            }
        } else {
            liveText.setVisibility(GONE);
        }

        ProductInputHelper inputHelper = houseHelper.getProductInput();
        if (inputHelper != null) {
            if (inputHelper.getAreaDes() != null) {
                areaText.setText("房屋面积：" + inputHelper.getAreaDes().getInputText() + "平米");
            } else {
                areaText.setVisibility(View.GONE);
            }

            if (inputHelper.getAreaType() != null) {
                roomTypeText.setText("房屋户型：" + inputHelper.getAreaType().getInputText());
            } else {
                roomTypeText.setVisibility(View.GONE);
            }

            if (inputHelper.getPeopleNumberDes() != null) {
                liveNumText.setText("适宜" + inputHelper.getPeopleNumberDes().getInputText());
            }
            if (inputHelper.getBedNumberDes() != null) {
                bedNumberText.setText("共" + inputHelper.getBedNumberDes().getInputText());
            }

            if (inputHelper.getBedDes() != null) {
                String beds = inputHelper.getBedDes().getInputText();
                // Example: "A,B,C" splits into three parts, so the more link shows and the inline
                // text is "A\nB"; "A,B" gives the same text with no link.
                String[] bedInfoTest = beds.split(",");
                if (bedInfoTest.length > 2) {
                    bedInfoMoreText.setVisibility(View.VISIBLE);
                } else {
                    bedInfoMoreText.setVisibility(View.GONE);
                }
                // Clearing first stops the dialog from collecting entries across repeated binds.
                bedSelector.clearList();

                StringBuilder showBedInfo = new StringBuilder();
                int showNumber = 0;
                for (String item : bedInfoTest
                        ) {
                    // Empty parts from adjacent commas are skipped and do not count toward the two
                    // inline beds.
                    if (!item.equals("")) {
                        bedSelector.addItem(item);
                        ++showNumber;
                        // The newline is added just before the second item, so it separates the
                        // first two and never trails.
                        if (showNumber == 2) {
                            showBedInfo.append("\n");
                        }
                        if (showNumber <= 2) {
                            showBedInfo.append(item);
                        }

                    }
                }
                bedInfoText.setText(showBedInfo.toString());
            } else {
                bedInfoMoreText.setVisibility(View.GONE);
            }
        }
    }
}
