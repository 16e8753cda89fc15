/*
 * Popup with one wheel listing day counts "1" to "31" as strings. Confirming closes the popup and
 * hands the selected string to a DataCallbackListener, while cancel only closes it. The window is
 * full width, as tall as its content, focusable, animated, and sits on a translucent grey
 * background.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.interactor.DataCallbackListener;

import java.util.ArrayList;
import java.util.List;

import com.torlera.android.common.wheelview.MyWheelView;
import com.torlera.android.common.wheelview.AbstractWheelTextAdapter;

public class BreachDayPickerView extends PopupWindow implements View.OnClickListener {

    private TextView commit, tv_cancel_prevent;
    private List<String> personlist = new ArrayList<>();
    private Context mmcontext;
    private View mview;
    private MyWheelView breachdayview;
    private DataCallbackListener<String> listener;

    public BreachDayPickerView(Context mcontext) {
        this.mmcontext = mcontext;
        LayoutInflater inflater = (LayoutInflater) mmcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mview = inflater.inflate(R.layout.pop_breachday, null);

        breachdayview = (MyWheelView) mview.findViewById(R.id.breachdayview);
        tv_cancel_prevent = (TextView) mview.findViewById(R.id.tv_cancel_prevent);
        // The confirm view is not kept in a field; onClick recognises it by its id.
        mview.findViewById(R.id.commit).setOnClickListener(this);
        // 设置弹出窗体的View
        setContentView(mview);
        // 当前滚轮item中间title的背景色
        breachdayview.setWheelBackground(R.color.white);

        // Width fills the parent, while height follows the inflated layout.
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        int w = ViewGroup.LayoutParams.MATCH_PARENT;

        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(h);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupAnimation);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0d1d1d1);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // init runs last, after the wheel and window are configured, so the adapter is attached to
        // a ready wheel.
        tv_cancel_prevent.setOnClickListener(this);
        init();
    }

    private void init() {

        personlist.add("1");
        personlist.add("2");
        personlist.add("3");
        personlist.add("4");
        personlist.add("5");
        personlist.add("6");
        personlist.add("7");
        personlist.add("8");
        personlist.add("9");
        personlist.add("10");
        personlist.add("11");
        personlist.add("12");
        personlist.add("13");
        personlist.add("14");
        personlist.add("15");
        personlist.add("16");
        personlist.add("17");
        personlist.add("18");
        personlist.add("19");
        personlist.add("20");
        personlist.add("21");
        personlist.add("22");
        personlist.add("23");
        personlist.add("24");
        personlist.add("25");
        personlist.add("26");
        personlist.add("27");
        personlist.add("28");
        personlist.add("29");
        personlist.add("30");
        personlist.add("31");

        // The adapter reads personlist directly, so the wheel shows exactly its 31 entries; index
        // 0 holds "1", so wheel position n stands for n + 1 days.
        breachdayview.setViewAdapter(new AbstractWheelTextAdapter(mmcontext) {

            @Override
            protected CharSequence getItemText(int index) {
                return personlist.get(index);
            }

            @Override
            public int getItemsCount() {
                return personlist.size();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // The popup is dismissed before the callback runs. The value is looked up by the
                // wheel's current index, so position 6 sends "7".
                dismiss();
                if (null != listener) {
                    listener.callback(personlist.get(breachdayview.getCurrentItem()));
                }
                break;
            case R.id.tv_cancel_prevent:
                dismiss();
                break;
        }

    }

    /**
     * Without a listener, confirm still closes the popup without reporting anything.
     */
    public void setDataCallbackListener(DataCallbackListener<String> listener) {
        this.listener = listener;
    }
}
