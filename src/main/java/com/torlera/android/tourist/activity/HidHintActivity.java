/*
 * Edits one free-text field of the shared HouseBundle, either the other-cost note or the hidden
 * tip. The extra IntentExtras.extraFlag selects the field: the value "其他费用" selects other cost,
 * and anything else, including null, selects the hidden tip. onResume preloads the stored text
 * from HouseBundleHolder. The TextWatcher caps input at 2000 characters and updates a counter.
 * Saving from the title button or the back dialog writes into the bundle and returns the text as a
 * result extra.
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
import com.torlera.android.common.dialog.SaveChangesDialog;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

/**
 * 隐藏帖士
 */
public class HidHintActivity extends BaseActivity  implements TextWatcher {

	private EditText hintEdit;
	private TextView numberText;
	private String hintType;//类型
	private HouseBundle houseBundle=null;
	/**
	 * One limit shared by truncation, save validation and the counter text.
	 */
	private final int maxLength = 2000;
	private boolean storedTextLoaded = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidhint);
		Intent intent = getIntent();
		// A missing extra gives null, which TextUtils.equals treats as the hidden-tip case.
		hintType = intent.getStringExtra(IntentExtras.extraFlag);
		initViews();
	}

	/**
	 * 初始化数据
	 */
	private void initViews() {
		hintEdit = (EditText)findViewById(R.id.hidhintedittext);
		numberText = (TextView)findViewById(R.id.number);
		hintEdit.addTextChangedListener(this);
		if (TextUtils.equals("其他费用", hintType)) {
			setTitle("其他费用");
			setTitleRightText("完成");
			hintEdit.setHint("建议您将水电费、网费、清洁费等折算在日租金中;确实无法折算须另行收取的费用，请您在此注明，并通过线下自行结算。");
			setTitleRightClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveAndFinish("otherpeice");
				}
			});
		} else {
			setTitle("隐藏贴士");
			setTitleRightText("完成");
			setTitleRightClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveAndFinish("yincangtieshi");
				}
			});
		}
	}

	/**
	 * flag chooses both the HouseBundle setter and the result-extra key. Content longer than 2000
	 * characters, for example 2001, shows a toast and leaves the screen open without saving.
	 */
	private void saveAndFinish(String flag) {
		String content = hintEdit.getText().toString().trim();
		// The bundle is fetched on each save, and the setters change it in place for other screens
		// that read it.
		houseBundle = HouseBundleHolder.getHouseBundle();
		if (flag.equals("otherpeice")){
			if (content.length()>maxLength){
				showToast("请您正确填写其他费用（0-" + maxLength + "个字）");
				return;
			}
			houseBundle.setHouseOtherCost(content);
		} else if (flag.equals("yincangtieshi")){
			if (content.length()>maxLength){
				showToast("请您正确填写隐藏贴士（0-" + maxLength + "个字）");
				return;
			}
			houseBundle.setHouseSmartTip(content);
		}
		Intent intent = new Intent();
		// The caller reads the text under "otherpeice" or "yincangtieshi", matching the flag
		// passed in.
		intent.putExtra(flag, content);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Pasting 2100 characters, for example, keeps the first 2000 and puts the cursor at the
		// end. setText fires this method again, and that second call only refreshes the counter.
		if (s.toString().length() > maxLength) {
			hintEdit.setText(s.toString().substring(0, maxLength));
			hintEdit.setSelection(maxLength);//切换光标
		}
		//输入成功后文本框下方显示已经输入的字数
		numberText.setText(getString(R.string.text_number_2_, hintEdit.getText().toString().length(), maxLength));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume only and fills the field with the stored value whenever one exists.
		if (storedTextLoaded) {
			return;
		}
		storedTextLoaded = true;
		if (TextUtils.equals("其他费用", hintType)) {
			houseBundle = HouseBundleHolder.getHouseBundle();
			if (!TextUtils.isEmpty(houseBundle.getHouseOtherCost())) {
				hintEdit.setText(houseBundle.getHouseOtherCost());
			}
		} else {
			houseBundle = HouseBundleHolder.getHouseBundle();
			if (!TextUtils.isEmpty(houseBundle.getHouseSmartTip())) {
				hintEdit.setText(houseBundle.getHouseSmartTip());
			}
		}
	}

	@Override
	protected void onTitleBackPressed() {
		onBackPressed();
	}

	/**
	 * Back always opens SaveChangesDialog; its save action goes through the same saveAndFinish
	 * path as the title button.
	 */
	public void onBackPressed() {
		new SaveChangesDialog(this).setOnSaveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.equals("其他费用", hintType)) {
					saveAndFinish("otherpeice");
				} else {
					saveAndFinish("yincangtieshi");
				}
			}
		}).showDialog();
	}
}
