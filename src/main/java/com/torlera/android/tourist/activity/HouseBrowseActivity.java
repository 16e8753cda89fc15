/*
 * Shows a read-only detail page for one listing whose id arrives as a long intent extra.
 * loadDetail posts that id with the channel value. On success the callback starts a lookup of the
 * owner's nickname and avatar, and a DetailLoadTask wraps the response in a HoseInfoHelper on a
 * worker thread. onPostExecute hands the helper to useInfo, which fills the header, price
 * calendar, description, facilities, policy and map. onCreate must create the description dialog
 * before loadDetail, because useInfo writes into it, and onDestroy releases the map and cancels
 * the task.
 */
package com.torlera.android.tourist.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.HouseInfoDialog2;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.ProductNavigator2;
import com.torlera.android.common.helperlmp.entity.HoseInfoHelper;
import com.torlera.android.common.helperlmp.entity.ProductInputHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.DetailDateLayout;
import com.torlera.android.common.view.DetailHouseConfigLayout;
import com.torlera.android.common.view.DetailHouseDesLayout;
import com.torlera.android.common.view.DetailMapLayout;
import com.torlera.android.common.view.DetailPolicyLayout;
import com.torlera.android.common.view.HouseInfoDLinear;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.cateEntity.CateFile;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.Result;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_browse)
public class HouseBrowseActivity extends BaseActivity {

    //详情
    @ViewInject(R.id.houseimghead)
    private ImageView headImage; //主图

    @ViewInject(R.id.icon_head)
    private CircleImageView iconHead; // 头像

    @ViewInject(R.id.addressnum)
    private TextView addressText;

    @ViewInject(R.id.housetypetextview)
    private TextView houseTypeText;

    @ViewInject(R.id.scenery_name)
    private TextView sceneryNameText;

    @ViewInject(R.id.name)
    private TextView nameText; //房东姓名

    @ViewInject(R.id.housedescription)
    private TextView descriptionText; // 房间描述

    @ViewInject(R.id.houseinfolinear)
    private HouseInfoDLinear houseInfoLayout; //房屋设施描述相关

    @ViewInject(R.id.date_layout)
    private DetailDateLayout dateLayout; //日历展示界面

    @ViewInject(R.id.housemaplinear)
    private LinearLayout mapContainer; //页面地图容器

    @ViewInject(R.id.house_des_layout)
    private DetailHouseDesLayout desLayout;

    @ViewInject(R.id.house_config_layout)
    private DetailHouseConfigLayout configLayout;

    @ViewInject(R.id.policy_layout)
    private DetailPolicyLayout policyLayout;

    @ViewInject(R.id.btn_share)
    private View shareButton;

    //房源Id
    private long productId;
    //房源所在经纬度
    private double longitude;
    private double latitude;

    /**
     * Created once in onCreate so onDestroy always has a task to cancel. Each successful load
     * callback replaces it with a fresh task, because an AsyncTask can be executed only once.
     */
    private DetailLoadTask loadTask;

    //房源房东id
    private long ownerUserId;

    //百度地图
    private DetailMapLayout mapLayout;


