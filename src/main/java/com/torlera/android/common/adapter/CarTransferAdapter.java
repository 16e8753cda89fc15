/*
 * Fills a list of vehicle transfer products, one row each, and handles taps on the row. getView
 * shows the image, title, price and brand, and uses the product's state id (1 to 4) to choose
 * which controls appear. Tapping the status fetches an audit history from the server and shows it
 * in a dialog. Tapping the switch sends an online or offline request and sets the box back if the
 * request fails. The continue buttons put the product id in a shared bundle and open the release
 * screen through the fragment, and the network callbacks write the published flag back into the
 * shared list.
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
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.dialog.ProductStateDialog;
import com.torlera.android.common.dialog.WaitAuditDialog;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.SingleTaskVehicleBundleClass;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.VehicleTransferFragment;
import com.torlera.android.tourist.activity.ReleaseVehicleActivity;
import com.torlera.android.tourist.activity.date.DateVehicleActivity;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.ProductStateInfo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

/**
 * 接机管理adapter
 *
 */
public class CarTransferAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Backing list, shared with the caller. Rows are read from it by position, and the network
     * callbacks change each product's published flag in place.
     */
    private List<ProductVo> list;
    /**
     * Must be a BaseActivity. The constructor casts it to Activity for the dialogs and getContext
     * casts it to BaseActivity for requests, the loading view and toasts, so any other context
     * fails with ClassCastException.
     */
    private Context context;
    private ProductStateDialog auditDialog;
    /**
     * Used only to start the release screen for result with request code 0, so the result comes
     * back to this fragment rather than to the activity.
     */
    private VehicleTransferFragment fragment;
    private WaitAuditDialog warnDialog;

    public CarTransferAdapter(List<ProductVo> list, Context context, VehicleTransferFragment fragment) {
        this.list = list;
        this.context = context;
        this.fragment = fragment;
        // Both dialogs are built once here and reused for every row; warnDialog gets its text set
        // again before each show.
        auditDialog = new ProductStateDialog((Activity) context);
        warnDialog = new WaitAuditDialog((Activity) context);
        warnDialog.setButtonText("知道了");
    }// 构造器

    @Override
    public int getCount() {
        return list.size();
    }// 控件数量

    @Override
    public ProductVo getItem(int position) {

        return list.get(position);
    }// 得到列表中的一项

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids do not stay stable when the list changes.
        return position;
    }// 返回控件的id

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {// 生成表格视图
        ViewHolder viewHolder;
        // 每次都重新生成视图，不复用convertView
        if (true) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout_ attributes on the layout's root are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_vehicle_transfer, null);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.statetext);
            viewHolder.productimage = (ImageView) convertView.findViewById(R.id.productimage);
            viewHolder.check_onlineoroffline = (CheckBox) convertView.findViewById(R.id.check_onlineoroffline);
            viewHolder.houselist_address = (TextView) convertView.findViewById(R.id.houselist_address);
            viewHolder.house_type = (TextView) convertView.findViewById(R.id.house_type);
            viewHolder.info_edit = (TextView) convertView.findViewById(R.id.info_edit);
            viewHolder.image_state = convertView.findViewById(R.id.image_state);
            viewHolder.calendarTextView = convertView.findViewById(R.id.calendarTextView);
            viewHolder.continuerelease = convertView.findViewById(R.id.continuerelease);
            viewHolder.continulinear = convertView.findViewById(R.id.continulinear);
            viewHolder.edit_date_layout = convertView.findViewById(R.id.edit_date_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductVo sHouseList = list.get(position);
        // The image comes from the ProductVo itself, so it loads even for rows whose product is
        // null.
        PicassoConfig.loadSmallList(viewHolder.productimage,
                URLConstant.IMAGE_URL + sHouseList.getPicUrl());
        // The title and price are guarded against a null product, and the checkbox and switch
        // below are skipped when the product is null.
        if (sHouseList.getProduct() != null) {
            viewHolder.houselist_address.setText(sHouseList.getProduct().getTitle() == null ? "" : sHouseList
                    .getProduct().getTitle());
            // The price string resource is formatted with the yuan text from PriceHelper, then a
            // space and the brand are appended; the brand becomes empty when it is null.
            viewHolder.house_type.setText(context.getResources().getString(
                    R.string.price_, PriceHelper.toYuanString(sHouseList.getProduct().getPrice()))
                    + " "
                    + (sHouseList.getBrand() == null ? "" : sHouseList.getBrand()));
        }
        // Each clickable view gets the row position and this adapter. onClick later casts the
        // view's tag to Integer, so these calls must leave the position there.
        ViewUtils.setClick(viewHolder.houselist_address, position, this);
        ViewUtils.setClick(viewHolder.productimage, position, this);
        ViewUtils.setClick(viewHolder.tv, position, this);
        ViewUtils.setClick(viewHolder.image_state, position, this);
        ViewUtils.setClick(viewHolder.continuerelease, position, this);
        ViewUtils.setClick(viewHolder.calendarTextView, position, this);
        ViewUtils.setClick(viewHolder.continulinear, position, this);
        // The checkbox is routed through onClick, not a checked-change listener, so the setChecked
        // calls below and in the callbacks never start a request.
        ViewUtils.setClick(viewHolder.check_onlineoroffline, position, this);
        if (sHouseList.getProduct() == null) {
            return convertView;
        }
        viewHolder.check_onlineoroffline.setChecked(sHouseList.getProduct().isPublished());
        viewHolder.check_onlineoroffline.setText(sHouseList.getProduct().isPublished() ? "已上线" : "未上线");
        // Any state id other than 1 to 4 leaves every view as the layout inflated it, and only
        // states 1 and 4 set the info_edit label.
        switch (sHouseList.getProduct().getStateId()) {
            case 1:// 未完成发布
                viewHolder.tv.setText(StringSpanHelper.setColor("未完成发布", "#ff9899"));
                // Runs after the setClick above and clears that listener, so the status text of an
                // unfinished product does not open the audit dialog.
                viewHolder.tv.setOnClickListener(null);
                ViewUtils.visibility(viewHolder.edit_date_layout, View.GONE);
                ViewUtils.visibility(viewHolder.check_onlineoroffline, View.GONE);
                ViewUtils.visibility(viewHolder.continulinear, View.VISIBLE);
                ViewUtils.visibility(viewHolder.image_state, View.GONE);
                viewHolder.info_edit.setText("继续发布");
                break;
            case 2:// 审核中
                viewHolder.tv.setText(StringSpanHelper.setColor("审核中", "#ff9899"));
                ViewUtils.visibility(viewHolder.edit_date_layout, View.VISIBLE);
                ViewUtils.visibility(viewHolder.image_state, View.VISIBLE);
                ViewUtils.visibility(viewHolder.check_onlineoroffline, View.GONE);
                ViewUtils.visibility(viewHolder.continulinear, View.GONE);
                break;
            case 3:// 审核通过
                viewHolder.tv.setText(StringSpanHelper.setColor("审核通过", "#32c42b"));
                ViewUtils.visibility(viewHolder.edit_date_layout, View.VISIBLE);
                ViewUtils.visibility(viewHolder.check_onlineoroffline, View.VISIBLE);
                ViewUtils.visibility(viewHolder.image_state, View.VISIBLE);
                ViewUtils.visibility(viewHolder.continulinear, View.GONE);
                break;
            case 4:// 审核未通过
                viewHolder.tv.setText(StringSpanHelper.setColor("审核未通过", "#ff9899"));
                ViewUtils.visibility(viewHolder.edit_date_layout, View.GONE);
                ViewUtils.visibility(viewHolder.check_onlineoroffline, View.GONE);
                ViewUtils.visibility(viewHolder.continulinear, View.VISIBLE);
                ViewUtils.visibility(viewHolder.image_state, View.VISIBLE);
                viewHolder.info_edit.setText("修改信息");
                break;
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row position set in getView; a view without an Integer tag would throw
        // here.
        int position = (Integer) v.getTag();
        ProductVo houseList = list.get(position);
        switch (v.getId()) {
            // Both the status icon and the status text show the audit history of the row's
            // product.
            case R.id.image_state:
            case R.id.statetext:
                requestProductState(houseList.getProduct().getId());
                break;
            case R.id.productimage:
            case R.id.houselist_address:
                // Only unfinished products (state 1) get a warning; in other states this tap does
                // nothing.
                if (houseList.getProduct().getStateId() == 1) {
                    warnDialog.setText("请完善您的服务信息");
                    warnDialog.showDialog();
                }
                break;
            case R.id.check_onlineoroffline:
                // By the time a click is delivered, the CheckBox has already toggled, so
                // onCheckedChanged reads the new state.
                onCheckedChanged(v);
                break;
            case R.id.continuerelease: // 继续发布
                if (houseList.getProduct() != null) {
                    // The shared bundle is cleared before the id is set, so data from an earlier
                    // product does not carry over. The id is turned into text, so 42 becomes "42".
                    SingleTaskVehicleBundleClass.clear();
                    SingleTaskVehicleBundleClass.getInstance().setProductId(list.get(position).getProduct().getId() + "");
                    fragment.startActivityForResult(new Intent(context, ReleaseVehicleActivity.class).putExtra("edit", ""), 0);
                }
                break;
            case R.id.calendarTextView: // 编辑日历
                // Started from the activity without a result. The whole ProductVo travels as an
                // extra, so putExtra needs it to be Serializable or Parcelable.
                getContext().startActivity(new Intent(context, DateVehicleActivity.class).putExtra("ProductVo_ITEM", houseList));
                break;
            case R.id.continulinear: // 继续发布
                // Same flow as continuerelease, started from the other continue control.
                if (houseList.getProduct() != null) {
                    SingleTaskVehicleBundleClass.clear();
                    SingleTaskVehicleBundleClass.getInstance().setProductId(list.get(position).getProduct().getId() + "");
                    fragment.startActivityForResult(new Intent(context, ReleaseVehicleActivity.class).putExtra("edit", ""), 0);
                }
                break;
        }
    }

    /**
     * Called from onClick with the checkbox after it has toggled. A missing product maps to id 0,
     * which is treated as bad data and only shows a toast. Otherwise the new checked state picks
     * the request: tapping an unchecked box makes it checked and calls addOnLine.
     */
    public void onCheckedChanged(View view) {
        CompoundButton buttonView = (CompoundButton) view;
        int position = (Integer) buttonView.getTag();

        long productId = ((list.get(position).getProduct() == null) ? 0 : list.get(position).getProduct().getId());
        if (productId == 0) {
            ToastUtil.show("数据异常");
        } else if (buttonView.isChecked()) {//上线
            addOnLine(buttonView, productId, position);
        } else {//下线
            addBlowLine(buttonView, productId, position);
        }
    }

    private BaseActivity getContext() {
        return (BaseActivity) context;
    }

    /**
     * 上线
     */
    private void addOnLine(final CompoundButton buttonView, long productId, final int position) {
        // The loading view is shown before the request and is closed first thing in the callback,
        // on success and on failure alike.
        getContext().getLoadingView().showLoad();
        // Request parameters: "k" carries the session token and productId names the product.
        HashMap<String, Object> hasmap = new HashMap<>();
        hasmap.put("k", BaseApplication.getToken());
        hasmap.put("productId", productId);
        getContext().requstGet(new HttpNetListener(String.class) {
            @Override
            public void onResult(Result result, Object object) {
                getContext().getLoadingView().closeLoad();
                // On success the item is marked published, so a later getView keeps the box
                // checked. On failure the box returns to unchecked, the state it had before the
                // tap.
                if (result.getS()) {// 上线成功
                    getContext().showToastShort(result.getM());
                    // position was captured when the request started, so the list must keep its
                    // order until the reply arrives.
                    list.get(position).getProduct().setPublished(true);
                    buttonView.setText("已上线");
                } else {
                    buttonView.setChecked(false);
                    getContext().showToastShort(result.getM());
                }
            }
        }, URLConstant.URL_PRODUCT_ONLINE(), hasmap);
    }

    /**
     * 下线
     */
    private void addBlowLine(final CompoundButton buttonView, long productId, final int position) {
        getContext().getLoadingView().showLoad();
        HashMap<String, Object> hasmap = new HashMap<>();
        hasmap.put("k", BaseApplication.getToken());
        hasmap.put("productId", productId);
        getContext().requstGet(new HttpNetListener(String.class) {
            @Override
            public void onResult(Result result, Object object) {
                getContext().getLoadingView().closeLoad();
                // Mirrors addOnLine: success clears the published flag and failure checks the box
                // again.
                if (result.getS()) {// 下线成功
                    getContext().showToastShort(result.getM());
                    list.get(position).getProduct().setPublished(false);
                    buttonView.setText("已下线");
                } else {
                    buttonView.setChecked(true);
                    getContext().showToastShort(result.getM());
                }
            }
        }, URLConstant.URL_PRODUCT_OFFLINE(), hasmap);
    }

    /**
     * @param id 产品id
     */
    private void requestProductState(long id) {
        // Same loading and parameter pattern as the online and offline requests, but
        // ProductStateInfo is the expected response type.
        getContext().getLoadingView().showLoad();
        HashMap<String, Object> hasmap = new HashMap<>();
        hasmap.put("k", BaseApplication.getToken());
        hasmap.put("productId", id);
        getContext().requstGet(new HttpNetListener(ProductStateInfo.class) {
            @Override
            public void onResult(Result result, Object object) {
                getContext().getLoadingView().closeLoad();
                // A success with a null body falls to the else branch and shows the server message
                // instead of an empty dialog.
                if (result.getS() && object != null) {
                    // The listener hands back the parsed body as a list of state entries, which
                    // replaces the dialog's contents before it is shown.
                    List<ProductStateInfo> plist = (List<ProductStateInfo>) object;
                    auditDialog.setStates(plist);
                    auditDialog.showDialog();
                } else {
                    getContext().showToastShort(result.getM());
                }
            }
        }, URLConstant.URL_PRODUCT_STATE(), hasmap);
    }

    /**
     * Holds the views looked up once per inflate; getView attaches it to the row's root as its
     * tag.
     */
    private static class ViewHolder {
        TextView houselist_address;
        TextView house_type;
        TextView info_edit;
        ImageView productimage;
        CheckBox check_onlineoroffline;
        TextView tv;
        View image_state;
        View continuerelease;
        View continulinear;
        View edit_date_layout;
        View calendarTextView;
    }
}
