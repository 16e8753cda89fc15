/*
 * Edits a single title string for either a food item or the house being published, with a live
 * character counter. onCreate reads the amendExtraFoodTitle extra; the value "美食名称" picks the food
 * bundle from BundleCache, and any other value or none picks the HouseBundle from
 * HouseBundleHolder. The text field is prefilled from that bundle, and input over thirty
 * characters is cut as it is typed. The right title button writes the trimmed text back into the
 * same bundle and finishes only when the text is 4 to 30 characters long.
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
import com.torlera.android.tourist.model.cateEntity.FoodBundle;
import com.torlera.android.tourist.model.entity.HouseBundle;

import org.xutils.view.annotation.ContentView;

/**
 * @Title: HouseTitleActivity
 * @Package com.torlera.android.tourist.activity
 * @Description: 美食标题与房源标题
 */
@ContentView(R.layout.housetitle)
public class HouseTitleActivity extends BaseActivity implements TextWatcher {
	private EditText titleEditText;
	private TextView numberText;
	/**
	 * Caps typed input in onTextChanged and is the total shown in the counter.
	 */
	private final int maxLength = 30;
	/**
	 * Must be set before initViews, which branches on it; onCreate keeps that order.
	 */
	private String inputType;
	/* 房源*/
	private HouseBundle houseBundle = null;
	/*美食*/
	private FoodBundle foodBundle;

	private void initViews() {
		numberText = (TextView) findViewById(R.id.number);
		titleEditText = (EditText) findViewById(R.id.housetitleedittext);
		titleEditText.addTextChangedListener(this);
		// TextUtils.equals also accepts a null inputType and then treats it as the house branch.
		if (TextUtils.equals("美食名称", inputType)) {
			setTitle("美食名称");
			setTitleRightText("完成");
			titleEditText.setHint("请为这道美食起个名称吧! 例如：小鸡炖蘑菇");
			foodBundle = BundleCache.getFoodBundle();
			// A null title prefills an empty field, since setText would otherwise receive null.
			titleEditText.setText(foodBundle.getTitle() == null ? "" : foodBundle.getTitle());
		} else {
			setTitle("房源标题");
			setTitleRightText("完成");
			houseBundle = HouseBundleHolder.getHouseBundle();
			titleEditText.setText(houseBundle.getTitle() == null ? "" : houseBundle.getTitle());
		}

		setTitleRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Length is checked on the trimmed text, so "  ab  " counts as 2 and is rejected,
				// while the 30-character limit on typing counts spaces too.
				String mTitle = titleEditText.getText().toString().trim();
				if (TextUtils.equals("美食名称", inputType)) {
					// The bundle is fetched again at save time and changed in place; the caller
					// sees the new title when it reads the bundle.
					if (mTitle.length() >= 4 && mTitle.length() <= 30) {
						foodBundle = BundleCache.getFoodBundle();
						foodBundle.setTitle(mTitle);
						finish();
					} else {showToast("请您正确填写美食名称（4-30个字）");}
				} else {
					if (mTitle.length() >= 4 && mTitle.length() <= 30) {
						houseBundle = HouseBundleHolder.getHouseBundle();
						houseBundle.setTitle(mTitle);
						finish();
					} else {showToast("请您正确填写房源标题（4-30个字）");}
				}
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inputType = getIntent().getStringExtra(IntentExtras.amendExtraFoodTitle);

		initViews();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// setText fires this method again with 30 characters, which then skips truncation and only
		// updates the counter; for example a 32-character paste is cut to its first 30.
		if (s.toString().length() > maxLength) {
			titleEditText.setText(s.toString().substring(0, maxLength));

			// Puts the cursor at the end of the cut text, which is exactly maxLength long.
			titleEditText.setSelection(30);
		}
		numberText.setText(getString(R.string.text_number_2_, titleEditText.getText().toString().length(), maxLength));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
