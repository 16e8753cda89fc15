/*
 * Form screen for publishing a private kitchen listing, built from arrow rows and two number
 * inputs. Tapping the name, food type or customer-breach row opens a separate activity. Tapping
 * the business-time row creates a TimePickerPopup and shows it at the bottom center. Any click the
 * popup reports dismisses it, and the right title action closes the screen.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.view.TimePickerPopup;
import com.torlera.android.common.widget.TextArrowView;

public class ReleasePersonKitchen extends BaseActivity implements View.OnClickListener {
    private TextArrowView pkNameView;
    private TextArrowView foodTypeView;
    private TextArrowView describeView;
    private TextArrowView addressView;
    private EditText dinersNumInput;
    private TextArrowView businessTimeView;
    private TextArrowView customerBreachView;
    private EditText pkNumInput;

    private void initViews() {
        setTitle("发布私厨");
        setTitleRightText("预览");
        // The preview action only closes this screen.
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pkNameView = (TextArrowView) findViewById(R.id.pkmname);
        foodTypeView = (TextArrowView) findViewById(R.id.foodtype);
        describeView = (TextArrowView) findViewById(R.id.pkdescribe);
        addressView = (TextArrowView) findViewById(R.id.pkaddress);
        dinersNumInput = (EditText) findViewById(R.id.et_dinersnum);
        addressView = (TextArrowView) findViewById(R.id.pkaddress);
        businessTimeView = (TextArrowView) findViewById(R.id.businesstime);
        customerBreachView = (TextArrowView) findViewById(R.id.customerbreach);
        pkNumInput = (EditText) findViewById(R.id.et_pknum);

        // The description and address rows also get this listener, but onClick has no case for
        // them, so their taps do nothing.
        pkNameView.setOnClickListener(this);
        foodTypeView.setOnClickListener(this);
        describeView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        businessTimeView.setOnClickListener(this);
        customerBreachView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.pkmname:
                startActivity(new Intent(ReleasePersonKitchen.this, ServiceTitleActivity.class));
                break;


            case R.id.foodtype:
                startActivity(new Intent(ReleasePersonKitchen.this, FoodTypeActivity.class));
                break;

            case R.id.businesstime:

                // A new popup replaces the field on each tap, so popupClickListener always
                // dismisses the most recently created one.
                popupWindow = new TimePickerPopup(ReleasePersonKitchen.this, popupClickListener);
                // An inflated activity_null view is passed as the parent for showAtLocation, and
                // the popup is placed at the bottom center with zero offsets.
                popupWindow.showAtLocation(View.inflate(getApplicationContext(), R.layout.activity_null, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;


            case R.id.customerbreach:
                startActivity(new Intent(ReleasePersonKitchen.this, PersonDutyActivity.class).putExtra(IntentExtras.extraFlag, "vehicle"));
                break;

            default:
                break;

        }
    }

    /**
     * Assigned only when the business-time row is tapped; popupClickListener relies on it being
     * non-null by the time the popup reports a click.
     */
    private TimePickerPopup popupWindow;
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissed before the switch, so every click, including ids with no case, closes the
            // popup.
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_cancel_prevent:
                    popupWindow.dismiss();
                    break;
                case R.id.tv_save_disturb:
                    popupWindow.dismiss();
                    break;

                default:
                    break;

            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releasepersonkitchen);
        initViews();
    }
}
