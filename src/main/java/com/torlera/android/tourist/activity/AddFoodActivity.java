/*
 * Edits one private-kitchen dish: the form shows title, description, price, a signature flag and
 * one head image, all held in the shared FoodBundle from BundleCache. The title, description and
 * price editor screens opened from onClick use the same cache, and onResume copies it back into
 * the views. When a product id is known, loadProductDetail fills the bundle and views from the
 * server. A picked photo is compressed, the current head file is deleted if there is one, and then
 * the new file is uploaded and its URL stored. Publishing first checks the user's auth state and
 * then posts the bundle through submitFood as a commit or a draft; leaving offers to save a draft,
 * and onDestroy resets the cached bundle.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.common.network.StringCallback;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.SaveDraftDialog;
import com.torlera.android.common.dialog.SubmitFinishDialog;
import com.torlera.android.common.dialog.UserAuthDialog;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.KeyboardUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.widget.TextArrowView;
import com.torlera.android.tourist.activity.ImageActivity.EditImageBaseActivity;
import com.torlera.android.tourist.model.cateEntity.CateContent;
import com.torlera.android.tourist.model.cateEntity.CateFile;
import com.torlera.android.tourist.model.cateEntity.FoodBundle;
import com.torlera.android.tourist.model.cateEntity.ImageBean;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.UserAuth;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves both creating and editing a dish; the "edit" intent extra and productId decide
 * which parts are shown and loaded.
 */
public class AddFoodActivity extends EditImageBaseActivity implements View.OnClickListener {

    /**
     * The head image currently attached on the server, or null until loadProductDetail or
     * uploadImages sets it; onFilesReady uses it to decide whether an old file must be deleted
     * before uploading.
     */
    private CateFile headFile;
    TextArrowView foodNameView, foodDescriptionView, priceView;
    private ImageView headImageView;
    private CheckBox signatureCheckBox;
    private TextView publishStatusText;
    private TextView sendTextView;
    private FoodBundle foodBundle;
    /**
     * A value of 1 stands for "no product yet": loadProductDetail then skips the fetch, and the
     * preview button does nothing.
     */
    private long productId;
    private TextView publicStateText;
    private View auditLayout;

    /**
     * 删除旧图片后上传新图片
     */
    private void requestAndUploadImages(final long fileId, final List<File> files) {
        // The old picture is cleared before the delete request, so it never stays on screen while
        // the replacement is pending; if the delete fails the view stays empty.
        headImageView.setImageDrawable(null);
        getLoadingView().show();
        HashMap<String, Object> param = new HashMap<>();
        param.put("k", BaseApplication.getUserKey());
        // The upload only starts after the delete request reports success; on failure the new
        // files are dropped and only the server message is shown.
        requstGet(new TypedCallback(ImageBean.class) {
            @Override
            public void onResult(Result result, Object o) {
                getLoadingView().hide();
                if (result.getS()) {
                    uploadImages(files);
                } else {
                    showToast(result.getM());
                }
            }
        }, ApiUrls.fileInfoDelUrl(fileId), param);
    }

    /**
     * Created lazily on the first back press and reused afterwards, so its save listener is
     * attached only once.
     */
    private SaveDraftDialog exitDialog;


