/*
 * Asks for a house area in a popup, checks it, stores it in the shared HouseBundle and then tells
 * an optional HouseArea callback. The constructor inflates the layout, wires the cancel and commit
 * buttons and calls configInit, and show places the window at the top-left of the screen. Cancel
 * just dismisses. Commit either accepts the value and dismisses, or shows a toast and stays open.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.utils.SingleTaskHouseBundleClass;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.entity.HouseBundle;

public class HouseSquarePopwindow extends AnimaPopupWindow implements View.OnClickListener {

    public interface HouseArea{
        void HouseAreaNum(String squareNum);
    }

    /**
     * deletepop holds the commit button, found by R.id.commitpop.
     */
    private TextView deletepop, canclepop;
    private HouseBundle houseBundle = null;
    private EditText squarenumedittext;
    private  HouseArea houseArea;

    public HouseSquarePopwindow(Context mContext) {
        super(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mview = inflater.inflate(R.layout.activity_housesquare, null);
        canclepop = (TextView) mview.findViewById(R.id.canclepop);
        deletepop = (TextView) mview.findViewById(R.id.commitpop);
        squarenumedittext = (EditText) mview.findViewById(R.id.squarenumedittext);
        setContentView(mview);
        canclepop.setOnClickListener(this);
        deletepop.setOnClickListener(this);
        configInit();
    }

    public void setHouseArea(HouseArea houseArea) {
        this.houseArea = houseArea;
    }

    public void show(){
        // The edit text only provides a window token. No gravity at offset 0,0 places the popup at
        // the top-left.
        showAtLocation(squarenumedittext, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canclepop:
                dismiss();
                break;
            case R.id.commitpop:
                // Fetched through getInstance, so the area lands in the same bundle the other
                // house popups write to.
                houseBundle = SingleTaskHouseBundleClass.getInstance();
                String squarenum = squarenumedittext.getText().toString().trim();
                // The trimmed entry must be an integer from 1 to 99999: "12345" is accepted and
                // "123456", an empty entry or non-numeric text shows the toast.
                if (squarenum.matches("\\d{1,5}") && Integer.parseInt(squarenum) >= 1){
                    // The trimmed text is stored as typed: "00012" passes with value 12 but is
                    // saved as "00012", while " 0 " trims to "0" and fails the lower bound.
                    houseBundle.setHouseArea(squarenum);
                    if (houseArea != null){
                        houseArea.HouseAreaNum(squarenum);
                    }
                    dismiss();
                }else{
                    ToastUtil.show("请您输入1至99999以内的整数");
                }
                break;
        }
    }

}
