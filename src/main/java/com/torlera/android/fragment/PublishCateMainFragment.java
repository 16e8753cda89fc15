/*
 * Lists the signed-in user's published products of two kinds, both from the same product-list URL.
 * Products with typeId "2" are paged into the list adapter, and the first typeId "3" entry is
 * shown in the list header. The two requests are sent together and can return in either order, so
 * each callback checks again whether both are empty before showing the header's empty view. The
 * add buttons in the header and footer ask the server for a new product id, store it in a
 * singleton and open the matching editor activity.
 */
package com.torlera.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.PublishCateAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.LoginManagerNew;
import com.torlera.android.common.utils.SingleTaskCateBundleClass;
import com.torlera.android.common.view.FoodAddListHeadLayout;
import com.torlera.android.common.view.ListItemAddLayout;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.AddFoodActivity;
import com.torlera.android.tourist.activity.AddPrivatekitchensActivity;
import com.torlera.android.tourist.activity.TimeSquare;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.cate_D;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.common.network.StringCallback;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_publish_cate_main)
public class PublishCateMainFragment extends BaseFragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		LoadMoreListView.OnLoadMoreListener {

	/**
	 * Captured in onAttach and cast to BaseActivity for every request. It is cleared in onDestroy.
	 */
	public Context context;
	private PublishCateAdapter foodAdapter;
	/**
	 * Next food page for load-more. It is advanced to requestPage + 1 only after a successful food
	 * response.
	 */
	private int pageCount = 1;
	@ViewInject(R.id.sr_layout)
	private SwipeRefreshLayout swipeRefresh;
	@ViewInject(R.id.foodlistview)
	LoadMoreListView foodlistview;

	private FoodAddListHeadLayout foodAddListHeadLayout;
	private ListItemAddLayout listItemAddLayout;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onDestroy() {
		swipeRefresh.setOnRefreshListener(null);
		foodlistview.setOnLoadMoreListener(null);
		foodlistview.setOnItemClickListener(null);
		context = null;
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onAttach because the injected views and context are both
		// available by this point.
		initview();
		if (!LoginManagerNew.getInstance().isLogin()) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (LoginManagerNew.getInstance().isLogin()) {
			// Both lists are reloaded on each resume while logged in, so data added in the editor
			// activities shows up on return.
			requestfood(false);
			requestkitchenfood();
		}
	}

	private void initview() {
		swipeRefresh.setOnRefreshListener(this);
		foodlistview.setOnLoadMoreListener(this);
		foodAddListHeadLayout = new FoodAddListHeadLayout(context);
		foodAddListHeadLayout.setFragment(this);
		foodAddListHeadLayout.setOnClickAddprivatekitchen(this);
		// Header and footer are added before setAdapter, which older ListView versions require.
		foodlistview.addHeaderView(foodAddListHeadLayout);

		listItemAddLayout = new ListItemAddLayout(context);
		listItemAddLayout.setOnClickAddItem(this);
		foodlistview.addFooterView(listItemAddLayout);
		foodAdapter = new PublishCateAdapter(context, this);
		foodlistview.setAdapter(foodAdapter);
	}

	private void requestfood(final boolean isRequstMore) {
		final int requestPage = isRequstMore ? pageCount : 1;
		if (!isRequstMore) {
			swipeRefresh.setRefreshing(true);
		}
		HashMap<String, Object> hasmap = new HashMap<>();
		hasmap.put("k", BaseApplication.getToken());
		// Reads the user id from the login manager's user entity, so it relies on a logged-in
		// session like the checks in onResume and onRefresh.
		hasmap.put("userId", LoginManagerNew.getInstance().getUserEntity().getD().getUserId());
		hasmap.put("typeId", "2");
		hasmap.put("p", requestPage);
		// A page size of 100 makes a single page usual, but load-more still pages by pageCount.
		hasmap.put("l", 100);
		((BaseActivity) context).upLoadFile(new HttpNetListener(
				ProductVo.class) {
			@Override
			public void onResult(Result result, Object object) {

				// Both indicators are stopped whatever the outcome, because either a refresh or a
				// load-more can be waiting on this response.
				swipeRefresh.setRefreshing(false);
				foodlistview.onLoadMoreComplete();
				if (result.getS() && object != null) {
					pageCount = requestPage + 1;
					if (!isRequstMore) {
						foodAdapter.clear();
					}
					@SuppressWarnings("unchecked")
					List<ProductVo> list = (List<ProductVo>) object;
					foodAdapter.addAll(list);
					// A count is never below zero, so an empty page always turns load-more off.
					if (list.size() == 0) {
						foodlistview
								.setCanLoadMore(foodAdapter.getCount() < 0);
					} else {
						foodlistview.setCanLoadMore(foodAdapter.getCount() < result
								.getT());
					}

					// Once any food is present the empty view is hidden, even if the kitchen data
					// is empty.
					if(foodAdapter.getCount()>0){
						foodAddListHeadLayout.setShowEmptyView(false);
					}
				}
				// show the empty view only when there is neither food nor kitchen data
				if (foodAdapter.getCount() == 0&&!foodAddListHeadLayout.isHaveDate()) {
					foodAddListHeadLayout.setShowEmptyView(true);
				}

				// The header spacing and the footer's state both follow whether the food list has
				// rows, and are updated on success and failure alike.
				foodAddListHeadLayout.setSpace(foodAdapter.getCount() == 0);
				listItemAddLayout.setIsHaveData(foodAdapter.getCount() > 0);
			}
		}, URLConstant.URL_PRODUCTLIST, hasmap);
	}

