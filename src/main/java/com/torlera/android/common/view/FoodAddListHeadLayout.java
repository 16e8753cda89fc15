/*
 * Header for a food product list that shows either an add prompt or one product card with its
 * review state, online toggle and calendar entry. setValues chooses between the two. Through
 * setValue it fills the card, stores product or state ids in view tags and sets visibility by
 * review state. onClick reads those tags back to do one of four things: open the edit screen
 * through the fragment from setFragment, ask the server to put the product online or offline, load
 * a state history dialog, or open the date screen. Each request shows the host activity's loading
 * view and hides it in its callback.
 */
package com.torlera.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.AuditDialog;
import com.torlera.android.common.dialog.ProductStateDialog;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.activity.AddPrivatekitchensActivity;
import com.torlera.android.tourist.activity.date.DateFoodActivity;
import com.torlera.android.tourist.model.cateEntity.cate_D;
import com.torlera.android.tourist.model.cateEntity.cate_product;
import com.torlera.android.tourist.model.entity.ProductStateInfo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodAddListHeadLayout extends LinearLayout implements View.OnClickListener {
    private ImageView productImage;
    private TextView cateTitle;
    private TextView catePrice;
    private TextView statusText;
    private ImageView statusImage;

    private CheckBox publishCheck;
    private TextView publishStatus;

    private View itemLayout;
    private View releaseLayout;
    private View calendarLayout;
    private AddProductEmptyView emptyView;
    private LinearLayout addPrivateLayout;
    /**
     * True after setValues last received a non-null item; setHaveDate can also set it directly.
     */
    private boolean haveDate;
    private View continueLayout;
    private View editDateLayout;

    /**
     * Dialog that lists the state history; loadProductStates fills it.
     */
    private ProductStateDialog productAdapter;
    /**
     * One-button dialog, reused for the hint about unfinished publishing shown from onClick.
     */
    private AuditDialog tipDialog;
    /**
     * Fragment that starts the edit screen, so its onActivityResult gets the result. It must be
     * set through setFragment before a continue tap.
     */
    private BaseFragment parentFragment;

    public FoodAddListHeadLayout(Context context) {
        super(context);
        initViews();
    }

    public FoodAddListHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FoodAddListHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Sends a GET to the state log URL with the channel as k and the product id. A success with
     * non-null data hands the list to the dialog and shows it. Any other result only shows the
     * server message as a toast.
     */
    private void loadProductStates(long productId) {
        getActivity().getLoadingView().showLoading();

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("k", BaseApplication.getChannel());
        parameters.put("productId", productId);

        getActivity().requstGet(new TypedCallback(ProductStateInfo.class) {
            @Override
            public void onResult(Result result, Object data) {
                getActivity().getLoadingView().hideLoading();
                if (result.getS() && data != null) {
                    List list = (List) data;
                    productAdapter.setStates(list);
                    productAdapter.showDialog();
                } else {
                    getActivity().showToastShort(result.getM());
                }
            }
        }, ApiUrls.stateLogUrl(), parameters);
    }

    /**
     * Asks the server to put the product online. The tap has already checked the box, so on
     * success only the status text changes. On failure the box is set back to unchecked to match
     * the server.
     */
    private void publishProduct(final CompoundButton checkBox, long productId) {
        getActivity().getLoadingView().showLoading();

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("k", BaseApplication.getChannel());
        parameters.put("productId", productId);

        getActivity().requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getActivity().getLoadingView().hideLoading();
                if (result.getS()) {
                    publishStatus.setText("已上线 ");
                    getActivity().showToastShort(result.getM());
                } else {
                    checkBox.setChecked(false);
                    getActivity().showToastShort(result.getM());
                }
            }
        }, ApiUrls.addOnLineUrl(), parameters);
    }

    /**
     * The dialogs cast the Context to Activity, and getActivity casts it to BaseActivity, so this
     * view can only be inflated inside a BaseActivity.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_publish_food_head, this);
        productImage = (ImageView) findViewById(R.id.pri_item_image);
        cateTitle = (TextView) findViewById(R.id.id_cate_title);
        catePrice = (TextView) findViewById(R.id.id_cate_price);
        statusText = (TextView) findViewById(R.id.cate_status);
        statusImage = (ImageView) findViewById(R.id.iamge_status);

        publishCheck = (CheckBox) findViewById(R.id.id_cate_item_sb);
        publishStatus = (TextView) findViewById(R.id.id_publish_status);

        itemLayout = findViewById(R.id.item_layot);
        releaseLayout = findViewById(R.id.continuerelease);
        calendarLayout = findViewById(R.id.calendarTextView);
        continueLayout = findViewById(R.id.continulinear);
        editDateLayout = findViewById(R.id.edit_date_layout);

        addPrivateLayout = (LinearLayout) findViewById(R.id.addprilinear);
        // The product image, title and status views are bound to this listener later, in setValue,
        // together with their tags.
        releaseLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);

        calendarLayout.setOnClickListener(this);
        publishCheck.setOnClickListener(this);
        continueLayout.setOnClickListener(this);

        emptyView = (AddProductEmptyView) findViewById(R.id.layout_add_empty);
        emptyView.setFoodEmptyState();

        haveDate = false;

        productAdapter = new ProductStateDialog((Activity) getContext());

        tipDialog = new AuditDialog((Activity) getContext());
        tipDialog.setButtonText("知道了");
    }



    /**
     * Works like publishProduct but against the offline URL. The tap has already unchecked the
     * box, so a failure checks it again.
     */
    private void unpublishProduct(final CompoundButton checkBox, long productId) {
        getActivity().getLoadingView().showLoading();

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("k", BaseApplication.getChannel());
        parameters.put("productId", productId);

        getActivity().requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getActivity().getLoadingView().hideLoading();
                if (result.getS()) {
                    publishStatus.setText("未上线 ");
                    getActivity().showToastShort(result.getM());
                } else {
                    checkBox.setChecked(true);
                    getActivity().showToastShort(result.getM());
                }
            }
        }, ApiUrls.addBlowLineUrl(), parameters);
    }

    private BaseActivity getActivity() {
        return (BaseActivity) getContext();
    }

    /**
     * Fills the product card from cateD. When cateD has no product, the product views keep their
     * old content.
     */
    private void setValue(cate_D cateD) {
        if (cateD.getPicUrl() != null) {
            // picUrl is appended to the image base URL; a null picUrl leaves the previous image in
            // place.
            ImageLoader.loadImage(productImage, ApiUrls.imageBaseUrl + cateD.getPicUrl());
        }
        cate_product cateProduct = cateD.getProduct();
        if (cateProduct != null) {
            // onClick reads these tags back with casts: the image and title must carry the Integer
            // state id, and the status text and image the Long product id.
            ViewUtils.bindClick(productImage, cateProduct.getStateId(), this);
            ViewUtils.bindClick(cateTitle, cateProduct.getStateId(), this);
            ViewUtils.bindClickObject(statusText, cateProduct.getId(), this);
            ViewUtils.bindClickObject(statusImage, cateProduct.getId(), this);

            // Stores the product id as a string in the shared food bundle cache.
            BundleCache.getFoodBundle().setKitchenId("" + cateProduct.getId());
            cateTitle.setText(cateProduct.getTitle() == null ? "" : cateProduct.getTitle());
            // Tags read by onClick: the whole item for the calendar, and the Long product id for
            // continue, release and the publish toggle.
            calendarLayout.setTag(cateD);
            releaseLayout.setTag(cateProduct.getId());
            continueLayout.setTag(cateProduct.getId());
            publishCheck.setTag(cateProduct.getId());
            catePrice.setText("");
            publishCheck.setChecked(cateProduct.isPublished());
            publishStatus.setText(cateProduct.isPublished() ? "已上线" : "未上线");
        }

        // No product gives state 0, which matches no case, so the state-dependent views keep their
        // previous visibility.
        int stateId = cateProduct != null ? cateProduct.getStateId() : 0;
        switch (stateId) {
            // State 1, unfinished publishing: status taps are cleared and only the continue entry
            // is shown; the toggle and date editing are hidden.
            case 1: {
                statusText.setOnClickListener(null);
                statusImage.setOnClickListener(null);
                statusText.setText(SpanHelper.createColoredText("未完成发布", "#fa533d"));
                ViewUtils.setVisibilityIfChanged(statusImage, View.GONE);
                ViewUtils.setVisibilityIfChanged(publishCheck, View.GONE);
                ViewUtils.setVisibilityIfChanged(publishStatus, View.GONE);
                ViewUtils.setVisibilityIfChanged(editDateLayout, View.GONE);
                ViewUtils.setVisibilityIfChanged(continueLayout, View.VISIBLE);
                break;
            }
            // State 2, under review: the status icon and date editing are shown, and the toggle
            // and continue entry are hidden.
            case 2: {
                statusText.setText(SpanHelper.createColoredText("审核中", "#fa533d"));
                ViewUtils.setVisibilityIfChanged(statusImage, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(publishCheck, View.GONE);
                ViewUtils.setVisibilityIfChanged(publishStatus, View.GONE);
                ViewUtils.setVisibilityIfChanged(editDateLayout, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(continueLayout, View.GONE);
                break;
            }
            // State 3, approved: the only state that shows the publish toggle and its status text.
            case 3: {
                statusText.setText(SpanHelper.createColoredText("审核通过", "#32c42b"));
                ViewUtils.setVisibilityIfChanged(statusImage, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(publishCheck, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(publishStatus, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(editDateLayout, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(continueLayout, View.GONE);
                break;
            }
            // State 4, rejected: the status icon and continue entry are shown, and the toggle and
            // date editing are hidden.
            case 4: {
                statusText.setText(SpanHelper.createColoredText("审核未通过", "#fa533d"));
                ViewUtils.setVisibilityIfChanged(statusImage, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(publishCheck, View.GONE);
                ViewUtils.setVisibilityIfChanged(publishStatus, View.GONE);
                ViewUtils.setVisibilityIfChanged(editDateLayout, View.GONE);
                ViewUtils.setVisibilityIfChanged(continueLayout, View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Runs after the tap has flipped the box, so isChecked is the requested state: a box that
     * became checked publishes, one that became unchecked unpublishes. A product id of 0 only
     * shows a data-error toast and leaves the box flipped.
     */
    public void onCheckChanged(View checkBox) {
        CompoundButton button = (CompoundButton) checkBox;
        long productId = (Long) button.getTag();
        if (productId == 0) {
            ToastUtil.show("数据异常");
        } else {
            if (button.isChecked()) {
                publishProduct(button, productId);
            } else {
                unpublishProduct(button, productId);
            }
        }
    }

    public boolean hasDate() {
        return haveDate;
    }

    public boolean isHaveDate() {
        return hasDate();
    }

    /**
     * Each branch except the toggle reads a tag set in setValue, so these views are meant to be
     * tapped only after setValues has received a product.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continuerelease:
            case R.id.continulinear: {
                // A continue tap with product id 0 does nothing. Otherwise the id goes into the
                // category bundle, and the edit screen opens with request code 0 and an edit
                // extra.
                long productId = (Long) v.getTag();
                if (productId != 0) {
                    BundleCache.getCateBundle().setProductId("" + productId);
                    parentFragment.startActivityForResult(new Intent(getContext(), AddPrivatekitchensActivity.class)
                            .putExtra(IntentExtras.extraContent, productId)
                            .putExtra("edit", ""), 0);
                }
                break;
            }
            case R.id.id_cate_item_sb: {
                onCheckChanged(v);
                break;
            }

            case R.id.cate_status:
            case R.id.iamge_status: {
                long productId = (Long) v.getTag();
                loadProductStates(productId);
                break;
            }

            case R.id.pri_item_image:
            case R.id.id_cate_title: {
                // Only state 1 reacts, with a hint dialog asking the user to complete the service
                // details.
                int stateId = (Integer) v.getTag();
                if (stateId == 1) {
                    tipDialog.setTitle("请完善您的服务信息");
                    tipDialog.showDialog();
                }
                break;
            }

            case R.id.calendarTextView: {
                // The date screen receives the whole item as an extra, which the putExtra overload
                // requires to be Serializable or Parcelable.
                cate_D cateD = (cate_D) v.getTag();
                getContext().startActivity(new Intent(getContext(), DateFoodActivity.class)
                        .putExtra("cate_D_ITEM", cateD));
                break;
            }

        }
    }

    public void setFragment(BaseFragment fragment) {
        parentFragment = fragment;
    }

    public void setHaveDate(boolean haveDate) {
        this.haveDate = haveDate;
    }

    /**
     * What happens on a tap of the add prompt is left entirely to the caller.
     */
    public void setOnClickAddprivatekitchen(View.OnClickListener l) {
        addPrivateLayout.setOnClickListener(l);
    }

    public void setShowEmptyView(boolean show) {
        ViewUtils.setVisibilityIfChanged(emptyView, show ? VISIBLE : GONE);
    }

    public void setSpace(boolean show) {
        View view = findViewById(R.id.space);
        view.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * A non-null item shows the card and fills it. Null shows the add prompt and hides the card,
     * date editing and continue entry. haveDate follows in both cases.
     */
    public void setValues(final cate_D cateD) {
        if (cateD != null) {
            haveDate = true;
            ViewUtils.setVisibilityIfChanged(addPrivateLayout, View.GONE);
            ViewUtils.setVisibilityIfChanged(itemLayout, View.VISIBLE);
            setValue(cateD);
        } else {
            haveDate = false;
            ViewUtils.setVisibilityIfChanged(addPrivateLayout, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(itemLayout, View.GONE);
            ViewUtils.setVisibilityIfChanged(editDateLayout, View.GONE);
            ViewUtils.setVisibilityIfChanged(continueLayout, View.GONE);
        }
    }
}
