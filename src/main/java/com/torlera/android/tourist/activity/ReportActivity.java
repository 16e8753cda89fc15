/*
 * Builds a report form with a radio group of reason categories and a free-text area. The text area
 * appears only while the "other" reason is checked. The first four reason buttons share the
 * activity's own change handler, which does nothing. The right title action closes the screen
 * without reading the form.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;

public class ReportActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioGroup typeGroup;
    private RadioButton sexRadio;
    private RadioButton advertisementRadio;
    private RadioButton attackRadio;
    private RadioButton reactionaryRadio;
    private RadioButton otherRadio;

    private LinearLayout typeLayout;
    private LinearLayout otherLayout;

    private EditText reportEdit;

    private void initViews() {
        setTitle("举报用户");
        setTitleLeftText("");
        setTitleRightText("提交");
        typeGroup = (RadioGroup) findViewById(R.id.rg_cartype);
        sexRadio = (RadioButton) findViewById(R.id.rb_sex);
        advertisementRadio = (RadioButton) findViewById(R.id.rb_advertisement);
        attackRadio = (RadioButton) findViewById(R.id.rb_attack);
        reactionaryRadio = (RadioButton) findViewById(R.id.rb_reactionary);
        otherRadio = (RadioButton) findViewById(R.id.rb_other);
        typeLayout = (LinearLayout) findViewById(R.id.ll_report_type);
        otherLayout = (LinearLayout) findViewById(R.id.ll_report_other);
        reportEdit = (EditText) findViewById(R.id.et_report);

        // These four buttons route to onCheckedChanged below, whose body is empty, so checking
        // them changes no other view.
        sexRadio.setOnCheckedChangeListener(this);
        advertisementRadio.setOnCheckedChangeListener(this);
        attackRadio.setOnCheckedChangeListener(this);
        reactionaryRadio.setOnCheckedChangeListener(this);

        // "Other" has its own listener so it can show the extra input area when checked. GONE,
        // unlike INVISIBLE, also frees the area's space in the layout when another reason is
        // picked.
        otherRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    otherLayout.setVisibility(View.VISIBLE);
                } else {
                    otherLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporttype);
        // The right title action, labelled in initViews, only finishes the activity. The selected
        // reason and the typed text are not read anywhere in this class.
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initViews runs after setContentView because every findViewById in it depends on the
        // inflated layout.
        initViews();
    }
}
