/*
 * Shows the pricing rules of the house being published as six arrow rows, each reading from the
 * HouseBundle held by HouseBundleHolder. Five rows open an editor with startActivityForResult,
 * using request codes 0 to 4, and pass the row's current content under an extra key.
 * onActivityResult reads the returned string under that same key and puts it back into the row
 * matching the code. The travel-duty row starts its screen without waiting for a result. onResume
 * reloads the bundle every time the screen comes to the front and rewrites each row's bottom
 * summary, so bundle changes made by child screens show up on return.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.widget.TextArrowView;
import com.torlera.android.tourist.model.entity.HouseBundle;

/**
 * @Title: HousePriceRuleActivity
 * @Package com.torlera.android.tourist.activity
 * @Description: 房源详情-价格规则
 */
public class HousePriceRuleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * All six are set in initViews, which onCreate runs before onResume dereferences them.
	 */
	private TextArrowView dayPriceView,addPersonView,otherCostView,liveDayRuleView,hiddenTipView,travelDutyView;
	/**
	 * Reused by each onClick branch and only read inside that branch.
	 */
	private Intent intent;
	/* 房源*/
	private HouseBundle houseBundle = null;

	private void initViews() {
		setTitle("价格规则");
		dayPriceView = (TextArrowView) findViewById(R.id.dayprice);
		addPersonView = (TextArrowView) findViewById(R.id.addperson);
		otherCostView = (TextArrowView) findViewById(R.id.otherpeice);
		liveDayRuleView = (TextArrowView) findViewById(R.id.liveday_rule);
		hiddenTipView = (TextArrowView) findViewById(R.id.yincangtieshi);
		travelDutyView = (TextArrowView) findViewById(R.id.travelduty);

		// Rows start with their content hidden; only the bottom summary text set in onResume is
		// meant to show.
		dayPriceView.setContentVisible(false);
		addPersonView.setContentVisible(false);
		otherCostView.setContentVisible(false);
		liveDayRuleView.setContentVisible(false);
		hiddenTipView.setContentVisible(false);
		travelDutyView.setContentVisible(false);

		bindClickListeners();
	}

	private void bindClickListeners() {
		dayPriceView.setOnClickListener(this);
		addPersonView.setOnClickListener(this);
		hiddenTipView.setOnClickListener(this);
		otherCostView.setOnClickListener(this);
		liveDayRuleView.setOnClickListener(this);
		travelDutyView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor leaves the row unchanged; data is read only on RESULT_OK.
		if (resultCode == RESULT_OK) {
			// Codes must match onClick: 0 day price, 1 extra guests, 2 hidden tip, 3 other cost, 4
			// nights rule; each extra key is the one that branch sent.
			switch (requestCode) {
				case 0:
					dayPriceView.setContent(data.getStringExtra("dayprice"));
					dayPriceView.setContentVisible(false);
					break;
				case 1:
					addPersonView.setContent(data.getStringExtra("addperson"));
					addPersonView.setContentVisible(false);
					break;
				case 2:
					hiddenTipView.setContent(data.getStringExtra("yincangtieshi"));
					hiddenTipView.setContentVisible(false);
					break;
				case 3:
					otherCostView.setContent(data.getStringExtra("otherpeice"));
					otherCostView.setContentVisible(false);
					break;
				case 4:
					liveDayRuleView.setContent(data.getStringExtra("liveday_rule"));
					liveDayRuleView.setContentVisible(false);
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dayprice:
				// Each branch sends the row's current content so the editor opens prefilled, and
				// the same key is read back in onActivityResult.
				intent = new Intent(this, DayPriceManager.class);
				intent.putExtra("dayprice", dayPriceView.getContent());
				startActivityForResult(intent, 0);
				break;
			case R.id.addperson:
				intent = new Intent(this, AddPersonManagerActivity.class);
				intent.putExtra("addperson", addPersonView.getContent());
				startActivityForResult(intent, 1);
				break;
			case R.id.otherpeice:
				intent = new Intent(this, HidHintActivity.class);
				// Other cost and hidden tip both open HidHintActivity; the extraFlag text tells
				// that screen which field it edits, and the request codes 3 and 2 keep their
				// results apart.
				intent.putExtra(IntentExtras.extraFlag, "其他费用");
				intent.putExtra("otherpeice", otherCostView.getContent());
				startActivityForResult(intent, 3);
				break;
			case R.id.liveday_rule:
				intent = new Intent(this, NumberOfNightsActivity.class);
				intent.putExtra("liveday_rule", liveDayRuleView.getContent());
				startActivityForResult(intent, 4);
				break;
			case R.id.yincangtieshi:
				intent = new Intent(this, HidHintActivity.class);
				intent.putExtra(IntentExtras.extraFlag, "隐藏贴士");
				intent.putExtra("yincangtieshi", hiddenTipView.getContent());
				startActivityForResult(intent, 2);
				break;
			case R.id.travelduty:
				// Started with plain startActivity, so nothing comes back to onActivityResult.
				startActivity(new Intent(HousePriceRuleActivity.this, PersonDutyActivity.class).putExtra(IntentExtras.extraFlag, "house"));
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housepricerule);

	   // Must follow setContentView, since findViewById inside initViews needs the inflated
	   // layout.
	   initViews();
 }

	@Override
	protected void onResume() {
		super.onResume();
		// A null holder result skips every refresh, so the rows keep whatever text they already
		// had.
		houseBundle = HouseBundleHolder.getHouseBundle();
		if (houseBundle != null) {
			// An empty, null or "0.00" price counts as not set; for example "188.00" shows as
			// "188.00元/晚", while "0.00" shows the not-set text.
			if (!TextUtils.isEmpty(houseBundle.getPrice()) && !houseBundle.getPrice().equals("0.00")) {
				dayPriceView.setTextBottom(houseBundle.getPrice()+"元/晚");
			}else{
				dayPriceView.setTextBottom("未设置");
			}


			// Only the exact value "1" counts as allowed, and then the guest detail is added after
			// two spaces; empty or any other value shows the not-allowed text.
			if (!TextUtils.isEmpty(houseBundle.getHouseMoreGuestSupport())){
				if (houseBundle.getHouseMoreGuestSupport().equals("1")){
					addPersonView.setTextBottom("允许加客  "+  houseBundle.getHouseMoreGuestDetail());
				}else{
					addPersonView.setTextBottom("不允许加客");
				}
			}else{addPersonView.setTextBottom("不允许加客");}


			// Without an else branch, an empty cost leaves the bottom text as the layout or an
			// earlier resume set it.
			if (!TextUtils.isEmpty(houseBundle.getHouseOtherCost())){
				otherCostView.setTextBottom(houseBundle.getHouseOtherCost());
			}

			// Both limits must be non-null to show the range, for example min 2 and max 7 gives
			// "最短2晚，最多7晚"; if either is missing, only the one-night minimum is shown.
			if (houseBundle.getHouseRentMinDay() != null &&houseBundle.getHouseRentMaxDay()!=null){
				liveDayRuleView.setTextBottom("最短"+houseBundle.getHouseRentMinDay()+"晚，最多"+houseBundle.getHouseRentMaxDay()+"晚");
			}else{liveDayRuleView.setTextBottom("最短1晚");
			}


			if (!TextUtils.isEmpty(houseBundle.getRefundDay())){
				travelDutyView.setTextBottom("无偿退订的最少提前天数为"+houseBundle.getRefundDay()+"天");
			}else{travelDutyView.setTextBottom("无偿退订的最少提前天数为1天");}

			// Falls back to a hint text when no smart tip has been entered yet.
			if (!TextUtils.isEmpty(houseBundle.getHouseSmartTip())){
				hiddenTipView.setTextBottom(houseBundle.getHouseSmartTip());
			}else{hiddenTipView.setTextBottom("您可以填写wifi密码等");}
		}
	}
}
