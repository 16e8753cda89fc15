/*
 * Shows which account details are filled in, and lets the user open the screen that fills in each
 * one. Once the activity exists, init reads the logged-in user's bound phone and head image, ticks
 * the matching boxes, adds the phone to its label and loads the image. Each label is bound to a
 * click handler through xUtils @Event, and each starts its activity for a result with its own
 * request code from 0 to 3.
 */
package com.torlera.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.activity.AuthenticationActivity;
import com.torlera.android.tourist.activity.GatheringActivity;
import com.torlera.android.tourist.activity.MainTravelFragmentActivity;
import com.torlera.android.tourist.activity.PersonalInfoActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户认证
 */
@ContentView(R.layout.fragment_user_auth)
public class UserAuthFragment extends BaseFragment {
    @ViewInject(R.id.tell_icon)
    private CheckBox tell_icon;
    @ViewInject(R.id.tell_text)
    private TextView tell_text;
    @ViewInject(R.id.head_icon)
    private CheckBox head_icon;
    @ViewInject(R.id.head_image)
    private CircleImageView head_image;
    @ViewInject(R.id.head_text)
    private TextView head_text;
    @ViewInject(R.id.income_icon)
    private CheckBox income_icon;
    @ViewInject(R.id.income_text)
    private TextView income_text;
    @ViewInject(R.id.identity_icon)
    private CheckBox identity_icon;
    @ViewInject(R.id.identity_text)
    private TextView identity_text;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Event(R.id.tell_text)
    private void tell(View v) {
        // The phone and head entries open the same screen in receiver mode and differ only in
        // request code, 0 versus 1.
        startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class)
                .putExtra("ShowMode", MainTravelFragmentActivity.SHOW_RECEIVER_MODE), 0);
    }

    @Event(R.id.head_text)
    private void head(View v) {
        startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class)
                .putExtra("ShowMode", MainTravelFragmentActivity.SHOW_RECEIVER_MODE), 1);
    }

    @Event(R.id.income_text)
    private void income(View v) {
        startActivityForResult(new Intent(getActivity(), GatheringActivity.class), 2);
    }

    @Event(R.id.identity_text)
    private void identity(View v) {
        // Uses getContext here, where the other handlers use getActivity, to build the intent.
        startActivityForResult(new Intent(getContext(), AuthenticationActivity.class), 3);
    }

    private void init() {
        // Expects a logged-in user, since getUserEntity().getD() is dereferenced with no null
        // check.
        String headUrl = LoginManagerNew.getInstance().getUserEntity().getD().getHeadPortrait();
        Object bindMobile = LoginManagerNew.getInstance().getUserEntity().getD().getBindMobile();
        // The bound mobile is an Object, so a non-null value becomes text by string concatenation.
        String phoneNum = bindMobile == null ? null : bindMobile + "";
        if (phoneNum == null) {
            tell_icon.setChecked(false);
        } else {
            tell_icon.setChecked(true);
            // The number is added on a new line after the label's layout text, not in its place.
            tell_text.setText(tell_text.getText().toString() + "\n" + phoneNum);
        }
        if (headUrl == null) {
            head_icon.setChecked(false);
        } else {
            head_icon.setChecked(true);
            // The stored head path is relative and is joined to IMAGE_URL to form the full image
            // address.
            PicassoConfig.loadSmall(head_image, URLConstant.IMAGE_URL + headUrl);
        }
    }
}
