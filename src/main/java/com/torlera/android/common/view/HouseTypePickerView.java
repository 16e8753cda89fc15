/*
 * Lets the user pick a room type and a house style from two picker columns and records both as ids
 * in the shared HouseBundle. init fills each column from a label list and keeps a matching id list
 * in the same order, so a picker's current index selects both a label and an id. On commit the ids
 * go into the bundle, and the two labels, joined by a space, go to the HouseTypePickview callback.
 * Cancel only dismisses.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.utils.SingleTaskHouseBundleClass;
import com.torlera.android.tourist.model.entity.HouseBundle;

import java.util.ArrayList;
import java.util.List;

public class HouseTypePickerView extends AnimaPopupWindow implements View.OnClickListener {

    private Context mmcontext;
    private View mview;
    private PickerView leftpickerview, rightpickerview;
    private TextView cancle, commit;
    /**
     * Labels for the left column. personIdList must keep the same length and order, since both
     * lists are read with one index.
     */
    private List<String> personlist = new ArrayList<String>();
    private List<String> personIdList = new ArrayList<String>();
    /**
     * Labels for the right column, paired by index with rightIdLise; both lists hold fifteen
     * entries.
     */
    private List<String> rightlise = new ArrayList<String>();
    private List<String> rightIdLise = new ArrayList<String>();

    private HouseTypePickview houseTypePickview = null;

    public interface HouseTypePickview {
        void housetypepickerview(String housetypeview);
    }

    /**
     * Sets the commit callback.
     */
    public void setHouseTypePickview(HouseTypePickview houseTypePickview) {
        this.houseTypePickview = houseTypePickview;
    }

    public HouseTypePickerView(Context mcontext) {
        super(mcontext);
        mmcontext = mcontext;
        LayoutInflater inflater = (LayoutInflater) mmcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mview = inflater.inflate(R.layout.activity_housetypepicker, null);
        leftpickerview = (PickerView) mview.findViewById(R.id.leftpickerview);
        rightpickerview = (PickerView) mview.findViewById(R.id.rightpickerview);
        cancle = (TextView) mview.findViewById(R.id.canclepop);
        commit = (TextView) mview.findViewById(R.id.commit);
        setContentView(mview);
        cancle.setOnClickListener(this);
        commit.setOnClickListener(this);
        // init runs after the pickers are found, because it hands them their data.
        init();
        configInit();
        initBottomAnima(mview.findViewById(R.id.bg_view), mview.findViewById(R.id.content_view));
    }

    private void init() {
        personlist.add("整套房子");
        personlist.add("单间");
        personlist.add("合住房间");
        personIdList.add("157");// 整
        personIdList.add("158");// 单
        personIdList.add("159");// 合
        rightlise.add("民居");
        rightlise.add("公寓");
        rightlise.add("复合式LOFT");
        rightlise.add("独栋别墅");
        rightlise.add("独门独院");
        rightlise.add("四合院");
        rightlise.add("海边小屋");
        rightlise.add("林间小屋");
        rightlise.add("树屋");
        rightlise.add("房车");
        rightlise.add("蒙古包");
        rightlise.add("土屋");
        rightlise.add("窑洞");
        rightlise.add("客栈");
        rightlise.add("其他");
        rightIdLise.add("111");
        rightIdLise.add("112");
        rightIdLise.add("113");
        rightIdLise.add("114");
        rightIdLise.add("115");
        rightIdLise.add("116");
        rightIdLise.add("117");
        rightIdLise.add("118");
        rightIdLise.add("119");
        rightIdLise.add("120");
        rightIdLise.add("121");
        rightIdLise.add("122");
        rightIdLise.add("123");
        rightIdLise.add("124");
        rightIdLise.add("125");

        // Only the labels go to the pickers; the ids are looked up on commit.
        leftpickerview.setData(personlist);
        rightpickerview.setData(rightlise);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.canclepop:
            dismiss();
            break;
        case R.id.commit:
            // This is the shared singleton, so the ids land where the other house popups write
            // their fields.
            HouseBundle houseBundle = SingleTaskHouseBundleClass.getInstance();
            // For example, left index 1 and right index 2 store "158" and "113".
            houseBundle.setHouseRoomTypeId(personIdList.get(leftpickerview.getCurrentIndex()));
            houseBundle.setHouseStyleTypeId(rightIdLise.get(rightpickerview.getCurrentIndex()));
            // dismiss sits inside this check, so with no callback set the ids are still stored but
            // the popup stays open.
            if (houseTypePickview != null) {
                // With the indexes above, the callback gets "单间 复合式LOFT".
                houseTypePickview.housetypepickerview(personlist.get(leftpickerview.getCurrentIndex()) + " " + rightlise.get(rightpickerview.getCurrentIndex()));
                dismiss();
            }
            break;
        default:
            break;
        }
    }
}
