/*
 * Shows the detail page of a private-kitchen food product inside PlaceOrderFoodActivity. It
 * fetches the product record, turns it into a FoodInfoHelper on a background AsyncTask, and then
 * fills the image pager, title, score, map, shop description, daily prices and refund policy.
 * onActivityCreated sets the order of work: scroll listener, static view setup, the dish list and
 * comment requests, collapsing the sections, then the product request. Once the product's
 * coordinates are bound, showMap stores them and starts four nearby-recommendation requests that
 * send those stored values. The host activity is cast in onAttach, and every network request, the
 * loading view, the order intent and the title bar go through it.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.UserBaseInfo;
import com.torlera.android.common.adapter.ImagePagerAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.helperlmp.entity.FoodInfoHelper;
import com.torlera.android.common.helperlmp.entity.FoodInputHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DetailDateFoodLayout;
import com.torlera.android.common.view.DetailFoodCommentLayout;
import com.torlera.android.common.view.DetailMapLayout;
import com.torlera.android.common.view.DetailPolicyLayout;
import com.torlera.android.common.view.DetailRecommendViewLayout;
import com.torlera.android.common.view.FoodGoodDesDLinear;
import com.torlera.android.common.view.LoadingViewHolder;
import com.torlera.android.common.view.ShopDesDLinear;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.common.widget.VScrollView;
import com.torlera.android.common.widget.indicatior.XCircleIndicator;
import com.torlera.android.fragment.BaseFragment;
import com.torlera.android.tourist.activity.ProductMapActivity;
import com.torlera.android.tourist.model.cateEntity.CateContent;
import com.torlera.android.tourist.model.cateEntity.CateFile;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_place_order_kitchen)
public class PlaceOrderKitchenFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Holds the product last bound by bindProduct. onClick passes it as the third argument to
	 * showProductDetail, and onDestroy sets it back to null.
	 */
	public ProductVo productVo;

	@ViewInject(R.id.scroll_view) private VScrollView scrollView;
	@ViewInject(R.id.houseimghead) private ViewPager houseImagePager;
	@ViewInject(R.id.xCircleIndicator) private XCircleIndicator imageIndicator;
	@ViewInject(R.id.icon_head) private CircleImageView headIcon;
	@ViewInject(R.id.addressnum) private TextView addressText;
	@ViewInject(R.id.rb_score) private RatingBar scoreBar;
	@ViewInject(R.id.text_score) private TextView scoreText;
	@ViewInject(R.id.name) private TextView nameText;
	@ViewInject(R.id.shop_des_layout) private ShopDesDLinear shopDesLayout;
	@ViewInject(R.id.food_good_layout) private FoodGoodDesDLinear foodGoodLayout;
	@ViewInject(R.id.food_other_layout) private FoodGoodDesDLinear foodOtherLayout;
	@ViewInject(R.id.comment_layout) private DetailFoodCommentLayout commentLayout;
	@ViewInject(R.id.date_layout) private DetailDateFoodLayout dateLayout;
	@ViewInject(R.id.housemaplinear) private LinearLayout mapContainer;
	@ViewInject(R.id.policy_layout) private DetailPolicyLayout policyLayout;
	@ViewInject(R.id.recommend_0_layout) private DetailRecommendViewLayout recommendSightLayout;
	@ViewInject(R.id.recommend_1_layout) private DetailRecommendViewLayout recommendHouseLayout;
	@ViewInject(R.id.recommend_2_layout) private DetailRecommendViewLayout recommendFoodLayout;
	@ViewInject(R.id.recommend_3_layout) private DetailRecommendViewLayout recommendCarLayout;

	/**
	 * Label of the expand/collapse toggle. Its click flips expanded, and setExpanded swaps the
	 * text between the expand and shrink strings.
	 */
	@ViewInject(R.id.stretch_text) private TextView stretchText;

	/**
	 * Set from the product input in bindProduct and passed with the clicked dish in onClick. It
	 * stays null when the helper has no product input.
	 */
	private CateContent description;
	/**
	 * The product owner's id, set in bindProduct and used by the contact click handlers. It holds
	 * 0 until a product with a Product record is bound.
	 */
	private long userId;
	private boolean expanded;
	/**
	 * True once the address text's top edge is at or above screen y 0, as last measured by the
	 * scroll listener.
	 */
	private boolean headerScrolledAway;
	/**
	 * latitude and longitude stay 0.0 until showMap stores the product's coordinates. The
	 * recommendation requests read these fields.
	 */
	private double latitude;
	private double longitude;
	private DetailMapLayout mapLayout;

	private PlaceOrderFoodActivity activity;
	/**
	 * The most recent DetailLoadTask. startDetailTask cancels it before replacing it, and
	 * onDestroy cancels it.
	 */
	private DetailLoadTask detailTask;

	/**
	 * Builds the FoodInfoHelper on a worker thread and binds it on the UI thread. It holds the
	 * fragment only through a WeakReference, so a running task does not keep the fragment
	 * reachable by itself.
	 */
	private static class DetailLoadTask extends AsyncTask<PriKitchenDetail, Void, FoodInfoHelper> {
		private WeakReference<PlaceOrderKitchenFragment> reference;

		public DetailLoadTask(PlaceOrderKitchenFragment fragment) {
			reference = new WeakReference<>(fragment);
		}

		@Override
		protected FoodInfoHelper doInBackground(PriKitchenDetail... kitchenDetails) {
			// Runs on the AsyncTask worker thread and only constructs the helper; no views are
			// touched here.
			return buildInfoHelper(kitchenDetails);
		}

		/**
		 * 创建详细信息Helper
		 *
		 * @param kitchenDetails 餐厅信息
		 * @return 详细信息Helper
		 */
		protected FoodInfoHelper buildInfoHelper(PriKitchenDetail... kitchenDetails) {
			// Only the first argument is used. A null detail yields a null helper, and bindProduct
			// then leaves every view unchanged.
			return kitchenDetails[0] == null ? null : new FoodInfoHelper(kitchenDetails[0]);
		}

		@Override
		protected void onPostExecute(FoodInfoHelper foodInfoHelper) {
			// Runs on the UI thread. AsyncTask skips it when the task was cancelled, so a replaced
			// task does not bind.
			showResult(foodInfoHelper);
		}

		/**
		 * 显示异步读取的结果
		 *
		 * @param foodInfoHelper 初始化详细信息
		 */
		protected void showResult(FoodInfoHelper foodInfoHelper) {
			// Binds first and then hides the host BaseActivity's loading view.
			reference.get().bindProduct(foodInfoHelper);
			reference.get().getActivityLoadingView().hideLoading();
		}
	}

	/**
	 * Returns the state computed by the scroll listener. It is false before the first scroll
	 * event.
	 */
	public boolean isHeaderScrolledAway() {
		return headerScrolledAway;
	}

	/**
	 * 展示地图
	 *
	 * @param latitude  纬度
	 * @param longitude 经度
	 * @param vo        产品
	 */
	private void showMap(double latitude, double longitude, final ProductVo vo) {
		// A new map layout is built on each call. It is added only while the container holds
		// exactly one child, so repeated binds do not stack more maps into it.
		mapLayout = new DetailMapLayout(getContext(), latitude, longitude);
		if (mapContainer.getChildCount() == 1) mapContainer.addView(mapLayout);
		// Tapping the map opens ProductMapActivity for the same product.
		mapLayout.setOnMapClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openProductMap(vo);
			}
		});
		// The coordinates must be stored before loadRecommendations runs, because all four
		// requests send these fields.
		this.latitude = latitude;
		this.longitude = longitude;
		loadRecommendations();
	}

	/**
	 * 加载用户信息
	 *
	 * @param userId  用户id
	 * @param address 地址
	 */
	private void loadUserInfo(final long userId, final String address) {
		// Requests the owner's base info. On success it shows the avatar and "nickname address",
		// with a null part shown as empty text. For example, nickname "A" with a null address
		// gives "A ".
		final HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("userId", userId);
		activity.requstGet(new TypedCallback(UserBaseInfo.class) {

			@Override
			public void onResult(Result result, Object o) {
				if (result.getS() && o != null) {
					UserBaseInfo info = (UserBaseInfo) o;
					// The head portrait value is appended to imageBaseUrl to form the image
					// address.
					ImageLoader.displayImage(headIcon, ApiUrls.imageBaseUrl + info.getHeadPortrait());
					nameText.setText((info.getNickName() == null ? "" : info.getNickName()) + " " + (address == null ? "" : address));
				}
			}
		}, ApiUrls.selectBaseInfoUrl(), params);
	}

	/**
	 * 绑定产品对象
	 *
	 * @param helper 初始化对象
	 */
	private void bindProduct(FoodInfoHelper helper) {
		if (helper != null) {
			this.productVo = helper.getProductVo();
			if (productVo != null) {
				// The activity receives the product before this fragment's own views are filled.
				activity.bindProduct(productVo);

				// Uses the detail's file list when present. Otherwise it builds a one-page pager
				// from the product's picUrl, so the header has a page either way. The indicator
				// count matches the page count; for example, 3 files give 3 dots with the first
				// one selected.
				if (helper.getFileInfoVo() != null) {
					imageIndicator.initIndicator(helper.getFileInfoVo().size(), 0);
					houseImagePager.setAdapter(new ImagePagerAdapter(getActivity().getSupportFragmentManager(), helper.getFileInfoVo()));
				} else {
					imageIndicator.initIndicator(1, 0);
					List<CateFile> files = new ArrayList<>();
					CateFile file = new CateFile();
					file.setUrl(productVo.getPicUrl());
					files.add(file);
					houseImagePager.setAdapter(new ImagePagerAdapter(getActivity().getSupportFragmentManager(), files));
				}

				final Product product = productVo.getProduct();
				if (product != null) {
					// Setting userId here makes the contact, chat and profile handlers target this
					// owner.
					userId = productVo.getProduct().getUserId();
					// The order step reads the product from the order intent under "product".
					activity.getOrderIntent().putExtra("product", productVo);
					activity.setTitleText(product.getTitle() == null ? "" : product.getTitle());
					addressText.setText(product.getTitle() == null ? "" : product.getTitle());
					// 设置地图
					showMap(product.getLat(), product.getLng(), productVo);

					// The four recommendation layouts all receive the same City, built from the
					// product's shiId and city name.
					final City city = new City();
					city.setId(productVo.getShiId());
					city.setName(productVo.getCityName());

					recommendSightLayout.setValues(city);
					recommendHouseLayout.setValues(city);
					recommendFoodLayout.setValues(city);
					recommendCarLayout.setValues(city);

				}
				// The text is read back from the bar rather than from the product, so it shows the
				// value the bar holds. For example, a score of 4.5 gives "4.5分".
				scoreBar.setRating(productVo.getScore());
				scoreText.setText(scoreBar.getRating() + "分");
				// The product's flag sets the activity's collected state; refreshFlag updates it
				// later through the same call.
				activity.setCollected(productVo.isFlag());

			}
			// Shop description and daily prices are bound even when the helper has no ProductVo.
			shopDesLayout.setValues(helper);

			dateLayout.setValues(helper.getDailyPrice());
			FoodInputHelper productInput = helper.getProductInput();
			if (productInput != null) {
				description = productInput.getDescription();
				// When a breach day is present, its text goes both to the policy section and onto
				// the order intent as "refund_day". When it is absent, neither is set.
				if (productInput.getBreachDay() != null) {
					policyLayout.setValuesFood(productInput.getBreachDay().getInputText());
					activity.getOrderIntent().putExtra("refund_day", productInput.getBreachDay().getInputText());
				}
			}
		}
	}

	/**
	 * 开启后台任务，加载详细信息
	 *
	 * @param detail 初始化产品
	 */
	private void startDetailTask(PriKitchenDetail detail) {
		// Cancelling the previous task stops an older result from binding over a newer one.
		// Passing true allows the worker thread to be interrupted.
		if (detailTask != null) detailTask.cancel(true);
		detailTask = new DetailLoadTask(this);
		detailTask.execute(detail);
	}

	/**
	 * 打开地图展示页
	 *
	 * @param vo 产品
	 */
	private void openProductMap(ProductVo vo) {
		Intent intent = new Intent(getContext(), ProductMapActivity.class);
		intent.putExtra("product", vo);
		startActivity(intent);
	}

	/**
	 * 绑定餐品种类数据
	 *
	 * @param list 餐品列表
	 */
	private void bindFoodList(List<ProductVo> list) {
		// Signature dishes go to the good layout and the rest to the other layout. Index i is the
		// position in the full list, not within each section.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSignature()) {
				foodGoodLayout.addGoodItem(i, list.get(i), this);
			} else {
				foodOtherLayout.addOtherItem(i, list.get(i), this);
			}
		}
	}

	/**
	 * Shows or hides all detail sections together and swaps the toggle label. The comment section
	 * follows the toggle only if loadComment found a comment; otherwise it is kept hidden.
	 */
	private void setExpanded(boolean expanded) {
		stretchText.setText(expanded ? R.string.shrink : R.string.expand);
		int visibility = expanded ? View.VISIBLE : View.GONE;
		shopDesLayout.setVisibility(visibility);
		foodGoodLayout.setVisibility(visibility);
		foodOtherLayout.setVisibility(visibility);
		if (commentLayout.getHaveComment()) {
			commentLayout.setVisibility(visibility);
		} else {
			ViewUtils.setVisibilityIfChanged(commentLayout, View.GONE);
		}
		dateLayout.setVisibility(visibility);
		mapContainer.setVisibility(visibility);
		policyLayout.setVisibility(visibility);
	}

	/**
	 * 注册滚动监听
	 */
	private void setupScrollListener() {
		// On each scroll, the address text's on-screen y is measured. A value of 0 or less, such
		// as -12, sets headerScrolledAway to true and shows the activity's title bar; a value like
		// 40 hides it.
		scrollView.setOnScrollListener(new VScrollView.ScrollListener() {
			// 在屏幕中的位置 (x, y)
			int[] location = new int[2];

			@Override public void onScroll(int l, int t) {
				addressText.getLocationOnScreen(location);
				headerScrolledAway = location[1] <= 0;
				activity.setTitleBarVisible(headerScrolledAway);
			}
		});
	}

	/**
	 * 设置控件
	 */
	private void setupViews() {
		commentLayout.setProductid(activity.productId);
		foodGoodLayout.setTitle("拿手菜");
		foodOtherLayout.setTitle("其他菜品");

		foodGoodLayout.setFoodDetailBottomGood(activity.bottomView);
		foodOtherLayout.setFoodDetailBottomOther(activity.bottomView);

		recommendSightLayout.setTitle("附近风景");
		recommendHouseLayout.setTitle("推荐民宿");
		recommendFoodLayout.setTitle("推荐美食");
		recommendCarLayout.setTitle("推荐车辆接送");

		// The indicator is bound to the pager here. bindProduct later sets the adapter and calls
		// initIndicator with the page count.
		imageIndicator.bindViewPager(houseImagePager);
	}

	/**
	 * 加载推荐
	 */
	private void loadRecommendations() {
		// The four requests are independent, and their callbacks may arrive in any order. Each one
		// sends the stored coordinates, which is why this runs only from showMap.
		loadNearbySights();
		// typeId：1民宿 3美食 4车
		loadRecommendHouses();
		loadRecommendFoods();
		loadRecommendCars();
	}

	/**
	 * The cast assumes the host is a BaseActivity.
	 */
	private LoadingViewHolder getActivityLoadingView() {
		return ((BaseActivity) getActivity()).getLoadingView();
	}

	/**
	 * 加载餐品种类数据
	 */
	private void loadFoodItems() {
		final HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		// A product id of 1 sends no dish request, so both dish sections stay empty.
		if (1 != activity.productId) {
			params.put("productId", activity.productId);
			activity.upLoadFile(new TypedCallback(ProductVo.class) {

				@Override public void onResult(Result result, Object o) {
					if (result.getS() && o != null) {
						// The callback delivers a list for this request. Both the activity and
						// this fragment bind the same list.
						List<ProductVo> list = (List<ProductVo>) o;
						activity.bindFoodList(list);
						bindFoodList(list);
					} else {
						ToastUtil.show(result.getM());
					}
				}
			}, ApiUrls.foodsByKitchenUrl(), params);
		}
	}

	private void loadNearbySights() {
		final HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		// Sends fixed values p=1, l=10 and id=0 along with the product's coordinates.
		params.put("p", 1);
		params.put("l", 10);
		params.put("id", 0);
		params.put("lng", longitude);
		params.put("lat", latitude);
		activity.upLoadFile(new TypedCallback(SightVo.class) {

			@Override public void onResult(Result result, Object o) {
				// A failed or empty result hides the sights section. Otherwise the sights are
				// shown relative to the product's position.
				if (!result.getS() || o == null) {
					recommendSightLayout.setVisibility(View.GONE);
				} else {
					List<SightVo> list = (List<SightVo>) o;
					LatLng point = new LatLng(latitude, longitude);
					recommendSightLayout.showSights(list, point);
				}
			}
		}, ApiUrls.nearSightUrl(), params);
	}

	/**
	 * Shares nearProductUrl with the food and car requests; only typeId differs between them.
	 */
	private void loadRecommendHouses() {
		final HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("typeId", 1);
		params.put("productId", activity.productId);
		params.put("lng", longitude);
		params.put("lat", latitude);
		params.put("l", 10);
		activity.upLoadFile(new TypedCallback(ProductVo.class) {

			@Override public void onResult(Result result, Object o) {
				if (!result.getS() && o == null) {
					recommendHouseLayout.setVisibility(View.GONE);
				} else {
					List<ProductVo> list = (List<ProductVo>) o;
					LatLng point = new LatLng(latitude, longitude);
					recommendHouseLayout.showFoodProducts(list, point);
				}
			}
		}, ApiUrls.nearProductUrl(), params);
	}

	private void loadRecommendFoods() {
		final HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("typeId", 3);
		params.put("productId", activity.productId);
		params.put("lng", longitude);
		params.put("lat", latitude);
		params.put("l", 10);
		activity.upLoadFile(new TypedCallback(ProductVo.class) {

			@Override public void onResult(Result result, Object o) {
				if (!result.getS() || o == null) {
					recommendFoodLayout.setVisibility(View.GONE);
				} else {
					List<ProductVo> list = (List<ProductVo>) o;
					// Removes the current product from the food recommendations so the page does
					// not recommend itself. The break stops right after the first removal, so no
					// index is skipped. For example, ids [7,5,9] with product 5 become [7,9].
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getProduct().getId() == activity.productId) {
							list.remove(i);
							break;
						}
					}
					LatLng point = new LatLng(latitude, longitude);
					recommendFoodLayout.showCarProducts(list, point);
				}
			}
		}, ApiUrls.nearProductUrl(), params);
	}

	private void loadRecommendCars() {
		final HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("typeId", 4);
		params.put("productId", activity.productId);
		params.put("lng", longitude);
		params.put("lat", latitude);
		params.put("l", 10);
		activity.upLoadFile(new TypedCallback(ProductVo.class) {

			@Override public void onResult(Result result, Object o) {
				if (!result.getS() && o == null) {
					recommendCarLayout.setVisibility(View.GONE);
				} else {
					List<ProductVo> list = (List<ProductVo>) o;
					LatLng point = new LatLng(latitude, longitude);
					recommendCarLayout.showOtherProducts(list, point);
				}
			}
		}, ApiUrls.nearProductUrl(), params);
	}

	/**
	 * Fetches comments with l=1 and records whether one exists. setExpanded reads that record to
	 * decide whether the comment section may appear.
	 */
	private void loadComment() {
		final HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		params.put("productId", activity.productId);
		params.put("l", 1);
		activity.requstGet(new TypedCallback(OrderComment.class) {

			@Override public void onResult(Result result, Object o) {
				if (!result.getS() || o == null) {
					// On failure the section is hidden directly, because setExpanded may already
					// have run before this response.
					commentLayout.setVisibility(View.GONE);
					commentLayout.setHaveComment(false);
				} else {
					OrderComment comment = (OrderComment) o;
					commentLayout.setValues(comment);
					commentLayout.setHaveComment(true);
				}
			}
		}, ApiUrls.listAppraiseUrl(), params);
	}

	/**
	 * Opens the owner's profile. Before bindProduct sets userId, the id passed is 0.
	 */
	@Event(R.id.right_arrow) private void right_arrow(View view) {
		ContactHelper.openPersonalInfo(activity, userId);
	}

	@Event(R.id.send_msg) private void send_msg(View view) {
		ContactHelper.startChat(activity, userId);
	}

	/**
	 * Flips the stored state and applies it to every detail section at once.
	 */
	@Event(R.id.stretch_text) private void stretch_text(View view) {
		expanded = !expanded;
		setExpanded(expanded);
	}

	@Event(R.id.user_info) private void user_info(View view) {
		ContactHelper.openPersonalInfo(activity, userId);
	}

	/**
	 * Public so the activity can reload the page. It shows the loading view, requests the detail,
	 * loads the owner's info when a Product is present, and hands the detail to a new
	 * DetailLoadTask. The task hides the loading view again after binding.
	 */
	public void loadKitchenDetail() {
		final HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		// With a product id of 1 no request is sent and no loading view is shown.
		if (1 != activity.productId) {
			activity.getLoadingView().showLoading();
			params.put("productId", activity.productId);
			activity.upLoadFile(new TypedCallback(PriKitchenDetail.class) {

				@Override public void onResult(Result result, Object o) {
					// The loading view is hidden on every response. A failed response shows the
					// server's message in a toast.
					activity.getLoadingView().hideLoading();

					if (result.getS() && o != null) {
						PriKitchenDetail detail = (PriKitchenDetail) o;
						if (detail.getProductVo() != null && detail.getProductVo().getProduct() != null) {
							loadUserInfo(detail.getProductVo().getProduct().getUserId(), detail.getProductVo().getAddress());
						}
						startDetailTask(detail);

					} else {
						ToastUtil.show(result.getM());
					}
				}
			}, ApiUrls.getProductUrl, params);
		}
	}

	/**
	 * 刷新收藏flag
	 */
	public void refreshFlag() {
		// Re-fetches the same product detail only to update the collected flag; no other view is
		// rebound.
		final HashMap<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		if (1 != activity.productId) {
			activity.getLoadingView().showLoading();
			params.put("productId", activity.productId);
			activity.upLoadFile(new TypedCallback(PriKitchenDetail.class) {

				@Override public void onResult(Result result, Object o) {
					activity.getLoadingView().hideLoading();

					if (result.getS() && o != null) {
						PriKitchenDetail detail = (PriKitchenDetail) o;
						if (detail != null && detail.getProductVo() != null) {
							activity.setCollected(detail.getProductVo().isFlag());
						}
					}
				}
			}, ApiUrls.getProductUrl, params);
		}
	}

	/**
	 * Views and listeners are set up before any request. setExpanded(false) runs after the comment
	 * request is sent, and that request's callback hides the section itself on failure.
	 */
	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* 观察滚动距离 */
		setupScrollListener();
		/* 绑定控件 */
		setupViews();
		/* 加载餐品种类 */
		loadFoodItems();
		// 加载评论
		loadComment();
		setExpanded(false);
		/* 加载美食信息 */
		loadKitchenDetail();
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a PlaceOrderFoodActivity; any other host fails this cast.
		activity = (PlaceOrderFoodActivity) context;
	}

	/**
	 * Each dish row carries its ProductVo as the view tag. The dish is shown together with the
	 * kitchen description and the current product.
	 */
	@Override public void onClick(View view) {
		ProductVo vo = (ProductVo) view.getTag();
		activity.showProductDetail(vo,description,productVo);
	}

	/**
	 * The map is destroyed and the task cancelled before super.onDestroy, then the bound data is
	 * cleared.
	 */
	@Override public void onDestroy() {
		if (mapLayout != null) {
			mapLayout.destroy();
			mapLayout = null;
		}
		if (detailTask != null) detailTask.cancel(true);
		productVo = null;
		description = null;
		super.onDestroy();
	}

	@Override public void onStart() {
		// If a map layout exists, its release is called before super.onStart.
		if (mapLayout != null) mapLayout.release();
		super.onStart();
	}
}
