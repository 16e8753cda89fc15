/*
 * Runs the form for creating or editing a private kitchen listing. The form's values live in a
 * CateBundle taken from BundleCache. loadDetail fetches the product and copies its fields into
 * that bundle and into the views. Child screens are opened for text, category, address, images,
 * rules and the nearby sight, and fillForm repaints the views from the cache on every onResume.
 * Publishing first asks the server for the user's verification state, then submitKitchen checks
 * the bundle field by field and posts it; the back key offers a draft save through the same
 * method, and onDestroy discards the cached bundle.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.dialog.SaveDraftDialog;
import com.torlera.android.common.dialog.ScenerySelectDialog;
import com.torlera.android.common.dialog.SubmitFinishDialog;
import com.torlera.android.common.dialog.UserAuthDialog;
import com.torlera.android.common.presenter.Presenter;
import com.torlera.android.common.presenter.impl.ActivityPresenter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.KeyboardUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.KitchenTimePopup;
import com.torlera.android.common.widget.TextArrowView;
import com.torlera.android.tourist.activity.ImageActivity.AddImageActivity;
import com.torlera.android.tourist.activity.cateActicity.CateAddressActicity;
import com.torlera.android.tourist.model.cateEntity.CateBundle;
import com.torlera.android.tourist.model.cateEntity.CateContent;
import com.torlera.android.tourist.model.cateEntity.CateType;
import com.torlera.android.tourist.model.cateEntity.ChoiceCateType;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.SceneryContent;
import com.torlera.android.tourist.model.entity.UserAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * initView reads the ViewInject fields straight away, so the xUtils injection of this layout has
 * to be complete by the time super.onCreate returns.
 */
