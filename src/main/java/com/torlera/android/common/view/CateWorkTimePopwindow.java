/*
 * Bottom popup with two PickerViews for a start and an end hour. The left wheel offers "07 : 00"
 * to "18 : 00" and the right "19 : 00" to "24 : 00". Selections are tracked through onSelect
 * listeners. Confirming sends "start - end" to the WorkTime listener, stores both times in the
 * CateBundle from SingleTaskCateBundleClass, and closes the popup.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.utils.SingleTaskCateBundleClass;
import com.torlera.android.tourist.model.cateEntity.CateBundle;

import java.util.ArrayList;
import java.util.List;

public class CateWorkTimePopwindow extends AnimaPopupWindow implements View.OnClickListener {

    private PickerView leftwheelview, rightwheelview;
    private TextView commit;
    private List<String> leftlist;
    private List<String> rightlist;
    private TextView cancle;
    /**
     * Defaults are sent as they are if a wheel is never scrolled. Their format matches the wheel
     * items, such as "13 : 00".
     */
    private String lefttext = "13 : 00";
    private String righttext = "22 : 00";
    private Context mcontext;

    public void setWorkTime(WorkTime workTime) {
        this.workTime = workTime;
    }

    public interface WorkTime {
        void Time(String time);
    }

    private CateBundle cateBundle;
    /**
     * onClick calls workTime without a null check, so setWorkTime must be called before the user
     * can press confirm.
     */
    private WorkTime workTime = null;

    public CateWorkTimePopwindow(Context context) {
        super(context);
        mcontext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mview = inflater.inflate(R.layout.activity_cateworklinear, null);

        leftwheelview = (PickerView) mview.findViewById(R.id.leftwheelview);
        rightwheelview = (PickerView) mview.findViewById(R.id.rightwheelview);

        cancle = (TextView) mview.findViewById(R.id.canclepop);
        commit = (TextView) mview.findViewById(R.id.commit);
        setContentView(mview);
        initdata();
        cancle.setOnClickListener(this);
        commit.setOnClickListener(this);


        configInit();
        initBottomAnima(mview.findViewById(R.id.bg_view), mview.findViewById(R.id.content_view));
    }

    private void initdata() {
        leftlist = new ArrayList<>();
        rightlist = new ArrayList<>();
        // Hours below 10 get a leading zero, so i = 7 gives "07 : 00" while i = 18 gives "18 :
        // 00"; the loop stops before 19, where the right list begins.
        for (int i = 7; i < 19; i++) {
            if (i < 10) {
                leftlist.add("0" + i + " : 00");
            } else {
                leftlist.add(i + " : 00");
            }

        }
        // Six items, 19 through 24, none padded because all are two digits.
        for (int i = 19; i < 25; i++) {
            rightlist.add(i + " : 00");
        }
        leftwheelview.setData(leftlist);
        rightwheelview.setData(rightlist);
        //设置选择器监听
        leftwheelview.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (text != null)
                    lefttext = text;
            }
        });
        rightwheelview.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (text != null) {
                    righttext = text;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canclepop:
                this.dismiss();
                break;

            case R.id.commit:
                cateBundle = SingleTaskCateBundleClass.getInstance();
                if (lefttext != null && righttext != null) {
                    // With the defaults this sends "13 : 00 - 22 : 00". The CateBundle fetched on
                    // each confirm receives the same two strings separately.
                    workTime.Time(lefttext + " - " + righttext);
                    cateBundle.setKitchenStartTime(lefttext);
                    cateBundle.setKitchenEndTime(righttext);
                }
                this.dismiss();
                break;

        }

    }
}