	/**
	 * This request is not paged. Only the first returned entry is shown, and an empty or failed
	 * response clears the header values.
	 */
	private void requestkitchenfood() {
		HashMap<String, Object> hasmap = new HashMap<>();
		hasmap.put("k", BaseApplication.getToken());
		hasmap.put("userId", LoginManagerNew.getInstance().getUserEntity().getD().getUserId());
		hasmap.put("typeId", "3");
		((BaseActivity) context).upLoadFile(new HttpNetListener(
				cate_D.class) {
			@Override
			public void onResult(Result result, Object object) {

				if (result.getS() && object != null) {
					@SuppressWarnings("unchecked")
					List<cate_D> cate = (List<cate_D>) object;
					if (cate.size() > 0) {
						foodAddListHeadLayout.setValues(cate.get(0));
					} else {
						foodAddListHeadLayout.setValues(null);
					}
					// The empty view is hidden here but checked again just below, using the food
					// count as it stands now.
					foodAddListHeadLayout.setShowEmptyView(false);
				} else {
					foodAddListHeadLayout.setValues(null);
				}
				// The same test ends the food callback, so whichever response arrives last decides
				// whether the empty view shows.
				if (foodAdapter.getCount() == 0&&!foodAddListHeadLayout.isHaveDate()) {
					foodAddListHeadLayout.setShowEmptyView(true);
				}
			}
		}, URLConstant.URL_PRODUCTLIST, hasmap);
	}
	/**
	 * The header and footer layouts were given this fragment as their click listener, so view ids
	 * from those layouts arrive here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendarTextView:
			startActivity(new Intent(context, TimeSquare.class));
			break;
		case R.id.tv_addymfood:
		case R.id.tv_addymfood_gray:
			gotoFood();
			break;
		case R.id.addprilinear:
			gotoKitchen();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the server for a new product id with typeId "3". When "s" is true, it stores "d" as a
	 * string in the singleton and opens the kitchen editor with request code 0. An empty body or
	 * malformed JSON does nothing beyond printing the stack trace.
	 */
	private void gotoKitchen() {
		((BaseActivity) context).request(new StringCallback() {
			@Override
			public void onRemoteResult(String string) {
				if (!TextUtils.isEmpty(string.toString())) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(string.toString());
						boolean success = jsonObject.getBoolean("s");
						if (success) {
							long productId = jsonObject.getLong("d");
							if (productId+"" != null) {
								SingleTaskCateBundleClass.getInstance()
										.setProductId(productId + "");
								startActivityForResult(
										new Intent(context,
												AddPrivatekitchensActivity.class)
												.putExtra(
														UserConstant.EXTRA_CONTENT,
														productId), 0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 1, URLConstant.URL_PRODUCTID,  "typeId", "3", "k", BaseApplication.getToken());
	}

	/**
	 * Works like gotoKitchen, but uses typeId "2", the food singleton instance, AddFoodActivity
	 * and request code 1.
	 */
	private void gotoFood() {
		((BaseActivity) context).request(new StringCallback() {
			@Override
			public void onRemoteResult(String string) {
				if (!TextUtils.isEmpty(string.toString())) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(string.toString());
						boolean success = jsonObject.getBoolean("s");
						if (success) {
							long productId = jsonObject.getLong("d");
							if (!TextUtils.isEmpty(productId+"")) {
								SingleTaskCateBundleClass.getfoodInstance()
										.setProductId(productId + "");
								startActivityForResult(
										new Intent(context, AddFoodActivity.class)
												.putExtra(
														UserConstant.EXTRA_CONTENT,
														productId), 1);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 1, URLConstant.URL_PRODUCTID, "typeId", "2", "k", BaseApplication.getToken());
	}

	@Override
	public void onRefresh() {
		if (LoginManagerNew.getInstance().isLogin()) {
			requestfood(false);
			requestkitchenfood();
		} else {
			// When logged out no request is sent, so the spinner started by the pull gesture must
			// be stopped here.
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more only pages the food list, and the kitchen header is not requested again.
		requestfood(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
