/*
 * Collects stay-search filters in a popup. These are a price range from a six-slot range bar, a
 * host type, a house type and room counts. The range bar listener and the host-type group listener
 * write into fields as the user moves them. House type and room counts are read from the widgets
 * only when the finish button is pressed. Reset puts the widgets and fields back to "no filter".
 * Finish passes everything to the listener in one callback.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.CommonPopup;
import com.torlera.android.common.widget.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.List;

public class MultiStayFilterPopwindow extends CommonPopup implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{
	private TextView text_price;
	private CheckBox id_one_room, id_two_room, id_three_room, id_four_room, id_other;
	private RadioGroup  hostType_group,rg_house_type;
	/**
	 * Holds -1 when no host type is chosen, otherwise 0, 1 or 2 as set by onCheckedChanged.
	 */
	private int hostTypeIndex;
	/**
	 * -1 means no limit; resetUI sets both to -1 and the last price slot maps to -1.
	 */
	private long priceStart, priceEnd;
	/**
	 * Receives the filter values when finish is pressed. If it is not set, finish does nothing and
	 * the popup stays open.
	 */
	private MultiFiterListener listener;
	
	public MultiStayFilterPopwindow(Activity context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.view_multi_stay_filter, null);
		text_price = (TextView) view.findViewById(R.id.text_price);
		barPressure = (RangeBar) view.findViewById(R.id.seek);
		// Configures the range bar before resetUI moves its thumbs, so the listener that updates
		// the label and prices is already attached.
		barPressureInit();
		view.findViewById(R.id.id_reset).setOnClickListener(this);
		view.findViewById(R.id.id_finish).setOnClickListener(this);
		
		rg_house_type = (RadioGroup) view.findViewById(R.id.rg_house_type);
		hostType_group = (RadioGroup) view.findViewById(R.id.hostType_group);
		hostType_group.setOnCheckedChangeListener(this);
		
		id_one_room = (CheckBox) view.findViewById(R.id.id_one_room);
		id_two_room = (CheckBox) view.findViewById(R.id.id_two_room);
		id_three_room = (CheckBox) view.findViewById(R.id.id_three_room);
		id_four_room = (CheckBox) view.findViewById(R.id.id_four_room);
		id_other = (CheckBox) view.findViewById(R.id.id_other);
		
		// Starts the popup in the cleared state, with both thumbs at the ends and every field at
		// -1.
		resetUI();
		return view;
	}

	/**
	 * Assigned in onCreateView before barPressureInit reads it.
	 */
	private RangeBar barPressure;

	private void barPressureInit() {
		// Parallel arrays indexed by thumb position, one for labels and one for values. The last
		// slot maps to -1 for an open upper bound.
		final String[] prices = {"0", "100", "200", "300", "400", "不限"};
		final int[] pricesValues = {0, 100, 200, 300, 400, -1};
		barPressure.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			
			@Override
			public void onRangeBarChanged(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				// Both thumbs at the outer ends show the "no limit" text. Any other pair shows a
				// range. For example, thumbs at 1 and 3 show "100-300" and set priceStart 100 and
				// priceEnd 300.
				if(leftThumbIndex == 0 && rightThumbIndex == prices.length - 1) {
					text_price.setText("价格不限");
				} else {
					text_price.setText(prices[leftThumbIndex] + "-" + prices[rightThumbIndex]);
				}
				// Dragging back to the full range stores 0 and -1, while resetUI stores -1 and -1.
				// Both mean "no price limit", but the start values differ.
				priceStart = pricesValues[leftThumbIndex];
				priceEnd = pricesValues[rightThumbIndex];
			}
		});
		barPressure.setTickHeight(0);
		barPressure.setBarWeight(23);
		barPressure.setConnectingLineWeight(10);
		barPressure.setBarColor(0xffe5e5e5);
		barPressure.setConnectingLineColor(0xfff5f5f5);
		// Sets six ticks from the labels array, matching the thumb range 0 to 5 used in resetUI.
		barPressure.setTickCount(prices);
	}
	
	private void resetUI() {
		// clearCheck reports -1 to onCheckedChanged, which falls through its default case and
		// keeps the old index. That is why hostTypeIndex is set to -1 explicitly below.
		hostType_group.clearCheck();
		rg_house_type.clearCheck();
		id_one_room.setChecked(false);
		id_two_room.setChecked(false);
		id_three_room.setChecked(false);
		id_four_room.setChecked(false);
		id_other.setChecked(false);
		// Indices 0 and 5 are the first and last of the six ticks.
		barPressure.setThumbIndices(0, 5);
		
		// These assignments come after setThumbIndices, so they win even if that call fires the
		// range listener and writes 0 and -1.
		hostTypeIndex = -1;
		priceStart = -1;
		priceEnd = -1;
	}
	
	/**直接设置房屋类型
	 */
	public void setHostType(int index) {
		((RadioButton) rg_house_type.getChildAt(index)).setChecked(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_reset:
			resetUI();
			break;
		case R.id.id_finish:
			finish();
			break;
		}
	}
	
	/**
	 * Builds the room list in the order 1, 2, 3, 4, 0, with 0 for "other". For example, one-room,
	 * three-room and other give "[1, 3, 0]". Nothing checked gives null.
	 */
	private String getRoomNumber() {
		List<Integer> list = new ArrayList<Integer>();
		if (id_one_room.isChecked()) list.add(1);
		if (id_two_room.isChecked()) list.add(2);
		if (id_three_room.isChecked()) list.add(3);
		if (id_four_room.isChecked()) list.add(4);
		if (id_other.isChecked()) list.add(0);
		return list.size() == 0? null :list.toString();
	}
	
	/**
	 * Maps the checked house-type button to its label. It returns null when no button in
	 * rg_house_type is checked.
	 */
	private String getHouseType() {
		String s = null;
		switch (rg_house_type.getCheckedRadioButtonId()) {
		case R.id.id_dwell:s = "民居";break;
		case R.id.id_apartment:s = "公寓";break;
		case R.id.id_inn_lodge:s = "客栈";break;
		case R.id.id_plush:s = "舒适豪华";break;
		default:
			break;
		}
		return s;
	}
	
	private void finish() {
		if (listener != null) {
			// hostTypeIndex and the prices are already stored. House type and rooms are read from
			// the widgets at this moment.
			listener.callback(priceStart, priceEnd, hostTypeIndex,  getHouseType(), getRoomNumber());
			dismiss();
		}
	}
	
	public void setFinishListener(MultiFiterListener mDataCallbackListener) {
		this.listener = mDataCallbackListener;
	}

	public interface MultiFiterListener {
		public void callback(long priceStart, long priceEnd, int hostTypeIndex, String houseType, String roomNumber);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids, including the -1 from clearCheck, leave hostTypeIndex unchanged.
		switch (checkedId) {
		case R.id.id_whole_house:hostTypeIndex = 0;
			break;
		case R.id.id_cb_one_room:hostTypeIndex = 1;
			break;
		case R.id.id_shared_house:hostTypeIndex = 2;
			break;
		default:
			break;
		}
	}

	
}
