/*
 * Collects lodging search filters in a popup: price range, host type, house type and room counts.
 * On finish, it hands them to a FilterCallback. createContentView binds the views, sets up the
 * range bar and calls reset, so the fields start at their no-filter values. The range bar listener
 * and the host-type radio listener keep minPrice, maxPrice and hostType current as the user
 * changes them. House type and room counts are read from the views only at submit, and finish
 * calls the callback and dismisses only when one is set.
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
import com.torlera.android.common.utils.PopupWindowBase;
import com.torlera.android.common.widget.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 住宿筛选弹出框
 */
public class StayFilterPopup extends PopupWindowBase implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RangeBar priceRange;
    private TextView priceText;
    private RadioGroup houseTypeGroup;
    private RadioGroup hostTypeGroup;
    private FilterCallback listener;
    private CheckBox oneRoom;
    private CheckBox twoRoom;
    private CheckBox threeRoom;
    private CheckBox fourRoom;
    private CheckBox otherRoom;
    /**
     * Prices come from tickValues, where -1 is the value paired with the last, open-ended tick.
     * hostType is -1 after reset until a host option is picked.
     */
    private long minPrice;
    private long maxPrice;
    private int hostType;

    private void setupPriceRange() {
        final String[] tickLabels = {
                "0", "100", "200", "300", "400", "不限"
        };
        final int[] tickValues = {
                0, 100, 200, 300, 400, -1
        };

        priceRange.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeBarChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
                // Pins at both ends show a single no-limit text; otherwise the two labels are
                // joined. For example, pins 1 and 3 give "100-300", with minPrice 100 and maxPrice
                // 300. A right pin at index 5 gives maxPrice -1.
                if (leftPinIndex == 0 && rightPinIndex == tickLabels.length - 1) {
                    priceText.setText("价格不限");
                } else {
                    priceText.setText(tickLabels[leftPinIndex]
                            + "-" + tickLabels[rightPinIndex]);
                }
                minPrice = tickValues[leftPinIndex];
                maxPrice = tickValues[rightPinIndex];
            }
        });
        priceRange.setTickHeight(0);
        priceRange.setBarWeight(23f);
        priceRange.setConnectingLineWeight(10f);
        priceRange.setBarColor(0xFFE5E5E5);
        priceRange.setConnectingLineColor(0xFFF5F5F5);
        // Six labels give indices 0 to 5, which is what reset's range and the listener's
        // tickLabels.length - 1 check expect.
        priceRange.setTickCount(tickLabels);
    }

    /**
     * Prices and hostType are set to -1 after the views are cleared, so anything the range bar or
     * radio listeners store while clearing is overwritten.
     */
    private void reset() {
        hostTypeGroup.clearCheck();
        houseTypeGroup.clearCheck();
        oneRoom.setChecked(false);
        twoRoom.setChecked(false);
        threeRoom.setChecked(false);
        fourRoom.setChecked(false);
        otherRoom.setChecked(false);
        priceRange.setSelectedRange(0, 5);
        hostType = -1;
        minPrice = -1;
        maxPrice = -1;
    }

    private String collectRoomTypes() {
        List<Integer> selectRooms = new ArrayList<>();
        if (oneRoom.isChecked()) {
            selectRooms.add(1);
        }
        if (twoRoom.isChecked()) {
            selectRooms.add(2);
        }
        if (threeRoom.isChecked()) {
            selectRooms.add(3);
        }
        if (fourRoom.isChecked()) {
            selectRooms.add(4);
        }
        if (otherRoom.isChecked()) {
            selectRooms.add(0);
        }
        // Checked boxes are listed in fixed order, with 0 for the other box, and formatted by
        // List.toString. One and three checked give "[1, 3]", two and other give "[2, 0]", and
        // none gives null.
        return selectRooms.size() == 0 ? null : selectRooms.toString();
    }

    private String getHouseType() {
        String houseType = null;
        // No checked button yields id -1, which matches no case, so null means no house type was
        // chosen.
        switch (houseTypeGroup.getCheckedRadioButtonId()) {
            case R.id.id_dwell:
                houseType = "民居";
                break;
            case R.id.id_apartment:
                houseType = "公寓";
                break;
            case R.id.id_inn_lodge:
                houseType = "客栈";
                break;
            case R.id.id_plush:
                houseType = "舒适豪华";
                break;
        }
        return houseType;
    }

    private void submit() {
        if (listener != null) {
            listener.onFilterConfirmed(minPrice, maxPrice, hostType,
                    getHouseType(), collectRoomTypes());
            dismiss();
        }
    }

    public StayFilterPopup(Activity activity) {
        super(activity);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.view_multi_stay_filter, null);
        priceText = (TextView) v.findViewById(R.id.text_price);
        priceRange = (RangeBar) v.findViewById(R.id.seek);
        setupPriceRange();
        v.findViewById(R.id.id_reset).setOnClickListener(this);
        v.findViewById(R.id.id_finish).setOnClickListener(this);
        houseTypeGroup = (RadioGroup) v.findViewById(R.id.rg_house_type);
        hostTypeGroup = (RadioGroup) v.findViewById(R.id.hostType_group);
        hostTypeGroup.setOnCheckedChangeListener(this);

        oneRoom = (CheckBox) v.findViewById(R.id.id_one_room);
        twoRoom = (CheckBox) v.findViewById(R.id.id_two_room);
        threeRoom = (CheckBox) v.findViewById(R.id.id_three_room);
        fourRoom = (CheckBox) v.findViewById(R.id.id_four_room);
        otherRoom = (CheckBox) v.findViewById(R.id.id_other);
        reset();
        return v;
    }

    /**
     * pos indexes the group's children and must point at a RadioButton. houseTypeGroup only exists
     * once createContentView has run.
     */
    public void checkHouseType(int pos) {
        RadioButton radioButton = (RadioButton) houseTypeGroup.getChildAt(pos);
        radioButton.setChecked(true);
    }

    public void setFilterListener(FilterCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Ids not listed, including the -1 sent when the group is cleared, leave hostType
        // unchanged.
        switch (i) {
            case R.id.id_cb_one_room:
                hostType = 1;
                break;
            case R.id.id_shared_house:
                hostType = 2;
                break;
            case R.id.id_whole_house:
                hostType = 0;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_finish:
                submit();
                break;
            case R.id.id_reset:
                reset();
                break;
        }
    }

    public interface FilterCallback {

        void onFilterConfirmed(long minPrice, long maxPrice, int hostType, String houseType, String roomTypes);
    }
}