    /**
     * isDraft chooses draft or commit, and intentAuth chooses what a successful draft does next.
     * checkAuthAndSubmit calls (false, true) for a fully authenticated user and (true, true)
     * otherwise; the back dialog calls (true, false).
     */
    private void submitFood(final boolean isDraft, final boolean intentAuth) {
        // Fields are checked in a fixed order, and the first empty one shows its toast and sends
        // nothing. Drafts need every field too, so saving from the back dialog with no image shows
        // "请上传图片" and the screen stays open.
        if (TextUtils.isEmpty(foodBundle.getKitchenId())) {
            showToast("请先创建私厨");
            return;
        } else if (TextUtils.isEmpty(foodBundle.getImgurl())) {
            showToast("请上传图片");
            return;
        } else if (TextUtils.isEmpty(foodBundle.getTitle())) {
            showToast("请完善标题");
            return;
        } else if (TextUtils.isEmpty(foodBundle.getPrice())) {
            showToast("请完善价格");
            return;
        } else if (TextUtils.isEmpty(foodBundle.getFoodDescription())) {
            showToast("请完善描述");
            return;
        }
        getLoadingView().show();

        // Parameters are passed as name/value pairs. isCommit is "1" only for a commit and null
        // for a draft. The price text goes through parseYuanToCents, the counterpart of the
        // centsToYuan used when the detail is loaded.
        request(new StringCallback() {
                    @Override
                    public void onResponse(String s) {
                        getLoadingView().hide();
                        if (!TextUtils.isEmpty(s.toString())) {
                            try {
                                JSONObject jsonObject = null;
                                jsonObject = new JSONObject(s.toString());
                                // 获取是否成功标志
                                Boolean success = jsonObject.getBoolean("s");
                                // A draft from the publish path opens the auth dialog, whose
                                // confirm opens UserAuthActivity with type "food_2". A draft from
                                // the back dialog just finishes. A commit shows a toast and a
                                // SubmitFinishDialog given publicStateText.
                                if (success) {
                                    if (isDraft) {
                                        if (intentAuth) {
                                            new UserAuthDialog(AddFoodActivity.this).setConfirmListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    startActivity(new Intent(AddFoodActivity.this, UserAuthActivity.class).putExtra("type", "food_2"));
                                                }
                                            }).showDialog();
                                        } else {
                                            finish();
                                        }
                                    } else {
                                        ToastUtil.show("发布成功");
                                        new SubmitFinishDialog(AddFoodActivity.this).showAt(publicStateText);
                                    }
                                } else {
                                    // 获取失败提示信息
                                    String message = jsonObject.getString("m");
                                    showToast(message);
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is printed and reported with a
                                // toast; the loading view is already hidden and the screen stays.
                                e.printStackTrace();
                                showToast("提交失败，请重试");
                            }
                        }
                    }
                }, 1, ApiUrls.updateFoodUrl,
                "k", BaseApplication.getUserKey(),
                "productId", foodBundle.getProductId(),
                "title", foodBundle.getTitle(),
                "price", PriceHelper.parseYuanToCents(foodBundle.getPrice()) + "",
                "isCommit", isDraft ? null : "1",
                "foodDescription", foodBundle.getFoodDescription(),
                "kitchenId", foodBundle.getKitchenId(),
                "foodIsSignature", foodBundle.getFoodIsSignature());
    }


    @Override
    protected void onImagesPicked(int requestCode, List<String> pathList) {
        // Picked paths are compressed first; the resulting files arrive in onFilesReady.
        compressImages(pathList);
    }

    @Override
    protected void onFilesReady(List<File> files) {
        // With no head file this is a first upload; otherwise the existing server file is deleted
        // by id before the new one is sent.
        if (headFile == null)
            uploadImages(files);
        else
            requestAndUploadImages(headFile.getId(), files);
    }

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = new SaveDraftDialog(this);
            exitDialog.setSaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismissDialog();
                    // The draft is only saved if every field passes validation; on success
                    // submitFood finishes the activity because intentAuth is false.
                    submitFood(true, false);
                }
            });
        }
        exitDialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foodheadimage:
                showPhotoDialogWithSize(1);
                break;
            case R.id.foodname:
                // The editor screens get no data through the intent; they share FoodBundle through
                // BundleCache, and onResume shows their changes here.
                startActivity(new Intent(this, HouseTitleActivity.class).putExtra(IntentExtras.EDIT_TITLE, "美食名称"));
                break;
            case R.id.fooddescription:
                startActivity(new Intent(this, HouseDeclear.class).putExtra(IntentExtras.PAGE_TITLE, "美食描述"));
                break;
            case R.id.priceinfo:
                startActivity(new Intent(this, DayPriceManager.class).putExtra(IntentExtras.PAGE_TITLE, "价格信息"));
                break;
            case R.id.sendtextview1:
                // Publishing always checks auth first; that check picks whether the dish is
                // committed or kept as a draft.
                checkAuthAndSubmit();
                break;
            case R.id.deltextview:
                deleteFood();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfood);
        // The same cached bundle is read again in onResume, so edits from the child screens and
        // from the server load end up in one object.
        foodBundle = BundleCache.getFoodBundle();
        setTitle("添加美食");
        // Example: with no extra the value is 1; a cached product id of "42" then gives 42, a null
        // id keeps 1, and an extra of 7 gives 7 whatever the cache holds.
        productId = getIntent().getLongExtra(IntentExtras.PRODUCT_ID, 1L);
        String id = BundleCache.getFoodBundle().getProductId();
        productId = productId == 1L ? id != null ? Long.valueOf(id) : 1L : productId;
        // Set before anything else, so the caller receives RESULT_OK however this screen closes.
        setResult(RESULT_OK);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clearing the cache here keeps the next opening of this screen from showing this dish's
        // values.
        resetInfo();
        super.onDestroy();
    }

    /**
     * Keeps the bundle flag ("1" or "0") and the 是/否 label in step. It also runs when onResume or
     * loadProductDetail call setChecked, but only if the checked state actually changes.
     */
    CompoundButton.OnCheckedChangeListener signatureListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                foodBundle.setFoodIsSignature("1");
                publishStatusText.setText("是");
            } else {
                foodBundle.setFoodIsSignature("0");
                publishStatusText.setText("否");
            }
        }
    };

    private void initViews() {
        foodNameView = (TextArrowView) findViewById(R.id.foodname);
        foodDescriptionView = (TextArrowView) findViewById(R.id.fooddescription);
        priceView = (TextArrowView) findViewById(R.id.priceinfo);
        sendTextView = (TextView) findViewById(R.id.sendtextview1);
        publishStatusText = (TextView) findViewById(R.id.id_publish_status);
        signatureCheckBox = (CheckBox) findViewById(R.id.id_cate_item_sb);
        headImageView = (ImageView) findViewById(R.id.foodheadimage);
        publicStateText = (TextView) findViewById(R.id.public_state);
        auditLayout = findViewById(R.id.sh_layout);
        // The audit layout is only made visible for a rejected product (state 4); this button
        // hides it again.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditLayout.setVisibility(View.GONE);
            }
        });
        headImageView.setOnClickListener(this);
        foodNameView.setOnClickListener(this);
        foodDescriptionView.setOnClickListener(this);
        priceView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        signatureCheckBox.setOnCheckedChangeListener(signatureListener);
        foodNameView.adjustPaddings();
        foodDescriptionView.adjustPaddings();
        priceView.adjustPaddings();

        // Only the presence of "edit" matters. A new dish hides the state row and the delete
        // button, and the delete click is wired only in edit mode.
        if (getIntent().hasExtra("edit")) {
            findViewById(R.id.deltextview).setOnClickListener(this);
        } else {
            findViewById(R.id.public_state_layout).setVisibility(View.GONE);
            findViewById(R.id.deltextview).setVisibility(View.GONE);
        }
        loadProductDetail();
    }

    private void loadProductDetail() {
        // Nothing is fetched when the user is not logged in or productId is still 1; the form then
        // shows only what the cached bundle holds.
        if (UserSession.getInstance().isLogin()) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("k", BaseApplication.getUserKey());
            if (1 != productId) {
                param.put("productId", productId);
                upLoadFile(new TypedCallback(PriKitchenDetail.class) {
                    @Override
                    public void onResult(Result result, Object o) {
                        if (result.getS() && o != null) {
                            PriKitchenDetail priKitchenDetail = (PriKitchenDetail) o;
                            if (priKitchenDetail.getProductVo().getProduct() != null) {
                                // 标题
                                foodNameView.setContent(priKitchenDetail.getProductVo().getProduct().getTitle());
                                foodBundle.setTitle(priKitchenDetail.getProductVo().getProduct().getTitle());

                                // Any state other than 1 (未完成发布) gets a 预览 title button that opens
                                // MyFoodBrowseActivity for this product.
                                if (priKitchenDetail.getProductVo() != null && priKitchenDetail.getProductVo().getProduct() != null
                                        && priKitchenDetail.getProductVo().getProduct().getStateId() != 1) {
                                    setTitleRightText("预览");
                                    setTitleRightClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (1 != productId) {
                                                startActivity(new Intent(AddFoodActivity.this, MyFoodBrowseActivity.class).putExtra(IntentExtras.PRODUCT_ID, productId));
                                            }
                                        }
                                    });
                                }
                                // 价格
                                long price = priKitchenDetail.getProductVo().getProduct().getPrice();
                                // A stored price of 0 leaves both the field and the bundle
                                // untouched, so submit validation still asks for a price.
                                if (price != 0) {
                                    priceView.setContent(PriceHelper.centsToYuan(price));
                                    foodBundle.setPrice(PriceHelper.centsToYuan(price));
                                }
                                // States 1 to 4 map to fixed labels; any other value leaves the
                                // label as it was, and only 4 shows the audit layout.
                                switch (priKitchenDetail.getProductVo().getProduct().getStateId()) {
                                    case 1:
                                        publicStateText.setText("未完成发布");
                                        break;
                                    case 2:
                                        publicStateText.setText("审核中");
                                        break;
                                    case 3:
                                        publicStateText.setText("审核通过");
                                        break;
                                    case 4:
                                        publicStateText.setText("审核未通过");
                                        auditLayout.setVisibility(View.VISIBLE);
                                        break;
                                }
                                // This is the starting signature value; the "美食是否是拿手菜" input field
                                // handled below can override it.
                                boolean isSignature = priKitchenDetail.getProductVo().getIsSignature();
                                foodBundle.setFoodIsSignature(isSignature ? "1" : "0");
                                signatureCheckBox.setChecked(isSignature);
                                publishStatusText.setText(isSignature ? "是" : "否");
                            }

                            // Only the first file is used; it is kept as headFile so that picking
                            // a new image deletes it before uploading.
                            if (priKitchenDetail.getFileInfoVo() != null && priKitchenDetail.getFileInfoVo().size() > 0) {
                                headFile = priKitchenDetail.getFileInfoVo().get(0);
                                foodBundle.setImgurl(priKitchenDetail.getFileInfoVo().get(0).getUrl());
                                ImageLoader.loadCenterInsideImage(headImageView, ApiUrls.imageBaseUrl + priKitchenDetail.getFileInfoVo().get(0).getUrl());
                            }
                            if (priKitchenDetail.getProductInputVo() != null) {
                                // Inputs are matched by their Chinese field names. "1" checks the
                                // box and stores "1"; any other value unchecks it, and
                                // signatureListener then writes "0" only if the box had been
                                // checked.
                                for (CateContent cateContent : priKitchenDetail.getProductInputVo()) {
                                    if (TextUtils.equals("美食描述", cateContent.getField())) {
                                        foodDescriptionView.setContent(cateContent.getInputText());
                                        foodBundle.setFoodDescription(cateContent.getInputText());
                                    } else if (TextUtils.equals("美食是否是拿手菜", cateContent.getField())) {
                                        if (TextUtils.equals("1", cateContent.getInputText())) {
                                            signatureCheckBox.setChecked(true);
                                            foodBundle.setFoodIsSignature(cateContent.getInputText());
                                        } else {
                                            signatureCheckBox.setChecked(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, ApiUrls.getProductUrl, param);
            }
        }
    }

    private void uploadImages(List<File> files) {
        getLoadingView().show();
        HashMap<String, Object> param = new HashMap<>();
        // Uploads are tagged with the code "sku_img" and tied to productId sent as a string.
        param.put("code", "sku_img");
        param.put("productId", productId + "");
        param.put("k", BaseApplication.getUserKey());
        param.put("files", files);
        upLoadFile(new TypedCallback(ImageBean.class) {
            @Override
            public void onResult(Result result, final Object o) {
                getLoadingView().hide();
                if (result.getS() && o != null) {
                    showToast("图片上传成功");
                    List<ImageBean> imgs = (List<ImageBean>) o;
                    // The first returned image becomes the new headFile with its server id, so a
                    // later pick deletes this one first.
                    if (imgs.size() > 0) {
                        headFile = new CateFile();
                        headFile.setUrl(imgs.get(0).getUrl());
                        headFile.setId(imgs.get(0).getId());
                        foodBundle.setImgurl(imgs.get(0).getUrl());
                        ImageLoader.loadCenterInsideImage(headImageView, ApiUrls.imageBaseUrl + imgs.get(0).getUrl());
                        setResult(RESULT_OK);
                    }
                } else {
                    // Clearing the URL makes submit validation ask for an image again.
                    foodBundle.setImgurl("");
                    setResult(RESULT_OK);
                    showToast(result.getM());
                }
            }
        }, ApiUrls.uploadImageJsonUrl, param);
    }

    private void deleteFood() {
        getLoadingView().show();
        HashMap<String, Object> param = new HashMap<>();
        param.put("k", BaseApplication.getUserKey());
        // Uses the bundle's productId string, not the productId field worked out in onCreate.
        param.put("productId", foodBundle.getProductId());
        upLoadFile(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object o) {
                getLoadingView().hide();
                if (result.getS()) {
                    showToast(result.getM());
                    setResult(RESULT_OK);
                    finish();
                } else
                    showToast(result.getM());
            }
        }, ApiUrls.deleteProductUrl, param);
    }

    /**
     * Publishing commits only when the user info flag and the pay account flag are true and
     * authentication equals 3; any other state saves a draft and then offers the auth dialog.
     */
    private void checkAuthAndSubmit() {
        getLoadingView().show();
        HashMap<String, Object> param = new HashMap<>();
        param.put("k", BaseApplication.getUserKey());
        upLoadFile(new TypedCallback(UserAuth.class) {
            @Override
            public void onResult(Result result, Object o) {
                getLoadingView().hide();
                if (result.getS() && o != null) {
                    UserAuth userAuth = (UserAuth) o;
                    setResult(RESULT_OK);
                    if (userAuth != null && userAuth.getUserInfo() && userAuth.getPayAccount() && userAuth.getAuthentication() == 3)
                        submitFood(false, true);
                    else {
                        submitFood(true, true);
                    }
                } else {
                    // A failed auth check shows the server message and submits nothing.
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.selectReceiverStateUrl(), param);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are overwritten only by non-empty bundle values, so a field left empty by a child
        // screen keeps what is shown. A price of "0.00" counts as no price, and an empty signature
        // defaults to "0" without touching the box.
        foodBundle = BundleCache.getFoodBundle();
        if (!TextUtils.isEmpty(foodBundle.getTitle())) {
            foodNameView.setContent(foodBundle.getTitle());
        }
        if (!TextUtils.isEmpty(foodBundle.getFoodDescription())) {
            foodDescriptionView.setContent(foodBundle.getFoodDescription());
        }
        if (!TextUtils.isEmpty(foodBundle.getPrice()) && !foodBundle.getPrice().equals("0.00")) {
            priceView.setContent(foodBundle.getPrice());
        }
        if (!TextUtils.isEmpty(foodBundle.getFoodIsSignature())) {
            if (TextUtils.equals("1", foodBundle.getFoodIsSignature())) {
                signatureCheckBox.setChecked(true);
                publishStatusText.setText("是");
            } else {
                signatureCheckBox.setChecked(false);
                publishStatusText.setText("否");
            }
        } else {
            foodBundle.setFoodIsSignature("0");
        }
    }


    private void resetInfo() {
        BundleCache.resetFoodBundle();
    }

    @Override
    protected void onTitleBackPressed() {
        // The keyboard is toggled before the back dialog shows, so it does not sit over the
        // dialog.
        KeyboardUtils.toggleKeyboard(this);
        onBackPressed();
    }
}
