/*
 * Full-screen popup with two buttons, one per sex option, whose clicks go straight to a listener
 * passed in by the caller. The popup registers no click handling of its own, so the caller decides
 * what each tap does, including closing. The constructor sets size, focus and background directly,
 * then hands bg_view and pop_layout to the base class's animation setup.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;

/**
 * 性别
 */
public class SexPopup extends AnimatedPopupWindow {

     private View contentView;
     private Button maleButton,femaleButton;
     private Context context;

     public SexPopup(Context context, View.OnClickListener onClickListener) {
          super(context);
          this.context = context;

          LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          contentView = inflater.inflate(R.layout.layout_pop_userinfo_sex, null);
          
          maleButton = (Button) contentView.findViewById(R.id.btn_sex_male);
          femaleButton = (Button) contentView.findViewById(R.id.btn_sex_female);

          maleButton.setOnClickListener(onClickListener);
          femaleButton.setOnClickListener(onClickListener);
          
          setContentView(contentView);
          // Width and height both fill the screen, so bg_view can cover the whole area behind the
          // buttons.
          setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
          setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
          setFocusable(true);
          // PopupWindow uses the background drawable, together with focusable, to handle touches
          // outside the popup and the back key.
          setBackgroundDrawable(new ColorDrawable());
          setupAnimations(contentView.findViewById(R.id.bg_view),
                    contentView.findViewById(R.id.pop_layout));
     }

     /**
      * Shows the popup full screen at 0,0 and starts the show animation.
      */
     public void showFullScreen() {
          View parent = View.inflate(contentView.getContext(),
                    R.layout.popwindowbase, null);
          showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
          playShowAnimation();
     }

}
