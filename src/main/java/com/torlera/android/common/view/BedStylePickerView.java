/*
 * Bottom popup with one PickerView holding six fixed bed-type labels. Confirming passes the
 * current label to a HouseBedInterFace and closes the popup, while cancelling only closes it. The
 * slide-in animation comes from AnimaPopupWindow, set up after the content view.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class BedStylePickerView extends AnimaPopupWindow implements View.OnClickListener {

    private TextView commit, cancle;
    private PickerView yijupickerview;
    private List<String> personlist = new ArrayList<>();

    private HouseBedInterFace houseBedInterFace = null;
    private Context mmcontext;
    private View mview;

    public BedStylePickerView(Context mcontext) {
        super(mcontext);
        this.mmcontext = mcontext;
        LayoutInflater inflater = (LayoutInflater) mmcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mview = inflater.inflate(R.layout.activity_yijupopwindow, null);

        yijupickerview = (PickerView) mview.findViewById(R.id.yijupickerview);
        cancle = (TextView) mview.findViewById(R.id.canclepop);
        commit = (TextView) mview.findViewById(R.id.commit);
        // 设置弹出窗体的View
        setContentView(mview);

        cancle.setOnClickListener(this);
        commit.setOnClickListener(this);
        // init must follow the findViewById calls because it fills yijupickerview; configInit and
        // initBottomAnima run last, once the content view is set.
        init();

        configInit();
        initBottomAnima(mview.findViewById(R.id.bg_view), mview.findViewById(R.id.content_view));
    }


    public interface HouseBedInterFace {
        public void GetHouseBed(String Bed);
    }


    public void setHouseBedInterFace(HouseBedInterFace houseBedInterFace) {
        this.houseBedInterFace = houseBedInterFace;
    }

    /**
     * The order added here is the order shown on the wheel, and each label is the exact string
     * GetHouseBed receives.
     */
    private void init() {
        personlist.add("双人床");
        personlist.add("单人床");
        personlist.add("双层床");
        personlist.add("沙发");
        personlist.add("榻榻米");
        personlist.add("其他");
        yijupickerview.setData(personlist);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canclepop:
                dismiss();
                break;

            case R.id.commit:
                // An empty selection leaves the popup open and sends nothing, while a missing
                // listener still lets the popup close.
                String Bedstyle = yijupickerview.getCurrentItem();
                if (!TextUtils.isEmpty(Bedstyle)) {
                    if (houseBedInterFace != null) {
                        houseBedInterFace.GetHouseBed(Bedstyle);
                    }
                    dismiss();
                }
                break;


        }

    }
}
