/*
 * Wraps three views found by id, either in an Activity or under a given root view: an edit-price
 * control, a modify-setting control and a text view. It exposes setters for their clicks, text and
 * visibility. It also holds a shown flag and a can-received flag that callers read back, and only
 * setVisibility ties the shown flag to a real view change.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

public class EditDateButtonView {

    private View layout;
    private View editPrice;
    private View modifySetting;
    private boolean isShow;
    private boolean isCanReceived;
    private TextView settingTextview;

    /**
     * This form leaves layout null, so a later setVisibility passes null to ViewUtils.visibility.
     */
    public EditDateButtonView(Activity context) {
        editPrice = context.findViewById(R.id.id_edit_price);
        modifySetting = context.findViewById(R.id.id_modify_setting);
        settingTextview = (TextView) context.findViewById(R.id.id_setting_textview);
    }

    public EditDateButtonView(View context) {
        this.layout = context;
        editPrice = context.findViewById(R.id.id_edit_price);
        modifySetting = context.findViewById(R.id.id_modify_setting);
        settingTextview = (TextView) context.findViewById(R.id.id_setting_textview);
    }

    public void goneLeftButton(){
        editPrice.setVisibility(View.GONE);
    }

    public void setVisibility(int vis) {
        ViewUtils.visibility(layout, vis);
        isShow = vis == View.VISIBLE;
    }

    public void setClickEditPrice(View.OnClickListener listener) {
        editPrice.setOnClickListener(listener);
    }

    public void setClickModifySetting(View.OnClickListener listener) {
        modifySetting.setOnClickListener(listener);
    }

    public void setTextSettingTextview(int textRes) {
        settingTextview.setText(textRes);
    }

    public boolean isCanReceived() {
        return isCanReceived;
    }

    public void setCanReceived(boolean canReceived) {
        isCanReceived = canReceived;
    }

    public boolean isShow(){
        return isShow;
    }

    /**
     * Changes only the flag and leaves every view's visibility as it is.
     */
    public void setShow(boolean show){
        this.isShow = show;
    }

}
