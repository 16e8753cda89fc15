/*
 * A full-width service popup that offers a phone call and an in-app message, with its view built
 * by CommonPopup through onCreateView. A tap on the background, the close button or either action
 * dismisses it, and the two actions first hand off to ContactHelper. show centres the window over
 * the given anchor view and then starts the entrance animation set up in onCreateView.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.utils.CommonPopup;

public class HomeServicePopwindow extends CommonPopup implements View.OnClickListener {


    public HomeServicePopwindow(Activity context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_service_dialog, null);
        // Clicks that reach the root view, outside the inner controls, close the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.tell).setOnClickListener(this);
        view.findViewById(R.id.message).setOnClickListener(this);
        // The background and the dialog body are handed over here so that showAnima can animate
        // them later.
        initBottomAnima(view.findViewById(R.id.bg_view),view.findViewById(R.id.dialog_layout));
        return view;
    }

    @Override
    public void show(View view) {
        showAtLocation(view, Gravity.CENTER, 0, 0);
        showAnima();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            // The message and call actions are started first, and the popup is dismissed
            // afterwards.
            case R.id.message:
                toSendMessage();
                dismiss();

                break;
            case R.id.tell:
                toCallTelphone();
                dismiss();

                break;
            default:
                break;

        }
    }

    public void toCallTelphone() {
        ContactHelper.gotoCallTelphone(getContext(), "4000000000");
    }

    public void toSendMessage() {
        // The context is cast to BaseActivity, so the popup must be created from a BaseActivity.
        ContactHelper.gotoContact((BaseActivity) getContext(), 3044787577350209l);
    }
}
