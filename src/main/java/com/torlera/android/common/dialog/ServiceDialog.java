/*
 * Shows a full-width popup that offers customer-service contact: call the hotline, open an in-app
 * chat, or close. Clicks on the close, call and message views all go to one onClick, which starts
 * the chosen action and then dismisses. A click that reaches the root view dismisses as well.
 * showAt centres the popup on the given parent and plays the show animation.
 */
package com.torlera.android.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.utils.PopupWindowBase;

public class ServiceDialog extends PopupWindowBase implements  View.OnClickListener{


    public ServiceDialog(Activity context) {
        super(context, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.layout_service_dialog, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.close).setOnClickListener(this);
        contentView.findViewById(R.id.tell).setOnClickListener(this);
        contentView.findViewById(R.id.message).setOnClickListener(this);
        // Hands the background and the dialog body to the show animation that showAt plays.
        setupAnimations(contentView.findViewById(R.id.bg_view), contentView.findViewById(R.id.dialog_layout));
        return contentView;
    }

    @Override
    public void showAt(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
        playShowAnimation();
    }

    // Dials the service hotline.
    public void callService(View view){
        ContactHelper.dialPhone(getActivity(),"4000000000");
    }

    public void openChat(){
        // Opens the chat with a fixed contact id; getActivity must return a BaseActivity, or the
        // cast fails.
        ContactHelper.startChat((BaseActivity) getActivity(),3044787577350209L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.tell:
                // Each action runs first, and the popup closes after it.
                callService(v);
                dismiss();
                break;
            case R.id.message:
                openChat();
                dismiss();
                break;
            default:
                break;
        }
    }
}
