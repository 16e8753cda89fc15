/*
 * Shows a popup with a single-value picker of six fixed bed-type labels and cancel and confirm
 * buttons. The constructor inflates the layout, wires both buttons to this class and fills the
 * picker. It then gives the root's bg_view and content_view children to the AnimatedPopupWindow
 * base for its animations. On confirm, the picker's current item goes to the optional listener and
 * the popup closes. Cancel only closes it.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimatedPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 床型
 */
public class BedTypePopup extends AnimatedPopupWindow implements
          View.OnClickListener {

     private View contentView;
     private PickerView picker;
     private TextView cancelButton,confirmButton;
     private Context context;
     /**
      * Filled once in the constructor; calling fillBedTypes again would add every entry
      * twice.
      */
     private List<String> bedTypes = new ArrayList<String>();

     public BedTypePopup(Context context) {
          super(context);
          this.context = context;

          LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          // Inflated with a null parent, so the inflater ignores the XML root's layout params.
          contentView = inflater.inflate(R.layout.activity_yijupopwindow, null);
          
          picker = (PickerView) contentView
                    .findViewById(R.id.yijupickerview);
          
          cancelButton = (TextView) contentView.findViewById(R.id.canclepop);
          confirmButton = (TextView) contentView.findViewById(R.id.commit);

          setContentView(contentView);
          cancelButton.setOnClickListener(this);
          confirmButton.setOnClickListener(this);
          // Fills the picker with bed types.
          fillBedTypes();
          initPopup();
          setupAnimations(contentView.findViewById(R.id.bg_view),
                    contentView.findViewById(R.id.content_view));
     }


     private void fillBedTypes() {
         bedTypes.add("双人床");
          bedTypes.add("单人床");
          bedTypes.add("双层床");
          bedTypes.add("沙发");
          bedTypes.add("榻榻米");
          bedTypes.add("其他");
          picker.setData(bedTypes);
          
     }

     /**
      * Receives the chosen label text exactly as it appears in bedTypes.
      */
     public interface BedTypeListener {
          void onSelected(String value);
     }

     private BedTypeListener listener = null;

     public void setListener(BedTypeListener listener) {
          this.listener = listener;
     }

     @Override
     public void onClick(View v) {
          switch (v.getId()) {
          case R.id.canclepop:
               dismiss();
               break;
          case R.id.commit:
               // A null or empty current item leaves the popup open and skips the listener, so
               // confirm does nothing until the picker yields text.
               String value = picker.getCurrentItem();
               if (!TextUtils.isEmpty(value)) {
                    // The listener is optional; without one, confirm with a non-empty item just
                    // closes the popup.
                    if (listener != null)
                         listener.onSelected(value);
                    dismiss();
               }
               break;
          }
     }

}
