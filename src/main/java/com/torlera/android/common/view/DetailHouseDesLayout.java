/*
 * Shows a house image followed by description rows, and opens an explanation dialog when certain
 * rows are tapped. init inflates the fixed children and records how many there are. This lets
 * bindData drop the previous bind's rows before appending new ones, built by HouseDescAdapter with
 * this view as their click listener. bindData also stores the breach day, which onClick later
 * passes to the check-in policy to build the refund rule text. The context must be an Activity,
 * because both dialogs are created from it in init.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BreachAdapter;
import com.torlera.android.common.adapter.HouseDescAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.AuditDialog;
import com.torlera.android.common.dialog.WarnMessageDialog;
import com.torlera.android.common.helperlmp.BreachPolicyFactory;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.helperlmp.entity.ProductInputHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.tourist.model.cateEntity.CateContent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailHouseDesLayout extends LinearLayout implements
		OnClickListener {

	private ImageView imageView;
	private HouseDescAdapter houseDesAdapter;
	private AuditDialog messageDialog;
	private WarnMessageDialog rulesDialog;
	private String breachDay;
	private int inflatedChildCount;

	public DetailHouseDesLayout(Context context) {
		super(context);
		init();
	}

	public DetailHouseDesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailHouseDesLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Returns the first integer or decimal in content, or an empty string when there is none. For
	 * example, "cancel 3.5 days ahead" gives "3.5" and "1 or 2" gives "1".
	 */
	private static String extractNumber(String content) {
		String regEx = "\\d+(\\.\\d+)?";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(content);
		if (m.find()) {
			return m.group();
		}
		return "";
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_detail_house_des, this);
		imageView = (ImageView) findViewById(R.id.imageview);
		// Rows added later sit at and after this index. For example, with 2 inflated children and
		// 3 bound rows, getChildCount is 5, so bindData removes 3 views starting at index 2. On
		// the first bind the count to remove is 0.
		inflatedChildCount = getChildCount();
		houseDesAdapter = new HouseDescAdapter(getContext());
		
		messageDialog=new AuditDialog((Activity)getContext());
		messageDialog.setButtonText("知道了");
		
		rulesDialog=new WarnMessageDialog((Activity)getContext());
		rulesDialog.setTitle("交易规则");
		rulesDialog.setButtonText("知道了");
	}

	/**
	 * Description rows are added straight to this layout after the inflated children; bindData
	 * removes earlier rows before calling this.
	 */
	private void addDesViews(List<CateContent> list, OnClickListener listener) {
		for (int i = 0; i < list.size(); i++) {
			addView(houseDesAdapter.createView(i, list.get(i), listener));
		}
	}

	public void bindData(ProductInputHelper productInputHelper, String imageUrl) {
		ImageLoader.displayImage(imageView, ApiUrls.IMAGE_BASE_URL + imageUrl);
		// A missing breach day falls back to "0", so the policy factory is always given a string.
		breachDay=productInputHelper.getBreachDay()==null?"0":productInputHelper.getBreachDay().getInputText();
		removeViews(inflatedChildCount, getChildCount() - inflatedChildCount);
		if (productInputHelper.getList() != null) {
			addDesViews(productInputHelper.getList(), this);
		}
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag();
		if (object instanceof CateContent) {
			CateContent content = (CateContent) object;
			// The rule text comes from the second policy item: its time followed by its content,
			// with the first number in the time coloured. For example, a time of "7 days" gives
			// key "7", index 0 and a colour range of 0 to 1. When the time is null no message is
			// set, so the dialog shows whatever it held before.
			if (content.getName().equals("order_full_refund_day")) {
				BreachAdapter adapter=BreachPolicyFactory.createCheckInPolicy(breachDay,getContext());
				SpannableString spString=null;
				if(adapter.getItem(1).getTime()!=null){
					String key=extractNumber(adapter.getItem(1).getTime());
					int index=adapter.getItem(1).getTime().indexOf(key);
					spString=SpanHelper.createColoredRangeText(adapter.getItem(1).getTime()+adapter.getItem(1).getContent(), "#36affd", index, index+key.length());
					rulesDialog.setMessage(spString);
				}
				rulesDialog.showDialog();
			} else if (content.getName().equals("house_more_guest_detail")) {
				// A null input text becomes an empty title rather than being passed through.
				messageDialog.setTitle(content.getInputText()==null?"":content.getInputText());
				messageDialog.showDialog();
			}
		}
	}
}
