/*
 * Shows a popup picker of 1 to 15 days and, on commit, writes the chosen refund-day count into one
 * of three shared bundles. Which bundle is used depends on the flag given at construction. getTime
 * strips the unit suffix from the picker text to keep only the number. Commit calls the DutyDays
 * callback and then the bundle setter. The write and the dismiss happen only when a callback is
 * set.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.utils.SingleTaskCateBundleClass;
import com.torlera.android.common.utils.SingleTaskHouseBundleClass;
import com.torlera.android.common.utils.SingleTaskVehicleBundleClass;
import com.torlera.android.tourist.model.cateEntity.CateBundle;
import com.torlera.android.tourist.model.entity.HouseBundle;
import com.torlera.android.tourist.model.entity.release.VehicleEntity;

import java.util.ArrayList;
import java.util.List;

public class PersonDutyView extends AnimaPopupWindow implements View.OnClickListener {
	private Context mmcontext;
	private View mview;
	private PickerView yijupickerview;
	private Button cancle, commit;
	private List<String> personlist = new ArrayList<>();
	/**
	 * Starts as "1", matching the first picker entry, in case nothing is read from the picker.
	 */
	private String dutyday="1";

	public PersonDutyView(Context mcontext,String flag) {
		super(mcontext);
		mmcontext=mcontext;
		// The flag must not be null, because a switch on a null String throws NullPointerException
		// when commit is pressed.
		mflag=flag;
		mview = ((LayoutInflater) mmcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.persondutypopwindow, null);
		yijupickerview = (PickerView) mview.findViewById(R.id.yijupickerview);
		cancle = (Button) mview.findViewById(R.id.canclepop);
		commit = (Button) mview.findViewById(R.id.commit);

		setContentView(mview);

		cancle.setOnClickListener(this);
		commit.setOnClickListener(this);
		// A tap on the root view outside the buttons closes the popup. The buttons handle their
		// own clicks.
		mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
		init();
		configInit();
		//设置监听和动画
		initBottomAnima(mview.findViewById(R.id.bg_view), mview.findViewById(R.id.content_view));
	}
	/**
	 * Declared after the constructor, but its initializer runs right after super() returns. That
	 * is before the constructor body assigns the flag, so this null does not overwrite it.
	 */
	private String mflag=null;
	private DutyDays dutyDays=null;
	public void setDutyDays(DutyDays dutyDays) {
		this.dutyDays=dutyDays;
	}
	/**
	 * set data
	 */
	private void init() {

		//数据设置
			for(int i=1;i<16;i++){
				// Builds 15 entries, from "1天" to "15天", because the loop stops before 16.
				personlist.add(i+"天");
			}
		//选择监听
			yijupickerview.setData(personlist);
			yijupickerview.setOnSelectListener(new PickerView.onSelectListener() {
				
				@Override
				public void onSelect(String text) {
					getTime();
				}
			});

	}
	private HouseBundle houseBundle;
	private CateBundle cateBundle;
	private VehicleEntity vehicleEntity;
	private void getTime(){
		String text=yijupickerview.getCurrentItem();
		if(!TextUtils.isEmpty(text )){
			// Removes the day suffix. For example, "7天" becomes "7". Empty picker text keeps the
			// previous value.
			dutyday=text.replaceAll("天","");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canclepop:
			dismiss();
			break;
		case R.id.commit:
			// Re-reads the picker here so commit uses the visible item even if onSelect never
			// fired.
			getTime();
			switch (mflag) {
			case "house":
				houseBundle = SingleTaskHouseBundleClass.getInstance();
				// Without a callback set, nothing is written and the popup stays open. The same
				// rule holds in the other two branches.
				if(dutyDays!=null){
					dutyDays.dutydays(dutyday);
					houseBundle.setRefundDay(dutyday);
					dismiss();
				}
				break;
			case "kitchen":
				cateBundle = SingleTaskCateBundleClass.getInstance();
				if(dutyDays!=null){
					dutyDays.dutydays(dutyday);
					cateBundle.setRefundDay(dutyday);
					dismiss();
				}
				break;
				case "vehicle":
					vehicleEntity = SingleTaskVehicleBundleClass.getInstance();
					if(dutyDays!=null){
						dutyDays.dutydays(dutyday);
						vehicleEntity.setRefundDay(dutyday);
						dismiss();
					}
					break;
				// Any other flag value makes commit do nothing.
				default:
				break;
			}
			break;

		}
	}
	public interface DutyDays{
		 void dutydays(String dutyday);
	}
}
