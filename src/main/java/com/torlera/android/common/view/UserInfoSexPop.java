/*
 * Bottom popup with male and female buttons whose clicks go to a listener the caller supplies. The
 * popup does not act on the choice itself. The getters expose the buttons, the root view and the
 * context so the caller can read or restyle them. show opens the popup with the entry animation.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;

public class UserInfoSexPop extends AnimaPopupWindow {

    private View mMenuView;
    private Button btn_sex_male,btn_sex_female;


    public UserInfoSexPop(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        // The field is declared further down but already exists when the constructor body runs.
        // getContext returns this value.
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_pop_userinfo_sex, null);
        btn_sex_male = (Button) mMenuView.findViewById(R.id.btn_sex_male);
        btn_sex_female = (Button) mMenuView.findViewById(R.id.btn_sex_female);
        // Both buttons share one listener, which tells them apart by view ID. The popup does not
        // dismiss on these clicks, so closing is up to that listener.
        btn_sex_male.setOnClickListener(itemsOnClick);
        btn_sex_female.setOnClickListener(itemsOnClick);
        setContentView(mMenuView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        initBottomAnima(mMenuView.findViewById(R.id.bg_view), mMenuView.findViewById(R.id.pop_layout));
    }

    public View getmMenuView() {
        return mMenuView;
    }

    public Context getContext() {
        return context;
    }

    private Context context;

    public Button getBtn_sex_male() {
        return btn_sex_male;
    }

    public Button getBtn_sex_female() {
        return btn_sex_female;
    }



    public void show(){
        // A new popwindowbase view serves only as the parent argument. With NO_GRAVITY and zero
        // offsets, the full-screen popup is placed at the top-left, and then showAnima plays the
        // animation.
        View roller = View.inflate(mMenuView.getContext(), R.layout.popwindowbase, null);
        showAtLocation(roller, Gravity.NO_GRAVITY, 0, 0);
        showAnima();
    }

}
