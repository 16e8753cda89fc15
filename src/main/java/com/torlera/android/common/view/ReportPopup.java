/*
 * Shows a full-screen popup with a report button and a cancel button, both sent to the one click
 * listener passed in, which has to tell them apart. The window is focusable and has a translucent
 * black backdrop. A touch handler on the root closes the popup on a release above the panel.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlera.android.R;

public class ReportPopup extends PopupWindow{

	private View view;
	private TextView reportButton, cancelButton;
	
	public ReportPopup(Context context,View.OnClickListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_newsinfo_report, null);
		reportButton = (TextView)view.findViewById(R.id.tv_report);
		cancelButton = (TextView)view.findViewById(R.id.tv_cancle);
		reportButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(false);
        /**弹框消失*/
        view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The release point is compared with the top of the panel view, so a release above
				// it closes the popup. Returning true consumes every touch that reaches the root.
				int height = view.findViewById(R.id.popuwindow).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				return true;
			}
		});
	}

	
	
}
