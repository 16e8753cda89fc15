/*
 * Shows a read-only preview of one vehicle-transfer product fetched from the server by its ID.
 * onCreate reads the ID from the launching Intent, creates the background task and starts the
 * request. A successful response is handed to LoadDetailTask, which wraps it in a
 * VehicleInfoHelper on a worker thread and then, on the main thread, fills the views through
 * bindData and hides the loading view. A failed result hides the loading view and toasts the
 * server message instead. The userId captured while binding is used later by the contact click
 * handler, and onDestroy cancels the task.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.entity.VehicleInfoHelper;
import com.torlera.android.common.helperlmp.entity.VehicleInputHelper;
import com.torlera.android.common.helperlmp.entity.VehicleSelectHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.DetailPolicyLayout;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.Result;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_preview_vehicletransfer)
public class PreviewReleaseActivity extends BaseActivity {

    @ViewInject(R.id.houseimghead)
    private ImageView headImage;                      // 封面图片

    @ViewInject(R.id.icon_head)
    private CircleImageView avatarView;               // 用户头像

    @ViewInject(R.id.addressnum)
    private TextView addressView;                     // 标题

    @ViewInject(R.id.typetextview)
    private TextView typeView;                        // 类型

    @ViewInject(R.id.price)
    private TextView priceView;                       // 价格

    @ViewInject(R.id.price_remarks)
    private TextView priceRemarkView;                 // 价格备注

    @ViewInject(R.id.tv_city)
    private TextView cityView;                        // 所在地

    @ViewInject(R.id.tv_servicedescrib)
    private TextView describeView;                    // 服务描述

    @ViewInject(R.id.tv_vehicletype)
    private TextView vehicleTypeView;                 //交通工具

    @ViewInject(R.id.tv_vehiclebrand)
    private TextView brandView;                       // 车辆品牌

    @ViewInject(R.id.tv_carnumber)
    private TextView plateView;                       // 车牌号

    @ViewInject(R.id.tv_passengernumber)
    private TextView passengerView;                   //乘客人数

    @ViewInject(R.id.policy_layout)
    private DetailPolicyLayout policyLayout;          // 政策

    /**
     * Read from the Intent in onCreate; it is 0 when the extra is absent.
     */
    private long productId;                           // 产品ID

    /**
     * Set only when the response carries a Product, so it stays 0 otherwise, and that 0 is what
     * user_info passes to the chat helper.
     */
    private long userId;                              // 用户ID

    /**
     * Created in onCreate, executed from the network callback and cancelled in onDestroy.
     */
    private LoadDetailTask loadTask;

    /**
     * 格式化价格
     */
    private SpannableString formatPrice(long cents) {
        // The amount in cents is converted to yuan by PriceFormatter and then inserted into the
        // price_ string resource.
        String base = getString(R.string.price_, PriceFormatter.centsToYuan(cents));

        SpannableString ss = new SpannableString(base);
        // The last two characters are drawn at 70% size, so a formatted string of 8 characters
        // gets the span over positions 6 to 8. The string must have at least two characters, or
        // the start index would be negative.
        ss.setSpan(new RelativeSizeSpan(0.7f), base.length() - 2, base.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }

    private void initTitle() {
        setTitle("车辆预览");
    }

    /**
     * Each part of the helper is checked on its own, so a missing part leaves its views with
     * whatever text they already had. A null helper returns at once and changes nothing.
     */
    private void bindData(final VehicleInfoHelper infoHelper) {
        if (infoHelper == null) return;

        ProductVo productVo = infoHelper.getProductVo();
        if (productVo != null) {
            // Image paths from the server are relative and become full URLs by prefixing
            // imageBaseUrl.
            ImageLoader.loadCenterInsideImage(headImage, ApiUrls.imageBaseUrl +
                    productVo.getPicUrl());

            Product product = productVo.getProduct();
            if (product != null) {
                // Kept for the contact button, which opens a chat with this user.
                userId = product.getUserId();

                priceView.setText(formatPrice(product.getPrice()));
                addressView.setText(product.getTitle());
                ImageLoader.loadCenterInsideImage(avatarView, ApiUrls.imageBaseUrl +
                        productVo.getUserUrl());

                // The type view is filled from the ProductVo brand field.
                typeView.setText(productVo.getBrand());
            }

            String address = productVo.getAddress();
            // A null address is shown as an empty string, which clears the city view.
            address = address == null ? "" : address;
            cityView.setText(address);
        }

        VehicleInputHelper inputHelper = infoHelper.getProductInput();
        if (inputHelper != null) {
            //价格备注
            if(inputHelper.getRemark() != null){
                // The remark text is shown after a fixed label prefix.
                priceRemarkView.setText("备注：" + inputHelper.getRemark().getInputText());
            }
            //描述
            if (inputHelper.getDescription() != null) {
                describeView.setText(inputHelper.getDescription().getInputText());
            }
            //政策
            if (inputHelper.getBreachDay() != null) {
                // The breach-day input is passed to the policy layout, which renders the
                // cancellation policy from it.
                policyLayout.setValuesVehicle(inputHelper.getBreachDay().getInputText());
            }
        }
        //交通工具
        VehicleSelectHelper selectHelper = infoHelper.getProductSelect();
        if(selectHelper != null && selectHelper.getTypes() != null){
            vehicleTypeView.setText(selectHelper.getTypes().getOption());
        }

        // This reads the same product input as inputHelper above; the brand, plate and passenger
        // fields come from that input.
        VehicleInputHelper inputHelper1 = infoHelper.getProductInput();
        if (inputHelper1 != null) {
            //品牌
            if (inputHelper1.getBrand() != null) {
                brandView.setText(inputHelper1.getBrand().getInputText());
            }
            //车牌号
            if(inputHelper1.getNumber() !=null){
                plateView.setText(inputHelper1.getNumber().getInputText());
            }
            //乘客人数
            if(inputHelper1.getBusload() != null){
                passengerView.setText(inputHelper1.getBusload().getInputText());
            }
        }
    }

    /**
     * 加载产品详细信息
     */
    private void loadDetail() {
        // The loading view stays visible until applyResult hides it after binding or one of the
        // other branches below hides it.
        getLoadingView().showLoading();

        HashMap<String, Object> params = new HashMap<>();
        // The channel is always sent under the key "k".
        params.put("k", BaseApplication.getChannel());
        // The request is sent only when productId is not 0, the default from a missing extra.
        if (0 != productId) {
            params.put("productId", productId);

            upLoadFile(new TypedCallback(PriKitchenDetail.class) {
                @Override
                public void onResult(Result result, Object data) {
                    // On success, the data goes on for conversion only when it is non-null.
                    if (result.getS()) {
                        if (data != null) {
                            // Conversion runs off the main thread, and binding follows in
                            // onPostExecute.
                            loadTask.execute((PriKitchenDetail) data);
                        } else {
                            getLoadingView().hideLoading();
                        }
                    } else {
                        getLoadingView().hideLoading();
                        ToastUtil.show(result.getM());
                    }
                }
            }, ApiUrls.getProductUrl, params);
        } else {
            getLoadingView().hideLoading();
        }
    }

    @Event(R.id.contact_user_info)
    private void user_info(View v) {
        // Uses the userId captured by bindData.
        ContactHelper.startChat(this, userId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取参数
        Intent intent = getIntent();
        // Defaults to 0 when the launching Intent has no such extra.
        productId = intent.getLongExtra(IntentExtras.extraContent, 0l);

        // Must exist before loadDetail, because the network callback executes this instance.
        loadTask = new LoadDetailTask(this);

        initTitle();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask does not call onPostExecute, so nothing is bound to the views
        // after the screen is destroyed.
        loadTask.cancel(true);
        super.onDestroy();
    }

    /**
     * 在后台转换产品详情
     */
    private static class LoadDetailTask extends AsyncTask<PriKitchenDetail, Void, VehicleInfoHelper> {
        /**
         * A weak reference, so a pending task does not keep a destroyed activity from being
         * collected.
         */
        private WeakReference<PreviewReleaseActivity> activityRef;

        public LoadDetailTask(PreviewReleaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected VehicleInfoHelper doInBackground(PriKitchenDetail... params) {
            // Runs on a worker thread and only builds the helper; it touches no views.
            return convertDetail(params);
        }

        @Override
        protected void onPostExecute(VehicleInfoHelper helper) {
            // Runs on the main thread, which is why binding the views happens here.
            applyResult(helper);
        }

        /**
         * 转换数据
         */
        protected VehicleInfoHelper convertDetail(PriKitchenDetail... params) {
            // Only the first argument is used; a null detail yields a null helper, which bindData
            // ignores.
            if (params[0] == null) {
                return null;
            }

            PriKitchenDetail detail = params[0];
            return new VehicleInfoHelper(detail);
        }

        /**
         * The loading view is hidden even when the helper is null and nothing was bound.
         */
        protected void applyResult(VehicleInfoHelper helper) {
            // 显示数据
            activityRef.get().bindData(helper);

            // 隐藏加载状态
            activityRef.get().getLoadingView().hideLoading();
        }
    }
}
