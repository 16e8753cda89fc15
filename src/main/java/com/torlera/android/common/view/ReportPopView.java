/*
 * Full-screen report menu with report and cancel entries, both routed to one listener the caller
 * supplies. That listener tells the two apart by view ID. The popup itself does not close on
 * either click, so closing after a choice is left to that listener. A touch handler also closes it
 * when the user lifts a finger above the menu panel.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlera.android.R;

public class ReportPopView extends PopupWindow {

    private View mMenuView;
    private TextView tv_report;
    private TextView tv_cancle;

    public ReportPopView(Context context, View.OnClickListener reportClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_newsinfo_report, null);
        tv_report = (TextView) mMenuView.findViewById(R.id.tv_report);
        tv_cancle = (TextView) mMenuView.findViewById(R.id.tv_cancle);
        tv_report.setOnClickListener(reportClick);
        tv_cancle.setOnClickListener(reportClick);
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // Translucent black backdrop. The alpha of 0xb0 over full-screen content dims what lies
        // underneath.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        // Outside touches are not used. Dismissal from the dimmed area is handled by the touch
        // listener below.
        setOutsideTouchable(false);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the panel in mMenuView's coordinates; touches above it fall on the
                // dimmed area. With the panel top at 1200, lifting a finger at y 800 closes the
                // popup, while y 1300 does nothing.
                int height = mMenuView.findViewById(R.id.popuwindow).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch event on the root view, whether or not it closed the popup.
                return true;
            }
        });

    }

    public void showDialog() {
        showAtLocation(mMenuView, Gravity.BOTTOM, 0, 0);
    }
}
