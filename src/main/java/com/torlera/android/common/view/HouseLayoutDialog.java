/*
 * Shows five picker columns for rooms, halls, toilets, kitchens and balconies, each offering 0 to
 * 4 with a unit suffix. On commit it reads each column's current item, joins them into one layout
 * string and stores it in the shared HouseBundle. It then notifies the listener and dismisses.
 * Cancel dismisses without writing.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.tourist.model.entity.HouseBundle;

import java.util.ArrayList;
import java.util.List;

public class HouseLayoutDialog extends AnimatedPopupWindow implements OnClickListener
{
	private Context context;

	/**
	 * Picker labels, filled in populateData with five entries each, from "0" to "4" plus the unit
	 * suffix.
	 */
	private List<String> roomItems = new ArrayList<>();
	private List<String> hallItems = new ArrayList<>();
	private List<String> toiletItems = new ArrayList<>();
	private List<String> kitchenItems = new ArrayList<>();
	private List<String> balconyItems = new ArrayList<>();

	/**
	 * Start at one of each. The select listeners update them, and commit overwrites all five from
	 * the pickers.
	 */
	private String roomCount = "1室";
	private String hallCount = "1厅";
	private String toiletCount = "1卫";
	private String kitchenCount = "1厨";
	private String balconyCount = "1阳台";

	/**
	 * Not reset between commits. If a later commit finds a null picker item, the text from the
	 * previous commit is stored and reported again.
	 */
	private String layoutText = null;

	private HouseBundle houseBundle = null;

	private HouseLayoutListener listener = null;

	private View contentView;
	private PickerView shiView;
	private PickerView tingView;
	private PickerView weiView;
	private PickerView chuView;
	private PickerView yangtaiView;
	private TextView cancleTV;
	private TextView commitTV;

	public HouseLayoutDialog(Context context) {
		super(context);

		this.context = context;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.activity_housetype, null);

		shiView = (PickerView) contentView.findViewById(R.id.shiview);
		tingView = (PickerView) contentView.findViewById(R.id.tingview);
		weiView = (PickerView) contentView.findViewById(R.id.weiview);
		chuView = (PickerView) contentView.findViewById(R.id.chuview);
		yangtaiView = (PickerView) contentView.findViewById(R.id.yangtaiview);
		cancleTV = (TextView) contentView.findViewById(R.id.canclepop);
		commitTV = (TextView) contentView.findViewById(R.id.commit);

		setContentView(contentView);

		cancleTV.setOnClickListener(this);
		commitTV.setOnClickListener(this);

		populateData();

		initPopup();
		setupAnimations(contentView.findViewById(R.id.bg_view), contentView.findViewById(R.id.content_view));
	}

    private void populateData() {
		// Five entries per column, for counts 0 through 4.
		for (int i = 0; i < 5; i++) {
			roomItems.add(i + "室");
			hallItems.add(i + "厅");
			toiletItems.add(i + "卫");
			kitchenItems.add(i + "厨");
			balconyItems.add(i + "阳台");
		}

		shiView.setData(roomItems);
		tingView.setData(hallItems);
		weiView.setData(toiletItems);
		chuView.setData(kitchenItems);
		yangtaiView.setData(balconyItems);
		// Each listener keeps the latest non-empty label for its column. Commit reads the pickers
		// directly, so a missed select event does not change the result.
		shiView.setOnSelectListener(new PickerView.OnSelectListener() {
			public void onSelect(String text) {
				if (!TextUtils.isEmpty(text)) {
					roomCount = text;
				}
			}
		});
		tingView.setOnSelectListener(new PickerView.OnSelectListener() {
			public void onSelect(String text) {
				if (!TextUtils.isEmpty(text)) {
					hallCount = text;
				}
			}
		});
		weiView.setOnSelectListener(new PickerView.OnSelectListener() {
			public void onSelect(String text) {
				if (!TextUtils.isEmpty(text)) {
					toiletCount = text;
				}
			}
		});
		chuView.setOnSelectListener(new PickerView.OnSelectListener() {
			public void onSelect(String text) {
				if (!TextUtils.isEmpty(text)) {
					kitchenCount = text;
				}
			}
		});
		yangtaiView.setOnSelectListener(new PickerView.OnSelectListener() {
			public void onSelect(String text) {
				if (!TextUtils.isEmpty(text)) {
					balconyCount = text;
				}
			}
		});
	}

	public void setListener(HouseLayoutListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canclepop:
			dismiss();
			break;
		case R.id.commit:
			// Reads the values straight from the pickers at commit time rather than trusting the
			// select callbacks.
			roomCount = shiView.getCurrentItem();
			hallCount = tingView.getCurrentItem();
			toiletCount = weiView.getCurrentItem();
			kitchenCount = chuView.getCurrentItem();
			balconyCount = yangtaiView.getCurrentItem();

			houseBundle = HouseBundleHolder.getHouseBundle();

			if (roomCount != null && hallCount != null && toiletCount != null
					&& kitchenCount != null && balconyCount != null) {
				// Example: picks of 2, 1, 1, 1 and 0 give "2室1厅1卫1厨0阳台".
				layoutText = roomCount + hallCount + toiletCount
						+ kitchenCount + balconyCount;
			}

			// When no text was ever built, nothing is stored and the popup stays open.
			if (!TextUtils.isEmpty(layoutText)) {

				houseBundle.setHouseLayout(layoutText);

				if (listener != null) {
					listener.onLayoutSelected(layoutText);
				}
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	public interface HouseLayoutListener {
		void onLayoutSelected(String text);
	}
}
