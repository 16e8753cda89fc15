/*
 * Full-screen, focusable popup holding a province wheel and a city wheel, each showing seven rows.
 * It uses the shared popup animation and a translucent grey background. Tapping the cancel area
 * dismisses it.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torlera.android.R;
import com.torlera.android.common.wheelview.MyOnWheelChangedListener;
import com.torlera.android.common.wheelview.MyWheelView;

public class ChooseCityWheel extends PopupWindow implements View.OnClickListener {
    private RelativeLayout rl_cancle;
    private RelativeLayout rl_confirm;
    private MyWheelView wv_province;
    private MyWheelView wv_city;

    private Context mContext = null;
    private View mParent = null;

    public ChooseCityWheel(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParent = inflater.inflate(R.layout.pop_wheel_city, null);
        setContentView(mParent);

        // Both dimensions fill the parent, so the translucent background covers the whole screen
        // behind the wheels.
        int h = ViewGroup.LayoutParams.MATCH_PARENT;
        int w = ViewGroup.LayoutParams.MATCH_PARENT;

        this.setWidth(w);
        this.setHeight(h);
        // Being focusable lets the popup receive input such as the back key.
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupAnimation);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0d1d1d1);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        rl_cancle = (RelativeLayout) mParent.findViewById(R.id.rl_cancle);
        rl_confirm = (RelativeLayout) mParent.findViewById(R.id.rl_confirm);
        wv_province = (MyWheelView) mParent.findViewById(R.id.wv_province);
        wv_city = (MyWheelView) mParent.findViewById(R.id.wv_city);

        // Sets how many rows each wheel shows at once.
        wv_province.setVisibleItems(7);
        wv_city.setVisibleItems(7);

        // Both areas route to onClick, which dispatches on the view id.
        rl_cancle.setOnClickListener(this);
        rl_confirm.setOnClickListener(this);

        init(context);
    }

    private void init(Context context) {

        wv_province
                .addChangingListener(new MyOnWheelChangedListener() {

                    @Override
                    public void onChanged(MyWheelView wheel, int oldValue,
                                          int newValue) {

                    }
                });

        wv_city.addChangingListener(new MyOnWheelChangedListener() {

            @Override
            public void onChanged(MyWheelView wheel, int oldValue, int newValue) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by id; the rl_cancle case dismisses the window.
        switch (v.getId()) {
            case R.id.rl_cancle:
                dismiss();
                break;
        }

    }

}
