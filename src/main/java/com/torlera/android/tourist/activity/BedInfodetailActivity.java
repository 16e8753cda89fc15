/*
 * Edits a single bed entry (style, length, width and count) and returns it to the caller as a
 * "BedInfo" extra. A BedInfo passed in prefills the form and is updated in place; with none, a new
 * one is made on Done. Text watchers clear a field that starts with 0 and cut length and width to
 * two decimals while typing. Done formats the values through StringUtils, validates them, then
 * calls setResult(RESULT_OK) and finish; the style can only be picked from BedTypePopup.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.BedTypePopup;
import com.torlera.android.tourist.model.entity.BedInfo;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_bedinfodetail)
public class BedInfodetailActivity extends BaseActivity implements View.OnClickListener {
    private BedInfo bedInfo;
    private LinearLayout changeStyleLayout;
    private EditText lengthEdit;
    private EditText widthEdit;
    private EditText countEdit;
    private TextView styleText;

    /**
     * Removes the leading digits and one optional dot, leaving the fraction: "1.234" gives "234"
     * (3 characters, so the watcher trims it), "12.5" gives "5" and "12" gives "".
     */
    private static String stripNumericPrefix(String str) {
        return str.replaceAll("^[0-9]+(\\.)?", "");
    }

    /**
     * 输入框内容监听
     */
    private void click() {

        //.床铺长度输入框设置监听
        lengthEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Runs on every keystroke; a value starting with 0 empties the field, so values
                // below 1 such as 0.5 are cleared as soon as the 0 is typed.
                if (lengthEdit.getText().toString().startsWith("0")) {
                    lengthEdit.setText("");
                    // setText calls this watcher again with empty text; the return skips the
                    // decimal check for the cleared value.
                    return;
                }

                if (stripNumericPrefix(lengthEdit.getText().toString()).length() > 2) {
                    showToast("只能保留2位小数");
                    String lengthContent = StringUtils.formatTwoDecimals(lengthEdit.getText().toString());
                    lengthEdit.setText(lengthContent);
                    // setText calls this watcher again with the formatted text; the cursor goes to
                    // the end so typing continues after it.
                    lengthEdit.setSelection(lengthContent.length());
                }
            }
        });
        //.床铺宽度输入框设置监听
        widthEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (widthEdit.getText().toString().startsWith("0")) {
                    widthEdit.setText("");
                    return;
                }

                if (stripNumericPrefix(widthEdit.getText().toString()).length() > 2) {
                    showToast("只能保留2位小数");
                    String lengthContent = StringUtils.formatTwoDecimals(widthEdit.getText().toString());
                    widthEdit.setText(lengthContent);
                    widthEdit.setSelection(lengthContent.length());
                }
            }
        });
        //.床铺张数输入框设置监听
        countEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (countEdit.getText().toString().startsWith("0")) {
                    countEdit.setText("");
                    return;
                }

                // Three or more digits only show a warning and the text is kept; Done rejects it.
                if (countEdit.getText().toString().length() > 2) {
                    showToast("请您输入1至99以内的整数");
                }
            }
        });
    }


    private void initViews() {
        setTitle("床铺信息");
        setTitleRightText("完成");
        setTitleRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Values are formatted before validation, so the length limits apply to the
                // formatted strings.
                String length = StringUtils.formatTwoDecimals(lengthEdit.getText().toString().trim());
                String width = StringUtils.formatTwoDecimals(widthEdit.getText().toString().trim());
                String count = StringUtils.formatNoDecimals(countEdit.getText().toString().trim());
                if (styleText.getText().toString().length() == 0) {
                    ToastUtil.show("请选择床型");
                    return;
                }
                // More than 5 characters, such as 100.50, is rejected; 99.99 passes.
                if (length.length() == 0 || length.length() > 5) {
                    ToastUtil.show("请填写正确的床铺长度");
                    return;
                }
                if (width.length() == 0 || width.length() > 5) {
                    ToastUtil.show("请填写正确的床铺宽度");
                    return;
                }
                if (count.length() == 0) {
                    ToastUtil.show("请填写正确的床铺个数");
                    return;
                }
                // Together with the empty check, the count is one or two characters by this point.
                if (count.length() > 2) {
                    ToastUtil.show("请您输入1至99以内的整数");
                    return;
                }


                // When editing, the object from the intent is updated, so the caller receives the
                // same entry with new values.
                if (bedInfo == null)
                    bedInfo = new BedInfo();
                bedInfo.setBedStyle(styleText.getText().toString());
                bedInfo.setBedLenth(length);
                bedInfo.setBedWidth(width);
                bedInfo.setNumBed(Integer.parseInt(count));
                Intent intent = new Intent();
                intent.putExtra("BedInfo", bedInfo);
                // The caller reads the "BedInfo" extra in its onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        changeStyleLayout = (LinearLayout) findViewById(R.id.change_bed_style_linear);
        lengthEdit = (EditText) findViewById(R.id.lenthedittext);
        widthEdit = (EditText) findViewById(R.id.widthedittext);
        countEdit = (EditText) findViewById(R.id.pageedittext);
        styleText = (TextView) findViewById(R.id.changebedtext);
        // Only the style row uses this activity's onClick; the number fields are typed directly.
        changeStyleLayout.setOnClickListener(this);
    }

    private void fillForm() {
        if (bedInfo != null) {
            // Null fields show as empty, and a count of 0 shows blank, so it must be entered
            // again.
            styleText.setText(bedInfo.getBedStyle() == null ? "" : bedInfo.getBedStyle());
            lengthEdit.setText(bedInfo.getBedLenth() == null ? "" : bedInfo.getBedLenth());
            widthEdit.setText(bedInfo.getBedWidth() == null ? "" : bedInfo.getBedWidth());
            countEdit.setText(bedInfo.getNumBed() == 0 ? "" : "" + bedInfo.getNumBed());
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before initViews so fillForm has it. The watchers are attached before
        // fillForm, so saved values pass through them too.
        if (getIntent().hasExtra("BedInfo")) {
            bedInfo = (BedInfo) getIntent().getSerializableExtra("BedInfo");
        }

        initViews();
        click();
        fillForm();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_bed_style_linear:
                // The inflated view only serves as the anchor for showAtLocation and is never
                // attached.
                View view = View.inflate(BedInfodetailActivity.this, R.layout.popwindowbase, null);
                BedTypePopup typePopup = new BedTypePopup(BedInfodetailActivity.this);
                typePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                typePopup.setListener(new BedTypePopup.BedTypeListener() {
                    @Override
                    public void onSelected(String selectedText) {
                        // The chosen text is stored as the style as it is.
                        styleText.setText(selectedText);
                    }
                });
                break;
            default:
                break;
        }
    }
}
