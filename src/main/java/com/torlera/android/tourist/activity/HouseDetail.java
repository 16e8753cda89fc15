/*
 * Shows the house-detail form with six rows: area, layout, recommended number, bed replacement,
 * toilet and whether the owner lives in. Each row click opens its own picker, and the picker's
 * listener puts the chosen string into that row. onResume reads the shared HouseBundle each time
 * the page returns to the foreground and fills every row whose stored value is non-empty, so
 * values saved elsewhere appear when the user comes back.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.view.BedReplacePopup;
import com.torlera.android.common.view.HouseAreaDialog;
import com.torlera.android.common.view.HouseLayoutDialog;
import com.torlera.android.common.view.HouseOwnerDialog;
import com.torlera.android.common.view.PersonCountPopup;
import com.torlera.android.common.view.ToiletPopup;
import com.torlera.android.common.widget.TextArrowView;
import com.torlera.android.tourist.model.entity.HouseBundle;

import org.xutils.view.annotation.ContentView;

//房屋修改的activity
@ContentView(R.layout.activity_housedetail)
public class HouseDetail extends BaseActivity implements View.OnClickListener {

    /**
     * All six rows share this activity as their click listener; onClick tells them apart by view
     * id.
     */
    private TextArrowView areaView, layoutView, personView, liveInView, bedView, toiletView;
    /**
     * Null until onResume fetches it from HouseBundleHolder. onResume assigns it again on every
     * return to the page.
     */
    private HouseBundle houseBundle = null;

    /**
     * 初始化view
     */
    private void initViews() {
        setTitle("房屋详情");
        areaView = (TextArrowView) findViewById(R.id.fangwumianji);
        layoutView = (TextArrowView) findViewById(R.id.fangwuhuxing);
        personView = (TextArrowView) findViewById(R.id.yijurenshu);
        bedView = (TextArrowView) findViewById(R.id.replacebed);
        toiletView = (TextArrowView) findViewById(R.id.toilet);
        liveInView = (TextArrowView) findViewById(R.id.isliveonehouse);

        // adjustPaddings runs on each row before the listeners are attached.
        areaView.adjustPaddings();
        layoutView.adjustPaddings();
        personView.adjustPaddings();
        bedView.adjustPaddings();
        toiletView.adjustPaddings();
        liveInView.adjustPaddings();

        areaView.setOnClickListener(this);
        layoutView.setOnClickListener(this);
        personView.setOnClickListener(this);
        bedView.setOnClickListener(this);
        toiletView.setOnClickListener(this);
        liveInView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fangwumianji:
                // The area dialog is created and shown, and its listener is set. The chosen area
                // only replaces the row text.
                HouseAreaDialog areaDialog = new HouseAreaDialog(this);
                areaDialog.show();
                areaDialog.setListener(new HouseAreaDialog.HouseAreaListener() {
                    @Override
                    public void onAreaInput(String area) {
                        areaView.setContent(area);
                    }
                });
                break;
            case R.id.fangwuhuxing:
                HouseLayoutDialog houseLayoutDialog = new HouseLayoutDialog(this);
                // A fresh, unattached popwindowbase view is inflated on each click and passed as
                // the parent to showAtLocation. The layout picker opens at the bottom.
                View parent = View.inflate(this, R.layout.popwindowbase, null);
                houseLayoutDialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                houseLayoutDialog.setListener(new HouseLayoutDialog.HouseLayoutListener() {
                    @Override
                    public void onLayoutSelected(String layout) {
                        layoutView.setContent(layout);
                    }
                });
                break;
            case R.id.yijurenshu:
                PersonCountPopup personalCount = new PersonCountPopup(this);
                View parent2 = View.inflate(this, R.layout.popwindowbase, null);
                // This picker uses Gravity.CENTER_VERTICAL, while the layout, owner, bed and
                // toilet pickers open at Gravity.BOTTOM.
                personalCount.showAtLocation(parent2, Gravity.CENTER_VERTICAL, 0, 0);
                // The callback is attached right after showing. A selection can only come from a
                // later tap on the main thread, so the callback is in place by then.
                personalCount.setCallback(new PersonCountPopup.PersonCountCallback() {
                    @Override
                    public void onPersonSelected(String person) {
                        personView.setContent(person);
                    }
                });
                break;
            case R.id.isliveonehouse:
                HouseOwnerDialog ownerDialog = new HouseOwnerDialog(this);
                View parent6 = View.inflate(this, R.layout.popwindowbase, null);
                ownerDialog.showAtLocation(parent6, Gravity.BOTTOM, 0, 0);
                ownerDialog.setListener(new HouseOwnerDialog.HouseOwnerListener() {
                    @Override
                    public void onOwnerSelected(String owner) {
                        // Each listener here only sets the row's displayed text; nothing in this
                        // class writes to houseBundle.
                        liveInView.setContent(owner);
                    }
                });
                break;
            case R.id.replacebed:
                BedReplacePopup bedPopup = new BedReplacePopup(HouseDetail.this);
                View parent3 = View.inflate(HouseDetail.this, R.layout.popwindowbase, null);
                bedPopup.showAtLocation(parent3, Gravity.BOTTOM, 0, 0);
                bedPopup.setCallback(new BedReplacePopup.BedReplaceCallback() {
                    @Override
                    public void onBedReplaceSelected(String bedReplace) {
                        bedView.setContent(bedReplace);
                    }
                });
                break;
            case R.id.toilet:
                ToiletPopup toiletPopup = new ToiletPopup(HouseDetail.this);
                View parent4 = View.inflate(HouseDetail.this, R.layout.popwindowbase, null);
                toiletPopup.showAtLocation(parent4, Gravity.BOTTOM, 0, 0);
                toiletPopup.setListener(new ToiletPopup.ToiletListener() {
                    @Override
                    public void onSelected(String toilet) {
                        toiletView.setContent(toilet);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化view
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //填入值
        houseBundle = HouseBundleHolder.getHouseBundle();
        // A null or empty field leaves its row as it is, so text picked earlier on this page stays
        // unless the bundle holds a value.
        if (!TextUtils.isEmpty(houseBundle.getHouseArea())) {
            areaView.setContent(houseBundle.getHouseArea());
        }
        if (!TextUtils.isEmpty(houseBundle.getHouseLayout())) {
            layoutView.setContent(houseBundle.getHouseLayout());
        }
        if (!TextUtils.isEmpty(houseBundle.getHouseRecommendNumber())) {
            personView.setContent(houseBundle.getHouseRecommendNumber());
        }
        if (!TextUtils.isEmpty(houseBundle.getHouseWithOwner())) {
            // The owner flag maps "0" to 否. Any other non-empty value, such as "1", maps to 是.
            if ("0".equals(houseBundle.getHouseWithOwner())) {
                liveInView.setContent("否");
            } else {
                liveInView.setContent("是");
            }
        }
        if (!TextUtils.isEmpty(houseBundle.getBedReplace())) {
            bedView.setContent(houseBundle.getBedReplace());
        }
        if (!TextUtils.isEmpty(houseBundle.getToilet())) {
            toiletView.setContent(houseBundle.getToilet());
        }
    }
}
