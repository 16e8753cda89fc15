/*
 * Shows two pickers: room type, with three choices, and house style, with fifteen. Each label list
 * has an id list in matching order. Commit writes the two ids for the current indexes into the
 * shared HouseBundle and reports both labels joined by a space. Cancel dismisses without writing.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

import java.util.ArrayList;
import java.util.List;

public class HouseTypeDialog extends AnimatedPopupWindow implements View.OnClickListener {

	private Context context;

	private List<String> roomItems = new ArrayList<>();
	/**
	 * Matches roomItems by position, so the id at index i belongs to the label at index i. A label
	 * and its id must be added or removed together.
	 */
	private List<String> roomIds = new ArrayList<>();

	private List<String> styleItems = new ArrayList<>();
	/**
	 * Pairs with styleItems the same way: fifteen labels and fifteen ids, in order.
	 */
	private List<String> styleIds = new ArrayList<>();

	private HouseTypeListener listener = null;

	private View contentView;
	private PickerView leftPickerView;
	private PickerView rightPickerView;
	private TextView cancelTV;
	private TextView commitTV;

	public HouseTypeDialog(Context context) {
		super(context);

		this.context = context;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(
				R.layout.activity_housetypepicker, null);

		leftPickerView = (PickerView) contentView.findViewById(R.id.leftpickerview);
		rightPickerView = (PickerView) contentView.findViewById(R.id.rightpickerview);
		cancelTV = (TextView) contentView.findViewById(R.id.canclepop);
		commitTV = (TextView) contentView.findViewById(R.id.commit);

		setContentView(contentView);

		cancelTV.setOnClickListener(this);
		commitTV.setOnClickListener(this);

		populateData();

		initPopup();
		setupAnimations(contentView.findViewById(R.id.bg_view), contentView.findViewById(R.id.content_view));
	}

	private void populateData()
	{
		roomItems.add("整套房子");
		roomItems.add("单间");
		roomItems.add("合住房间");
		roomIds.add("157");
		roomIds.add("158");
		roomIds.add("159");


		styleItems.add("民居");
		styleItems.add("公寓");
		styleItems.add("复合式LOFT");
		styleItems.add("独栋别墅");
		styleItems.add("独门独院");
		styleItems.add("四合院");
		styleItems.add("海边小屋");
		styleItems.add("林间小屋");
		styleItems.add("树屋");
		styleItems.add("房车");
		styleItems.add("蒙古包");
		styleItems.add("土屋");
		styleItems.add("窑洞");
		styleItems.add("客栈");
		styleItems.add("其他");
		styleIds.add("111");
		styleIds.add("112");
		styleIds.add("113");
		styleIds.add("114");
		styleIds.add("115");
		styleIds.add("116");
		styleIds.add("117");
		styleIds.add("118");
		styleIds.add("119");
		styleIds.add("120");
		styleIds.add("121");
		styleIds.add("122");
		styleIds.add("123");
		styleIds.add("124");
		styleIds.add("125");
		leftPickerView.setData(roomItems);
		rightPickerView.setData(styleItems);
	}

	public void setListener(HouseTypeListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canclepop:
			dismiss();
			break;
		case R.id.commit:
			HouseBundle houseInfo = HouseBundleHolder.getHouseBundle();
			// The same current index selects both the id here and the label sent to the listener,
			// so the two lists must stay the same length.
			houseInfo.setHouseRoomTypeId(roomIds.get(leftPickerView.getCurrentIndex()));
			houseInfo.setHouseStyleTypeId(styleIds.get(rightPickerView.getCurrentIndex()));
			// The ids are written whether or not a listener is set. Dismiss happens only inside
			// this branch, so without a listener the popup stays open after commit.
			if (listener != null) {
				// Example: indexes 0 and 1 give "整套房子 公寓".
				listener.onTypeSelected(roomItems.get(leftPickerView.getCurrentIndex()) + " " + styleItems.get(rightPickerView.getCurrentIndex()));
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	public interface HouseTypeListener {
		void onTypeSelected(String text);
	}
}