    /**
     * Builds the map view around the listing's coordinates, adds it to the page container and
     * keeps the coordinates in fields. onDestroy relies on mapLayout being set here so it can
     * destroy it.
     */
    private void initMap(double latitude, double longitude) {
        mapLayout = new DetailMapLayout(this, latitude, longitude);
        mapLayout.release();
        mapContainer.addView(mapLayout);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    //设置房东信息栏
    private void getHouseOwnerInfo(long ownerUserId) {
        // The lookup sends the channel value under "k" and the owner id under "userId". Nothing is
        // shown if the result flag is false or the body is null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("userId", ownerUserId);
        requstGet(new TypedCallback(UserBaseInfo.class) {
            @Override
            public void onResult(Result rslt, Object data) {
                if (rslt.getS() && data != null) {
                    UserBaseInfo entity = (UserBaseInfo) data;
                    // The avatar path from the server is appended to ApiUrls.imageBaseUrl. A null
                    // nickname is shown as an empty string.
                    ImageLoader.loadSmallThumbnail(iconHead, ApiUrls.imageBaseUrl + entity.getHeadPortrait());
                    nameText.setText(entity.getNickName() == null ? "" : entity.getNickName());
                }
            }
        }, ApiUrls.selectBaseInfoUrl(), params);
    }

    //使用详情数据并设置图片和相关数据
    private void useInfo(HoseInfoHelper infoVo) {
        // A null helper, which parseDetail returns for a null response, leaves the page untouched.
        if (infoVo != null) {

            ProductVo productVo = infoVo.getProductVo();

            if (productVo != null) {
                // The ProductVo is stored as the share button's tag, so the click listener reads
                // it back from the view instead of capturing this call's local.
                shareButton.setTag(productVo);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductNavigator2.shareHouse(v.getContext(), (ProductVo) v.getTag());
                    }
                });
                ImageLoader.loadCenterInsideImage(headImage, ApiUrls.imageBaseUrl + productVo.getPicUrl());
                houseTypeText.setText(productVo.getAddress());

                Product product = productVo.getProduct();
                if (product != null) {
                    // ownerUserId stays 0 until this line runs, so a send_msg tap before the
                    // detail arrives passes 0 to ContactHelper.startChat.
                    ownerUserId = product.getUserId();
                    // The calendar gets the per-day price list plus the product's base price. The
                    // same base price, formatted by PriceFormatter.centsToYuan, goes into the
                    // one-day price label.
                    dateLayout.setDailyPrices(infoVo.getDailyPrice(), product.getPrice());
                    sceneryNameText.setText(getString(R.string.one_day_price_, PriceFormatter.centsToYuan(product.getPrice())));
                    addressText.setText(product.getTitle());
                    //初始化地图
                    initMap(product.getLat(), product.getLng());
                }
            }

            //把详情中各个数据类型取出
            ProductInputHelper productInput = infoVo.getProductInput();
            if (productInput != null) {
                if (productInput.getHouesDes() != null) {
                    descriptionText.setText(productInput.getHouesDes().getInputText()); //房间描述
                }
                // houseInfoView must already exist here. initHouseInfo in onCreate creates it
                // before loadDetail can start any request.
                houseInfoView.setHouseItems(productInput.getHouseInfList());

                // The first file URL goes to the description block and the second, further down,
                // to the config block. With one file, desLayout gets its URL and configLayout gets
                // null; with no files, both get null.
                List<CateFile> fileInfoVoList = infoVo.getFileInfoVo();
                String desImageUrl = null;
                if (fileInfoVoList != null && fileInfoVoList.size() > 0) {
                    desImageUrl = fileInfoVoList.get(0).getUrl();
                }
                desLayout.bindData(productInput, desImageUrl);

                // The policy text is set only when the breach-day entry exists; otherwise the
                // policy block keeps what it already shows.
                if (productInput.getBreachDay() != null) {
                    policyLayout.setValuesHouse(productInput.getBreachDay().getInputText());
                }
            }

            // Runs even when productVo or productInput is null, and receives the whole helper.
            houseInfoLayout.setValues(infoVo);

