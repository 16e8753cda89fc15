/*
 * Lists the dishes of the kitchen whose id is held in the SingleTaskCateBundleClass singleton.
 * addAll sorts signature dishes first, and bindView draws a section header, image, title, price,
 * an online switch and a status text chosen by the product's state id. Clicks from those views
 * come back to onClick, which reads the row position from the view's tag and branches on the view
 * id. The branches link the dish to the kitchen, toggle it online or offline, open the editor, or
 * fetch its review history. Every request goes through the host BaseActivity, which shows a
 * loading view that each callback closes first.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.SingleTaskCateBundleClass;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.fragment.PublishCateMainFragment;
import com.torlera.android.tourist.activity.AddFoodActivity;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.ProductStateInfo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PublishCateAdapter extends JavaBeanBaseAdapter<ProductVo>
		implements View.OnClickListener {
 
	private PublishCateMainFragment fragment;
	
	/**
	 * One dialog is built per adapter and reused for every review-history result.
	 */
	private ProductStateDialog auditDialog;

	public PublishCateAdapter(Context context, PublishCateMainFragment fragment) {
		super(context, R.layout.cate_item_layout);
		this.fragment = fragment;
		auditDialog = new ProductStateDialog(fragment.getActivity());
	}

	/**
	 * 添加后排序，拿手菜排在前面
	 * */
	public void addAll(List<ProductVo> all) {
		// Notification is switched off while adding so that the list is refreshed once, after
		// sorting.
		this.setNotifyOnChange(false);
		super.addAll(all);
		// Collections.sort is stable, so [other A, signature B, other C, signature D] becomes [B,
		// D, A, C], keeping order inside each section.
		Collections.sort(getAll(), new ProductComparator());
		// Signature dishes move ahead of the rest; two dishes with the same flag compare equal.
		notifyDataSetChanged();
	}

	@Override
	protected void bindView(int position, ViewHolder holder, ProductVo object) {
		TextView title_item = (TextView) holder.getView(R.id.title_item);
		ImageView pri_item_image = (ImageView) holder
				.getView(R.id.cate_item_image);
		TextView id_cate_title = (TextView) holder.getView(R.id.id_cate_title);
		TextView id_cate_price = (TextView) holder.getView(R.id.id_cate_price);
		TextView cate_status = (TextView) holder.getView(R.id.cate_status);
		View image_state = holder.getView(R.id.image_state);
		TextView id_carry_on_operate = (TextView) holder
				.getView(R.id.id_carry_on_operate);

		CheckBox id_cate_item_sb = (CheckBox) holder
				.getView(R.id.id_cate_item_sb);
		// A header appears on the first row and where the signature flag changes from the row
		// above. Because of the sort that change can only go from signature to other, so later
		// headers always read as the other-dishes section.
		if (position == 0) {
			if (object.getIsSignature()) {
		
			title_item.setText("拿手菜");
			}
			else
			{
				title_item.setText("其他菜");
			}
			ViewUtils.visibility(title_item, View.VISIBLE);
		} else if (object.getIsSignature() != getItem(position - 1)
				.getIsSignature()) {
			title_item.setText("其他菜");
			ViewUtils.visibility(title_item, View.VISIBLE);
		} else {
			ViewUtils.visibility(title_item, View.GONE);
		}

		PicassoConfig.loadSmallList(pri_item_image, URLConstant.IMAGE_URL
				+ object.getPicUrl());

		Product product = object.getProduct();
		// Rows without a Product keep only their header and image; none of the click bindings
		// below are set for them.
		if(product!=null)
		{
		// The setClick calls run on every bind, so a recycled row always carries its current
		// position and listener.
		ViewUtils.setClick(cate_status, position, this);
		ViewUtils.setClick(image_state, position, this);
		ViewUtils.setClick(id_cate_item_sb, position, this);
		ViewUtils.setClick(id_carry_on_operate, position, this);

		id_cate_title.setText(product.getTitle() ==null ? "" : product.getTitle());

		id_cate_price
				.setText(id_cate_price.getResources().getString(R.string.price_,
						PriceHelper.toYuanString(product.getPrice())) + "/份");
		id_cate_item_sb.setText(product.isPublished() ? "已上线" : "未上线");
		id_cate_item_sb.setChecked(product.isPublished());

		// State ids 1 to 4 follow the existing case comments. Only the approved state (3) shows
		// the online switch, and only the unfinished state (1) hides the history icon and removes
		// the status text's click listener.
		switch (product.getStateId())
		{
		case 1:// 未完成发布
			cate_status.setText(StringSpanHelper.setColor("未完成发布", "#fa533d"));
			cate_status.setOnClickListener(null);
			id_carry_on_operate.setText("继续发布");
			ViewUtils.visibility(image_state, View.GONE);
			ViewUtils.visibility(id_cate_item_sb, View.GONE);
			break;
		case 2:// 审核中
			cate_status.setText(StringSpanHelper.setColor("审核中", "#fa533d"));
			id_carry_on_operate.setText("修改信息");
			ViewUtils.visibility(image_state, View.VISIBLE);
			ViewUtils.visibility(id_cate_item_sb, View.GONE);
			break;
		case 3:// 审核通过
			cate_status.setText(StringSpanHelper.setColor("审核通过", "#32c42b"));
			id_carry_on_operate.setText("修改信息");
			ViewUtils.visibility(image_state, View.VISIBLE);
			ViewUtils.visibility(id_cate_item_sb, View.VISIBLE);
			break;
		case 4:// 审核未通过
			cate_status.setText(StringSpanHelper.setColor("审核未通过", "#fa533d"));
			id_carry_on_operate.setText("修改信息");
			ViewUtils.visibility(image_state, View.VISIBLE);
			ViewUtils.visibility(id_cate_item_sb, View.GONE);
			break;
		default:
			break;
		
		}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the row position stored by setClick in bindView; casting it to Integer fails
		// if a view was not registered that way.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.id_cate_item_sb:
			final CompoundButton buttonView = (CompoundButton) v;
			// Despite its local name, this holds the kitchen id recorded on the dish, and a zero
			// value aborts with an error toast.
			final long productId = getItem(position).getFoodKitchenId();
			if (productId==0) {
				ToastUtil.show("数据异常");
				return;
			}
			// A null, empty or "0" kitchen id in the singleton means no kitchen exists yet.
			String kitchendid = SingleTaskCateBundleClass.getfoodInstance()
					.getKitchenId();
			if (kitchendid == null || kitchendid.equals("")
					|| kitchendid.equals("0")) {
				ToastUtil.show("请先创建私厨");
				return;
			}
			// 私厨不一致时先关联菜品
			if (Long.valueOf(kitchendid) == productId) {
				// The CheckBox has already toggled when onClick runs, so its checked state is the
				// one being requested.
				if (buttonView.isChecked()) {
					addOnLine(buttonView, getItem(position).getProduct().getId(), position);
				} else
				
					addBlowLine(buttonView, getItem(position).getProduct().getId(), position);
			} else {

				// When the ids differ, the dish is linked first, and the toggle is applied in
				// linkFood's callback.
				linkFood(position, buttonView);
			}
			break;
		case R.id.id_carry_on_operate:

			String kitchendid1 = SingleTaskCateBundleClass.getfoodInstance()
					.getKitchenId();
			if (kitchendid1 == null || kitchendid1.equals("")) {
				ToastUtil.show("请先创建私厨");
				return;
			}

			final long productId1 = getItem(position).getFoodKitchenId();
			// A matching kitchen id opens the editor directly; otherwise the dish is linked and
			// then opened.
			if (Long.valueOf(kitchendid1) == productId1) {

				gotoEdit(position);
			} else {

				linkFood(position, null);
			}
			break;
		case R.id.cate_status:
		case R.id.image_state:
			String kitId = SingleTaskCateBundleClass.getfoodInstance()
					.getKitchenId();
			if (kitId == null || kitId.equals("")) {
				ToastUtil.show("请先创建私厨");
				return;
			}
			// Both the status text and the state icon open the review history for this product.
			requestProductState(getItem(position).getProduct().getId());
			break;
		}
	}

	private BaseActivity getActivity() {
		// The adapter's context must be a BaseActivity, since loading, requests and toasts all go
		// through it.
		return (BaseActivity) getContext();
	}

	private void gotoEdit(int position) {
		long productId = getItem(position).getProduct().getId();
		// The id is stored as a string in the shared singleton as well as passed as an extra.
		// Request code 1 sends the result to the fragment's onActivityResult.
		SingleTaskCateBundleClass.getfoodInstance().setProductId(productId
				+ "");
		fragment.startActivityForResult(
				new Intent(getContext(), AddFoodActivity.class)
						.putExtra(UserConstant.EXTRA_CONTENT, productId).putExtra(
								"edit", ""), 1);

	}

	/**
	 * 关联菜品
	 * */
	private void linkFood(final int position, final CompoundButton buttonView) {
		getActivity().getLoadingView().showLoad();
		HashMap<String, Object> hasmap = new HashMap<String, Object>();
		hasmap.put("k", BaseApplication.getToken());
		hasmap.put("kitchenId", SingleTaskCateBundleClass.getfoodInstance()
				.getKitchenId());
		hasmap.put("productId", getItem(position).getProduct().getId());

		getActivity().requstGet(new HttpNetListener(String.class) {

			@Override
			public void onResult(Result result, Object object) {
				getActivity().getLoadingView().closeLoad();
				if (result.getS()) {

					String kitchendid = SingleTaskCateBundleClass
							.getfoodInstance().getKitchenId();
					getItem(position).setFoodKitchenId(Long.valueOf(kitchendid));
					notifyDataSetChanged();
					if (buttonView == null) {
						gotoEdit(position);
					} else {
						long productId = getItem(position).getProduct().getId();
						if (productId==0) {
							ToastUtil.show("数据异常");
							return;
						}
						if (buttonView.isChecked()) {
							addOnLine(buttonView, productId, position);
						} else
							addBlowLine(buttonView, productId, position);
					}

				} else {
					getActivity().showToastShort(result.getM());
				}
			}

		}, URLConstant.URL_PRODUCT_LINK(), hasmap);
	}

	/**
	 * 菜品上线
	 * */
	private void addOnLine(final CompoundButton buttonView,
			final long productId, final int position) {
		getActivity().getLoadingView().showLoad();
		HashMap<String, Object> hasmap = new HashMap<String, Object>();
		hasmap.put("k", BaseApplication.getToken());
		hasmap.put("productId", productId);

		getActivity().requstGet(new HttpNetListener(String.class) {

			@Override
			public void onResult(Result result, Object object) {
				getActivity().getLoadingView().closeLoad();
				if (result.getS()) {
					buttonView.setText("已上线 ");
					
					getItem(position).getProduct().setPublished(true);
					getActivity().showToastShort(result.getM());

				} else {

					buttonView.setChecked(false);

					getActivity().showToastShort(result.getM());
				}
			}

		}, URLConstant.URL_PRODUCT_ONLINE(), hasmap);
	}

	/**
	 * 菜品下线
	 * */

	private void addBlowLine(final CompoundButton buttonView,
			final long productId, final int position) {

		getActivity().getLoadingView().showLoad();
		HashMap<String, Object> hasmap = new HashMap<String, Object>();
		hasmap.put("k", BaseApplication.getToken());
		hasmap.put("productId", productId);

		getActivity().requstGet(new HttpNetListener(String.class) {

			@Override
			public void onResult(Result result, Object object) {

				getActivity().getLoadingView().closeLoad();
				if (result.getS()) {
					buttonView.setText("未上线 ");
					getItem(position).getProduct().setPublished(false);
					getActivity().showToastShort(result.getM());

				} else {
					buttonView.setChecked(true);
					getActivity().showToastShort(result.getM());
				}
			}

		}, URLConstant.URL_PRODUCT_OFFLINE(), hasmap);
	}
	/**-------------------获取审核历史---------------*/
	private void requestProductState(long productId){
		getActivity().getLoadingView().showLoad();
		HashMap<String, Object> hasmap = new HashMap<String, Object>();
		hasmap.put("k", BaseApplication.getToken());
		hasmap.put("productId", productId);

		getActivity().requstGet(new HttpNetListener(ProductStateInfo.class) {

			@Override
			public void onResult(Result result, Object object) {

				getActivity().getLoadingView().closeLoad();
				if (result.getS() && object!=null) {
					// The listener was built with ProductStateInfo.class, and the result object is
					// treated as a list of those records.
					List<ProductStateInfo> list = (List<ProductStateInfo>) object;
					auditDialog.setStates(list);
					auditDialog.showDialog();
				} else {
					getActivity().showToastShort(result.getM());
				}
			}

		}, URLConstant.URL_PRODUCT_STATE(), hasmap);
	}
	
	private static class ProductComparator implements Comparator<ProductVo> {

		@Override
		public int compare(ProductVo lhs, ProductVo rhs) {
			// Signature before non-signature; two rows with the same flag compare as 0, which
			// keeps the sort stable.
			return lhs.getIsSignature() ? (rhs.getIsSignature() ? 0 : -1)
					: (rhs.getIsSignature() ? 1 : 0);
		}

	}

}
