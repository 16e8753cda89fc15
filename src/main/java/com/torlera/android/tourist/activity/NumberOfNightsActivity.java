/*
 * Edits the minimum and maximum stay length for a listing held in the shared HouseBundle from
 * HouseBundleHolder. onResume fills both fields from that bundle, and text watchers turn a field
 * red while its value exceeds its cap. The watchers only recolor and toast; all rejection happens
 * when the title-bar "done" button is pressed. That button validates both values, writes them back
 * into the same bundle and finishes with RESULT_OK.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

/**
 * 入住天数限制
 */
public class NumberOfNightsActivity extends BaseActivity {
    private EditText minNightsEdit;
    private EditText maxNightsEdit;
    /**
     * Starts as null and is reassigned from HouseBundleHolder both in onResume and on save.
     */
    private HouseBundle houseBundle = null;
    private boolean storedTextLoaded = false;

    private void setupSaveClick() {
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: empty fields, minimum
                // in 1–99, maximum in 1–365, then maximum not below minimum. Equal values pass, so
                // min 5 and max 5 is saved, while min 6 and max 5 is rejected.
                String min_day = minNightsEdit.getText().toString().trim();
                String max_day = maxNightsEdit.getText().toString().trim();
                if (TextUtils.isEmpty(min_day)) {
                    showToast("最少入住天数不能为空");
                    return;
                } else if (TextUtils.isEmpty(max_day)) {
                    showToast("最多入住天数不能为空");
                    return;
                }
                if (Integer.valueOf(min_day) < 1 || Integer.valueOf(min_day) > 99) {
                    showToast("请您输入1至99以内的整数");
                    return;
                }
                if (Integer.valueOf(max_day) < 1 || Integer.valueOf(max_day) > 365) {
                    showToast("请您输入1至365以内的整数");
                    return;
                }
                if (Integer.valueOf(max_day) < Integer.valueOf(min_day)) {
                    showToast("最少入住天数须小于最多入住天数");
                    return;
                } else {
                    houseBundle = HouseBundleHolder.getHouseBundle();
                    // Values are stored after an int round trip, which normalizes the text: typing
                    // "007" saves "7".
                    houseBundle.setHouseRentMinDay(Integer.valueOf(min_day) + "");
                    houseBundle.setHouseRentMaxDay(Integer.valueOf(max_day) + "");
                    Intent it = new Intent();
                    it.putExtra("liveday_rule", min_day);
                    it.putExtra("liveday_rule", max_day);
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
            }
        });
    }

    private void initInputViews() {
        minNightsEdit = (EditText) findViewById(R.id.lastnightsedit);
        maxNightsEdit = (EditText) findViewById(R.id.mostnightsedit);

        minNightsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    int min_day = Integer.valueOf(minNightsEdit.getText().toString());
                    // A value over 99 is only flagged with red text and a toast; the text is kept
                    // and the cursor moved to its end, leaving the real refusal to the save
                    // button.
                    if (min_day > 99) {
                        showToast("请您输入1至99以内的整数");
                        minNightsEdit.setTextColor(getResources().getColor(R.color.text_red_color));

                        Selection.setSelection(minNightsEdit.getText(), minNightsEdit.getText().toString().length());

                    } else {
                        // Back within range, the minimum field returns to the normal color, and
                        // when the maximum field also holds a value within its cap both fields are
                        // reset to that color.
                        minNightsEdit.setTextColor(getResources().getColor(R.color.text_dark_color));
                        if (maxNightsEdit.getText().toString().length() != 0) {
                            if (Integer.valueOf(maxNightsEdit.getText().toString()) > 365) {
                                showToast("请您输入1至365以内的整数");
                                maxNightsEdit.setTextColor(getResources().getColor(R.color.text_red_color));
                            } else {
                                minNightsEdit.setTextColor(getResources().getColor(R.color.text_dark_color));
                                maxNightsEdit.setTextColor(getResources().getColor(R.color.text_dark_color));
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        maxNightsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field (length 0) skips all checks and keeps its current color.
                if (s.length() != 0) {
                    // Mirrors the minimum watcher with a cap of 365; an in-range maximum also
                    // clears any red left on the minimum field.
                    int max_day = Integer.valueOf(maxNightsEdit.getText().toString());
                    if (max_day > 365) {
                        showToast("请您输入1至365以内的整数");
                        maxNightsEdit.setTextColor(getResources().getColor(R.color.text_red_color));
                    } else {
                        minNightsEdit.setTextColor(getResources().getColor(R.color.text_dark_color));
                        maxNightsEdit.setTextColor(getResources().getColor(R.color.text_dark_color));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numbernights);
        setTitle("入住天数限制");
        setTitleRightText("完成");

        // Watchers are attached before onResume fills the fields, so restored values are colored
        // by the same rules as typed ones.
        initInputViews();
        setupSaveClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills the fields from the bundle on the first resume only, so a return to the screen
        // keeps unsaved edits; an empty stored value leaves whatever the field already holds.
        houseBundle = HouseBundleHolder.getHouseBundle();
        if (storedTextLoaded) {
            return;
        }
        storedTextLoaded = true;
        if (!TextUtils.isEmpty(houseBundle.getHouseRentMinDay())) {
            minNightsEdit.setText(houseBundle.getHouseRentMinDay());
        }
        if (!TextUtils.isEmpty(houseBundle.getHouseRentMaxDay())) {
            maxNightsEdit.setText(houseBundle.getHouseRentMaxDay());
        }

    }
}
