/*
 * Shows a wheel picker of guest counts in a popup. On commit, it writes the chosen label into the
 * shared house bundle and reports it to an optional callback. The constructor fills the picker
 * before initPopup and setupAnimations run. Cancel only dismisses, while commit reads the picker's
 * current item and does nothing when that item is empty.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

import java.util.ArrayList;
import java.util.List;

public class PersonCountPopup extends AnimatedPopupWindow implements View.OnClickListener{

	private View contentView;
	private Context context;
	private PickerView pickerView;
	private TextView cancelView, commitView;
	private List<String> personList = new ArrayList<String>();
	private String selectedPerson = null;
	private HouseBundle bundle = null;
	private PersonCountCallback callback = null;
	
	public PersonCountPopup(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_yijupopwindow,null);
		pickerView = (PickerView)contentView.findViewById(R.id.yijupickerview);
		cancelView = (TextView)contentView.findViewById(R.id.canclepop);
		commitView = (TextView)contentView.findViewById(R.id.commit);
		
		setContentView(contentView);
		
		cancelView.setOnClickListener(this);
		commitView.setOnClickListener(this);
		setupPersonPicker();
		initPopup();
		setupAnimations(contentView.findViewById(R.id.bg_view), contentView.findViewById(R.id.content_view));
	}	

	//选择入住人数
	private void setupPersonPicker() {
		// Builds eleven entries: counts 1 to 10 with the unit suffix (i = 1 gives "1人"), then one
		// final open-ended entry.
		for (int i = 1; i < 11; i++) {
			personList.add(i + "人");
		}
		personList.add("10人以上");
		pickerView.setData(personList);
		pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				// Empty text from the picker leaves the last non-empty value in place.
				if (!TextUtils.isEmpty(text)) {
					selectedPerson = text;
				}
			}
		});
	}

	public void setCallback(PersonCountCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canclepop:
			dismiss();
			break;
		case R.id.commit:
			// Commit re-reads the picker instead of relying on selectedPerson, so a value is
			// present even if onSelect never fired. The bundle and the callback both get the full
			// label, suffix included.
			selectedPerson = pickerView.getCurrentItem();
			bundle = HouseBundleHolder.getHouseBundle();
			if (!TextUtils.isEmpty(selectedPerson)) {
				bundle.setHouseRecommendNumber(selectedPerson);
				if (callback != null) {
					callback.onPersonSelected(selectedPerson);
				}
				dismiss();
			}
			break;
		}
	}
	
	public interface PersonCountCallback {
		void onPersonSelected(String person);
	}

}
