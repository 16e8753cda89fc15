/*
 * Lets the user pick the house style as one of fifteen rows, with each row writing its own fixed
 * type id string into the HouseBundle shared through HouseBundleHolder. After any click it opens
 * AddressDetailActivity, sets RESULT_OK and finishes. The calling HouseTypeActivity started this
 * screen with request code 0, and its onActivityResult also finishes when it sees RESULT_OK. Both
 * selection screens therefore leave the stack, and the flow continues from the address screen. The
 * row fields are filled through xUtils @ViewInject from the @ContentView layout, and onCreate
 * needs them set by the time bindClickListeners runs after super.onCreate.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Title: HouseSourceType
 * @Package com.torlera.android.tourist.activity
 * @Description:选择房源的类型
 */
@ContentView(R.layout.housesourcetype)
public class HouseSourceType extends BaseActivity implements View.OnClickListener {//发布_房源发布

	/**
	 * Each row field is injected from the layout id named in its annotation; onClick tells the
	 * rows apart by these same ids.
	 */
	@ViewInject(R.id.minjulinear)
	private LinearLayout minjuLayout;
	@ViewInject(R.id.gongyulinear)
	private LinearLayout gongyuLayout;
	@ViewInject(R.id.fushilinear)
	private LinearLayout fushiLayout;
	@ViewInject(R.id.dudonglinear)
	private LinearLayout dudongLayout;
	@ViewInject(R.id.dumenlinear)
	private LinearLayout dumenLayout;
	@ViewInject(R.id.siheyuanlinear)
	private LinearLayout siheyuanLayout;
	@ViewInject(R.id.haibianlinear)
	private LinearLayout haibianLayout;
	@ViewInject(R.id.linjianlinear)
	private LinearLayout linjianLayout;
	@ViewInject(R.id.shuwulinear)
	private LinearLayout shuwuLayout;
	@ViewInject(R.id.fangchelinear)
	private LinearLayout fangcheLayout;
	@ViewInject(R.id.menggulinear)
	private LinearLayout mengguLayout;
	@ViewInject(R.id.tuwulinear)
	private LinearLayout tuwuLayout;
	@ViewInject(R.id.yaodonglinear)
	private LinearLayout yaodongLayout;
	@ViewInject(R.id.kezhanlinear)
	private LinearLayout kezhanLayout;
	@ViewInject(R.id.otherlinear)
	private LinearLayout otherLayout;
	/* 房源*/
	private HouseBundle houseBundle = null;

	/**
	 * Every injected row must be non-null here, so this runs only after super.onCreate.
	 */
	private void bindClickListeners() {
		minjuLayout.setOnClickListener(this);
		gongyuLayout.setOnClickListener(this);
		fushiLayout.setOnClickListener(this);
		dudongLayout.setOnClickListener(this);
		dumenLayout.setOnClickListener(this);
		siheyuanLayout.setOnClickListener(this);
		haibianLayout.setOnClickListener(this);
		linjianLayout.setOnClickListener(this);
		shuwuLayout.setOnClickListener(this);
		fangcheLayout.setOnClickListener(this);
		mengguLayout.setOnClickListener(this);
		tuwuLayout.setOnClickListener(this);
		yaodongLayout.setOnClickListener(this);
		kezhanLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Row ids map in order to type ids "111" through "125", one per row; to add a style, add a
		// row field, bind it here and add a case.
		switch (v.getId()) {
			case R.id.minjulinear:
				// The bundle is read from the holder at click time and changed in place; the
				// activity keeps no copy of its own.
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("111");
				break;
			case R.id.gongyulinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("112");
				break;
			case R.id.fushilinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("113");
				break;
			case R.id.dudonglinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("114");
				break;
			case R.id.dumenlinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("115");
				break;
			case R.id.siheyuanlinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("116");
				break;
			case R.id.haibianlinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("117");
				break;
			case R.id.linjianlinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("118");
				break;
			case R.id.shuwulinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("119");
				break;
			case R.id.fangchelinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("120");
				break;
			case R.id.menggulinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("121");
				break;
			case R.id.tuwulinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("122");
				break;
			case R.id.yaodonglinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("123");
				break;
			case R.id.kezhanlinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("124");
				break;
			case R.id.otherlinear:
				houseBundle = HouseBundleHolder.getHouseBundle();
				houseBundle.setHouseStyleTypeId("125");
				break;
		}
		// Runs for every clicked view, even one that matched no case, so the address screen always
		// follows a click.
		startActivity(new Intent(this, AddressDetailActivity.class));
		// Must come before finish so the caller's onActivityResult receives RESULT_OK and closes
		// too.
		setResult(RESULT_OK);
		this.finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from @ContentView, so this method calls no setContentView before using
		// the injected rows.
		setTitleLeftText("返回");
		setTitle("房源类型");
		bindClickListeners();
	}
}
