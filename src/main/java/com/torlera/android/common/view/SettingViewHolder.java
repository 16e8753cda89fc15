/*
 * Holds one settings row's root view and three child views found by id. It wires click listeners
 * for editing the price and modifying the setting, sets the row's text from a resource, and shows
 * or hides the row and its edit-price view. It also keeps two flags: an enabled flag set by its
 * caller, and whether the last applyStyle made the row visible.
 */
package com.torlera.android.common.view;

import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.ViewUtils;

public class SettingViewHolder {
    private View root;
    private View editPriceView;
    private View modifySettingView;
    private TextView settingTextView;

    /**
     * Only stored and returned; setEnabled changes no view.
     */
    private boolean enabled;

    public SettingViewHolder(View root) {
        this.root = root;
        editPriceView = root.findViewById(R.id.id_edit_price);
        modifySettingView = root.findViewById(R.id.id_modify_setting);
        settingTextView = root.findViewById(R.id.id_setting_textview);
    }

    public void hideEditPrice() {
        editPriceView.setVisibility(View.GONE);
    }

    /**
     * Records whether the last applyStyle call made the root visible.
     */
    private boolean defaultSetting;

    public void applyStyle(int visible) {
        // visible is a View visibility constant; only VISIBLE sets defaultSetting to true.
        ViewUtils.setVisibilityIfChanged(root, visible);
        defaultSetting = visible == View.VISIBLE;
    }

    public void setEditPriceClickListener(View.OnClickListener listener) {
        editPriceView.setOnClickListener(listener);
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSettingText(int id) {
        // id is a string resource id, not a literal text.
        settingTextView.setText(id);
    }

    public void setModifyClickListener(View.OnClickListener listener) {
        modifySettingView.setOnClickListener(listener);
    }
}
