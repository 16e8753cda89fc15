/*
 * Shows favourite vehicles in a list and toggles their favourite state on the server. getView
 * builds each row through ItemLayoutFactory and binds it with the current keyword and mode. Taps
 * on the collection button reach onClick, which reads the row position from the view's tag and
 * sends an add or remove request. Each request shows the host activity's loading view, and the
 * reply sets the button.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ItemLayoutFactory;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.VehicleItemLayout;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.VehicleItem;

import java.util.HashMap;

public class FavoriteVehicleAdapter extends BaseListAdapter<VehicleItem> implements View.OnClickListener {

    private String keyword;
    private int mode;

    public FavoriteVehicleAdapter(Context context) {
        super(context, 0);
    }

    /**
     * The context given to the constructor must be a BaseActivity, or this cast fails on the first
     * request.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity)getContext();
    }

    private void addFavorite(final CompoundButton button, String uid) {
        getBaseActivity().getLoadingView().show();
        HashMap<String, Object>param=new HashMap<>();
        param.put("k", BaseApplication.getChannel());
        param.put("url",uid);
        // On success the box stays checked. On failure it is unchecked again and the server
        // message is shown, so the button ends up matching the server's answer.
        getBaseActivity().requstGet(new TypedCallback(OrderComment.class) {

            @Override
            public void onResult(Result result, Object orderComment) {
                getBaseActivity().getLoadingView().hide();
                if (result.getS()) {
                    button.setChecked(true);
                    ToastUtil.show("收藏成功！");
                }else {
                    button.setChecked(false);
                    ToastUtil.show(result.getM());
                }

            }
        }, ApiUrls.operateVehicleUrl(),param);
    }

    private void removeFavorite(final CompoundButton button, String uid) {
        getBaseActivity().getLoadingView().show();
        HashMap<String, Object>param=new HashMap<>();
        param.put("k", BaseApplication.getChannel());
        param.put("url",uid);
        // This is the reverse of addFavorite: success leaves the box unchecked, and failure checks
        // it again and shows the server message.
        getBaseActivity().requstGet(new TypedCallback(OrderComment.class) {

            @Override
            public void onResult(Result result, Object carps) {
                getBaseActivity().getLoadingView().hide();
                if (result.getS()) {
                    button.setChecked(false);
                    ToastUtil.show("取消收藏成功！");
                }else {
                    button.setChecked(true);
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.operateVehicleUrl(),param);
    }

    @Override
    protected void bindView(int position, ViewHolder holder, VehicleItem vehicleItem) {
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built by ItemLayoutFactory, which may reuse convertView. The layout id 0 passed
        // to the superclass and the empty bindView are not used on this path.
        VehicleItemLayout itemLayout = ItemLayoutFactory.obtainVehicleItem(context, convertView);
        itemLayout.bindItem(getItem(position), keyword, mode);
        return itemLayout;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer row position set on the clicked view. Any other tag throws
        // here, before the id is checked.
        int i = (Integer)view.getTag();
        switch (view.getId()) {
            default:
                return;
            case R.id.id_collection:
                CompoundButton button = (CompoundButton)view;
                // A CompoundButton has already changed state when onClick runs, so checked means
                // add and unchecked means remove.
                if (button.isChecked()) {
                    addFavorite(button, getItem(i).getProduct().getId());
                    return;
                }
                removeFavorite(button, getItem(i).getProduct().getId());
        }
    }
}
