/*
 * Time-of-day popup built entirely in code: a white column with a button bar (cancel at the left,
 * a spacer, save at the right) above two equal-width 200 dp PickerViews. The constructor fills
 * both pickers and wires both buttons to the one caller listener, which tells them apart by their
 * resource ids. getHour and getMinute read each picker's current item at any time, and both start
 * at "00" because setData chooses the first item.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlera.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with an hour picker ("00" to "23") and a minute picker ("00" to "59") under a
 * cancel button (tv_cancel_prevent) and a save button (tv_save_disturb). Both buttons go to the
 * caller's click listener, which reads getHour and getMinute and dismisses the popup.
 */
public class TimePickerPopup extends PopupWindow {

    private PickerView hourPicker;
    private PickerView minutePicker;

    public TimePickerPopup(Activity context, View.OnClickListener clickListener) {
        super(context);
        int padding = dp(context, 15);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(0xFFFFFFFF);

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        // These ids let the shared click listener tell cancel from save through View.getId.
        TextView cancelButton = createButton(context, R.id.tv_cancel_prevent, "取消", padding);
        TextView saveButton = createButton(context, R.id.tv_save_disturb, "保存", padding);
        buttonBar.addView(cancelButton);
        // A zero-width spacer with weight 1 takes the leftover width, which pushes save to the
        // right edge.
        buttonBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        buttonBar.addView(saveButton);
        contentView.addView(buttonBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        hourPicker = new PickerView(context);
        minutePicker = new PickerView(context);
        int pickerHeight = dp(context, 200);
        // A width of 0 with weight 1 each splits the row evenly between hours and minutes.
        pickers.addView(hourPicker, new LinearLayout.LayoutParams(0, pickerHeight, 1));
        pickers.addView(minutePicker, new LinearLayout.LayoutParams(0, pickerHeight, 1));
        contentView.addView(pickers, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        hourPicker.setData(numbers(24));
        minutePicker.setData(numbers(60));
        cancelButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with the background drawable set next, lets back presses and
        // touches outside dismiss the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0d1d1d1));
    }

    /**
     * The chosen hour as two digits, e.g. "07".
     */
    public String getHour() {
        return hourPicker.getCurrentItem();
    }

    /**
     * The chosen minute as two digits, e.g. "05".
     */
    public String getMinute() {
        return minutePicker.getCurrentItem();
    }

    private static TextView createButton(Activity context, int id, String text, int padding) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(0xFF333333);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * "00", "01", … up to count - 1.
     */
    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Values under 10 get a leading zero: 7 becomes "07", while 23 stays "23".
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    private static int dp(Activity context, int value) {
        // Converts dp to px with the display density, and the cast truncates; for example, 15 dp
        // at density 2.75 is 41.25, giving 41.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
