/*
 * Lists the user's released houses for a HouseReleaseFragment, inflating a new row for each
 * position. A row shows the picture, address, title, room type with daily price, and a review
 * state that decides which controls are visible. Each clickable child carries its position as a
 * tag and routes to onClick, which opens editing, the calendar or the browse screen, shows the
 * state-history dialog, or toggles online status. Network calls go through the fragment's
 * BaseActivity and show its loading view until the reply. The toggle and the houses list are
 * updated only from the server's answer.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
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
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.dialog.AuditDialog;
import com.torlera.android.common.dialog.ProductStateDialog;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.HouseBundleHolder;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.HouseReleaseFragment;
import com.torlera.android.tourist.activity.HouseBrowseActivity;
import com.torlera.android.tourist.activity.HouseInfoActivity;
import com.torlera.android.tourist.activity.date.DateHouseActivity;
import com.torlera.android.tourist.model.entity.ProductStateInfo;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.houseEntity.HouseList;

import java.util.HashMap;
import java.util.List;

public class HouseListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * The list passed in is used directly. getView and onClick read it on every call, and publish
     * and unpublish replies change the published flag of its items.
     */
    private List<HouseList> houses;
    /**
     * Supplies the context, resources and host activity. Its context must be a BaseActivity for
     * getActivity and an Activity for the dialogs.
     */
    private HouseReleaseFragment fragment;
    /**
     * Reused for every state-history lookup.
     */
    private ProductStateDialog stateDialog;
    /**
     * A single hint dialog with a fixed button label. It is shown when the picture or title of an
     * unfinished product is tapped.
     */
    private AuditDialog tipDialog;

    public HouseListAdapter(List<HouseList> houses, HouseReleaseFragment fragment) {
        this.houses = houses;
        this.fragment = fragment;
        stateDialog = new ProductStateDialog((Activity) fragment.getContext());
        tipDialog = new AuditDialog((Activity) fragment.getContext());
        tipDialog.setButtonText("知道了");
    }

    private BaseActivity getActivity() {
        return ((BaseActivity) fragment.getContext());
    }

    @Override
    public int getCount() {
        return houses.size();
    }

    @Override
    public Object getItem(int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not product ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply the layout parameters of
            // the row's root view from XML.
            convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.fragment_sendlinear, null);
            holder.stateView = (TextView) convertView.findViewById(R.id.statetext);
            holder.imageView = (ImageView) convertView.findViewById(R.id.productimage);
            holder.publishCheck = (CheckBox) convertView.findViewById(R.id.check_onlineoroffline);
            holder.titleAddressView = (TextView) convertView.findViewById(R.id.titleaddress);
            holder.houseAddressView = (TextView) convertView.findViewById(R.id.houselist_address);
            holder.houseTypeView = (TextView) convertView.findViewById(R.id.house_type);
            holder.editView = (TextView) convertView.findViewById(R.id.info_edit);
            holder.stateLayout = convertView.findViewById(R.id.image_state);
            holder.calendarView = convertView.findViewById(R.id.calendarTextView);
            holder.continueReleaseView = convertView.findViewById(R.id.continuerelease);

            holder.continueLinearView = convertView.findViewById(R.id.continulinear);
            holder.editDateLayout = convertView.findViewById(R.id.edit_date_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The product may be null. Only the picture and address are set before the product check.
        // The picture URL is imageBaseUrl with getPicUrl appended.
        HouseList houseList = houses.get(position);
        // 加载图片
        ImageLoader.display(holder.imageView, ApiUrls.imageBaseUrl + houseList.getPicUrl());
        // 地址
        holder.titleAddressView.setText("地址:" + (null == houseList.getAddress() ? "" : houseList.getAddress()));

        // Title, price and published state are filled only when a product exists.
        if (houseList.getProduct() != null) {
            holder.houseAddressView.setText(null == houseList.getProduct().getTitle() ? "" : houseList.getProduct().getTitle());
            // Joins the room type, "- " and the one_day_price_ string filled with the formatted
            // price. A null room type leaves only the "- " prefix before the price text.
            holder.houseTypeView.setText((null == houseList.getRoomType() ? "" : houseList.getRoomType()) + "- " + fragment.getResources().getString(R.string.one_day_price_, PriceFormatter.format(houseList.getProduct().getPrice())));

            // setChecked raises no click, so showing the stored state here does not call
            // togglePublish.
            holder.publishCheck.setChecked(houseList.getProduct().isPublished()); // 是否上下线
        }

        // 控件icon点击事件
        ViewUtils.bindClick(holder.houseAddressView, position, this);
        // Each view gets its position as tag and this adapter as click listener, and onClick reads
        // the tag back.
        ViewUtils.bindClick(holder.imageView, position, this);
        ViewUtils.bindClick(holder.titleAddressView, position, this);
        ViewUtils.bindClick(holder.stateView, position, this);
        ViewUtils.bindClick(holder.stateLayout, position, this);
        ViewUtils.bindClick(holder.continueReleaseView, position, this);
        ViewUtils.bindClick(holder.calendarView, position, this);
        ViewUtils.bindClick(holder.continueLinearView, position, this);
        ViewUtils.bindClick(holder.publishCheck, position, this);

        // A missing product counts as state 0. That falls to default, which changes no text or
        // visibility, so the row keeps the values from its freshly inflated layout.
        switch (houseList.getProduct() == null ? 0 : houseList.getProduct().getStateId()) {
            case 1:// 1未完成
                holder.stateView.setText(SpanHelper.createColoredText("未完成发布", "#fa533d"));
                // Removes the listener that bindClick just set, so tapping the state text of an
                // unfinished product does nothing.
                holder.stateView.setOnClickListener(null);

                // Unfinished: the date area and online toggle are hidden, and only the continue
                // area, labelled 继续发布, is offered.
                ViewUtils.setVisibilityIfChanged(holder.editDateLayout, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.publishCheck, View.GONE);

                //显示继续发布
                ViewUtils.setVisibilityIfChanged(holder.continueLinearView, View.VISIBLE);
                //隐藏未通过图标
                ViewUtils.setVisibilityIfChanged(holder.stateLayout, View.GONE);
                holder.editView.setText("继续发布");
                break;
            case 2:// 2 审核中
                // Under review: the date area and state icon are shown, and the toggle and
                // continue area are hidden. editView keeps its text from the inflated layout.
                holder.stateView.setText(SpanHelper.createColoredText("审核中", "#fa533d"));

                //显示未通过图标
                ViewUtils.setVisibilityIfChanged(holder.editDateLayout, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.stateLayout, View.VISIBLE);
                //隐藏继续发布
                ViewUtils.setVisibilityIfChanged(holder.publishCheck, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.continueLinearView, View.GONE);
                break;
            case 3://3 审核通过
                // Approved is the only state that shows the online toggle.
                holder.stateView.setText(SpanHelper.createColoredText("审核通过", "#1cbd11"));
                //显示发布按钮
                ViewUtils.setVisibilityIfChanged(holder.editDateLayout, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(holder.publishCheck, View.VISIBLE);
                //显示未通过图标
                ViewUtils.setVisibilityIfChanged(holder.stateLayout, View.VISIBLE);
                //隐藏继续发布
                ViewUtils.setVisibilityIfChanged(holder.continueLinearView, View.GONE);
                break;
            case 4:// 4审核未通过
                // Rejected: the continue area comes back labelled 修改信息, and the state icon stays
                // visible so the history can still be opened.
                holder.stateView.setText(SpanHelper.createColoredText("审核未通过", "#fa533d"));

                ViewUtils.setVisibilityIfChanged(holder.editDateLayout, View.GONE);
                ViewUtils.setVisibilityIfChanged(holder.publishCheck, View.GONE);

                //显示继续发布
                ViewUtils.setVisibilityIfChanged(holder.continueLinearView, View.VISIBLE);
                //显示未通过图标
                ViewUtils.setVisibilityIfChanged(holder.stateLayout, View.VISIBLE);

                holder.editView.setText("修改信息");
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Holds one row's views. It is filled once per inflation.
     */
    private static class ViewHolder {
        TextView stateView;
        ImageView imageView;
        CheckBox publishCheck;
        TextView titleAddressView;
        TextView houseAddressView;
        TextView houseTypeView;
        TextView editView;
        View stateLayout;
        View calendarView;
        View editDateLayout;
        View continueReleaseView;
        View continueLinearView;
    }

    /**
     * 条目内各控件的点击事件
     */
    @Override
    public void onClick(View v) {
        // The position comes from the tag set in getView, and the house is read from the current
        // list.
        int position = (Integer) v.getTag();
        HouseList house = houses.get(position);
        switch (v.getId()) {
            // Both the state icon and the state text open the product's state history.
            case R.id.image_state:
            case R.id.statetext:
                if (house.getProduct() != null)
                    loadProductStates(house.getProduct().getId());
                break;
            case R.id.continuerelease:
                if (house.getProduct() != null) {
                    // The shared house bundle is cleared before the product id is set, so the
                    // editor starts from this product alone. The id goes into the bundle as text
                    // and into the intent as a number.
                    HouseBundleHolder.clearHouseBundle();
                    HouseBundleHolder.getHouseBundle().setProductId("" + house.getProduct().getId());
                    // Started through the fragment, so the fragment's onActivityResult receives
                    // the result for request code 0.
                    fragment.startActivityForResult(new Intent(fragment.getContext(), HouseInfoActivity.class).putExtra(IntentExtras.extraContent, house.getProduct().getId()).putExtra("edit", ""), 0);
                }
                break;
            case R.id.calendarTextView:
                // The calendar screen receives the whole HouseList item under HouseList_ITEM. It
                // is started from the activity, without a request for a result.
                getActivity().startActivity(new Intent(fragment.getContext(), DateHouseActivity.class).putExtra("HouseList_ITEM", house));
                break;
            case R.id.continulinear:
                if (house.getProduct() != null) {
                    HouseBundleHolder.clearHouseBundle();
                    HouseBundleHolder.getHouseBundle().setProductId("" + house.getProduct().getId());
                    // Opens the same editor, the same way as the continuerelease case.
                    fragment.startActivityForResult(new Intent(fragment.getContext(), HouseInfoActivity.class).putExtra(IntentExtras.extraContent, house.getProduct().getId()).putExtra("edit", ""), 0);

                    switch (house.getProduct().getStateId()) {
                        case 1:// 未完成
                            break;
                        case 2:// 审核中
                            break;
                        case 3:// 审核通过
                            break;
                        case 4:// 审核未通过
                            break;
                    }
                }
                break;
            // Opens the browse screen, keyed by product id, only when a product exists.
            case R.id.titleaddress://进入楼盘浏览
                if (house.getProduct() != null)
                    fragment.startActivity(new Intent(v.getContext(), HouseBrowseActivity.class).putExtra(IntentExtras.extraContent, house.getProduct().getId()));
                break;

            case R.id.productimage:
            case R.id.houselist_address://未上线不被允许点击
                // Only an unfinished product (state 1) shows the hint. Taps in any other state do
                // nothing.
                if (house.getProduct() != null && house.getProduct().getStateId() == 1) {
                    tipDialog.setTitle("请完善您的服务信息");
                    tipDialog.showDialog();
                }
                break;

            case R.id.check_onlineoroffline:// 是否上线
                // The check box has already flipped its state when this runs.
                togglePublish(v);
                break;
        }
    }

    /**
     * Fetches the product's state log and shows it in the reused dialog. The reply data is treated
     * as a List and passed to the dialog unchanged.
     */
    private void loadProductStates(long id) {
        getActivity().getLoadingView().show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", id);
        getActivity().requstGet(new TypedCallback(ProductStateInfo.class) {
            @Override
            public void onResult(Result result, Object productStateInfo) {
                getActivity().getLoadingView().hide();
                // A null payload counts as failure, so the server message is shown instead.
                if (result.getS() && productStateInfo != null) {
                    List states = ((List) productStateInfo);

                    stateDialog.setStates(states);
                    stateDialog.showDialog();
                } else {
                    getActivity().showToastShort(result.getM());
                }
            }
        }, ApiUrls.stateLogUrl(), params);
    }

    /**
     * Asks the server to put the product online. The toggle stays checked while waiting. A success
     * marks the item published and sets the label to 已上线. A failure unticks the box.
     */
    private void publishProduct(final CompoundButton ckButton, long productId, final int postion) {
        getActivity().getLoadingView().show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", productId);
        getActivity().requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getActivity().getLoadingView().hide();
                if (result.getS()) {
                    getActivity().showToastShort(result.getM());
                    ckButton.setText("已上线");
                    ckButton.setChecked(true);
                    // The item is updated as well, so a later redraw of this row shows the same
                    // state.
                    houses.get(postion).getProduct().setPublished(true);
                } else {
                    ckButton.setChecked(false);
                    getActivity().showToastShort(result.getM());
                }
            }
        }, ApiUrls.addOnLineUrl(), params);
    }

    /**
     * Takes the product offline. It works like publishProduct but uses the offline endpoint, label
     * 已下线, and the opposite tick and flag.
     */
    private void unpublishProduct(final CompoundButton ckButton, long productId, final int postion) {
        getActivity().getLoadingView().show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("k", BaseApplication.getChannel());
        params.put("productId", productId);
        getActivity().requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                getActivity().getLoadingView().hide();
                if (result.getS()) {
                    getActivity().showToastShort(result.getM());
                    ckButton.setText("已下线");
                    ckButton.setChecked(false);
                    houses.get(postion).getProduct().setPublished(false);
                } else {
                    // Failure restores the tick, since the product is still online.
                    ckButton.setChecked(true);
                    getActivity().showToastShort(result.getM());
                }
            }
        }, ApiUrls.addBlowLineUrl(), params);
    }

    /**
     * Chooses the direction from the box's state after the click: checked means the user turned it
     * on, so publish; unchecked means unpublish.
     */
    public void togglePublish(View v) {
        CompoundButton checkBox = (CompoundButton) v;
        int position = (Integer) checkBox.getTag();
        // Example: a row with no product gives id 0, and so does a product whose id is 0. Both end
        // at the 数据异常 toast below, with no request sent.
        long id = houses.get(position).getProduct() == null ? 0 : houses.get(position).getProduct().getId();

        if (id == 0) {
            ToastUtil.show("数据异常");
            return;
        }

        if (checkBox.isChecked()) {
            publishProduct(checkBox, id, position);
        } else {
            unpublishProduct(checkBox, id, position);
        }
    }
}
