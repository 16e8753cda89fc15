/*
 * Shows the breach-of-contract policy for one kind of listing, chosen by the
 * IntentExtras.extraFlag extra: "kitchen", "house" or "vehicle". A tap on the refund-day row opens
 * a RefundDayPopup, and the picked value is shown with a day suffix and used to rebuild the policy
 * list. onResume sets the title and reads the stored refund day from the matching shared bundle,
 * writing "1" into it when empty. That "1" matches the value used for the first policy build in
 * onCreate.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.adapter.BreachAdapter;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.helperlmp.BreachPolicyFactory;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.common.view.RefundDayPopup;
import com.torlera.android.tourist.model.cateEntity.CateBundle;
import com.torlera.android.tourist.model.entity.HouseBundle;
import com.torlera.android.tourist.model.entity.release.VehicleEntity;

public class PersonDutyActivity extends BaseActivity implements View.OnClickListener {

    private TextView dayText;
    private HouseBundle houseBundle;
    private CateBundle cateBundle;
    private VehicleEntity vehicleEntity;
    /**
     * Set once in onCreate; a value other than the three known ones builds no policies and sets no
     * title.
     */
    private String dutyType;
    private LinearLayout policyLayout;

    private void initViews() {
        dayText = (TextView) findViewById(R.id.lastnightsedit);
        policyLayout = (LinearLayout) findViewById(R.id.policy_layout);
    }

    /**
     * Earlier rows are removed first, so a new selection replaces the list instead of appending to
     * it.
     */
    private void refreshPolicy(String stamp) {
        if (policyLayout.getChildCount() > 0) {
            policyLayout.removeAllViews();
        }

        switch (dutyType) {
            case "kitchen":
                addKitchenPolicies(stamp);
                break;
            case "house":
                addHousePolicies(stamp);
                break;
            case "vehicle":
                addVehiclePolicies(stamp);
                break;
            default:
                break;
        }
    }

    /**
     * Every adapter row is created directly into the linear layout, passing null as the
     * convertView so no view is reused; the vehicle and kitchen variants differ only in the
     * factory method.
     */
    public void addHousePolicies(String stamp) {
        BreachAdapter adapter = BreachPolicyFactory.createCheckInPolicy(stamp, this);

        long count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            policyLayout.addView(adapter.getView(i, null, policyLayout));
        }
    }

    public void addVehiclePolicies(String stamp) {
        BreachAdapter adapter = BreachPolicyFactory.createUseVehiclePolicy(stamp, this);

        long count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            policyLayout.addView(adapter.getView(i, null, policyLayout));
        }
    }

    public void addKitchenPolicies(String stamp) {
        BreachAdapter adapter = BreachPolicyFactory.createMealPolicy(stamp, this);

        long count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            policyLayout.addView(adapter.getView(i, null, policyLayout));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the refund-day row is handled; any other id reaches the default branch and does
        // nothing.
        switch (v.getId()) {
            default:
                break;
            case R.id.lostdayslinear:
                RefundDayPopup dayPopup = new RefundDayPopup(this, dutyType);
                View parent = View.inflate(this, R.layout.popwindowbase, null);
                dayPopup.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
                dayPopup.setCallback(new RefundDayPopup.RefundDayCallback() {
                    @Override
                    public void onRefundDaySelected(String text) {
                        // The popup's text is shown with the "天" (day) suffix, so "3" becomes
                        // "3天", while the bare text is what selects the policy.
                        dayText.setText(text + "天");
                        refreshPolicy(text);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personduty);
        dutyType = getIntent().getStringExtra(IntentExtras.extraFlag);
        initViews();
        // Builds the day-1 policy at once; onResume then writes "1" into an empty stored refund
        // day, so the list and the bundle start from the same value.
        refreshPolicy("1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so dayText already exists; because the title is set here, it is
        // applied again each time the screen returns.
        switch (dutyType) {
            case "kitchen":
                setTitle("餐饮违约责任");
                setTitleLeftText("");
                cateBundle = BundleCache.getCateBundle();
                // A stored value is copied into the text exactly as stored.
                if (!TextUtils.isEmpty(cateBundle.getRefundDay())) {
                    dayText.setText(cateBundle.getRefundDay());
                    refreshPolicy(cateBundle.getRefundDay());
                } else {
                    cateBundle.setRefundDay("1");
                }
                break;
            case "house":
                setTitle("房客违约责任");
                setTitleLeftText("");
                houseBundle = HouseBundleHolder.getHouseBundle();
                if (!TextUtils.isEmpty(houseBundle.getRefundDay())) {
                    dayText.setText(houseBundle.getRefundDay());
                    refreshPolicy(houseBundle.getRefundDay());
                } else {
                    houseBundle.setRefundDay("1");
                }
                break;
            case "vehicle":
                setTitle("车辆违约责任");
                setTitleLeftText("");
                vehicleEntity = VehicleHolder.getVehicleEntity();
                if (!TextUtils.isEmpty(vehicleEntity.getRefundDay())) {
                    dayText.setText(vehicleEntity.getRefundDay());
                    refreshPolicy(vehicleEntity.getRefundDay());
                } else {
                    vehicleEntity.setRefundDay("1");
                }
                break;
            default:
                break;
        }
    }
}
