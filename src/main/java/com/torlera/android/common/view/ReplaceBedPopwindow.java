/*
 * Bottom popup offering two bed-linen change options plus cancel. A chosen option is written into
 * the shared HouseBundle from SingleTaskHouseBundleClass as a display label and as an option ID.
 * The label is then reported to the optional ReplaceBed callback before the popup closes. Cancel
 * closes without changing anything.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.utils.SingleTaskHouseBundleClass;
import com.torlera.android.tourist.model.entity.HouseBundle;

public class ReplaceBedPopwindow extends AnimaPopupWindow implements View.OnClickListener {
    private Context mcontext;
    private View mview;
    private TextView yes, no, cancle;
    private String shi = null, fou = null, quxiao = null;
    private HouseBundle houseBundle = null;

    public ReplaceBedPopwindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mview = inflater.inflate(R.layout.activity_replacebed, null);
        yes = (TextView) mview.findViewById(R.id.yes);
        no = (TextView) mview.findViewById(R.id.no);
        cancle = (TextView) mview.findViewById(R.id.cancle);
        setContentView(mview);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        cancle.setOnClickListener(this);
        // Window setup and the bottom animation are delegated to AnimaPopupWindow. It is given
        // bg_view and content_view from this layout.
        configInit();
        initBottomAnima(mview.findViewById(R.id.bg_view),mview.findViewById(R.id.content_view));
    }

    /**
     * Callback that receives the label of the chosen option.
     */
    public interface ReplaceBed {
        public void ReplaceBed(String bedsheet);
    }

    public ReplaceBed getReplaceBed() {
        return replaceBed;
    }

    public void setReplaceBed(ReplaceBed replaceBed) {
        this.replaceBed = replaceBed;
    }

    /**
     * Optional. When null, a choice still updates the HouseBundle and closes the popup.
     */
    private ReplaceBed replaceBed = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                // The bundle is fetched on each click, so the instance current at click time is
                // the one updated. Label and ID are set together and must stay paired: "153" goes
                // with the first label.
                houseBundle = SingleTaskHouseBundleClass.getInstance();
                houseBundle.setBedReplace("每客一换");
                houseBundle.setHouseBedsheetChangingId("153");
                if (replaceBed != null) {
                    replaceBed.ReplaceBed("每客一换");
                }
                dismiss();
                break;
            case R.id.no:
                // Same steps as the first option, with the second label paired to "154". The
                // callback receives the same label that is stored in the bundle.
                houseBundle = SingleTaskHouseBundleClass.getInstance();
                houseBundle.setBedReplace("每日一换");
                houseBundle.setHouseBedsheetChangingId("154");
                if (replaceBed != null) {
                    replaceBed.ReplaceBed("每日一换");
                }
                dismiss();
                break;
            case R.id.cancle:
                dismiss();
                break;
        }
    }
}
