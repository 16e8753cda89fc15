/*
 * Edits one free-text field of a listing or of a private-kitchen entry, chosen by the type string
 * passed in the intent extra. initContent sets the title, hint and starting text from the shared
 * HouseBundle or FoodBundle. The "完成" title button checks the trimmed length against that type's
 * rule, writes the text back into the same bundle object and closes the page. onTextChanged caps
 * the input at maxLength and keeps the character counter current, and the type must be read before
 * initContent because every branch depends on it.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.cateEntity.FoodBundle;
import com.torlera.android.tourist.model.entity.HouseBundle;

import org.xutils.view.annotation.ContentView;

/**
 * 从其余页面接受参数判断是什么内容
 */
@ContentView(R.layout.activity_housedeclear)
public class HouseDeclear extends BaseActivity implements TextWatcher {

    private EditText contentEdit;
    private TextView numberText;

    /**
     * Selects both the screen setup and the save rule. An empty or unrecognised value leaves the
     * title, hint and text at the layout defaults.
     */
    private String type;
    private HouseBundle houseBundle;
    private FoodBundle foodBundle;
    //输入框最大值
    private final int maxLength = 2000;
    //输入框最小值
    private int minLength = 4;

    /**
     * Both bundles are fetched from their holders on every open. Edits go into these shared
     * objects, which other pages read later.
     */
    private void initContent() {
        houseBundle = HouseBundleHolder.getHouseBundle();
        foodBundle = BundleCache.getFoodBundle();

        numberText = (TextView) findViewById(R.id.number);
        contentEdit = (EditText) findViewById(R.id.housedetailedittext);
        // The listener is added after numberText is found and before any setText. This way the
        // starting text already drives the counter through onTextChanged.
        contentEdit.addTextChangedListener(this);

        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, "概述")) {
                setTitle("概述");
                setTitleRightText("完成");
                // A null stored value is shown as an empty string rather than being passed to
                // setText.
                contentEdit.setText(houseBundle.getHouseDescription() == null ? "" : houseBundle.getHouseDescription());
            } else if (TextUtils.equals(type, "内部情况")) {
                setTitle("内部情況");
                setTitleRightText("完成");
                contentEdit.setHint("请您简要描述房源内部情况，包括风格、特色、家具、设备等。（须大于4个字）");
                contentEdit.setText(houseBundle.getHouseDetailInner() == null ? "" : houseBundle.getHouseDetailInner());
            } else if (TextUtils.equals(type, "交通情况")) {
                setTitle("交通情況");
                setTitleRightText("完成");
                contentEdit.setHint("请您简要介绍房源交通情况，包括公交、地铁等。");
                contentEdit.setText(houseBundle.getHouseTrafficNearby() == null ? "" : houseBundle.getHouseTrafficNearby());
            } else if (TextUtils.equals(type, "周边情况")) {
                setTitle("周边情况");
                setTitleRightText("完成");
                contentEdit.setHint("请您简要介绍房源周边情况，包括购物、餐饮、娱乐等。");
                contentEdit.setText(houseBundle.getHouseDetailNearby() == null ? "" : houseBundle.getHouseDetailNearby());
            } else if (TextUtils.equals(type, "美食描述")) {
                setTitle("美食描述");
                setTitleRightText("完成");
                contentEdit.setHint("请您简单描述一下您的私厨。例如：厨师情况、菜品口味、就餐环境、卫生情况、食材特点等。(须大于4个字)");
                contentEdit.setText(foodBundle.getFoodDescription() == null ? "" : foodBundle.getFoodDescription());
            }
        }
    }

    //右点击
    private void setupRightClick() {
        // The type checks run one after another, and only the block whose type matches does
        // anything. finish is reached only when that block's length rule passes.
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(str) || str.length() == 0) {
                    // For 概述, trimmed text of 4 to 2000 characters is saved. For example, "abc"
                    // has length 3 and gets the toast, while "abcd" is saved as the description.
                    if (TextUtils.equals(type, "概述")) {//不符合条件小于2000大于4
                        if (str.length() < minLength || str.length() > maxLength) {
                            ToastUtil.show("请您正确填写概述（4-2000个字）");
                        } else {
                            houseBundle.setHouseDescription(str);
                            finish();
                        }
                    }
                    // This type has no setup branch in initContent, so its editor starts empty. A
                    // text that passes the check is saved as the listing title.
                    if (TextUtils.equals(type, "房源标题")) {
                        if (str.length() < minLength || str.length() > 30) {
                            ToastUtil.show("请您正确填写房源标题（4-30个字）");
                        } else {
                            houseBundle.setTitle(str);
                            finish();
                        }
                    }
                    if (TextUtils.equals(type, "内部情况")) {
                        if (str.length() < minLength || str.length() > maxLength) {
                            ToastUtil.show("请您正确填写内部情况（4-2000个字）");
                        } else {
                            houseBundle.setHouseDetailInner(str);
                            finish();
                        }
                    }
                    if (TextUtils.equals(type, "交通情况")) {
                        // Traffic, surroundings and food text accept 0 to 2000 characters.
                        // Clearing the box and pressing done therefore saves an empty string.
                        if (str.length() >= 1 && str.length() <= maxLength || str.length() == 0) {
                            houseBundle.setHouseTrafficNearby(str);
                            finish();
                        } else {
                            ToastUtil.show("请您正确填写交通情况（0-2000个字）");
                        }
                    }
                    if (TextUtils.equals(type, "周边情况")) {
                        if (str.length() >= 1 && str.length() <= maxLength || str.length() == 0) {
                            houseBundle.setHouseDetailNearby(str);
                            finish();
                        } else {
                            ToastUtil.show("请您正确填写周边情况（0-2000个字）");
                        }
                    }
                    if (TextUtils.equals(type, "美食描述")) {
                        if (str.length() >= 1 && str.length() <= maxLength || str.length() == 0) {
                            // Only this branch writes to foodBundle; every other branch writes to
                            // houseBundle.
                            foodBundle.setFoodDescription(str);
                            finish();
                        } else {
                            ToastUtil.show("请您正确填写美食描述（0-2000个字）");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the type before initContent and setupRightClick, since both branch on it.
        type = getIntent().getStringExtra(IntentExtras.amendExtraHomeFlag);
        initContent();
        setupRightClick();
    }

    //当输入框中发生变化执行事件
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text longer than 2000 characters is cut to its first 2000 and the cursor is moved to the
        // end. The setText call re-enters this method with length 2000, which then only refreshes
        // the counter. Pasting 2050 characters therefore leaves 2000, and the counter gets 2000
        // and maxLength.
        int len = s.toString().length();
        if(len > maxLength){ // 2000
            contentEdit.setText(s.toString().substring(0, maxLength));
            contentEdit.setSelection(maxLength);
        }
        numberText.setText(getString(R.string.text_number_2_, contentEdit.getText().toString().length(), maxLength));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
