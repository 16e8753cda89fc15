package com.torlera.android.common.view.card;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.tourist.model.entity.User;

public class UserInfoHolder {
    private View view;
    private TextView nicknameView;
    private TextView phoneView;

    public UserInfoHolder(Activity activity, int resId) {
        view = activity.findViewById(resId);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        phoneView = (TextView) view.findViewById(R.id.tv_phonenum);
    }

    public void bind() {
        User user = UserSession.getInstance().getUser();
        if (user != null && user.getD() != null) {
            // A null nickname is shown as an empty field. With
            // no user or no D data, the old text is left as it is.
            nicknameView.setText(user.getD().getNickName() == null ? "" : "" + user.getD().getNickName());
            phoneView.setText("" + user.getD().getBindMobile());
        }
    }
}
