/*
 * Shows a full-screen popup holding a PickerView with cancel and confirm buttons, and reports the
 * picker's current item when confirm is tapped. Callers load the options with setData and register
 * a ValueCallback with setCallback before calling show. Confirm passes picker.getCurrentItem() to
 * that callback and then dismisses. Cancel, or a tap on the backdrop, only dismisses. No choice is
 * stored here: the value is read from the picker at the moment of confirmation.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.torlera.android.R;
import com.torlera.android.common.callback.ValueCallback;

import java.util.List;

/**
 * 选择器弹窗，确定后回调当前选中项
 */
public class PersonDutyPopWindow extends PopupWindow implements View.OnClickListener {
    private StringBuilder textBuilder;
    private Context context;
    private PickerView picker;
    private Button cancelButton;
    private Button commitButton;
    private ValueCallback<String> callback;
    private View contentView;

    public PersonDutyPopWindow(Context mContext) {
        super();
        this.context = mContext;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入popWindow布局
        contentView = inflater.inflate(R.layout.persondutypopwindow, null);
        // 找到界面标签
        picker = (PickerView) contentView.findViewById(R.id.yijupickerview);
        cancelButton = (Button) contentView.findViewById(R.id.canclepop);
        commitButton = (Button) contentView.findViewById(R.id.commit);
        // Width and height are both MATCH_PARENT, so the root layout covers the screen and its own
        // click listener below acts as a tap-outside area.
        this.setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // The empty ColorDrawable gives the popup a background, which PopupWindow needs on older
        // Android versions to close on back press and outside touches.
        this.setBackgroundDrawable(new ColorDrawable());
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Clicks land here only when no child consumed them, so tapping the empty space around the
        // picker closes the popup without calling the callback.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textBuilder = new StringBuilder();
        // 设置选中事件
        picker.setOnSelectListener(new PickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
            }
        });
    }

    public void show() {
        showAtLocation(View.inflate(context, R.layout.popwindowbase, null), Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void setCallback(ValueCallback<String> callback) {
        this.callback = callback;
    }

    public void setData(List<String> data) {
        picker.setData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.canclepop:
                dismiss();
                break;
            case R.id.commit:
                // With no callback set, confirm behaves like cancel.
                if (callback != null) {
                    callback.accept(picker.getCurrentItem());
                }
                dismiss();
                break;
        }
    }
}
