/*
 * Bottom popup for choosing how a toilet is used, with two options plus cancel. Picking an option
 * writes a label and a matching option ID into the shared HouseBundle from
 * SingleTaskHouseBundleClass. It then passes the label to the optional UseToilet callback and
 * closes. Cancel only closes.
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

public class ToiletPopwindow extends AnimaPopupWindow implements View.OnClickListener {
    private Context mcontext;
    private View mview;
    private TextView yes, no, cancle;
    private HouseBundle houseBundle = null;
    private UseToilet toilet = null;

    public ToiletPopwindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mview = inflater.inflate(R.layout.activity_toilet, null);
        yes = (TextView) mview.findViewById(R.id.yes);
        no = (TextView) mview.findViewById(R.id.no);
        cancle = (TextView) mview.findViewById(R.id.cancle);
        setContentView(mview);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        cancle.setOnClickListener(this);
        configInit();
        // Same window setup as the other AnimaPopupWindow sheets: configInit runs first, then
        // bg_view and content_view are handed to the bottom animation.
        initBottomAnima(mview.findViewById(R.id.bg_view), mview.findViewById(R.id.content_view));
    }

    /**
     * Callback that receives the label of the picked option.
     */
    public interface UseToilet {
        public void UseToiletcloum(String toilet);
    }

    public void setToilet(UseToilet toilet) {
        this.toilet = toilet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                // The bundle is looked up at click time. ID "155" is paired with the first label,
                // so the two must change together.
                houseBundle = SingleTaskHouseBundleClass.getInstance();
                houseBundle.setHouseToiletUsingId("155");
                houseBundle.setToilet("房客专用");
                if (toilet != null) {
                    toilet.UseToiletcloum("房客专用");
                }
                dismiss();
                break;
            case R.id.no:
                // The second option pairs ID "156" with its label. The callback gets the same
                // label that is stored in the bundle.
                houseBundle = SingleTaskHouseBundleClass.getInstance();
                houseBundle.setHouseToiletUsingId("156");
                houseBundle.setToilet("和他人公用");
                if (toilet != null) {
                    toilet.UseToiletcloum("和他人公用");
                }
                dismiss();
                break;
            case R.id.cancle:
                dismiss();
                break;

            // Ignores clicks from any other view.
            default:
                break;
        }
    }
}
