/*
 * Edits whether a house accepts extra guests, plus a details text of at most 100 characters, on
 * the HouseBundle shared through HouseBundleHolder. onResume restores the radios and the text from
 * the bundle on the first resume. The support flag and the details text are both written only by
 * saveGuestSupport. That runs when 完成 is tapped or when save is chosen in the back
 * dialog, and the screen then finishes.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.dialog.SaveChangesDialog;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

public class AddPersonManagerActivity extends BaseActivity implements TextWatcher{
    private LinearLayout detailLayout;//选择是后输入框的父布局
    private RadioGroup supportRadioGroup;//选择“是”或者“否”RadioGroup控件
    private RadioButton yesRadio,noRadio;//选择是“是”或者“否”的单选框控件
    private EditText detailEdit;//加人详情的编辑框(最多输入100个字)
    private TextView numberText;//字数显示控件

    /**
     * The limit is enforced in onTextChanged and shown in the counter as count/maxLength.
     */
    private final int maxLength = 100;
    private HouseBundle houseBundle = null;
    private boolean restored = false;


    private void initViews() {
        setTitle("加客管理");
        setTitleRightText("完成");
        supportRadioGroup = (RadioGroup) findViewById(R.id.isaddradiogroup);
        yesRadio = (RadioButton) findViewById(R.id.yesradiobtn);
        noRadio = (RadioButton) findViewById(R.id.noradiobtn);
        detailLayout = (LinearLayout) findViewById(R.id.isaddperson);
        detailEdit = (EditText) findViewById(R.id.adddetailedit);
        numberText = (TextView) findViewById(R.id.number);
        //加监听
        detailEdit.addTextChangedListener(this);

        // Checking a radio only toggles the details layout; the flag is stored by saveGuestSupport.
        // This also runs when onResume calls setChecked.
        supportRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == yesRadio.getId()) {
                    detailLayout.setVisibility(View.VISIBLE);
                    houseBundle = HouseBundleHolder.getHouseBundle();
                } else {
                    detailLayout.setVisibility(View.GONE);
                    houseBundle = HouseBundleHolder.getHouseBundle();
                }
            }
        });
        //完成保存加客信息
        bindSaveClick();
    }

    private void saveGuestSupport() {
        // With neither radio checked the bundle is left unchanged; choosing "no" also clears the
        // stored detail.
        if (yesRadio.isChecked()) {
            houseBundle = HouseBundleHolder.getHouseBundle();
            houseBundle.setHouseMoreGuestSupport("1");
            houseBundle.setHouseMoreGuestDetail(detailEdit.getText().toString().trim());
        }
        if (noRadio.isChecked()) {
            houseBundle = HouseBundleHolder.getHouseBundle();
            houseBundle.setHouseMoreGuestSupport("0");
            houseBundle.setHouseMoreGuestDetail("");
        }
    }

    private void bindSaveClick() {
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGuestSupport();
                finish();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onBackPressed() {
        // Back always shows the dialog; only its save action, which stores the choice and
        // finishes, is set here.
        new SaveChangesDialog(this).setOnSaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGuestSupport();
                finish();
            }
        }).showDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpersonmanager);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        houseBundle = HouseBundleHolder.getHouseBundle();
        // 如果是否支持加客为空，则不做处理
        if (!restored && !TextUtils.isEmpty(houseBundle.getHouseMoreGuestSupport())) {
            // The detail text is restored only for "1"; any other non-empty value selects "no",
            // and an empty value leaves both radios as they are.
            if (TextUtils.equals("1", houseBundle.getHouseMoreGuestSupport())) {
                yesRadio.setChecked(true);
                if (!TextUtils.isEmpty(houseBundle.getHouseMoreGuestDetail()))
                    detailEdit.setText(houseBundle.getHouseMoreGuestDetail());
            } else {
                noRadio.setChecked(true);
            }
        }
        restored = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: pasting 120 characters keeps the first 100 and puts the cursor at 100; setText
        // fires this method again with length 100, which only refreshes the counter.
        if (s.toString().length() > maxLength) {
            detailEdit.setText(s.toString().substring(0, maxLength));
            detailEdit.setSelection(maxLength);
        }
        //显示字数
        numberText.setText(getString(R.string.text_number_2_,
                detailEdit.getText().toString().length(), maxLength));
    }

    @Override
    protected void onTitleBackPressed() {
        // The title back arrow goes through the same save dialog as the system back key.
        onBackPressed();
    }
}
