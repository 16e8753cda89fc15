/*
 * Full-screen popup holding a PickerView wheel of strings, with cancel and commit buttons. setData
 * fills the wheel. On commit, the current item goes to the finish listener and the popup closes.
 * Cancel, or a click on the root view, closes it without any callback.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.torlera.android.R;
import com.torlera.android.common.interactor.DataCallbackListener;

import java.util.List;

public class RollerPopup extends PopupWindow implements View.OnClickListener {

    private PickerView yijupickerview;
    private View mview;
    private Button cancle, commit;
    private Context mmcontext;
    private StringBuilder string;
    private DataCallbackListener<String> listener;

    public RollerPopup(Context mcontext) {
        mmcontext = mcontext;
        LayoutInflater mInflater = (LayoutInflater) mmcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mview = mInflater.inflate(R.layout.persondutypopwindow, null);
        yijupickerview = (PickerView)mview.findViewById(R.id.yijupickerview);
        cancle = (Button)mview.findViewById(R.id.canclepop);
        commit = (Button)mview.findViewById(R.id.commit);
        setContentView(mview);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);
        cancle.setOnClickListener(this);
        commit.setOnClickListener(this);
        // Clicks on the root view itself close the popup. Because the content fills the screen,
        // this behaves as a tap outside the controls.
        mview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        string = new StringBuilder();
        yijupickerview.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.canclepop:
                dismiss();
                break;
            case R.id.commit:
                if (listener != null) {
                    // Sends whichever item the wheel shows at commit time. The listener is
                    // optional, and the popup closes either way.
                    listener.callback(yijupickerview.getCurrentItem());
                }
                dismiss();
                break;
        }
    }

    public void show(){
        // A freshly inflated popwindowbase view is passed only as the parent argument. The popup
        // is centred vertically with no offset.
        View roller = View.inflate(mmcontext, R.layout.popwindowbase, null);
        showAtLocation(roller, Gravity.CENTER_VERTICAL, 0 , 0);
    }

    /**
     * Replaces the wheel's items. Call it before show so the wheel has something to commit.
     */
    public void setData(List<String> list){
        yijupickerview.setData(list);
    }

    public void setFinishListener(
            DataCallbackListener<String> mDataCallbackListener) {
        this.listener = mDataCallbackListener;
    }
}
