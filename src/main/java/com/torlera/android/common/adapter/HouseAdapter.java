/*
 * Backs the host's house listing: each row shows one house's image, address, title, room type and
 * daily price, plus a status label and controls chosen by its product's stateId. Every tap goes to
 * onClick, which reads the row position back from the view's tag and then opens a detail, edit or
 * calendar screen, shows a warning, or sends a request. The online/offline check box goes through
 * onCheckedChanged to addOnLine or addBlowLine. Their callbacks confirm or undo the toggle and
 * write the published flag back into the list, and requestProductState fills the shared audit
 * dialog.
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
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.dialog.ProductStateDialog;
import com.torlera.android.common.dialog.WaitAuditDialog;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.SingleTaskHouseBundleClass;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.ReleaseHouseFragment;
import com.torlera.android.tourist.activity.HouseBrowseActivity;
import com.torlera.android.tourist.activity.HouseInfoActivity;
import com.torlera.android.tourist.activity.date.DateHouseActivity;
import com.torlera.android.tourist.model.entity.HouseBundle;
import com.torlera.android.tourist.model.entity.ProductStateInfo;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.houseEntity.HouseList;

import java.util.HashMap;
import java.util.List;

//房源管理adapter
public class HouseAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Held by reference, not copied, so callers' changes appear after notifyDataSetChanged, and
	 * the online/offline callbacks write published flags back into these same entries.
	 */
	private List<HouseList> list;
	private ReleaseHouseFragment context;
	private ProductStateDialog auditDialog;
	private WaitAuditDialog warnDialog;
	/**
	 * The fragment must already be attached to an Activity, since both dialogs are built from its
	 * context here and then reused for every row.
	 */
	public HouseAdapter(List<HouseList> list, ReleaseHouseFragment context) {
		super();
		this.list = list;
		this.context = context;

		auditDialog = new ProductStateDialog((Activity) context.getContext());

		warnDialog = new WaitAuditDialog((Activity) context.getContext());
		// The warning dialog's button label is fixed once; onClick only changes its message before
		// each show.
		warnDialog.setButtonText("知道了");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// 每次都重新创建item，不复用convertView
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			// With a null parent, the layout_ attributes on the item layout's root are not
			// applied.
			convertView = LayoutInflater.from(context.getContext()).inflate(R.layout.fragment_sendlinear, null);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.statetext);
			viewHolder.productimage = (ImageView) convertView.findViewById(R.id.productimage);
			viewHolder.check_onlineoroffline = (CheckBox) convertView.findViewById(R.id.check_onlineoroffline);
			viewHolder.titleaddress = (TextView) convertView.findViewById(R.id.titleaddress);
			viewHolder.houselist_address = (TextView) convertView.findViewById(R.id.houselist_address);
			viewHolder.house_type = (TextView)convertView.findViewById(R.id.house_type);
			viewHolder.info_edit = (TextView)convertView.findViewById(R.id.info_edit);
			viewHolder.image_state = convertView.findViewById(R.id.image_state);
			viewHolder.calendarTextView = convertView.findViewById(R.id.calendarTextView);
			viewHolder.continuerelease = convertView.findViewById(R.id.continuerelease);
            viewHolder.continulinear = convertView.findViewById(R.id.continulinear);
			viewHolder.edit_date_layout = convertView.findViewById(R.id.edit_date_layout);
			convertView.setTag(viewHolder);
		}
		else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
		
		HouseList houseList = list.get(position);
		PicassoConfig.loadSmallList(viewHolder.productimage,URLConstant.IMAGE_URL + houseList.getPicUrl());
		viewHolder.titleaddress.setText("地址:" + (houseList.getAddress() ==null ? "" : houseList.getAddress()));
		//判断是否发布过
			if (houseList.getProduct()!=null) {
				viewHolder.houselist_address.setText(houseList.getProduct().getTitle() == null ? "" :houseList.getProduct().getTitle());
				// Builds room type, then "- ", then the one_day_price_ string filled with the
				// price as formatted by PriceHelper; a null room type leaves the line starting
				// with "- ".
				viewHolder.house_type.setText((houseList.getRoomType() ==null ? "" :houseList.getRoomType()) + "- " +
                        context.getResources().getString(R.string.one_day_price_, PriceHelper.toYuanString(houseList.getProduct().getPrice())));
				// setChecked does not fire the click listener, so showing the published flag here
				// sends no online or offline request.
				viewHolder.check_onlineoroffline.setChecked(houseList.getProduct().isPublished());
			}
			
		// onClick casts each clicked view's tag to this position, so every view listened to here
		// must carry it as an Integer tag.
		ViewUtils.setClick(viewHolder.houselist_address,position,this);
		ViewUtils.setClick(viewHolder.productimage,position,this);
		ViewUtils.setClick(viewHolder.titleaddress,position,this);
		ViewUtils.setClick(viewHolder.tv, position, this);
		ViewUtils.setClick(viewHolder.image_state,position,this);
		ViewUtils.setClick(viewHolder.continuerelease,position,this);
		ViewUtils.setClick(viewHolder.calendarTextView, position, this);
        ViewUtils.setClick(viewHolder.continulinear, position, this);
		ViewUtils.setClick(viewHolder.check_onlineoroffline,position,this);
		// A row with no product maps to state 0, which matches no case, so its controls keep the
		// layout's default visibility and the status label keeps its default text.
		switch (houseList.getProduct() == null ? 0 : houseList.getProduct().getStateId()) {
		case 1:// 未完成
			viewHolder.tv.setText(StringSpanHelper.setColor("未完成发布","#fa533d"));
			// Drops the listener attached above, so tapping an unfinished row's status text opens
			// no state dialog; the state icon is hidden as well.
			viewHolder.tv.setOnClickListener(null);
			ViewUtils.visibility(viewHolder.edit_date_layout, View.GONE);
			ViewUtils.visibility(viewHolder.check_onlineoroffline, View.GONE);
			ViewUtils.visibility(viewHolder.continulinear, View.VISIBLE);
			ViewUtils.visibility(viewHolder.image_state, View.GONE);
			viewHolder.info_edit.setText("继续发布");
			break;
		case 2:// 审核中
			viewHolder.tv.setText(StringSpanHelper.setColor("审核中","#fa533d"));
			// Rows under review show the date area and state icon but no online toggle, and offer
			// no continue action.
			ViewUtils.visibility(viewHolder.edit_date_layout, View.VISIBLE);
			ViewUtils.visibility(viewHolder.image_state, View.VISIBLE);
			ViewUtils.visibility(viewHolder.check_onlineoroffline, View.GONE);
			ViewUtils.visibility(viewHolder.continulinear, View.GONE);
			break;
		case 3:// 审核通过
			viewHolder.tv.setText(StringSpanHelper.setColor("审核通过","#1cbd11"));
			ViewUtils.visibility(viewHolder.edit_date_layout, View.VISIBLE);
			// Only approved rows show the online/offline check box, so only they can reach
			// onCheckedChanged.
			ViewUtils.visibility(viewHolder.check_onlineoroffline, View.VISIBLE);
			ViewUtils.visibility(viewHolder.image_state, View.VISIBLE);
			ViewUtils.visibility(viewHolder.continulinear, View.GONE);
			break;
		case 4:// 审核未通过
			viewHolder.tv.setText(StringSpanHelper.setColor("审核未通过","#fa533d"));
			// Rejected rows reuse the continue action, now labelled for editing, and hide the date
			// area and toggle.
			ViewUtils.visibility(viewHolder.edit_date_layout, View.GONE);
			ViewUtils.visibility(viewHolder.check_onlineoroffline, View.GONE);
			ViewUtils.visibility(viewHolder.continulinear, View.VISIBLE);
			ViewUtils.visibility(viewHolder.image_state, View.VISIBLE);
			viewHolder.info_edit.setText("修改信息");
			break;

		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv;
         private CheckBox check_onlineoroffline;
		private ImageView productimage;
		private TextView titleaddress;
		private TextView houselist_address;
		private TextView house_type;
		private TextView info_edit;
		private View image_state;
		private View calendarTextView;
        private View continulinear;
		private View continuerelease;
		private View edit_date_layout;
	}
	@Override
	public void onClick(View v) {
		// The tag is the row position set in getView, and it indexes the adapter list directly.
		int position = (int) v.getTag();
		HouseList houseList = list.get(position);
		switch (v.getId()) {
		case R.id.image_state://审核状态
		case R.id.statetext:
			// The state is requested only when the row has a product.
			if (houseList.getProduct() != null) {
				requestProductState(houseList.getProduct().getId());
			}
			
			break;
		case R.id.titleaddress://跳转到房源详情页
			if (houseList.getProduct() !=null) {

                //房源信息
                context.startActivity(new Intent(v.getContext(), HouseBrowseActivity.class).putExtra(UserConstant.EXTRA_CONTENT, houseList.getProduct().getId()));
            }
			
			break;
		case R.id.productimage:
		case R.id.houselist_address:
			// Like the state request, this applies only when the row has a product.
			if (houseList.getProduct() != null && houseList.getProduct().getStateId() == 1) {//未完成发布 要提交完善信息
				warnDialog.setText("请完善您的服务信息");
				warnDialog.showDialog();
			}
			break;
		case R.id.check_onlineoroffline://设置房源上下线
			// A CheckBox toggles itself before its click listener runs, so onCheckedChanged sees
			// the new state, and the request callbacks put it back if the server refuses.
			onCheckedChanged(v);
			break;
	    case R.id.continuerelease:
	    	if (houseList.getProduct() !=null) {
				//房源信息
                SingleTaskHouseBundleClass.clear();
                HouseBundle houseBundle = SingleTaskHouseBundleClass.getInstance();
                houseBundle.setProductId("" + houseList.getProduct().getId());
                context.startActivityForResult(new Intent(context.getContext(), HouseInfoActivity.class)
                        .putExtra(UserConstant.EXTRA_CONTENT, houseList.getProduct().getId()).putExtra("edit", ""),0);
            }
			break;
		case R.id.calendarTextView:
			// 设置房源日历价格信息
			Intent intent = new Intent(context.getContext(),DateHouseActivity.class);
			intent.putExtra("HouseList_ITEM", houseList);
			getContext().startActivity(intent);
			break;
		case R.id.continulinear:
			if (houseList.getProduct()!=null){
						SingleTaskHouseBundleClass.clear();
						HouseBundle houseBundle = SingleTaskHouseBundleClass.getInstance();
						houseBundle.setProductId(""+houseList.getProduct().getId());
						context.startActivityForResult(new Intent(context.getContext(),HouseInfoActivity.class)
								.putExtra(UserConstant.EXTRA_CONTENT, houseList.getProduct().getId()).putExtra("edit", ""),0);
			}
			break;
		}
	}
	//上下线
	public void onCheckedChanged(View view) {
		// Only reached from onClick for the check box, whose tag holds the row position.
		CompoundButton buttonView = (CompoundButton) view;
		int position = (int) buttonView.getTag();
		long productId;
		// A missing product maps to id 0, so that case and a real id of 0 both end in the error
		// toast below with no request sent.
		if(list.get(position).getProduct() == null){
			productId = 0;
		}else{
			productId = list.get(position).getProduct().getId();
		}

		if (productId == 0) {
			ToastUtil.show("数据异常");
		}else{
			// isChecked already holds the state the user toggled to: checked asks to go online,
			// unchecked asks to go offline.
			if (buttonView.isChecked()) {//上线
				addOnLine(buttonView, productId, position);
		}else{
				addBlowLine(buttonView,productId,position);
			
		}
	}
	
	}
	/**
	 * The hosting activity must be a BaseActivity; its loading view, toasts and requstGet drive
	 * every request here.
	 */
	private BaseActivity getContext(){
    	return (BaseActivity) context.getContext();
    }
	/**
	 * Sends the online request with the session token under "k" and the product id, and the
	 * loading view stays up until onResult.
	 */
	private void addOnLine(final CompoundButton buttonView,long productId,final int position){
		getContext().getLoadingView().showLoad();
		HashMap<String, Object> hasmap = new HashMap<String, Object>();
		hasmap.put("k", BaseApplication.getToken());
		hasmap.put("productId",productId);
	  getContext().requstGet(new HttpNetListener(String.class) {
		
		@Override
		public void onResult(Result result, Object obj) {
			getContext().getLoadingView().closeLoad();
			// On success the label and check state are set and the entry's published flag is
			// updated, so later getView calls keep the box checked; on failure it is unchecked
			// again.
			if (result.getS()) {
				getContext().showToastShort(result.getM());
				buttonView.setText("已上线");
				buttonView.setChecked(true);
				list.get(position).getProduct().setPublished(true);
			}else{
				buttonView.setChecked(false);
				getContext().showToastShort(result.getM());
			}
		}
	}, URLConstant.URL_PRODUCT_ONLINE(), hasmap);
}
	//下线
