/*
 * Lets a user edit and publish a vehicle pick-up service, working on one shared VehicleEntity kept
 * in VehicleHolder. onCreate wires the views, then loadProductDetail pulls the saved product from
 * the server into that entity and calls loadSceneryName and fillForm to show it. onResume also
 * calls fillForm, so the form is rebuilt from the holder each time the activity comes back. Picker
 * screens return through onActivityResult, which writes their values into the entity. Publishing
 * runs checkAuthAndPublish, then validateAndPublish; back-press saving calls validateAndPublish
 * directly, and onDestroy clears the holder.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.ScenerySelectDialog;
import com.torlera.android.common.dialog.SaveDraftDialog;
import com.torlera.android.common.dialog.SubmitFinishDialog;
import com.torlera.android.common.dialog.UserAuthDialog;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.KeyboardUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.ItemVehcileFileLayout;
import com.torlera.android.common.widget.TextArrowView;
import com.torlera.android.tourist.activity.ImageActivity.AddImageActivity;
import com.torlera.android.tourist.model.cateEntity.CateContent;
import com.torlera.android.tourist.model.cateEntity.CateType;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.cateEntity.VehicleFileImage;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.SceneryContent;
import com.torlera.android.tourist.model.entity.UserAuth;
import com.torlera.android.tourist.model.entity.release.VehicleEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 发布接送页面
 */

