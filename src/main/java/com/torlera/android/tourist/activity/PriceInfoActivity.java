/*
 * Edits the price and price remark of the vehicle entity shared through VehicleHolder. initViews
 * fills the price box from the entity and attaches two watchers. The price watcher turns the text
 * red and toasts past four characters, and the remark watcher cuts text at maxRemarkLength while
 * updating a live counter. Pressing the title's right button checks that the price is between 1
 * and 9999 and that the remark fits; only then are both values written back to the same entity and
 * the screen closed, so any other way out leaves the entity unchanged.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.tourist.model.entity.release.VehicleEntity;

public class PriceInfoActivity extends BaseActivity {
    /** 输入框：备注 */
    private EditText remarkEdit;
    /** 输入框：价格 */
    private EditText priceEdit;
    /** 当前字数 */
    private TextView countView;
    /** 车辆实体类 */
    private VehicleEntity vehicleEntity;
    /** 备注最大字数 */
    private int maxRemarkLength = 2000;
    /** 初始化控件*/
    private void initViews(){
        setTitle("价格信息");
        setTitleLeftText("");
        setTitleRightText("完成");
        //findViewById
        remarkEdit = (EditText) findViewById(R.id.et_pricinfo);
        priceEdit = (EditText) findViewById(R.id.et_pricenum);
        countView = (TextView) findViewById(R.id.tv_num);
        //使用助手类初始化带有数据的渲染
        priceEdit.setText(StringUtils.formatTwoDecimals(vehicleEntity.getPrice()));

        //监听价格
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here: "10000" has five characters and turns red,
                // while "9999" stays normal. The real range check happens on submit.
                if(s.toString().length() > 4){
                    showToast("请您输入1至9999以内的整数");
                    priceEdit.setTextColor(ContextCompat.getColor(priceEdit.getContext(),R.color.text_red_color));
                }else{
                    priceEdit.setTextColor(ContextCompat.getColor(priceEdit.getContext(),R.color.dary_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //监听备注2000个字
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > maxRemarkLength) {
                    // Calling setText re-enters this watcher with exactly maxRemarkLength
                    // characters, which passes the check. The cursor is then moved to the end of
                    // the text.
                    remarkEdit.setText(s.toString().substring(0, maxRemarkLength));
                    remarkEdit.setSelection(maxRemarkLength);
                }
                // Shows the current length against the maximum, e.g. 15 and 2000, through the
                // text_number_3 format resource.
                countView.setText((getString(R.string.text_number_3,
                        remarkEdit.getText().toString().length(), maxRemarkLength)));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls look up views in it.
        setContentView(R.layout.activity_priceinfo);
        //取到vehicleEntity
        vehicleEntity = VehicleHolder.getVehicleEntity();
        initViews();
    }
    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        if (TextUtils.isEmpty(priceEdit.getText().toString())){
            ToastUtil.show("请填写价格");
        }else {
            // "0" and "12000" are rejected by the check below, while "1" and "9999" pass.
            double value = Double.valueOf(priceEdit.getText().toString());
            int price = (int) value;
            if (price == 0 || price > 9999 || price != value){
                showToast("请您输入1至9999以内的整数");
            }else if (remarkEdit.getText().toString().trim().length() > maxRemarkLength){
                showToast("请您正确填写备注内容（0-2000个字）");
            }else {
                // The int is stored back as a string, so 150 is saved as "150" and the two decimal
                // places shown on entry are dropped.
                vehicleEntity.setPrice(price + "");
                vehicleEntity.setCarPriceRemark(remarkEdit.getText().toString().trim());
                this.finish();
            }
        }
    }
}
