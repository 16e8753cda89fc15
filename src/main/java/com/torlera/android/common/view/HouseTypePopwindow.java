/*
 * Builds a layout string from five picker columns, each offering the counts 0 to 4 followed by its
 * own suffix, and stores it in the shared HouseBundle. init fills the columns and registers
 * listeners that copy each column's choice into s, t, w, c and y. On commit those five fields are
 * read again from the pickers and joined in column order into all. The result is then saved to the
 * bundle and passed to the optional HouseLayout callback before the popup closes. Cancel only
 * dismisses.
 */
package com.torlera.android.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.dialog.AnimaPopupWindow;
import com.torlera.android.common.utils.SingleTaskHouseBundleClass;
import com.torlera.android.tourist.model.entity.HouseBundle;

import java.util.ArrayList;
import java.util.List;

public class HouseTypePopwindow extends AnimaPopupWindow implements View.OnClickListener {

    private Context mmcontext;
    private View mview;
    private PickerView shiview, tingview, weiview, chuview, yangtaiview;
    private TextView cancle, commit;
    private List<String> shi = new ArrayList<String>();
    private List<String> ting = new ArrayList<String>();
    private List<String> wei = new ArrayList<String>();
    private List<String> chu = new ArrayList<String>();
    private List<String> ytai = new ArrayList<String>();
    /**
     * The starting values name count 1 in each column, and commit replaces them with the pickers'
     * current items. all stays null until a commit gets an item from all five columns.
     */
    private String s = "1室", t = "1厅", w = "1卫", c = "1厨", y = "1阳台", all = null;

    public interface HouseLayout {
        void GetHouseLayout(String houseLayout);
    }

    private HouseBundle houseBundle = null;
    /**
     * Optional; when it is null the layout is still saved in the bundle.
     */
    private HouseLayout houseLayout = null;

    public void setHouseLayout(HouseLayout houseLayout) {
        this.houseLayout = houseLayout;
    }

    public HouseTypePopwindow(Context mcontext) {
        super(mcontext);
        mmcontext = mcontext;
        LayoutInflater inflater = (LayoutInflater) mmcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mview = inflater.inflate(R.layout.activity_housetype, null);
        shiview = (PickerView) mview.findViewById(R.id.shiview);
        tingview = (PickerView) mview.findViewById(R.id.tingview);
        weiview = (PickerView) mview.findViewById(R.id.weiview);
        chuview = (PickerView) mview.findViewById(R.id.chuview);
        yangtaiview = (PickerView) mview.findViewById(R.id.yangtaiview);
        cancle = (TextView) mview.findViewById(R.id.canclepop);
        commit = (TextView) mview.findViewById(R.id.commit);
        setContentView(mview);
        cancle.setOnClickListener(this);
        commit.setOnClickListener(this);
        init();
        configInit();
        initBottomAnima(mview.findViewById(R.id.bg_view), mview.findViewById(R.id.content_view));
    }

    private void init() {
        // Each column gets five entries, counts 0 through 4, so index equals count; for example,
        // index 3 is "3室".
        for (int i = 0; i < 5; i++) {
            shi.add(i + "室");
            ting.add(i + "厅");
            wei.add(i + "卫");
            chu.add(i + "厨");
            ytai.add(i + "阳台");
        }
        shiview.setData(shi);
        tingview.setData(ting);
        weiview.setData(wei);
        chuview.setData(chu);
        yangtaiview.setData(ytai);
        shiview.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Empty or null text is ignored and the previous value is kept; the other four
                // listeners follow the same rule.
                if (!TextUtils.isEmpty(text)) {
                    s = text;
                }
            }
        });

        tingview.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                if (!TextUtils.isEmpty(text)) {
                    t = text;
                }
            }
        });
        weiview.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                if (!TextUtils.isEmpty(text)) {
                    w = text;
                }
            }
        });
        chuview.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                if (!TextUtils.isEmpty(text)) {
                    c = text;
                }
            }
        });
        yangtaiview.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                if (!TextUtils.isEmpty(text)) {
                    y = text;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.canclepop:
            dismiss();
            break;
        case R.id.commit:

            // Values set by the listeners are overwritten here, so the result depends only on what
            // each picker shows at commit time.
            s = shiview.getCurrentItem();
            t = tingview.getCurrentItem();
            w = weiview.getCurrentItem();
            c = chuview.getCurrentItem();
            y = yangtaiview.getCurrentItem();
            houseBundle = SingleTaskHouseBundleClass.getInstance();
            // all is set only when every column returns an item. Otherwise it keeps whatever an
            // earlier commit left, which is null on the first commit.
            if (s != null && t != null && w != null && c != null && y != null) {
                // For example, picks of 2, 1, 1, 1 and 0 give "2室1厅1卫1厨0阳台".
                all = s + t + w + c + y;
            }
            // While all is still null, nothing is stored and the popup stays open.
            if (!TextUtils.isEmpty(all)) {
                houseBundle.setHouseLayout(all);
                if (houseLayout != null) {
                    houseLayout.GetHouseLayout(all);
                }
                dismiss();
            }
            break;
        default:
            break;
        }
    }
}
