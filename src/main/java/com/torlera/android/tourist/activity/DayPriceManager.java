/*
 * Edits one whole-number price, either a food price (when the amendExtraHomeFlag extra equals
 * "价格信息") or a house's daily price. Prices live in shared bundle objects, which onResume fetches
 * from FoodBundle's BundleCache and HouseBundleHolder and shows truncated to an integer. A text
 * watcher limits input to five characters. The title-right button rejects zero, writes the price
 * back to the matching shared bundle and finishes; house mode also returns the price under
 * "dayprice" with RESULT_OK.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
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

import java.math.BigDecimal;

/**
 * 日价管理类
 */

public class DayPriceManager extends BaseActivity {


    private TextView priceInfoView;
    private EditText priceEdit;
    private HouseBundle houseBundle = null;
    private FoodBundle foodBundle;
    /**
     * Selects food mode when equal to "价格信息" and house mode for any other value, including null.
     */
    private String infoType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daypricemanager);

        infoType = getIntent().getStringExtra(IntentExtras.amendExtraHomeFlag);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both bundles are fetched again on every resume, so the field reflects the current shared
        // state; the click handler then writes into these same objects.
        houseBundle = HouseBundleHolder.getHouseBundle();
        foodBundle = BundleCache.getFoodBundle();
        if (TextUtils.equals("价格信息", infoType)) {
            if (!TextUtils.isEmpty(foodBundle.getPrice())) {
                // BigDecimal accepts decimal strings and longValue drops the fraction, so a stored
                // "128.50" is shown as 128.
                BigDecimal b = new BigDecimal(foodBundle.getPrice());
                priceEdit.setText(b.longValue() + "");
            }
        } else {
            if (!TextUtils.isEmpty(houseBundle.getPrice())) {
                BigDecimal b = new BigDecimal(houseBundle.getPrice());
                priceEdit.setText(b.longValue() + "");
            } else {
                // The hint only appears in house mode when no price is stored yet.
                priceEdit.setHint("填写1至99999以内的整数");
            }
        }
    }

    private void setupViews() {
        priceInfoView = (TextView) findViewById(R.id.tv_priceinfo);
        priceEdit = (EditText) findViewById(R.id.daymoneyedittext);
        if (TextUtils.equals("价格信息", infoType)) {
            setTitle("价格信息");
            priceInfoView.setText("价格信息");
            setTitleRightText("完成");
        } else {
            setTitle("日价管理");
            setTitleRightText("完成");
        }
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text longer than five characters is cut back to its first five, with the
                // cursor at the end. For example, typing 6 after "12345" gives "123456", which
                // becomes "12345". The resulting setText fires this watcher again, but five
                // characters pass the check, so it does not loop.
                if (s.toString().length() > 5) {
                    showToast("请您输入1至99999以内的整数");
                    priceEdit.setText(s.toString().substring(0, 5));
                    priceEdit.setSelection(5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = priceEdit.getText().toString().trim();
                if (TextUtils.equals("价格信息", infoType)) {
                    // Empty input does nothing and leaves the screen open.
                    if (!TextUtils.isEmpty(money)) {
                        // The value is parsed as an integer, so "0" and "00000" are both rejected
                        // as zero.
                        if (Integer.valueOf(money) == 0) {
                            ToastUtil.show("金额不能为0");
                        } else {
                            // Food mode only updates the shared FoodBundle and sets no activity
                            // result.
                            foodBundle.setPrice(money);
                            finish();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(money)) {
                        if (Integer.valueOf(money) == 0) {
                            ToastUtil.show("金额不能为0");
                        } else {
                            // House mode both returns the price to the caller and stores it in the
                            // shared HouseBundle.
                            Intent intent = new Intent();
                            intent.putExtra("dayprice", money);
                            setResult(RESULT_OK, intent);
                            houseBundle.setPrice(money);
                            finish();
                        }
                    }
                }
            }
        });

    }
}
