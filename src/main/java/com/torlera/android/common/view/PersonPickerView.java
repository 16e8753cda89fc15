/*
 * Shows a popup picker for the recommended number of people and, on commit, stores the choice in
 * the shared house bundle. The choice is also passed to an optional callback. The picker lists 1
 * to 10 people plus an open-ended last entry. Commit reads the picker's current item directly. An
 * empty item leaves the popup open with nothing stored.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.utils.SingleTaskHouseBundleClass;
import com.torlera.android.tourist.model.entity.HouseBundle;

import java.util.ArrayList;
import java.util.List;

public class PersonPickerView extends AnimaPopupWindow implements View.OnClickListener {
	private Context mmcontext;
	private View mview;
	private PickerView yijupickerview;
	private TextView cancle, commit;
	private List<String> personlist = new ArrayList<>();
	private String PersonNum =null;
	private HouseBundle houseBundle=null;

	public PersonPickerView(Context mcontext) {
		super(mcontext);
		mmcontext=mcontext;
		mview = ((LayoutInflater) mmcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_yijupopwindow, null);
		yijupickerview = (PickerView) mview.findViewById(R.id.yijupickerview);
		cancle = (TextView) mview.findViewById(R.id.canclepop);
		commit = (TextView) mview.findViewById(R.id.commit);

		setContentView(mview);
		
		cancle.setOnClickListener(this);
		commit.setOnClickListener(this);
		init();
		configInit();
		//设置监听和动画
		initBottomAnima(mview.findViewById(R.id.bg_view), mview.findViewById(R.id.content_view));
	}
	public interface RecommendNumber{
		void GetRecommendNumber(String PersonNum);
	}
	/**
	 * Optional. Commit still writes the bundle and dismisses when this is null.
	 */
	private RecommendNumber recommendNumber=null;
	public void setRecommendNumber(RecommendNumber recommendNumber){
		this.recommendNumber=recommendNumber;
	}
	/**
	 * set data
	 */
	private void init() {

		//数据设置
			for(int i=1;i<11;i++){
				// The loop adds ten entries, from 1 to 10. The line after it appends an eleventh
				// open-ended entry.
				personlist.add(i+"人");
			}
			personlist.add("10人以上");
		//选择监听
			yijupickerview.setData(personlist);
			yijupickerview.setOnSelectListener(new PickerView.onSelectListener() {
				
				@Override
				public void onSelect(String text) {
					if(!TextUtils.isEmpty(text )){
						// This value is replaced on commit by the picker's current item. The
						// stored text is the full label with its unit, not a bare number.
						PersonNum=text;
					}
				}
			});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canclepop:
			dismiss();
			break;
		case R.id.commit:
			PersonNum=yijupickerview.getCurrentItem();
			houseBundle= SingleTaskHouseBundleClass.getInstance();
			// Only a non-empty item is written, reported and dismissed. Otherwise the popup stays
			// open.
			if(!TextUtils.isEmpty(PersonNum )){
				houseBundle.setHouseRecommendNumber(PersonNum);
				if(recommendNumber!=null){
					recommendNumber.GetRecommendNumber(PersonNum);
				}
				dismiss();
			}

			break;

		}
	}
}
