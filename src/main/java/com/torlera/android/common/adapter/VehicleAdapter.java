/*
 * Shows vehicle products as list rows and handles their buttons, using the context as a
 * BaseActivity for the loading view, toasts and GET requests. getView fills each row from its
 * ProductVo and uses the product's stateId, 1 to 4, to pick the status label and which of the
 * edit, date, state and publish controls appear. Every clickable view carries its row position in
 * its tag, and onClick dispatches on the view id to load the product's states into a dialog, show
 * a tip, toggle publishing, open ReleaseVehicleActivity or open DateVehicleActivity. Publish
 * changes go to the server first and are written into the ProductVo only on success.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.ProductStateDialog;
import com.torlera.android.common.dialog.AuditDialog;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.http.RequestCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.VehicleTransferFragment;
import com.torlera.android.tourist.activity.ReleaseVehicleActivity;
import com.torlera.android.tourist.activity.date.DateVehicleActivity;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.ProductStateInfo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

public class VehicleAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference, not copied; the adapter reads and updates entries in place, and row
     * positions index into it.
     */
    private List<ProductVo> products;
    private Context context;
    private VehicleTransferFragment fragment;
    /**
     * Both dialogs are built once per adapter and reused for every row.
     */
    private ProductStateDialog stateAdapter;
    private AuditDialog tipDialog;

    public VehicleAdapter(List<ProductVo> products, Context context, VehicleTransferFragment fragment) {
        this.products = products;
        this.context = context;
        this.fragment = fragment;
        // The casts require the context to be an Activity here and a BaseActivity wherever
        // getBaseActivity is used; any other context throws ClassCastException.
        this.stateAdapter = new ProductStateDialog((Activity) context);
        this.tipDialog = new AuditDialog((Activity) context);
        tipDialog.setButtonText("\u77e5\u9053\u4e86");
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) this.context;
    }

    /**
     * Shows the loading view, sends the user key and product id, and hides the loading view as the
     * first step of the response whatever the outcome.
     */
    private void loadProductState(long productId) {
        getBaseActivity().getLoadingView().showLoading();

        HashMap<String, Object> body = new HashMap<>();
        body.put("k", BaseApplication.getUserKey());
        body.put("productId", productId);

        getBaseActivity().requstGet(new RequestCallback(ProductStateInfo.class) {

            @Override
            public void onResponse(Result result, Object data) {
                getBaseActivity().getLoadingView().hideLoading();

                // On success the data is taken as a raw List of states for the dialog; a failure,
                // or success with no data, shows the server message instead.
                if (result.getS() && data != null) {
                    List list = (List) data;
                    stateAdapter.setStates(list);
                    stateAdapter.showDialog();
                } else {
                    getBaseActivity().showToastShort(result.getM());
                }
            }

        }, ApiUrls.getProductStateUrl(), body);
    }


    @Override
    public int getCount() {
        return products.size();
    }

    public ProductVo getProduct(int position) {
        return products.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated every time; convertView is not recycled
        if (true) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_vehicle_transfer, null);
            holder.stateText = (TextView) convertView.findViewById(R.id.statetext);
            holder.productImage = (ImageView) convertView.findViewById(R.id.productimage);
            holder.onlineCheck = (CheckBox) convertView.findViewById(R.id.check_onlineoroffline);
            holder.addressText = (TextView) convertView.findViewById(R.id.houselist_address);
            holder.typeText = (TextView) convertView.findViewById(R.id.house_type);
            holder.editText = (TextView) convertView.findViewById(R.id.info_edit);

            holder.imageStateView = convertView.findViewById(R.id.image_state);
            holder.calendarView = convertView.findViewById(R.id.calendarTextView);
            holder.continueReleaseView = convertView.findViewById(R.id.continuerelease);
            holder.continueLinearView = convertView.findViewById(R.id.continulinear);
            holder.editDateLayout = convertView.findViewById(R.id.edit_date_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductVo vo = products.get(position);

        ImageLoader.loadImage(holder.productImage, ApiUrls.IMAGE_URL + vo.getPicUrl());
        if (vo.getProduct() != null) {
            // The product is null-checked here, and again where the published state and stateId
            // are read below.
            holder.addressText.setText((vo.getProduct().getTitle() == null ? "" : vo.getProduct().getTitle()));
            // The line is the price_ string formatted with the PriceFormatter output, then a space
            // and the brand, where a null brand gives an empty tail.
            holder.typeText.setText(context.getResources().getString(R.string.price_, PriceFormatter.format(vo.getProduct().getPrice())) + " " + (vo.getBrand() == null ? "" : vo.getBrand()));
        }

        // These calls tie each view to this row's position, which onClick and onPublishToggle read
        // from the tag; editText and editDateLayout are not bound here.
        ViewUtils.bindClickObject(holder.addressText, position, this);
        ViewUtils.bindClickObject(holder.productImage, position, this);
        ViewUtils.bindClickObject(holder.stateText, position, this);
        ViewUtils.bindClickObject(holder.imageStateView, position, this);
        ViewUtils.bindClickObject(holder.continueReleaseView, position, this);
        ViewUtils.bindClickObject(holder.calendarView, position, this);
        ViewUtils.bindClickObject(holder.continueLinearView, position, this);
        ViewUtils.bindClickObject(holder.onlineCheck, position, this);

        // 位置：上下线
        holder.onlineCheck.setChecked(vo.getProduct() != null && vo.getProduct().isPublished());
        // setChecked above does not reach onClick, which is a click listener, so binding a row
        // never sends a publish request.
        holder.onlineCheck.setText(vo.getProduct() != null && vo.getProduct().isPublished() ? "\u5df2\u4e0a\u7ebf" : "\u672a\u4e0a\u7ebf");
        // 位置：状态
        int stateId = vo.getProduct() == null ? 0 : vo.getProduct().getStateId();

        // A missing product gives stateId 0, which, like any value outside 1 to 4, hits default
        // and leaves the freshly inflated layout's own visibilities and texts.
        switch (stateId) {
            case 1:
                holder.stateText.setText(SpanHelper.createColoredText("\u672a\u5b8c\u6210\u53d1\u5e03", "#ff9899"));
                // Runs after the bindClickObject calls, so any listener they gave the label is
                // dropped and a state-1 label does not load states.
                holder.stateText.setOnClickListener(null);

                ViewUtils.setVisibilityIfChanged(holder.editDateLayout, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.onlineCheck, View.GONE);
                // States 1 and 4 show the continue block and hide the date layout, and they are
                // the only states that set editText.
                ViewUtils.setVisibilityIfChanged(holder.continueLinearView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.imageStateView, View.GONE);

                holder.editText.setText("\u7ee7\u7eed\u53d1\u5e03");
                break;
            case 2:
                holder.stateText.setText(SpanHelper.createColoredText("\u5ba1\u6838\u4e2d", "#ff9899"));
                ViewUtils.setVisibilityIfChanged(holder.editDateLayout, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.imageStateView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.onlineCheck, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.continueLinearView, View.GONE);

                break;
            case 3:
                holder.stateText.setText(SpanHelper.createColoredText("\u5ba1\u6838\u901a\u8fc7", "#32c42b"));
                ViewUtils.setVisibilityIfChanged(holder.editDateLayout, View.VISIBLE);
                // State 3 is the only one that shows the publish checkbox, so publishing can be
                // toggled only for products in that state.
                ViewUtils.setVisibilityIfChanged(holder.onlineCheck, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.imageStateView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.continueLinearView, View.GONE);
                break;
            case 4:
                holder.stateText.setText(SpanHelper.createColoredText("\u5ba1\u6838\u672a\u901a\u8fc7", "#ff9899"));
                ViewUtils.setVisibilityIfChanged(holder.editDateLayout, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.onlineCheck, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.continueLinearView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.imageStateView, View.VISIBLE);
                holder.editText.setText("\u4fee\u6539\u4fe1\u606f");
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Sends the online request; on success marks the product published and relabels the box, on
     * failure unchecks it so the box again shows the unpublished state.
     */
    private void publishProduct(final CompoundButton checkBox, long id, final int position) {
        getBaseActivity().getLoadingView().showLoading();

        HashMap<String, Object> body = new HashMap<>();
        body.put("k", BaseApplication.getUserKey());
        body.put("productId", id);

        // The response type is String.class; only the result's success flag and message are used.
        getBaseActivity().requstGet(new RequestCallback(String.class) {

            @Override
            public void onResponse(Result result, Object data) {
                getBaseActivity().getLoadingView().hideLoading();
                if (result.getS()) {
                    getBaseActivity().showToastShort(result.getM());
                    // getProduct() is non-null here because onPublishToggle calls this only with a
                    // nonzero id, which needs a product.
                    products.get(position).getProduct().setPublished(true);
                    checkBox.setText("\u5df2\u4e0a\u7ebf");
                } else {
                    checkBox.setChecked(false);
                    getBaseActivity().showToastShort(result.getM());
                }
            }

        }, ApiUrls.getProductOnlineUrl(), body);
    }

    /**
     * Mirror of publishProduct against the offline URL: success clears the published flag, failure
     * re-checks the box.
     */
    private void unpublishProduct(final CompoundButton checkBox, long id, final int position) {
        getBaseActivity().getLoadingView().showLoading();

        HashMap<String, Object> body = new HashMap<>();
        body.put("k", BaseApplication.getUserKey());
        body.put("productId", id);

        getBaseActivity().requstGet(new RequestCallback(String.class) {

            @Override
            public void onResponse(Result result, Object data) {
                getBaseActivity().getLoadingView().hideLoading();

                if (result.getS()) {
                    getBaseActivity().showToastShort(result.getM());
                    products.get(position).getProduct().setPublished(false);
                    checkBox.setText("\u5df2\u4e0b\u7ebf");
                } else {
                    checkBox.setChecked(true);
                    getBaseActivity().showToastShort(result.getM());
                }
            }

        }, ApiUrls.getProductOfflineUrl(), body);
    }

    /**
     * Holds the row's view lookups; getView builds a new one for each row.
     */
    private static class ViewHolder {
        TextView stateText, addressText, typeText, editText;
        ImageView productImage;
        CheckBox onlineCheck;
        View imageStateView, calendarView, continueReleaseView, continueLinearView, editDateLayout;
    }

    @Override
    public void onClick(View v) {
        // Each bound view carries an Integer position tag, so the item is looked up before the
        // switch on the view id.
        final int tag = (int) v.getTag();
        final ProductVo vo = products.get(tag);
        switch (v.getId()) {
            case R.id.statetext:
            case R.id.image_state:
                if (vo.getProduct() != null) {
                    loadProductState(vo.getProduct().getId());
                }
                break;
            case R.id.houselist_address:
            case R.id.productimage:
                // Tapping the title or image does something only for state 1, where the tip dialog
                // is shown; other states do nothing.
                if (vo.getProduct() != null && vo.getProduct().getStateId() == 1) {
                    tipDialog.setTitle("\u8bf7\u5b8c\u5584\u60a8\u7684\u670d\u52a1\u4fe1\u606f");
                    tipDialog.showDialog();
                }
                break;
            case R.id.check_onlineoroffline:
                // By the time a click arrives, CompoundButton has already toggled the box, so
                // onPublishToggle sees the new checked state.
                onPublishToggle(v);
                break;
            case R.id.continuerelease:
                // 编辑
                if (vo.getProduct() != null) {
                    // The shared VehicleHolder entity is cleared before the product id is set, so
                    // fields left from an earlier edit are not carried into
                    // ReleaseVehicleActivity.
                    VehicleHolder.clearVehicleEntity();
                    VehicleHolder.getVehicleEntity().setProductId(products.get(tag).getProduct().getId() + "");
                    // Started from the fragment with request code 0, so the result goes to the
                    // fragment rather than to the activity.
                    fragment.startActivityForResult(new Intent(context, ReleaseVehicleActivity.class).putExtra("edit", ""), 0);
                }
                break;
            // Same as continuerelease; both ids open the editor for this row's product.
            case R.id.continulinear:
                // 编辑
                if (vo.getProduct() != null) {
                    VehicleHolder.clearVehicleEntity();
                    VehicleHolder.getVehicleEntity().setProductId(products.get(tag).getProduct().getId() + "");
                    fragment.startActivityForResult(new Intent(context, ReleaseVehicleActivity.class).putExtra("edit", ""), 0);
                }
                break;
            case R.id.calendarTextView:
                // Passes the whole ProductVo under "ProductVo_ITEM" without a product check, since
                // it does not read the product; no result is expected.
                getBaseActivity().startActivity(new Intent(context, DateVehicleActivity.class).putExtra("ProductVo_ITEM", vo));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the row position from the tag, maps a missing product to id 0 and stops after a toast,
     * and otherwise picks the request from the box's new checked state: checked publishes,
     * unchecked unpublishes.
     */
    public void onPublishToggle(View v) {
        final CompoundButton checkBox = (CompoundButton) v;
        int position = (Integer) checkBox.getTag();

        long id = products.get(position).getProduct() == null ? 0 : products.get(position).getProduct().getId();
        if (id == 0) {
            ToastUtil.show("\u6570\u636e\u5f02\u5e38");
            return;
        }

        if (checkBox.isChecked()) {
            publishProduct(checkBox, id, position);
        } else {
            unpublishProduct(checkBox, id, position);
        }
    }

}
