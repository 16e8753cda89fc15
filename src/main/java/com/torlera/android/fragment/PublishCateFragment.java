/*
 * Manages the user's food products: a paged list of type 2 products under a header that shows the
 * type 3 private-kitchen entry, plus add actions that create a product and open its edit screen.
 * onResume and pull-to-refresh fire loadProducts(false) and loadCateInfo together. These are two
 * separate requests to the same list endpoint, and each callback recomputes the header's empty
 * view from the adapter count and the header's own data. The add actions post to the add-product
 * endpoint, store the returned id in BundleCache, then start the matching edit activity. The
 * context field is set in onAttach and cleared in onDestroy, and every request casts it to
 * BaseActivity.
 */
package com.torlera.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.torlera.android.common.network.StringCallback;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.CateAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.BundleCache;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.view.FoodAddListHeadLayout;
import com.torlera.android.common.view.ListItemAddLayout;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.AddFoodActivity;
import com.torlera.android.tourist.activity.AddPrivatekitchensActivity;
import com.torlera.android.tourist.activity.TimeSquare;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.cate_D;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 美食管理
 */
@ContentView(R.layout.fragment_publish_cate_main)
public class PublishCateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListView.OnLoadMoreListener {

    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout refreshLayout;

    /**
     * Next page to request: reset to 1 on a full reload and incremented after each successful
     * page.
     */
    private int pageNo;

    @ViewInject(R.id.foodlistview)
    LoadMoreListView foodListView;
    private CateAdapter foodAdapter;
    private FoodAddListHeadLayout headLayout;
    private ListItemAddLayout footerLayout;
    /**
     * Host activity, set in onAttach; it is null after onDestroy.
     */
    public Context context;

    /**
     * Header and footer are added before setAdapter, which older ListView versions require. Clicks
     * from both reach onClick through this fragment.
     */
    private void initViews() {
        refreshLayout.setOnRefreshListener(this);
        foodListView.setOnLoadMoreListener(this);

        //创建头布局
        headLayout = new FoodAddListHeadLayout(context);
        headLayout.setFragment(this);
        headLayout.setOnClickAddprivatekitchen(this);
        foodListView.addHeaderView(headLayout);

        //创建尾部布局
        footerLayout = new ListItemAddLayout(context);
        footerLayout.setOnClickAddItem(this);
        foodListView.addFooterView(footerLayout);

        foodAdapter = new CateAdapter(context,this);
        foodListView.setAdapter(foodAdapter);
    }