private void addBlowLine(final CompoundButton buttonView,long productId,final int position){
	// Mirrors addOnLine against the offline URL: success clears the box and the published flag,
	// and failure checks the box again.
	getContext().getLoadingView().showLoad();
	HashMap<String, Object> hasmap = new HashMap<String, Object>();
	hasmap.put("k", BaseApplication.getToken());
	hasmap.put("productId",productId);
	getContext().requstGet(new HttpNetListener(String.class) {
		
		@Override
		public void onResult(Result result, Object obj) {
			getContext().getLoadingView().closeLoad();
			if (result.getS()) {
				getContext().showToastShort(result.getM());
				buttonView.setText("已下线");
				buttonView.setChecked(false);
				list.get(position).getProduct().setPublished(false);
			}else{
				buttonView.setChecked(true);
				getContext().showToastShort(result.getM());
			}
		}
	}, URLConstant.URL_PRODUCT_OFFLINE(), hasmap);
}
	
/**
 * Fetches the product's state entries, parsed as ProductStateInfo, and shows them in the audit
 * dialog; a failed result or a null body shows only the server message as a toast.
 */
private void requestProductState(long productId){
	getContext().getLoadingView().showLoad();
	HashMap<String, Object> hasmap = new HashMap<String, Object>();
	hasmap.put("k", BaseApplication.getToken());
	hasmap.put("productId",productId);
	getContext().requstGet(new HttpNetListener(ProductStateInfo.class) {
		@Override
		public void onResult(Result result, Object obj) {
			getContext().getLoadingView().closeLoad();
			if (result.getS() && obj != null) {
				// This local list shadows the adapter's list field, and the listener is relied on
				// to hand back a List of this entity type.
				List<ProductStateInfo> list = (List<ProductStateInfo>) obj;
				// The shared dialog shows the entries of this request.
				auditDialog.setStates(list);
				auditDialog.showDialog();
			}else{
				getContext().showToastShort(result.getM());
			}
		}
	}, URLConstant.URL_PRODUCT_STATE(), hasmap);
}
	
}
