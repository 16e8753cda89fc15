/*
 * Shows a picker of refund days from 1 to 15. On commit, it stores the number on the bundle that
 * matches the type given to the constructor: house, kitchen or vehicle. Picker labels carry a day
 * suffix that updateRefundDay strips, so refundDay holds only the digits and starts at "1".
 * Tapping the root view or cancel dismisses. Commit refreshes refundDay from the picker, calls the
 * callback, sets the value on the chosen bundle and dismisses.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.tourist.model.cateEntity.CateBundle;
import com.torlera.android.tourist.model.entity.HouseBundle;
import com.torlera.android.tourist.model.entity.release.VehicleEntity;

import java.util.ArrayList;
import java.util.List;

public class RefundDayPopup extends AnimatedPopupWindow implements View.OnClickListener{

	private View               contentView;
	private Context            context;
	private PickerView         pickerView;
	private Button             cancelButton, commitButton;
	private List<String>       dayList = new ArrayList<String>();
	private String             refundDay = "1";
	private RefundDayCallback  callback = null;
	private String             type = null; 
	private HouseBundle        houseBundle;
	private CateBundle         cateBundle;
	private VehicleEntity      vehicleEntity;
	
	/**
	 * type must be one of the three strings the commit switch matches; any other value makes
	 * commit do nothing.
	 */
	public RefundDayPopup(Context context,String type) {
		super(context);
		this.context = context;
		this.type = type;
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.persondutypopwindow,null);
		pickerView = (PickerView)contentView.findViewById(R.id.yijupickerview);
		cancelButton = (Button)contentView.findViewById(R.id.canclepop);
		commitButton = (Button)contentView.findViewById(R.id.commit);
		setContentView(contentView);
		cancelButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		
		setupDayPicker();
		initPopup();
		setupAnimations(contentView.findViewById(R.id.bg_view), contentView.findViewById(R.id.content_view));		
	}	
	
	//选择退款天数（1到15天）
	private void setupDayPicker() {
		// Builds fifteen entries: i = 1 gives "1天", up to "15天".
		for (int i = 1; i < 16; i++) {
			dayList.add(i + "天");
		}
		pickerView.setData(dayList);
		pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				updateRefundDay();
			}
		});
	}
	
	/**
	 * Strips the suffix from the current item, so "7天" becomes "7". An empty item keeps the
	 * previous value.
	 */
	private void updateRefundDay() {
		String day = pickerView.getCurrentItem();
		if (!TextUtils.isEmpty(day)) {
			refundDay = day.replaceAll("天", "");
		}
	}

	public void setCallback(RefundDayCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canclepop:
			dismiss();
			break;
		case R.id.commit:
			// Re-read here so the stored value matches the picker even if onSelect never fired.
			updateRefundDay();			
			switch(type)
			{
			case "house":
				houseBundle = HouseBundleHolder.getHouseBundle();
				// The callback, the bundle setter and the dismiss all sit inside this null check.
				// With no callback set, commit changes nothing and the popup stays open.
				if (callback != null) {
					callback.onRefundDaySelected(refundDay);
					houseBundle.setRefundDay(refundDay);
					dismiss();
				}
				break;
			case "kitchen":
				cateBundle = BundleCache.getCateBundle();
				if (callback != null) {
					callback.onRefundDaySelected(refundDay);
					cateBundle.setRefundDay(refundDay);					
					dismiss();
				}
				break;
			case "vehicle":
				vehicleEntity = VehicleHolder.getVehicleEntity();
				if (callback != null) {
					callback.onRefundDaySelected(refundDay);
					vehicleEntity.setRefundDay(refundDay);
					dismiss();
				}
				break;
			}
			
			break;
		}
		
	}

	public interface RefundDayCallback {
		void onRefundDaySelected(String day);
	}
}
