/*
 * Shows one coupon that CouponActivity passes under the CouponItemBean extra; the layout comes
 * from the xUtils @ContentView annotation. onCreate calls showCouponDetail, which reads the extra
 * and fills in the title, amount, validity period, usage rules and start date. Amounts are
 * converted with PriceFormatter.centsToYuan.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.bean.CouponItemBean;
import com.torlera.android.common.helperlmp.PriceFormatter;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_coupon_details)
public class CouponDetailsActivity extends BaseActivity {
    private void showCouponDetail() {
        CouponItemBean couponItemBean = (CouponItemBean) getIntent().getSerializableExtra("CouponItemBean");
        // Without the extra there is nothing to show, so the screen closes at once; the else
        // branch keeps the later lookups from touching a null bean.
        if (couponItemBean == null) finish();
        else {
            this.setTitle("注册赠送券");
            this.setTitleLeftText("");
            ((TextView) findViewById(R.id.id_coupon_price_text)).setText(getString(R.string.price_, PriceFormatter.centsToYuan(couponItemBean.getDecrease())));
            ((TextView) findViewById(R.id.id_use_deadline)).setText("使用期限：" + couponItemBean.getStartDate() + "-" + couponItemBean.getEndDate());
            ((TextView) findViewById(R.id.id_coupon_details_text)).setText("1、" + couponItemBean.getOrderName() + "可用\n2、每满¥" + PriceFormatter.centsToYuan(couponItemBean.getContent()) + "可使用");
            ((TextView) findViewById(R.id.time_create)).setText(couponItemBean.getStartDate() + "");
            ((TextView) findViewById(R.id.id_coupon_title_text)).setText(couponItemBean.getName());
            ((TextView) findViewById(R.id.tv_moneynum)).setText("+" + PriceFormatter.centsToYuan(couponItemBean.getDecrease()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCouponDetail();
    }

}