public class ReleaseVehicleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View references are set once in initViews; the TextArrowView rows show a summary of each
     * field and open an editor when tapped.
     */
    private ImageView vehicleImage;
    private TextArrowView serviceTitleView;
    private TextArrowView serviceSummaryView;
    private TextArrowView serviceAreaView;
    private TextArrowView privateAddressView;
    private TextArrowView sceneryTypeView;
    private TextArrowView vehicleTypeView;
    private EditText vehicleBrandInput;
    private EditText carNumberInput;
    private EditText passengerNumberInput;
    private View personView;
    private TextArrowView priceView;
    /**
     * Holds the qualification images, refilled by loadProductDetail and by loadQualificationFiles
     * after VehicleFileUpActivity returns.
     */
    private ItemVehcileFileLayout fileLayout;

    private TextArrowView breachView;
    private TextView serviceNoView;//服务编号
    private CheckBox agreeCheckBox;
    private View deleteView;
    private TextView ruleView;
    /**
     * Shared draft state read from VehicleHolder; validateAndPublish sends it, the text watchers
     * and onActivityResult write into it, and fillForm reassigns it from the holder before drawing
     * the form.
     */
    private VehicleEntity vehicleEntity;
    /**
     * Created lazily on the first tap of the nearby-scenery row and reused after that; onDestroy
     * dismisses and releases it.
     */
    private ScenerySelectDialog sightDialog;
    private SaveDraftDialog backDialog;
    /**
     * 1L is the "no product" marker: it is the default when the intent has no id, and the preview,
     * delete and image actions do nothing while it still holds 1L.
     */
    private long releaseProductId = 1L;
    private TextView publicStateView;
    private TextView imageCountView;
    private View auditLayout;
    private TextView aboutView;

    /**
     * Reloads the product after AddImageActivity returns (request code 1) and refreshes only the
     * cover image and the photo count badge.
     */
    private void loadProductPicture() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", vehicleEntity.getProductId());
        upLoadFile(new TypedCallback(PriKitchenDetail.class) {

            @Override
            public void onResult(Result result, Object obj) {
                PriKitchenDetail data = (PriKitchenDetail) obj;
                if (data != null) {
                    // The cover URL is imageBaseUrl with the product's picUrl appended.
                    ImageLoader.loadCenterInsideImage(vehicleImage, ApiUrls.imageBaseUrl + data.getProductVo().getPicUrl());
                    // The image view's tag stores the photo count, which is 0 when getFileInfoVo
                    // returns null.
                    vehicleImage.setTag(data.getFileInfoVo() == null ? 0 : data.getFileInfoVo().size());

                    // The badge is hidden for a null or empty photo list, so it never shows "0";
                    // otherwise it shows the list size, for example "5".
                    if (data.getFileInfoVo() == null || data.getFileInfoVo().size() == 0) {
                        ViewUtils.setVisibilityIfChanged(imageCountView, View.GONE);
                    } else {
                        ViewUtils.setVisibilityIfChanged(imageCountView, View.VISIBLE);
                        imageCountView.setText(data.getFileInfoVo() == null ? "0" : data.getFileInfoVo().size() + "");
                    }
                }
            }
        }, ApiUrls.getProductUrl, params);
    }

    /**
     * flagType is used twice: as the editor's extra flag and as the request code, for example
     * 10016 for the title and 10017 for the summary.
     */
    private void openEditMessage(int flagType, String name) {
        startActivityForResult(new Intent(this,
                EditeMessageActivity.class).putExtra(IntentExtras.extraFlag, flagType).putExtra(IntentExtras.extraContent, name), flagType);
    }

    /**
     * 上传
     */
    private void validateAndPublish(final boolean isCommit, final boolean checkAuth) {
        // Checks run in a fixed order and only the first failure is shown as a toast; the request
        // is sent only when every check passes and the rules box is ticked.
        if (TextUtils.isEmpty(vehicleEntity.getTitle())) {
            ToastUtil.show("请完善服务标题");
        } else if (TextUtils.isEmpty(vehicleEntity.getPrice())) {
            ToastUtil.show("请完善价格信息");
        } else if (TextUtils.isEmpty(vehicleEntity.getRefundDay())) {
            ToastUtil.show("请完善违约天数设置");
        } else if (TextUtils.isEmpty(vehicleEntity.getCarDescription())) {
            ToastUtil.show("请完善服务概述");
        } else if (TextUtils.isEmpty(vehicleEntity.getDistrictIds())) {
            ToastUtil.show("请选择服务区");
        } else if (TextUtils.isEmpty(vehicleEntity.getCarStreet()) || TextUtils.isEmpty(vehicleEntity.getLng()) || TextUtils.isEmpty(vehicleEntity.getLat())) {
            ToastUtil.show("请完善车辆地址");
        } else if (TextUtils.isEmpty(vehicleEntity.getSightId())) {
            showToast("请选择附近景点");
        } else if (TextUtils.isEmpty(vehicleEntity.getCarTypeId())) {
            ToastUtil.show("请选择车辆类型");
        } else if (TextUtils.isEmpty(vehicleEntity.getCarBrand())) {
            ToastUtil.show("请填写车辆品牌");
        } else if (vehicleEntity.getCarBrand().length() < 2 || vehicleEntity.getCarBrand().length() > 30) {
            ToastUtil.show("请您正确填写车辆品牌（2-30个字）");
        } else if (TextUtils.isEmpty(vehicleEntity.getCarNo())) {
            ToastUtil.show("请填写车牌号");
        } else if (vehicleEntity.getCarNo().length() < 1 || vehicleEntity.getCarNo().length() > 30) {
            ToastUtil.show("请您正确填写车牌号（1-30个字符）");
        } else if (TextUtils.isEmpty(vehicleEntity.getCarBusload())) {
            ToastUtil.show("请填写可载人数");
        } else if (vehicleEntity.getCarBusload().length() < 1 || vehicleEntity.getCarBusload().length() > 2) {
            ToastUtil.show("请您输入1-99以内的整数");
        } else if (!agreeCheckBox.isChecked()) {
            ToastUtil.show("请同意规则");
        } else {
            // The loading view is hidden again at the start of the callback, whatever the result.
            getLoadingView().showLoading();
            request(new TypedCallback(String.class) {

                @Override
                public void onResult(Result result, Object data) {
                    getLoadingView().hideLoading();
                    // On success the flags choose what happens next. isCommit false shows the
                    // finished dialog. isCommit true with checkAuth opens the identity-auth
                    // prompt. isCommit true without checkAuth, which is the back-press save,
                    // closes the screen.
                    if (result.getS()) {
                        if (!isCommit) {
                            ToastUtil.show("发布成功");
                            new SubmitFinishDialog(ReleaseVehicleActivity.this).showAt(serviceTitleView);
                        } else {
                            if (checkAuth) {
                                // The confirm button opens UserAuthActivity with type "vehicle" so
                                // the user can finish authentication.
                                new UserAuthDialog(ReleaseVehicleActivity.this).setConfirmListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(ReleaseVehicleActivity.this,
                                                UserAuthActivity.class).putExtra("type", "vehicle"));
                                    }
                                }).show();
                            } else {
                                finish();
                            }
                        }
                    } else {
                        // On failure the server message is shown and the screen stays open.
                        ToastUtil.show(result.getM());
                    }
                }
            }, 1, ApiUrls.updateCarUrl, new String[]{
                            "k", BaseApplication.getChannel(),
                            "productId", vehicleEntity.getProductId(),
                            "sightId", vehicleEntity.getSightId(),
                            "title", vehicleEntity.getTitle(),
                            "price", PriceFormatter.parseYuanToCents(vehicleEntity.getPrice()) + "",
                            "refundDay", vehicleEntity.getRefundDay(),
                            "isCommit", isCommit ? null : "1",
                            "carStreet", vehicleEntity.getCarStreet(),
                            "lng", vehicleEntity.getLng(),
                            "lat", vehicleEntity.getLat(),
                            "carDescription", vehicleEntity.getCarDescription(),
                            "districtIds", vehicleEntity.getDistrictIds(),
                            "carTypeId", vehicleEntity.getCarTypeId(),
                            "carTypeOther", vehicleEntity.getCarTypeOther(),
                            "carBrand", vehicleEntity.getCarBrand(),
                            "carNo", vehicleEntity.getCarNo(),
                            "carBusload", vehicleEntity.getCarBusload(),
                            "carPriceRemark", vehicleEntity.getCarPriceRemark()});
        }
    }

    /**
     * 加载产品详情
     */
    private void loadProductDetail() {
        // Called once from onCreate. It fills vehicleEntity from the server's PriKitchenDetail and
        // then redraws the form.
        getLoadingView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", vehicleEntity.getProductId());
        upLoadFile(new TypedCallback(PriKitchenDetail.class) {

            @Override
            public void onResult(Result result, Object obj) {
                getLoadingView().hideLoading();
                PriKitchenDetail data = (PriKitchenDetail) obj;
                if (result.getS() && data != null) {
                    List<VehicleFileImage> productQualificationFile = data.getProductQualificationFile();
                    // Qualification images are set only when the list is non-empty, so an empty
                    // response leaves the layout unchanged.
                    if (productQualificationFile != null && productQualificationFile.size() > 0) {
                        fileLayout.setImages(productQualificationFile);
                    }

                    Product product = data.getProductVo().getProduct();
                    if (product != null) {
                        vehicleEntity.setTitle(product.getTitle());
                        // Any state other than 1 adds a "预览" title button that opens
                        // PreviewReleaseActivity with releaseProductId, but only when the id is
                        // not the 1L marker.
                        if (data.getProductVo() != null && data.getProductVo().getProduct() != null && data.getProductVo().getProduct().getStateId() != 1) {
                            setTitleRightText("预览");
                            setTitleRightClick(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (1L != releaseProductId) {
                                        startActivity(new Intent(ReleaseVehicleActivity.this, PreviewReleaseActivity.class).putExtra(IntentExtras.extraContent, releaseProductId));
                                    }
                                }
                            });
                        }
                        // The district id is stored as text, so a product with no district gives
                        // "0"; fillForm later turns "0" back into null.
                        vehicleEntity.setDistrictIds(product.getDistrictId() + "");
                        // A price of 0 leaves the entity's price unchanged rather than showing 0.
                        if (product.getPrice() != 0) {
                            vehicleEntity.setPrice(PriceFormatter.centsToYuan(product.getPrice()));
                        }
                        vehicleEntity.setServiceNo(product.getServiceNo());
                        // Coordinates are copied only when both are non-zero, so a product with no
                        // location keeps whatever the entity already had.
                        if (product.getLat() != 0 && product.getLng() != 0) {
                            vehicleEntity.setLat(product.getLat() + "");
                            vehicleEntity.setLng(product.getLng() + "");
                        }
                        ImageLoader.loadCenterInsideImage(vehicleImage, ApiUrls.imageBaseUrl + data.getProductVo().getPicUrl());
                        vehicleImage.setTag(data.getFileInfoVo() == null ? 0 : data.getFileInfoVo().size());

                        if (data.getFileInfoVo() == null || data.getFileInfoVo().size() == 0) {
                            ViewUtils.setVisibilityIfChanged(imageCountView, View.GONE);
                        } else {
                            ViewUtils.setVisibilityIfChanged(imageCountView, View.VISIBLE);
                            imageCountView.setText(data.getFileInfoVo() == null ? "0" : data.getFileInfoVo().size() + "");
                        }

                        // Maps stateId to the status label; state 4 also reveals the audit notice,
                        // which the close button in initViews hides again.
                        switch (product.getStateId()) {
                            case 1:
                                // 未发布
                                publicStateView.setText("未完成发布");
                                break;
                            case 2:
                                // 审核中
                                publicStateView.setText("审核中");
                                break;
                            case 3:
                                // 审核通过
                                publicStateView.setText("审核通过");
                                break;
                            case 4:
                                // 审核不通过
                                publicStateView.setText("审核未通过");
                                auditLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                        // The city id set here is what the nearby-scenery picker in onClick needs
                        // before it will open.
                        vehicleEntity.setCityId(data.getProductVo().getShiId());
                        vehicleEntity.setSightId(data.getProductVo().getProduct().getSightId());
                    }

                    // Free-text answers come back as CateContent entries keyed by field id; each
                    // known id fills one entity field, and unknown ids are ignored.
                    List<CateContent> textlist = data.getProductInputVo();
                    for (CateContent content : textlist) {
                        // 车辆街道
                        if (409 == content.getFieldId()) {
                            vehicleEntity.setCarStreet(content.getInputText());

                        } else if (407 == content.getFieldId()) {
                            // 服务概述
                            vehicleEntity.setCarDescription(content.getInputText());

                        } else if (406 == content.getFieldId()) {
                            // 可载人数
                            vehicleEntity.setCarBusload(content.getInputText());

                        } else if (405 == content.getFieldId()) {
                            // 车牌号
                            vehicleEntity.setCarNo(content.getInputText());

                        } else if (404 == content.getFieldId()) {
                            // 车辆品牌
                            vehicleEntity.setCarBrand(content.getInputText());

                        } else if (1 == content.getFieldId()) {
                            // 违约天数
                            vehicleEntity.setRefundDay(content.getInputText());
                        }
                    }
                    // 车辆类型id

                    List<CateType> typelist = data.getProductSelectVo();
                    // Only field 401 sets the vehicle type. Option id 165 is the id
                    // onActivityResult gives to "其他", so for that type the option text is also
                    // kept as carTypeOther and sent to the server.
                    for (CateType cateType : typelist) {
                        if (401 == cateType.getFieldId()) {
                            vehicleEntity.setCarTypeId(cateType.getOptionId() + "");
                            vehicleEntity.setOption(cateType.getOption());
                            if (cateType.getOptionId() == 165) {
                                vehicleEntity.setCarTypeOther(cateType.getOption());
                            }
                        }
                    }

                    // A blank refund-day value falls back to "1" so the refund-day check in
                    // validateAndPublish passes for products without one.
                    if (TextUtils.isEmpty(vehicleEntity.getRefundDay().trim())) {
                        vehicleEntity.setRefundDay("1");
                    }

                    // These two run only after the entity has been filled; fillForm reads the
                    // holder again, so the form shows the loaded values.
                    loadSceneryName();  // 加载景点名称
                    fillForm();         // 填充表单
                }
            }
        }, ApiUrls.getProductUrl, params);
    }


    /**
     * Binds views, registers this activity as the click handler for every tappable row, and
     * attaches watchers that copy typed text into vehicleEntity.
     */
    private void initViews() {
        setTitle("发布车辆接送");
        // An empty string clears the text of the title bar's left item.
        setTitleLeftText("");

        vehicleImage = (ImageView) findViewById(R.id.image_vehicle);
        serviceTitleView = (TextArrowView) findViewById(R.id.servicetitle);
        serviceSummaryView = (TextArrowView) findViewById(R.id.servicesummary);
        serviceAreaView = (TextArrowView) findViewById(R.id.servicearea);
        privateAddressView = (TextArrowView) findViewById(R.id.id_add_private_address);
        sceneryTypeView = (TextArrowView) findViewById(R.id.scenerytype);
        vehicleTypeView = (TextArrowView) findViewById(R.id.vehicletype);
        vehicleBrandInput = (EditText) findViewById(R.id.et_vehiclebrand);
        carNumberInput = (EditText) findViewById(R.id.et_carnumber);
        passengerNumberInput = (EditText) findViewById(R.id.et_passengernumber);
        personView = findViewById(R.id.person);
        priceView = (TextArrowView) findViewById(R.id.mineviews);
        fileLayout = (ItemVehcileFileLayout) findViewById(R.id.filePut);

        breachView = (TextArrowView) findViewById(R.id.customerbreach);
        serviceNoView = (TextView) findViewById(R.id.et_servicenum);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
        deleteView = findViewById(R.id.deltextview);
        aboutView = (TextView) findViewById(R.id.image_about);
        publicStateView = (TextView) findViewById(R.id.public_state);
        imageCountView = (TextView) findViewById(R.id.image_number);

        auditLayout = findViewById(R.id.sh_layout);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditLayout.setVisibility(View.GONE);
            }
        });

        // adjustPaddings is called on each arrow row used by this form before any content is set.
        serviceTitleView.adjustPaddings();
        serviceSummaryView.adjustPaddings();
        serviceAreaView.adjustPaddings();
        privateAddressView.adjustPaddings();
        sceneryTypeView.adjustPaddings();
        vehicleTypeView.adjustPaddings();
        priceView.adjustPaddings();

        // The photo badge starts hidden and appears only after a load finds at least one photo.
        ViewUtils.setVisibilityIfChanged(imageCountView, View.GONE);// 隐藏图片数量view

        vehicleImage.setOnClickListener(this);
        serviceTitleView.setOnClickListener(this);
        serviceSummaryView.setOnClickListener(this);
        serviceAreaView.setOnClickListener(this);
        privateAddressView.setOnClickListener(this);
        sceneryTypeView.setOnClickListener(this);
        vehicleTypeView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        breachView.setOnClickListener(this);
        ruleView = (TextView) findViewById(R.id.textView2);
        ruleView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        findViewById(R.id.sendtextview).setOnClickListener(this);

        // In edit mode, set by an "edit" extra, the delete button and the refund label are shown;
        // a new listing hides delete and the publish-state row instead.
        if (getIntent().hasExtra("edit")) {
            deleteView.setVisibility(View.VISIBLE);
            findViewById(R.id.breachLable).setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
            findViewById(R.id.public_state_layout).setVisibility(View.GONE);
        }

        // Each watcher saves the trimmed text only when it is non-empty. Clearing a box therefore
        // keeps the last non-empty value in the entity, and that value is still what validation
        // sees.
        vehicleBrandInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means "  Audi " is stored as "Audi", and the 2–30 length check in
                // validateAndPublish applies to the trimmed text.
                if (!TextUtils.isEmpty(vehicleBrandInput.getText().toString().trim())) {
                    vehicleEntity.setCarBrand(vehicleBrandInput.getText().toString().trim());
                }
            }
        });


        carNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed plate text; the 1–30 character rule is enforced later in
                // validateAndPublish.
                if (!TextUtils.isEmpty(carNumberInput.getText().toString().trim())) {
                    vehicleEntity.setCarNo(carNumberInput.getText().toString().trim());
                }
            }
        });

        passengerNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed passenger count as text; validateAndPublish checks only its
                // length.
                if (!TextUtils.isEmpty(passengerNumberInput.getText().toString().trim())) {
                    vehicleEntity.setCarBusload(passengerNumberInput.getText().toString().trim());
                }
            }
        });

    }

    /**
     * 填充表单
     */
    private void fillForm() {
        // Re-reads the shared entity each time, so the form reflects what the holder holds at this
        // moment; runs from onResume and after loadProductDetail finishes.
        vehicleEntity = VehicleHolder.getVehicleEntity();   // 重新获取
        // Each row is written only when its value is non-empty, so a blank value never erases text
        // already on screen.
        if (!TextUtils.isEmpty(vehicleEntity.getTitle())) {
            serviceTitleView.setContent(vehicleEntity.getTitle());
        }
        if (!TextUtils.isEmpty(vehicleEntity.getCarDescription())) {
            serviceSummaryView.setContent(vehicleEntity.getCarDescription());
        }
        if (!TextUtils.isEmpty(vehicleEntity.getDistrictIds())) {
            // "0" is the value loadProductDetail produces for a product with no district.
            // Resetting it to null makes the service-area check in validateAndPublish fail and
            // stops the address row from opening.
            if (vehicleEntity.getDistrictIds().equals("0")) {
                vehicleEntity.setDistrictIds(null);
            } else {
                // The area row shows only "已选择", not the selected ids.
                serviceAreaView.setContent("已选择");
            }
        }
        if (!TextUtils.isEmpty(vehicleEntity.getCarBrand())) {
            vehicleBrandInput.setText(vehicleEntity.getCarBrand());
        }
        if (!TextUtils.isEmpty(vehicleEntity.getCarNo())) {
            carNumberInput.setText(vehicleEntity.getCarNo());
        }
        if (!TextUtils.isEmpty(vehicleEntity.getCarBusload())) {
            passengerNumberInput.setText(vehicleEntity.getCarBusload());
        }
        // A refund day that is set clears the breach row's text rather than showing the number of
        // days.
        if (!TextUtils.isEmpty(vehicleEntity.getRefundDay())) {
            breachView.setContent("");
        }
        if (!TextUtils.isEmpty(vehicleEntity.getPrice())) {
            // The price is shown with a "元" suffix, so "88" is shown as "88元".
            priceView.setContent(vehicleEntity.getPrice() + "元");
        }
        if (!TextUtils.isEmpty(vehicleEntity.getOption())) {
            vehicleTypeView.setContent(vehicleEntity.getOption());
        }
        if (!TextUtils.isEmpty(vehicleEntity.getServiceNo())) {
            serviceNoView.setText(vehicleEntity.getServiceNo());
        }
        // The address row shows "已填写" rather than the street text.
        if (!TextUtils.isEmpty(vehicleEntity.getLat()) & !TextUtils.isEmpty(vehicleEntity.getLat())) {
            privateAddressView.setContent("已填写");
        }
    }

    /**
     * 根据景点id获取景点名称
     */
    private void loadSceneryName() {
        // Does nothing when no sight id is stored. The request includes the logged-in user's id
        // from UserSession, so a user must be present in the session.
        if (vehicleEntity.getSightId() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("k", BaseApplication.getChannel());
            params.put("sightId", vehicleEntity.getSightId());
            params.put("userId", UserSession.getInstance().getUser().getD().getUserId());

            requstGet(new TypedCallback(SceneryContent.class) {

                @Override
                public void onResult(Result result, Object obj) {
                    SceneryContent data = (SceneryContent) obj;
                    if (result.getS() && data != null) {
                        if (data.getSightVo() != null) {
                            // A null title or missing sight record shows an empty row rather than
                            // the text "null".
                            sceneryTypeView.setContent(data.getSightVo().getTitle() == null ? "" : data.getSightVo().getTitle());
                        } else {
                            sceneryTypeView.setContent("");
                        }
                    } else {
                        ToastUtil.show(result.getM());
                    }
                }
            }, ApiUrls.showAllSortUrl(), params);
        }
    }

    /**
     * 删除此产品
     */
    private void deleteProduct() {
        // Skipped while releaseProductId still holds the 1L marker, so an unsaved listing cannot
        // send a delete request.
        if (1L != releaseProductId) {
            getLoadingView().showLoading();
            HashMap<String, Object> params = new HashMap<>();
            params.put("k", BaseApplication.getChannel());
            params.put("productId", releaseProductId);
            upLoadFile(new TypedCallback(String.class) {

                @Override
                public void onResult(Result result, Object data) {
                    getLoadingView().hideLoading();
                    // The server message is shown as a toast both on success and on failure.
                    if (result.getS()) {
                        showToast(result.getM());
                        // RESULT_OK tells the caller the list may have changed before the screen
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(result.getM());
                    }
                }
            }, ApiUrls.deleteProductUrl, params);
        }
    }

    /**
     * 刷新图片
     */
    private void loadQualificationFiles() {
        // Runs after VehicleFileUpActivity returns (request code 3). It clears the image layout
        // first so removed files disappear, then adds the returned list if it is non-empty.
        getLoadingView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", vehicleEntity.getProductId());
        upLoadFile(new TypedCallback(PriKitchenDetail.class) {

            @Override
            public void onResult(Result result, Object obj) {
                getLoadingView().hideLoading();
                PriKitchenDetail data = (PriKitchenDetail) obj;
                if (result.getS() && data != null) {
                    fileLayout.clear();
                    List<VehicleFileImage> productQualificationFile = data.getProductQualificationFile();
                    if (productQualificationFile != null && productQualificationFile.size() > 0) {
                        fileLayout.setImages(productQualificationFile);
                    }
                }
            }
        }, ApiUrls.getProductUrl, params);
    }

    /**
     * Asks the server for the user's auth state before publishing; the send button always goes
     * through here.
     */
    private void checkAuthAndPublish() {
        getLoadingView().showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        upLoadFile(new TypedCallback(UserAuth.class) {

            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hideLoading();
                if (result.getS() && data != null) {
                    UserAuth userAuth = (UserAuth) data;
                    // RESULT_OK is set before validation, so the caller gets OK even if validation
                    // then stops on a toast.
                    setResult(RESULT_OK);
                    // Publishing as final (isCommit false) happens only when user info and pay
                    // account are both true and authentication equals 3. Any other combination
                    // goes down the isCommit true path, which ends in the auth prompt.
                    if (userAuth != null && userAuth.getUserInfo() && userAuth.getPayAccount() && userAuth.getAuthentication() == 3) {
                        // 上传，不存草稿
                        validateAndPublish(false, true);
                    } else {
                        // 上传存草稿
                        validateAndPublish(true, true);
                    }
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.selectReceiverStateUrl(), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored, so data is read
        // only when the picker reported success.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The request codes match the ones started in onClick: 10 area, 0 vehicle type, 1
                // photos, 2 address, 3 qualification files.
                case 10:
                    // service area
                    vehicleEntity.setDistrictIds(data.getStringExtra("result_data_key"));
                    break;
                case 0:
                    // 车辆类型
                    String type = data.getStringExtra("et_vehicletype");
                    vehicleEntity.setOption(type);
                    // The returned type text is mapped to a fixed option id, for example "摩托车"
                    // gives "164". An unknown label still updates the option text but keeps the
                    // previous carTypeId.
                    if (TextUtils.equals("经济型汽车", type)) {
                        vehicleEntity.setCarTypeId("160");
                    } else if (TextUtils.equals("豪华型汽车", type)) {
                        vehicleEntity.setCarTypeId("161");
                    } else if (TextUtils.equals("6座以上汽车", type)) {
                        vehicleEntity.setCarTypeId("162");
                    } else if (TextUtils.equals("载客三轮车", type)) {
                        vehicleEntity.setCarTypeId("163");
                    } else if (TextUtils.equals("摩托车", type)) {
                        vehicleEntity.setCarTypeId("164");
                    } else if (TextUtils.equals("其他", type)) {
                        vehicleEntity.setCarTypeId("165");
                    }
                    break;
                case 1:
                    loadProductPicture();
                    break;
                case 2:
                    // Missing extras come back as 0, so the address is stored only when both
                    // coordinates are non-zero; for example lat 0 with lng 120.1 leaves the old
                    // address in place.
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    String address = data.getStringExtra("address");
                    data.getStringExtra("districtId");
                    if (lat != 0 && lng != 0) {
                        vehicleEntity.setLat(lat + "");
                        vehicleEntity.setLng(lng + "");
                        vehicleEntity.setCarStreet(address);
                    }
                    break;
                case 3:
                    loadQualificationFiles();
                    break;
            }
        }
        // Called after handling so BaseActivity still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The save-draft dialog is built once and reused. Its save button runs validateAndPublish
        // in draft mode without the auth step, and on success the screen closes.
        if (backDialog == null) {
            backDialog = new SaveDraftDialog(this);
            backDialog.setSaveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    backDialog.dismiss();
                    validateAndPublish(true, false);
                }
            });
        }
        backDialog.show();
    }

    @Override
    protected void onTitleBackPressed() {
        // Toggles the keyboard and then takes the same draft-dialog path as the hardware back
        // button.
        KeyboardUtils.toggleKeyboard(ReleaseVehicleActivity.this);
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deltextview:
                deleteProduct();
                break;
            case R.id.sendtextview:
                checkAuthAndPublish();
                break;
            case R.id.scenerytype: // 附近景点
                // Nearby scenery needs a city id, which only loadProductDetail sets. The stored
                // lng and lat strings are parsed into doubles to centre the search, so they must be
                // present at this point.
                if (vehicleEntity.getCityId() != null && !vehicleEntity.getCityId().equals("")
                        && !TextUtils.isEmpty(vehicleEntity.getLng()) && !TextUtils.isEmpty(vehicleEntity.getLat())) {
                    if (sightDialog == null) {
                        sightDialog = new ScenerySelectDialog(this);
                        // The listener is attached once when the dialog is created. Choosing a
                        // scenic spot stores its id and shows its title, with null shown as empty.
                        sightDialog.setSelectListener(new ItemClickListener<SightVo>() {

                            @Override
                            public void onItemClick(int position, SightVo content, View view) {
                                vehicleEntity.setSightId(content.getId() + "");
                                sceneryTypeView.setContent(content.getTitle() == null ? "" : content.getTitle());
                            }
                        });
                    }
                    sightDialog.load(vehicleEntity.getCityId(), false, Double.valueOf(vehicleEntity.getLng()), Double.valueOf(vehicleEntity.getLat()));
                } else {
                    ToastUtil.show("请先选择地区");
                }
                break;
            case R.id.vehicletype: // 车辆类型
                startActivityForResult(new Intent(this, VehicleTypeActivity.class), 0);
                break;
            case R.id.customerbreach: // 违约设置
                startActivity(new Intent(this, PersonDutyActivity.class).putExtra(IntentExtras.extraFlag, "vehicle"));
                break;
            case R.id.textView2: // 服务规则
                startActivity(new Intent(this, RuleGuideActivity.class));
                break;
            case R.id.image_vehicle:
                // Adding photos needs a real product id, because AddImageActivity receives
                // releaseProductId; the about text and typeId 2 are passed along with it.
                if (1L != releaseProductId) {
                    startActivityForResult(new Intent(this, AddImageActivity.class).putExtra(IntentExtras.extraContent, releaseProductId).putExtra("image_about", aboutView.getText().toString()).putExtra("typeId", 2), 1);
                }
                break;
            case R.id.servicetitle:
                openEditMessage(10016, serviceTitleView.getContent());
                break;
            case R.id.servicesummary:
                openEditMessage(10017, serviceSummaryView.getContent());
                break;
            case R.id.servicearea:
                startActivityForResult(new Intent(this, ServiceAreaActivity.class), 10);
                break;
            case R.id.id_add_private_address: // 服务区域地址
                // The address picker opens only after a service area is chosen; null, empty and
                // "0" all count as none.
                if (vehicleEntity.getDistrictIds() == null || vehicleEntity.getDistrictIds().equals("") || vehicleEntity.getDistrictIds().equals("0")) {
                    showToast("请先选择服务区域");
                } else {
                    startActivityForResult(new Intent(this, AddressVehicleActivity.class), 2);
                }
                break;
            case R.id.mineviews:
                startActivity(new Intent(this, PriceInfoActivity.class).putExtra(IntentExtras.extraFlag, "pricenum"));
                break;
            case R.id.filePut:
                startActivityForResult(new Intent(this, VehicleFileUpActivity.class).putExtra("detailId", vehicleEntity.getProductId()), 3);
                break;
        }
    }

    /**
     * The entity must be read from the holder before initViews, because the text watchers and the
     * load methods all use it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releasevehicle);

        vehicleEntity = VehicleHolder.getVehicleEntity();
        // The product id comes from the intent, defaulting to 1L, but a non-null id already in the
        // holder replaces it. For example an intent id of 42 and a holder id of "57" give 57.
        releaseProductId = getIntent().getLongExtra(IntentExtras.extraContent, 1L);
        String productId = vehicleEntity.getProductId();
        releaseProductId = productId != null ? Long.valueOf(productId) : releaseProductId;
        // RESULT_OK is set up front so the caller refreshes however this screen is closed.
        setResult(RESULT_OK);
        initViews();

        // Starts the asynchronous load; onResume will call fillForm before it returns, and the
        // load calls fillForm again once the data arrives.
        loadProductDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scenery dialog is released here because it lives as long as this activity.
        if (sightDialog != null) {
            sightDialog.dismiss();
            sightDialog.release();
        }
        // Clearing the holder stops the next publish screen from starting with this draft.
        VehicleHolder.clearVehicleEntity();
        vehicleEntity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the form from the holder each time the screen returns, including the first time
        // it opens.
        fillForm();
    }

}