            //使用pics中的第二个图片
            List<CateFile> fileInfoVoList = infoVo.getFileInfoVo();
            String configImageUrl = null;
            if (fileInfoVoList != null && fileInfoVoList.size() > 1) {
                configImageUrl = fileInfoVoList.get(1).getUrl();
            }
            configLayout.bindData(infoVo.getProductSelect(), configImageUrl);
        }
    }


    //加载房源详情
    private void loadDetail() {
        // showLoading() is called before the request. hideLoading() is called after a failed result,
        // or after applyHelper has filled the page.
        getLoadingView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        // productId falls back to 1L when the intent has no extra, and for that value no request
        // is sent at all.
        if (1L != productId) {

            params.put("productId", productId);
            upLoadFile(new TypedCallback(PriKitchenDetail.class) {
                @Override
                public void onResult(Result rslt, Object data) {
                    // On success with a body, the owner lookup runs only when both ProductVo and
                    // its Product are present. The background parse runs for any non-null body.
                    if (rslt.getS()) {
                        if (data != null) {//请求数据成功--》开线程
                            PriKitchenDetail entity = (PriKitchenDetail) data;
                            if (entity.getProductVo() != null && entity.getProductVo().getProduct() != null) {
                                getHouseOwnerInfo(entity.getProductVo().getProduct().getUserId());
                            }
                            loadTask = new DetailLoadTask(HouseBrowseActivity.this);
                            loadTask.execute(entity);
                        } else {
                            getLoadingView().hideLoading();
                        }
                    } else {
                        // The server message from the result is shown as a toast.
                        getLoadingView().hideLoading();
                        ToastUtil.show(rslt.getM());
                    }
                }
            }, ApiUrls.getProductUrl, params);
        }
    }

    //房源描述的Dialog
    private HouseInfoDialog2 houseInfoView;

    //点击房屋描述
    @Event(R.id.housedescriptionlinear)
    private void look_des(View view) {
        // Shows the dialog whose house items useInfo filled in.
        houseInfoView.show();
    }

    @Event(R.id.back_layout)
    private void btn_back(View view) {
        finish();
    }

    //初始化房源描述的Dialog
    private void initHouseInfo() {
        houseInfoView = new HouseInfoDialog2(this);
    }


    @Event(R.id.send_msg)
    private void send_msg(View v) {
        ContactHelper.startChat(this, ownerUserId);
    }


    //一进来就调这个方法
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title request comes before super.onCreate. The Baidu SDK is initialised with the
        // application context before initMap can build any DetailMapLayout. The loading task and
        // the dialog are both created before loadDetail starts the request.
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);

        //初始化百度地图
        SDKInitializer.initialize(BaseApplication.getAppContext());

        // Reads the listing id. 1L is both the fallback and the value for which loadDetail skips
        // the request.
        productId = getIntent().getLongExtra(IntentExtras.extraContent, 1L);

        loadTask = new DetailLoadTask(this);
        //设置房源描述
        initHouseInfo();

        loadDetail();
    }

    @Override
    protected void onDestroy() {
        if (mapLayout != null) {
            mapLayout.destroy();
            mapLayout = null;
        }
        // A cancelled AsyncTask does not run onPostExecute, so applyHelper never touches the page
        // after it has been destroyed.
        loadTask.cancel(true);
        super.onDestroy();
    }



    /**
     * Static nested task that reaches the page only through a WeakReference, so a pending parse
     * does not keep the activity reachable. doInBackground builds the helper off the main thread,
     * and onPostExecute applies it on the main thread.
     */
    private static class DetailLoadTask extends AsyncTask<PriKitchenDetail, Void, HoseInfoHelper> {

        private WeakReference<HouseBrowseActivity> activityRef;

        public DetailLoadTask(HouseBrowseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Only the first argument is used. A null first argument yields null, which useInfo
         * ignores.
         */
        protected HoseInfoHelper parseDetail(PriKitchenDetail... input) {
            if (input[0] == null)
                return null;
            else {
                PriKitchenDetail infoVo = input[0];
                return new HoseInfoHelper(infoVo);//房源详情数据
            }
        }

        /**
         * Fills the page first and then calls hideLoading() on the loading view, so that call comes
         * only after every view has been bound.
         */
        protected void applyHelper(HoseInfoHelper helper) {
            //使用详情数据并设置图片和相关数据
            HouseBrowseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.useInfo(helper);
            activity.getLoadingView().hideLoading();
        }

        @Override
        protected HoseInfoHelper doInBackground(PriKitchenDetail... params) {
            return parseDetail(params);
        }

        @Override
        protected void onPostExecute(HoseInfoHelper helper) {
            applyHelper(helper);
        }
    }


}