    /**
     * refresh == false reloads from page one and clears the adapter on success; true appends the
     * next page.
     */
    private void loadProducts(final boolean refresh) {
        if (!refresh) {
            refreshLayout.setRefreshing(true);
            pageNo = 1;
        }

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("k", BaseApplication.getChannel());
        requestParams.put("userId", UserSession.getInstance().getUser().getD().getUserId());
        requestParams.put("typeId", 2+"");
        requestParams.put("p", pageNo);
        requestParams.put("l", 100);

        ((BaseActivity)context).upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object t) {
                refreshLayout.setRefreshing(false);
                foodListView.loadMoreComplete();
                // A failed or empty response leaves the rows and pageNo unchanged.
                if (result.getS() && t != null) {
                    pageNo++;
                    if (!refresh) {
                        foodAdapter.clear();
                    }
                    List<ProductVo> productVoList = (List<ProductVo>) t;
                    foodAdapter.addAll(productVoList);
                    if (productVoList.size() == 0) {
                        // The count is never below 0, so an empty page turns load-more off.
                        foodListView.setCanLoadMore(foodAdapter.getCount() < 0);
                    } else {
                        // For example, 100 rows shown against a total of 150 keeps load-more on.
                        foodListView.setCanLoadMore(foodAdapter.getCount() < result.getT());
                    }

                    if (foodAdapter.getCount() > 0) {
                        headLayout.setShowEmptyView(false);
                    }
                }
                // The empty view appears only when there are no rows and the header has no kitchen
                // data. loadCateInfo applies the same test, so whichever response arrives last
                // decides.
                if( foodAdapter.getCount() == 0 && !headLayout.hasDate() ){
                    headLayout.setShowEmptyView(true);
                }
                // Header spacing and footer state follow whether any rows exist, even after a
                // failed request.
                headLayout.setSpace(foodAdapter.getCount() == 0);
                footerLayout.setIsHaveData(foodAdapter.getCount() > 0);

            }
        }, ApiUrls.productListUrl, requestParams);
    }

    /**
     * Requests the type 3 list without a page number and uses only its first entry for the header.
     * An empty list or a failed request clears the header with null.
     */
    private void loadCateInfo(){

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("k", BaseApplication.getChannel());
        requestParams.put("userId", UserSession.getInstance().getUser().getD().getUserId());
        requestParams.put("typeId", 3+"");

        ((BaseActivity)context).upLoadFile(new TypedCallback(cate_D.class) {
            @Override
            public void onResult(Result result, Object t) {
                if (result.getS() && t != null) {

                    List<cate_D> cLat = (List<cate_D>)t;
                    if( cLat.size() >0 ){
                        headLayout.setValues(cLat.get(0));
                    }else{
                        headLayout.setValues(null);
                    }

                    // A successful response hides the empty view even if the product list is
                    // empty; the check below can show it again.
                    headLayout.setShowEmptyView(false);
                }else{
                    headLayout.setValues(null);
                }

                if( foodAdapter.getCount() == 0 && !headLayout.hasDate() ){
                    headLayout.setShowEmptyView(true);
                }
            }
        }, ApiUrls.productListUrl, requestParams);

    }

    /**
     * Posts typeId 3 to the add-product endpoint. When "s" is true, "d" is read as the new product
     * id, stored in the cate bundle and passed to AddPrivatekitchensActivity with request code 0.
     */
    private void addPrivateKitchen() {


        ((BaseActivity)context).request(new StringCallback() {
            @Override
            public void onResponse(String s) {
                if(TextUtils.isEmpty(s.toString()) ==false){
                    try {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        if( jsonObject.getBoolean("s") ){
                            long Productid = jsonObject.getLong("d");
                            if( Productid+"" !=null ){
                                BundleCache.getCateBundle().setProductId(Productid+"");
                                startActivityForResult(new Intent(context, AddPrivatekitchensActivity.class).putExtra(IntentExtras.extraContent, Productid),0);


                            }

                        }
                    } catch (JSONException e) {
                        // A body that isn't JSON, or lacks "s" or "d", lands here and opens
                        // nothing.
                        e.printStackTrace();
                    }
                }

            }
        }, 1, ApiUrls.addProductUrl, new String[]{"typeId",""+3,"k",BaseApplication.getChannel()});


    }

    /**
     * Same flow as addPrivateKitchen, but with typeId 2, the food bundle, AddFoodActivity and
     * request code 1.
     */
    private void addFood() {
        ((BaseActivity)context).request(new StringCallback() {
            @Override
            public void onResponse(String s) {
                if(TextUtils.isEmpty(s.toString()) ==false){
                    try {
                        JSONObject jsonObject = new JSONObject(s.toString());
                        if( jsonObject.getBoolean("s") ){
                            long Productid = jsonObject.getLong("d");

                            if( TextUtils.isEmpty(Productid+"") ==false){
                                BundleCache.getFoodBundle().setProductId(Productid+"");
                                startActivityForResult(new Intent(context, AddFoodActivity.class).putExtra(IntentExtras.extraContent, Productid),1);
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, 1, ApiUrls.addProductUrl, new String[]{"typeId",""+2,"k",BaseApplication.getChannel()});
    }

    @Override
    public void onLoadMore() {
        loadProducts(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        if( !UserSession.getInstance().isLogin() ){
        }
    }

    /**
     * Results from the edit screens are not handled here; the list reloads in onResume when the
     * fragment returns to the foreground.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both add-food views share one handler.
            case R.id.tv_addymfood://添加美食
            case R.id.tv_addymfood_gray://添加美食
                addFood();
                break;
            case R.id.addprilinear:
                addPrivateKitchen();
                break;

            case R.id.calendarTextView:
                // The calendar screen is opened without waiting for a result.
                startActivity(new Intent(context,TimeSquare.class));

                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        refreshLayout.setOnRefreshListener(null);
        foodListView.setOnLoadMoreListener(null);
        foodListView.setOnItemClickListener(null);
        // Dropping the activity reference here means any request callback that still casts context
        // would hit null.
        context = null;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // When logged out, no request is made; only the spinner is stopped.
        if( UserSession.getInstance().isLogin() ) {
            loadProducts(false);
            loadCateInfo();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if( UserSession.getInstance().isLogin() ) {
            loadProducts(false);
            loadCateInfo();
        }
    }
}