@ContentView(R.layout.activity_add_private_kitchens)
public class AddPrivatekitchensActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Refund-rule row: its content holds the refund days, which are hidden and repeated in a
     * caption underneath.
     */
    @ViewInject(R.id.id_add_private_kitchens_transaction_regulation)
    TextArrowView transactionRegulation;
    /**
     * Display-only row for the service number: it gets no click listener, and initView shrinks its
     * arrow to zero width.
     */
    @ViewInject(R.id.id_add_private_kitchens_transaction_code)
    TextArrowView transactionCode;
    @ViewInject(R.id.id_add_private_kitchens_name)
    TextArrowView kitchenName;
    @ViewInject(R.id.id_add_private_kitchens_category)
    TextArrowView category;
    @ViewInject(R.id.id_add_private_kitchens_describe)
    TextArrowView description;
    /**
     * Must be checked before submitKitchen sends anything; tapping the agreement text or its
     * surrounding row flips it.
     */
    @ViewInject(R.id.id_regulation_accept)
    CheckBox acceptCheckBox;
    @ViewInject(R.id.accept)
    TextView acceptText;
    @ViewInject(R.id.image_about)
    TextView imageAbout;
    /**
     * Its tag holds the number of uploaded files as an Integer, set each time the detail or the
     * pictures are loaded.
     */
    @ViewInject(R.id.id_add_private_kitchens)
    ImageView kitchenImage;
    @ViewInject(R.id.id_add_private_kitchens_address)
    TextArrowView address;
    @ViewInject(R.id.select_time_layout)
    String[] timeOptions;
    /**
     * Status label set from the product's state id in loadDetail; its row is hidden unless the
     * screen was opened with the edit extra.
     */
    @ViewInject(R.id.public_state)
    TextView publicState;
    @ViewInject(R.id.sendtextview)
    TextView sendText;
    @ViewInject(R.id.deltextview)
    TextView deleteText;
    @ViewInject(R.id.id_add_private_kitchens_open_time)
    TextArrowView openTime;
    @ViewInject(R.id.scenerytype)
    private TextArrowView sceneryType;

    /**
     * Badge with the image count, hidden until a load reports at least one file.
     */
    @ViewInject(R.id.image_number)
    private TextView imageNumber;
    /**
     * Panel shown only for state 4 and hidden again by its close button.
     */
    @ViewInject(R.id.sh_layout)
    private View shLayout;

    /**
     * Working copy of the form. It is taken from BundleCache in onCreate and taken again in
     * fillForm and in the guest-count watcher; submitKitchen reads only this object, so a value
     * that never reaches it is never sent.
     */
    CateBundle bundle;

    /**
     * Listing id from the content extra, defaulting to 1; it is sent as productId on save and
     * deleteKitchen acts only when it is above 1. loadDetail and loadPictures use
     * bundle.getProductId() instead.
     */
    long productId;
    LinearLayout bottomButtonLayout;
    private EditText guestCountEdit;
    Presenter presenter;


    /**
     * Created on the first sight tap and reused afterwards; onDestroy dismisses and releases it.
     */
    private ScenerySelectDialog sightPicker;
    /**
     * Created lazily on the first back press and reused for later ones.
     */
    private SaveDraftDialog backDialog;

    private void initView() {
        setTitle("发布私厨");

        // The close button only hides the rejection panel; the state label stays as it is.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shLayout.setVisibility(View.GONE);
            }
        });

        // LinkMovementMethod is needed for the clickable spans in the agreement text to receive
        // taps.
        acceptText.setText(SpanHelper.createAgreementSpan());
        acceptText.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.accept).setOnClickListener(this);
        findViewById(R.id.accept_layout).setOnClickListener(this);
        sendText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        sceneryType.setOnClickListener(this);
        ViewUtils.setVisibility(imageNumber, View.GONE);
        transactionCode.applyStyle();
        kitchenName.applyStyle();
        category.applyStyle();
        description.applyStyle();
        address.applyStyle();
        openTime.applyStyle();
        sceneryType.applyStyle();
        presenter = new ActivityPresenter(this, this);
        ((RelativeLayout.LayoutParams) transactionCode.getmArrow().getLayoutParams()).width = 0;
        transactionCode.setContentTextColor(R.color.dary_color);
        timeOptions = getResources().getStringArray(R.array.times);
        // Only the presence of the edit extra matters, not its value. Without it the delete button
        // and the status row are hidden.
        if (getIntent().hasExtra("edit")) {
            deleteText.setVisibility(View.VISIBLE);
        } else {
            deleteText.setVisibility(View.GONE);
            findViewById(R.id.public_state_layout).setVisibility(View.GONE);
        }
        // Runs last, so that every click listener above is in place before the detail request is
        // sent.
        loadData();
    }

    /**
     * The flag is both the request code and an extra telling the edit screen which field it edits.
     * onActivityResult here reacts only to request code 0; other codes go only to the superclass.
     */
    private void startEditActivity(int flag, String content) {
        Intent intent = new Intent(this, EditeMessageActivity.class);
        intent.putExtra(IntentExtras.extraFlag, flag)
                .putExtra(IntentExtras.extraContent, content);
        startActivityForResult(intent, flag);
    }

    /**
     * The flags are read by the callback: formal false sends isCommit "1" and shows the finish
     * dialog, formal true with needAuth shows the verification dialog, and formal true without
     * needAuth closes the screen.
     */
    private void submitKitchen(final boolean formal, final boolean needAuth) {

        // Checks run in a fixed order and the first failure shows its toast and returns without a
        // request. For example, with both the title and the district empty, only the name message
        // appears.
        if (TextUtils.isEmpty(bundle.getTitle())) {
            ToastUtil.show("请完善私厨名称");
            return;
        }

        if (TextUtils.isEmpty(bundle.getDistrictId())) {
            ToastUtil.show("请完善私厨地址");
            return;
        }

        // The sight id comes either from loadDetail or from the sight picker; nothing else in this
        // screen sets it.
        if (TextUtils.isEmpty(bundle.getSightId())) {
            showToast("请选择附近景点");
            return;
        }
        if (TextUtils.isEmpty(bundle.getKitchenCuisineIds())) {
            ToastUtil.show("请选择美食类别");
            return;
        }

        // Three different checks (coordinates, and the address text with its number below) all
        // lead to the same address message, so the toast does not say which part is missing.
        if (TextUtils.isEmpty(bundle.getLng()) || TextUtils.isEmpty(bundle.getLat())) {
            ToastUtil.show("请完善私厨地址");
            return;
        }

        if (TextUtils.isEmpty(bundle.getKitchenAddress()) || TextUtils.isEmpty(bundle.getKitchenAddressNumber())) {
            ToastUtil.show("请完善私厨地址");
            return;
        }

        if (TextUtils.isEmpty(bundle.getKitchenDescription())) {
            ToastUtil.show("请完善私厨描述");
            return;
        }

        // The guest count reaches the bundle only through the text watcher or loadDetail, so text
        // that was later cleared still counts as filled.
        if (TextUtils.isEmpty(bundle.getKitchenMaxGuest())) {
            ToastUtil.show("请填写最多就餐人数");
            return;
        }

        if (TextUtils.isEmpty(bundle.getKitchenStartTime()) || TextUtils.isEmpty(bundle.getKitchenEndTime())) {
            ToastUtil.show("请选择营业时间");
            return;
        }

        // Normally satisfied, because loadDetail falls back to "1" when the server gives no refund
        // days.
        if (TextUtils.isEmpty(bundle.getRefundDay())) {
            ToastUtil.show("请退款策略时间");
            return;
        }

        // The agreement check comes last, so it is reported only once every data field passes.
        if (!acceptCheckBox.isChecked()) {
            ToastUtil.show("请同意平台规则");
            return;
        }
        // The loading view is hidden first thing in the callback, on success and on failure alike.
        getLoadingView().show();
        request(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();
                // On a failed result the server message is shown and the screen stays open with
                // the form unchanged.
                if (result.getS()) {
                    if (!formal) {
                        ToastUtil.show("发布成功");
                        new SubmitFinishDialog(AddPrivatekitchensActivity.this).showAt(acceptText);
                    } else {
                        if (needAuth) {
                            // The verification dialog appears only after a successful save; its
                            // confirm button opens UserAuthActivity with type "food_1" and leaves
                            // this screen open underneath.
                            new UserAuthDialog(AddPrivatekitchensActivity.this).setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(AddPrivatekitchensActivity.this, UserAuthActivity.class).putExtra("type", "food_1"));
                                }
                            }).show();
                        } else {
                            finish();
                        }
                    }
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, 1, ApiUrls.updateKitchenUrl, new String[]{
                "k", BaseApplication.getChannel(),
                "productId", productId + "",
                "sightId", bundle.getSightId(),
                "title", bundle.getTitle(),
                "districtId", bundle.getDistrictId(),
                "refundDay", bundle.getRefundDay(),
                // a draft save leaves isCommit out
                "isCommit", formal ? null : "1",
                "lng", bundle.getLng(),
                "lat", bundle.getLat(),
                "kitchenCuisineIds", bundle.getKitchenCuisineIds(),
                "kitchenDescription", bundle.getKitchenDescription(),
                "kitchenAddress", bundle.getKitchenAddress(),
                "kitchenAddressNumber", bundle.getKitchenAddressNumber(),
                "kitchenMaxGuest", bundle.getKitchenMaxGuest(),
                "kitchenStartTime", bundle.getKitchenStartTime(),
                "kitchenEndTime", bundle.getKitchenEndTime()});
    }

    /**
     * bindViews must come first, because the detail callback writes into guestCountEdit, which
     * bindViews looks up.
     */
    private void loadData() {
        bindViews();
        loadDetail();
    }

    /**
     * Re-fetches the same product endpoint as loadDetail but only refreshes the cover image and
     * the count; the other fields are left alone.
     */
    private void loadPictures() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", bundle.getProductId());
        upLoadFile(new TypedCallback(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object obj) {
                // A null payload leaves the image, tag and badge as they were.
                if (obj != null) {
                    PriKitchenDetail data = (PriKitchenDetail) obj;
                    ImageLoader.displayImage(kitchenImage, ApiUrls.imageBaseUrl + data.getProductVo().getPicUrl());
                    // With three files the tag becomes 3 and the badge shows "3"; with a null or
                    // empty list the tag is 0 and the badge is hidden.
                    kitchenImage.setTag(data.getFileInfoVo() == null ? 0 : data.getFileInfoVo().size());

                    if (data.getFileInfoVo() == null || data.getFileInfoVo().size() == 0) {
                        ViewUtils.setVisibility(imageNumber, View.GONE);
                    } else {
                        ViewUtils.setVisibility(imageNumber, View.VISIBLE);
                        imageNumber.setText(data.getFileInfoVo() == null ? "0" : "" + data.getFileInfoVo().size());
                    }
                }
            }
        }, ApiUrls.getProductUrl, params);
    }

    private void loadDetail() {
        // Without a login no request is made, so the form shows only what fillForm finds in the
        // cache.
        if (UserSession.getInstance().isLogin() == false) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", bundle.getProductId());
        upLoadFile(new TypedCallback(PriKitchenDetail.class) {
            @Override
            public void onResult(Result result, Object obj) {
                if (obj != null) {
                    PriKitchenDetail data = (PriKitchenDetail) obj;
                    // product is read through getProductVo() before the null checks below, which
                    // then test the same chain again.
                    Product product = data.getProductVo().getProduct();
                    if (product != null) {
                        bundle.setTitle(product.getTitle());
                        // Any state other than 1 gets a preview action in the title bar, which
                        // opens MyFoodBrowseActivity with this screen's productId.
                        if (data.getProductVo() != null &&
                                data.getProductVo().getProduct() != null &&
                                data.getProductVo().getProduct().getStateId() != 1) {
                            setTitleRightText("预览");
                            setTitleRightClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(AddPrivatekitchensActivity.this, MyFoodBrowseActivity.class).putExtra(IntentExtras.extraContent, productId));
                                }
                            });
                        }
                        kitchenName.setContent(product.getTitle() == null ? "" : product.getTitle());
                        transactionCode.setContent(product.getServiceNo() == null ? "" : product.getServiceNo());
                        // A zero coordinate counts as unset and the bundle keeps its earlier
                        // value. For example, a lat of 0 leaves lat empty on a fresh form, and
                        // submitKitchen then stops at the coordinate check.
                        if (product.getLat() != 0 && product.getLng() != 0) {
                            bundle.setLat(product.getLat() + "");
                            bundle.setLng(product.getLng() + "");
                        }
                        // A district id of 0 is likewise not copied, which leaves the address
                        // check in submitKitchen to catch it.
                        if (product.getDistrictId() != 0) {
                            bundle.setDistrictId(product.getDistrictId() + "");
                        }
                        // States 1 to 4 each set their own label; any other value leaves the label
                        // unchanged.
                        switch (product.getStateId()) {
                            case 1:
                                publicState.setText("未完成发布");
                                break;
                            case 2:
                                publicState.setText("审核中");
                                break;
                            case 3:
                                publicState.setText("审核通过");
                                break;
                            case 4:
                                publicState.setText("审核未通过");
                                shLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                        // The city id is what the sight picker needs before it opens; this is the
                        // only place in this screen that sets it.
                        bundle.setCityId(data.getProductVo().getShiId());
                        bundle.setSightId(data.getProductVo().getProduct().getSightId());
                    }

                    // The cover URL is the image base URL joined to the product's picture path,
                    // and it is also stored in the bundle.
                    if (data.getFileInfoVo() != null) {
                        bundle.setImgurl(ApiUrls.imageBaseUrl + data.getProductVo().getPicUrl());
                        ImageLoader.displayImage(kitchenImage, ApiUrls.imageBaseUrl + data.getProductVo().getPicUrl());
                        kitchenImage.setTag(data.getFileInfoVo() == null ? 0 : data.getFileInfoVo().size());
                        if (data.getFileInfoVo() == null || data.getFileInfoVo().size() == 0) {
                            ViewUtils.setVisibility(imageNumber, View.GONE);
                        } else {
                            ViewUtils.setVisibility(imageNumber, View.VISIBLE);
                            imageNumber.setText(data.getFileInfoVo() == null ? "0" : "" + data.getFileInfoVo().size());
                        }
                    }

                    // Inputs are matched by their field label text, except the address number,
                    // which is matched by field id 307; unmatched entries are ignored.
                    if (data.getProductInputVo() != null) {
                        List<CateContent> cateContents = data.getProductInputVo();
                        for (CateContent cateContent : cateContents) {
                            if (TextUtils.equals("私厨描述", cateContent.getField())) {
                                bundle.setKitchenDescription(cateContent.getInputText());
                                description.setContent(cateContent.getInputText());
                            } else if (TextUtils.equals("私厨地址", cateContent.getField())) {
                                address.setContent(cateContent.getInputText());
                                bundle.setKitchenAddress(cateContent.getInputText());
                            } else if (TextUtils.equals("私厨同时段最多就餐人数", cateContent.getField())) {
                                guestCountEdit.setText(cateContent.getInputText());
                                bundle.setKitchenMaxGuest(cateContent.getInputText());
                            } else if (TextUtils.equals("私厨营业开始时间", cateContent.getField())) {
                                // Start and end arrive as separate entries, and each one repaints
                                // openTime with whatever pair the bundle holds at that moment, so
                                // the text is complete only after both have been read.
                                bundle.setKitchenStartTime(cateContent.getInputText());
                                openTime.setContent(bundle.getKitchenStartTime() + " - " + bundle.getKitchenEndTime());
                            } else if (TextUtils.equals("私厨营业结束时间", cateContent.getField())) {
                                bundle.setKitchenEndTime(cateContent.getInputText());
                                openTime.setContent(bundle.getKitchenStartTime() + " - " + bundle.getKitchenEndTime());
                            } else if (TextUtils.equals("全额退款天数", cateContent.getField())) {
                                bundle.setRefundDay(cateContent.getInputText());
                                transactionRegulation.setContent(bundle.getRefundDay());
                                transactionRegulation.setContentVisible(false);
                                transactionRegulation.setTextBottom("无偿退订的最少提前天数为" + transactionRegulation.getContent());
                            } else if (cateContent.getFieldId() == 307) {
                                bundle.setKitchenAddressNumber(cateContent.getInputText());
                            }
                        }
                    }

                    // Only selections with field id 301 count as cuisines. Their option ids are
                    // joined with commas, for example options 5 and 8 give "5,8"; with no such
                    // selections the ids become an empty string.
                    if (data.getProductSelectVo() != null) {
                        List<ChoiceCateType> list = new ArrayList<>();
                        StringBuilder builder = new StringBuilder();
                        for (CateType cp : data.getProductSelectVo()) {
                            if (301 == (cp.getFieldId())) {
                                list.add(new ChoiceCateType(cp.getOption(), cp.getOptionId()));
                                // Adds a comma only when something is already in the builder, so
                                // the list never starts with a comma.
                                if (!builder.toString().equals("")) {
                                    builder.append(",");
                                }
                                builder.append(cp.getOptionId());
                            }
                        }
                        bundle.setKitchenCuisineIds(builder.toString());
                        bundle.setTypelist(list);
                    }
                    // When the server sends no refund days, the default is "1", which also lets
                    // the refund check in submitKitchen pass.
                    if (bundle.getRefundDay() == null) {
                        bundle.setRefundDay("1");
                    }
                    // Both calls run only when the payload is non-null; fillForm then repaints the
                    // views from the cached bundle.
                    loadSceneryTitle();
                    fillForm();
                }
            }
        }, ApiUrls.getProductUrl, params);
    }

    /**
     * The guest field and the bottom bar are looked up by hand here rather than injected, so they
     * stay null until this runs.
     */
    private void bindViews() {
        bottomButtonLayout = (LinearLayout) findViewById(R.id.id_bottom_button);
        guestCountEdit = (EditText) findViewById(R.id.eatpeople);
        openTime.setOnClickListener(this);
        transactionRegulation.setOnClickListener(this);
        bottomButtonLayout.setOnClickListener(this);
        // Only non-blank text is written, after the bundle is taken again from BundleCache, so
        // clearing the field leaves the last non-blank value in the bundle.
        guestCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(guestCountEdit.getText().toString().trim())) {
                    bundle = BundleCache.getCateBundle();
                    bundle.setKitchenMaxGuest(guestCountEdit.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Clicks on these ids arrive through the xUtils Event binding; ids with no case below do
     * nothing in this method.
     */
    @Event({R.id.id_add_private_kitchens, R.id.id_add_private_kitchens_name, R.id.id_add_private_kitchens_describe, R.id.id_add_private_kitchens_address, R.id.id_add_private_kitchens_category, R.id.id_add_private_kitchens_open_time, R.id.id_add_private_kitchens_transaction_regulation})
    private void editClick(View view) {
        switch (view.getId()) {
            case R.id.id_add_private_kitchens_name:
                startEditActivity(10013, kitchenName.getContent());
                break;
            case R.id.id_add_private_kitchens_describe:
                startEditActivity(10014, description.getContent());
                break;
            case R.id.id_add_private_kitchens_category:
                // The category screen gets no extras here; fillForm shows its choice when this
                // screen resumes, as long as the bundle holds a type list.
                startActivity(new Intent(this, FoodTypeActivity.class));
                break;
            case R.id.id_add_private_kitchens_address:
                // Stored coordinates are passed so the address screen can start from them;
                // otherwise both extras are empty strings.
                Intent intent = new Intent(this, CateAddressActicity.class);
                if (!TextUtils.isEmpty(bundle.getLat()) && !TextUtils.isEmpty(bundle.getLng())) {
                    intent.putExtra(IntentExtras.extraLat, bundle.getLat()).putExtra(IntentExtras.extraLng, bundle.getLng());
                } else {
                    intent.putExtra(IntentExtras.extraLat, "").putExtra(IntentExtras.extraLng, "");
                }
                startActivity(intent);
                break;

            // Request code 0 is what makes onActivityResult refresh the pictures once the image
            // screen closes.
            case R.id.id_add_private_kitchens:
                Intent imageIntent = new Intent(this, AddImageActivity.class);
                imageIntent.putExtra(IntentExtras.extraContent, productId).putExtra("image_about", imageAbout.getText().toString()).putExtra("typeId", 1);
                startActivityForResult(imageIntent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pictures are reloaded for any result code, including a cancelled image screen.
        if (requestCode == 0) {
            loadPictures();
        }
    }

    /**
     * Only non-empty bundle fields overwrite the views, so a view keeps its current text when the
     * matching cached value is empty.
     */
    private void fillForm() {
        bundle = BundleCache.getCateBundle();
        if (!TextUtils.isEmpty(bundle.getTitle())) kitchenName.setContent(bundle.getTitle());
        if (!TextUtils.isEmpty(bundle.getKitchenDescription()))
            description.setContent(bundle.getKitchenDescription());
        if (!TextUtils.isEmpty(bundle.getKitchenAddress()))
            address.setContent(bundle.getKitchenAddress());

        if (!TextUtils.isEmpty(bundle.getKitchenMaxGuest()))
            guestCountEdit.setText(bundle.getKitchenMaxGuest());
        // The opening time is shown only when both ends are present, unlike the loadDetail path,
        // which repaints after each end.
        if (!TextUtils.isEmpty(bundle.getKitchenStartTime()) && !TextUtils.isEmpty(bundle.getKitchenEndTime())) {
            openTime.setContent(bundle.getKitchenStartTime() + " - " + bundle.getKitchenEndTime());
        }
        if (!TextUtils.isEmpty(bundle.getRefundDay())) {
            transactionRegulation.setContent(bundle.getRefundDay());
            transactionRegulation.setContentVisible(false);
            transactionRegulation.setTextBottom("无偿退订的最少提前天数为" + transactionRegulation.getContent());
        }
        // Any non-null type list, even an empty one, shows a fixed label rather than the names of
        // the chosen types.
        if (bundle.getTypelist() != null) category.setContent("已选择");
    }

    /**
     * Needs a signed-in user for the userId parameter; here it is reached only from loadDetail,
     * which returns early when nobody is logged in.
     */
    private void loadSceneryTitle() {
        if (bundle.getSightId() != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("k", BaseApplication.getChannel());
            map.put("sightId", bundle.getSightId());
            map.put("userId", UserSession.getInstance().getUser().getD().getUserId());
            requstGet(new TypedCallback(SceneryContent.class) {
                @Override
                public void onResult(Result result, Object obj) {
                    // A successful result with no sight data shows an empty title; a failed result
                    // shows the server message as a toast.
                    if (result.getS() && obj != null) {
                        SceneryContent data = (SceneryContent) obj;
                        if (data.getSightVo() != null) {
                            sceneryType.setContent(data.getSightVo().getTitle() == null ? "" : data.getSightVo().getTitle());
                        } else {
                            sceneryType.setContent("");
                        }
                    } else {
                        ToastUtil.show(result.getM());
                    }
                }
            }, ApiUrls.showAllSortUrl(), map);
        }
    }


    /**
     * Replaces the default back behaviour: leaving happens only through the dialog, for example by
     * saving a draft.
     */
    @Override
    public void onBackPressed() {
        if (backDialog == null) {
            backDialog = new SaveDraftDialog(this);
            backDialog.setSaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backDialog.dismiss();
                    // Goes through the same checks as publishing, so an incomplete form stays open
                    // with a toast instead of closing.
                    submitKitchen(true, false);
                }
            });
        }
        backDialog.show();
    }

    /**
     * With the default productId of 1 (no id passed in) nothing happens at all, not even the
     * loading view.
     */
    private void deleteKitchen() {
        if (1 < productId) {
            getLoadingView().show();
            HashMap<String, Object> params = new HashMap<>();
            params.put("k", BaseApplication.getChannel());
            params.put("productId", productId);
            upLoadFile(new TypedCallback(String.class) {
                @Override
                public void onResult(Result result, Object data) {
                    getLoadingView().hide();
                    if (result.getS()) {
                        // The cached bundle is cleared before finishing, so a later form starts
                        // without this listing's values.
                        BundleCache.clearCateBundle();
                        showToast(result.getM());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(result.getM());
                    }
                }
            }, ApiUrls.deleteProductUrl, params);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the agreement text and its row flip the check box, so a tap anywhere in the row
            // counts.
            case R.id.accept:
            case R.id.accept_layout:
                acceptCheckBox.setChecked(!acceptCheckBox.isChecked());
                break;

            case R.id.id_add_private_kitchens_transaction_regulation:
                startActivity(new Intent(this, PersonDutyActivity.class).putExtra(IntentExtras.extraFlag, "kitchen"));
                break;
            // A new popup is built on each tap. Its selection changes only the shown text, not the
            // start and end times in the bundle that submitKitchen checks.
            case R.id.id_add_private_kitchens_open_time:
                KitchenTimePopup timePopup = new KitchenTimePopup(this);
                timePopup.showAtLocation(View.inflate(this, R.layout.popwindowbase, null), Gravity.BOTTOM, 0, 0);
                timePopup.setListener(new KitchenTimePopup.KitchenTimeListener() {
                    @Override
                    public void onSelected(String time) {
                        if (!TextUtils.isEmpty(time)) {
                            openTime.setContent(time);
                        }
                    }
                });
                break;
            case R.id.deltextview:
                deleteKitchen();
                break;
            case R.id.sendtextview:
                // Publishing always checks the verification state first; submitKitchen is called
                // only from that callback.
                checkAuthAndSubmit();
                break;
            case R.id.scenerytype:
                // Nearby sights need a city, and cityId is filled only by loadDetail. Lng and lat
                // are parsed with Double.valueOf, so they must be present at this point.
                if (bundle.getCityId() != null && !bundle.getCityId().equals("")
                        && !TextUtils.isEmpty(bundle.getLng()) && !TextUtils.isEmpty(bundle.getLat())) {
                    // Built once; picking a sight stores its id in the bundle and shows its title
                    // in the row.
                    if (sightPicker == null) {
                        sightPicker = new ScenerySelectDialog(this);
                        sightPicker.setSelectListener(new ItemClickListener<SightVo>() {
                            @Override
                            public void onItemClick(int position, SightVo sight, View view) {
                                bundle.setSightId("" + sight.getId());
                                sceneryType.setContent(sight.getTitle() == null ? "" : sight.getTitle());
                            }
                        });
                    }
                    sightPicker.load(bundle.getCityId(), false,
                            Double.valueOf(bundle.getLng()), Double.valueOf(bundle.getLat()));
                } else {
                    ToastUtil.show("请先选择地区");
                }
                break;
        }
    }

    /**
     * Asks the server for the user's receiving and verification state and picks the submit mode
     * from the answer.
     */
    private void checkAuthAndSubmit() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        upLoadFile(new TypedCallback(UserAuth.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getLoadingView().hide();
                if (result.getS() && obj != null) {
                    UserAuth data = (UserAuth) obj;
                    // RESULT_OK is set before the submit, so it stands even when validation stops
                    // the submit.
                    setResult(RESULT_OK);
                    // Only the user-info flag and the pay-account flag both true together with
                    // authentication 3 publishes with isCommit "1". Any other mix, for example
                    // authentication 2, saves without isCommit and then shows the verification
                    // dialog.
                    if (data != null && data.getUserInfo() && data.getPayAccount() && data.getAuthentication() == 3) {
                        submitKitchen(false, true);
                    } else {
                        submitKitchen(true, true);
                    }
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.selectReceiverStateUrl(), params);
    }

    /**
     * The order matters: productId and the bundle must be set before initView, which starts the
     * detail load that reads the bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId = getIntent().getLongExtra(IntentExtras.extraContent, 1);
        bundle = BundleCache.getCateBundle();
        // Every path in this screen that sets a result sets RESULT_OK, so the caller gets it
        // however the screen closes.
        setResult(RESULT_OK);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sightPicker != null) {
            sightPicker.dismiss();
            sightPicker.release();
        }
        // The cached bundle is cleared so values entered here do not reappear in the next form
        // that takes a bundle from BundleCache.
        BundleCache.clearCateBundle();
        bundle = null;
    }

    /**
     * Runs after onCreate and on each return from a child screen, re-reading the bundle from the
     * cache so values stored there meanwhile are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fillForm();
    }

    /**
     * The title bar's back arrow toggles the keyboard and then follows the same draft-dialog path
     * as the hardware back key.
     */
    @Override
    protected void onTitleBackPressed() {
        KeyboardUtils.toggleKeyboard(this);
        onBackPressed();
    }
}
