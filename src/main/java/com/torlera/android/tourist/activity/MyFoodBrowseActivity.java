/*
 * Preview screen for a private-kitchen product. onCreate reads productId from the intent, where 1
 * means none, and starts two independent requests: one for the kitchen detail and one for its
 * product list. The detail callback fills in the owner's avatar and name right away. It then
 * builds a FoodInfoHelper on an AsyncTask and applies it on the main thread, which sets the header
 * image, title, map, shop description and cancellation rule and hides the loading view. The map
 * view added by showMap is destroyed in onDestroy.
 */
package com.torlera.android.tourist.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.helperlmp.entity.FoodInfoHelper;
import com.torlera.android.common.helperlmp.entity.FoodInputHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.view.CateFoodInfoLinear;
import com.torlera.android.common.view.DetailMapLayout;
import com.torlera.android.common.view.DetailPolicyLayout;
import com.torlera.android.common.view.ShopDesDLinear;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.Result;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 私厨预览
 * 
 */
@ContentView(R.layout.activity_myfoodbrowse)
public class MyFoodBrowseActivity extends BaseActivity {

	@ViewInject(R.id.houseimghead)
	private ImageView houseimghead;
	
	@ViewInject(R.id.icon_head)// 个人信息
	private CircleImageView icon_head;
	@ViewInject(R.id.addressnum)
	private TextView addressnum;
	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.shop_des_layout)
	private ShopDesDLinear shopDesLayout;

	@ViewInject(R.id.foodinfolinear)// 商品详情
	private CateFoodInfoLinear foodinfolinear;
	@ViewInject(R.id.housemaplinear)// 地图
	private LinearLayout housemaplinear;

	@ViewInject(R.id.policy_layout)
	private DetailPolicyLayout policyLayout;

	/**
	 * Created only when the detail contains a product, so onDestroy checks it for null.
	 */
	private DetailMapLayout mapLayout;

	private LoadFoodInfoTask loadTask;

	// 经度
	private double longitude;
	// 纬度
	private double latitude;

	/**
	 * 1L is the sentinel for "no product". It is also the intent default, and while it is set both
	 * loaders return without sending a request.
	 */
	private long productId = 1L;
	private long shopId = 0L;

	private void setupTitle() {
		setTitle("私厨预览");
	}

	// 地图显示
	private void showMap(double latitude, double longitude) {
		// A new map view is appended to the container each time this is called. The coordinates
		// are passed in latitude, longitude order.
		mapLayout = new DetailMapLayout(this, latitude, longitude);
		mapLayout.init();
		housemaplinear.addView(mapLayout);

		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Called on the main thread from the task's onPostExecute. A null helper is ignored, and each
	 * section is guarded separately, so partial data fills whatever parts it can.
	 */
	private void showFoodInfo(FoodInfoHelper helper) {
		if (helper == null) {
			return;
		}

		ProductVo productVo = helper.getProductVo();
		if (productVo != null) {
			// 头图
			ImageLoader.loadCenterInsideImage(houseimghead, ApiUrls.IMAGE_BASE_URL + productVo.getPicUrl());
			Product product = productVo.getProduct();
			if (product != null) {
				addressnum.setText(product.getTitle());
				shopId = product.getUserId();
				showMap(product.getLat(), product.getLng());
			}
		}

		// 商家描述
		shopDesLayout.setValues(helper);

		// 退订规则
		FoodInputHelper productInput = helper.getProductInput();
		if (productInput != null) {
			// The cancellation policy is only set when a breach-day entry exists.
			if (productInput.getBreachDay() != null) {
				policyLayout.setValuesFood(productInput.getBreachDay().getInputText());
			}
		}

	}

	private void showProducts(List<ProductVo> products) {
		// 商品详情
		foodinfolinear.setProducts(products);
	}

	// 获取私厨详情
	private void loadKitchenDetail() {
		// The loading view is shown before the request. It is hidden by applyHelper after the
		// background build, when no request is sent, or in the failure branch.
		getLoadingView().show();

		Map<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		// The request is sent only for a real product id; otherwise the method returns before the
		// request is made.
		if (1L != productId) {
			params.put("productId", productId);
		} else {
			getLoadingView().hide();
			return;
		}

		upLoadFile(new TypedCallback(PriKitchenDetail.class) {
			@Override
			public void onResult(Result result, Object data) {
				if (result.getS() && data != null) {
					PriKitchenDetail priKitchenDetail = (PriKitchenDetail) data;
					if (priKitchenDetail.getProductVo() != null) {
						ImageLoader.loadSmallThumbnail(icon_head, ApiUrls.IMAGE_BASE_URL + priKitchenDetail.getProductVo().getUserUrl());

						// Null nickname or address becomes an empty string so the label never
						// shows "null"; the two values are joined by two spaces.
						String nickname = priKitchenDetail.getProductVo().getNickname() == null ? "" : priKitchenDetail.getProductVo().getNickname();
						String address = priKitchenDetail.getProductVo().getAddress() == null ? "" : priKitchenDetail.getProductVo().getAddress();
						name.setText(nickname + "  " + address);

					}

					// FoodInfoHelper is built off the main thread. The single detail is passed as
					// a one-element array.
					loadTask = new LoadFoodInfoTask(MyFoodBrowseActivity.this);
					loadTask.execute(new PriKitchenDetail[]{priKitchenDetail});
				} else {
					getLoadingView().hide();
					ToastUtil.show(result.getM());
				}
			}
		}, ApiUrls.PRODUCT_URL, params);
	}

	// 获取商品列表
	private void loadProducts() {
		Map<String, Object> params = new HashMap<>();
		params.put("k", BaseApplication.getChannel());
		if (1L != productId) {
			params.put("productId", productId);
		} else {
			return;
		}

		upLoadFile(new TypedCallback(ProductVo.class) {
			@Override
			public void onResult(Result result, Object data) {
				if (result.getS() && data != null) {
					List<ProductVo> products = (List<ProductVo>) data;
					showProducts(products);
				} else {
					ToastUtil.show(result.getM());
				}
			}
		}, ApiUrls.productListUrl(), params);
	}

	/**
	 * Holds the activity through a weak reference so that a pending task does not keep a finished
	 * activity alive.
	 */
	private static class LoadFoodInfoTask extends AsyncTask {
		private WeakReference<MyFoodBrowseActivity> activityRef;

		public LoadFoodInfoTask(MyFoodBrowseActivity activity) {
			activityRef = new WeakReference(activity);

		}
		
		@Override
		protected FoodInfoHelper doInBackground(Object[] objects) {
			return buildHelper((PriKitchenDetail[]) objects);
		}

		@Override
		protected void onPostExecute(Object object) {
			applyHelper((FoodInfoHelper) object);
		}

		protected void applyHelper(FoodInfoHelper helper) {
			MyFoodBrowseActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.showFoodInfo(helper);
			activity.getLoadingView().hide();
		}

		protected FoodInfoHelper buildHelper(PriKitchenDetail... params) {
            // Only the first argument is used. A null detail gives a null helper, which
            // showFoodInfo ignores, and applyHelper still hides the loading view.
            return params[0] == null ? null : new FoodInfoHelper(params[0]);
		}
		
		
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised with the application context before showMap can create a
		// DetailMapLayout.
		SDKInitializer.initialize(BaseApplication.getAppContext());
		// A missing extra yields 1L, the sentinel that makes both loaders skip their requests.
		productId = getIntent().getLongExtra(IntentExtras.extraContent, 1L);

		loadTask = new LoadFoodInfoTask(this);
		setupTitle();
		loadKitchenDetail();
		loadProducts();

	}

	@Event(R.id.name)
	private void user_info(View view) {
		// Opens the personal-info screen for shopId.
		ContactHelper.openPersonalInfo(this, shopId);
	}

	@Override
	public void onDestroy() {
		// The map view is released and cleared before the base class tears down the activity.
		if (mapLayout != null) {
			mapLayout.destroy();
			mapLayout = null;
		}
		loadTask.cancel(true);
		super.onDestroy();
	}
}
