/*
 * Lets the user pick a vehicle type from fixed radio options or type a custom one, editing the
 * shared VehicleEntity from VehicleHolder. fillData preselects the radio matching the entity's
 * carTypeId. Each newly checked radio writes its label into resultIntent under et_vehicletype.
 * Confirming checks the custom text, stores it on the entity and returns RESULT_OK with that
 * intent. Callers read the label from the extra and the custom text from the shared entity.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.release.VehicleEntity;

/**
 * 车辆类型
 */

public class VehicleTypeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioGroup carTypeGroup;
    private RadioButton economyCarRadio; //经济型小车
    private RadioButton luxuryCarRadio;
    private RadioButton sixSeatCarRadio;
    private RadioButton tricycleRadio; //三轮车
    private RadioButton motorcycleRadio;//摩托车
    private TextView countText;
    private EditText otherTypeEdit;
    private RadioButton otherRadio; //其他
    /**
     * Built once and passed to setResult. It carries only the et_vehicletype extra, which holds
     * the label of the radio checked last.
     */
    private Intent resultIntent;
    private LinearLayout otherContainer;

    private VehicleEntity vehicle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicletype);
        resultIntent = new Intent(this, ReleaseVehicleActivity.class);
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = otherTypeEdit.getText().toString().trim();
                // && binds tighter than ||, so a trimmed length of 0 or of 2 to 30 passes: "ab"
                // passes, "a" fails, an empty field passes. The trimmed text is what gets stored
                // on the entity.
                if (content.length() <= 30 && content.length() >= 2 || content.length() == 0) {
                    vehicle.setCarTypeOther(content);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    ToastUtil.show("请您正确填写车辆类型（2-30个字");
                }
            }
        });
        // initViews must run before fillData so the check listeners exist when a radio is
        // preselected. That fills et_vehicletype even if the user confirms without touching
        // anything.
        initViews();
        vehicle = VehicleHolder.getVehicleEntity();
        fillData();
    }

    private void initViews() {
        setTitle("车辆类型");
        setTitleLeftText("");
        setTitleRightText("确定");
        setTitleRightTextColor(getResources().getColor(R.color.text_gray));
        carTypeGroup = (RadioGroup) findViewById(R.id.rg_cartype);
        economyCarRadio = (RadioButton) findViewById(R.id.rb_economicalcar);
        luxuryCarRadio = (RadioButton) findViewById(R.id.rb_luxurycar);
        sixSeatCarRadio = (RadioButton) findViewById(R.id.rb_sixcar);
        tricycleRadio = (RadioButton) findViewById(R.id.rb_tricycle);
        motorcycleRadio = (RadioButton) findViewById(R.id.rb_motorcycle);
        otherTypeEdit = (EditText) findViewById(R.id.et_vehicletype);
        countText = (TextView) findViewById(R.id.tv_num);
        otherRadio = (RadioButton) findViewById(R.id.rb_other);
        otherContainer = (LinearLayout) findViewById(R.id.ll_vehicletype);

        economyCarRadio.setOnCheckedChangeListener(this);
        luxuryCarRadio.setOnCheckedChangeListener(this);
        sixSeatCarRadio.setOnCheckedChangeListener(this);
        tricycleRadio.setOnCheckedChangeListener(this);
        motorcycleRadio.setOnCheckedChangeListener(this);
        otherRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking Other also shows the custom text row and highlights the button.
                // Unchecking hides the row but keeps any typed text, which is still saved on
                // confirm.
                if (b) {
                    resultIntent.putExtra("et_vehicletype", compoundButton.getText().toString());
                    otherContainer.setVisibility(View.VISIBLE);
                    otherRadio.setTextColor(getResources().getColor(R.color.text_wathet));
                } else {
                    otherContainer.setVisibility(View.GONE);
                    otherRadio.setTextColor(getResources().getColor(R.color.text_dark_color));
                }
            }
        });
        otherTypeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the raw length, spaces included, while confirming checks the
                // trimmed length. So " ab " shows 4/30 and is judged as 2.
                if (otherTypeEdit.getText() != null) {
                    if (otherTypeEdit.getText().toString().length() > 0) {
                        countText.setText(otherTypeEdit.getText().toString().length() + "/30");
                    } else {
                        countText.setText("0/30");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Copies carTypeId into option, then checks the radio matching that id. A null id, or one
     * outside 160 to 165, leaves every radio unchecked. Setting the text last fires the
     * TextWatcher, so the counter starts at the stored length.
     */
    private void fillData() {
        String option = vehicle.getCarTypeId();
        vehicle.setOption(option);
        if (TextUtils.equals("160", option))
            economyCarRadio.setChecked(true);
        else if (TextUtils.equals("161", option))
            luxuryCarRadio.setChecked(true);
        else if (TextUtils.equals("162", option))
            sixSeatCarRadio.setChecked(true);
        else if (TextUtils.equals("163", option))
            tricycleRadio.setChecked(true);
        else if (TextUtils.equals("164", option))
            motorcycleRadio.setChecked(true);
        else if (TextUtils.equals("165", option))
            otherRadio.setChecked(true);
        otherTypeEdit.setText(vehicle.getCarTypeOther() == null ? "" : vehicle.getCarTypeOther());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Shared by the five fixed radios. Unchecking is ignored because the newly checked button
        // overwrites the same key.
        if (isChecked) {
            resultIntent.putExtra("et_vehicletype", compoundButton.getText().toString());
        }
    }
}
