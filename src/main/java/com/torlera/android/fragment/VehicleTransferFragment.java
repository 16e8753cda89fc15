/*
 * Lists the logged-in user's products with typeId 4, with pull-to-refresh, paging and a way to
 * create a new product. loadProducts posts to productListUrl through the host BaseActivity. The
 * page field holds the next page number: reloads replace the list from page 1, and load-more
 * appends. createProduct asks the server for a new product id, stores it in VehicleHolder and
 * opens ReleaseVehicleActivity. Context comes from onAttach, is used as a BaseActivity and is
 * cleared in onDestroy.
 */
package com.torlera.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.VehicleAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.VehicleHolder;
import com.torlera.android.common.view.AddProductEmptyView;
import com.torlera.android.common.widget.LoadMoreListView;
import com.torlera.android.tourist.activity.ReleaseVehicleActivity;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_vehicle_transfer)
public class VehicleTransferFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LoadMoreListView.OnLoadMoreListener {
    @ViewInject(R.id.sr_layout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.lm_list_car)
    private LoadMoreListView listView;

    @ViewInject(R.id.addcar_linear)
    private View addCarLayout;

    @ViewInject(R.id.empty_layout_view)
    private AddProductEmptyView emptyView;

    private Context context;
    private List<ProductVo> products;
    private int page = 1;
    private VehicleAdapter adapter = null;


    private void initView(){
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);

        addCarLayout.setOnClickListener(this);


        emptyView.setAddVehicle(this);
        listView.setEmptyView(emptyView);

        products = new ArrayList<>();
        adapter = new VehicleAdapter(products, context, this);
        listView.setAdapter(adapter);
    }

    /**
     * refresh=false means ask for page 1 and replace the list; true means append the next
     * page. page only advances after a successful non-null response.
     */
    private void loadProducts(final boolean refresh){
        // When nobody is logged in, no request is sent and no indicator is touched; onRefresh
        // stops its own spinner for that case.
        if(UserSession.getInstance().isLogin()){
            // Append requests the stored page and reload always requests 1. For example, after
            // page 1 loads, page is 2, so load-more asks for 2 and a reload asks for 1 and sets
            // page back to 2.
            final int requestPage = refresh ? page : 1;
            if(!refresh){
                // Only reloads show the swipe spinner; load-more relies on the list's own footer
                // state.
                refreshLayout.setRefreshing(true);
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("k", BaseApplication.getChannel());
            params.put("userId", UserSession.getInstance().getUser().getD().getUserId());
            params.put("typeId", "4");
            params.put("p", requestPage);

            ((BaseActivity)context).upLoadFile(new TypedCallback(ProductVo.class){
                @Override
                public void onResult(Result result, Object o) {
                    List<ProductVo> data = (List<ProductVo>) o;
                    // Both indicators stop on every response, including failures.
                    refreshLayout.setRefreshing(false);
                    listView.loadMoreComplete();
                    if (result.getS()) {
                        if (data != null) {
                            page = requestPage + 1;
                            // The old list is cleared only inside the callback, so it stays
                            // visible until the new page arrives.
                            if (!refresh) products.clear();
                            products.addAll(data);
                            adapter.notifyDataSetChanged();
                            // An empty page turns load-more off. Otherwise it stays on while the
                            // list holds fewer items than the total in result.getT().
                            if (data.size() == 0){
                                updateLoadMore(0);
                            }else {
                                updateLoadMore(result.getT());
                            }

                            // The add-car bar is shown only when the list has items.
                            if (products.size() > 0){
                                addCarLayout.setVisibility(View.VISIBLE);
                            }else {
                                addCarLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // After any response, successful or not, an empty list makes the empty view
                    // visible.
                    if (products.size() == 0) {
                        listView.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            }, ApiUrls.productListUrl, params);
        }
    }

    /**
     * A loading view is shown here and dismissed when the response arrives, whether it succeeds or
     * fails.
     */
    private void createProduct(){
        ((BaseActivity)context).getLoadingView().show();
        ((BaseActivity)context).request(new TypedCallback(String.class){
            @Override
            public void onResult(Result result, Object data) {
                ((BaseActivity)context).getLoadingView().dismiss();
                if(result.getS() && result.getD() != null){
                    String productId = result.getD();
                    // The holder is cleared before the new id is set, so no fields from an earlier
                    // product carry over.
                    VehicleHolder.clearVehicleEntity();
                    VehicleHolder.getVehicleEntity().setProductId(""+productId);
                    // Request code 0; onActivityResult only passes the result to super, and the
                    // list reloads instead through onResume.
                    startActivityForResult(new Intent(context, ReleaseVehicleActivity.class), 0);
                }else{
                    ToastUtil.show(result.getM());
                }
            }
        }, 1, ApiUrls.addProductUrl, new String[]{"typeId", "4", "k", BaseApplication.getChannel()});
    }

    public void updateLoadMore(int total){
        // The same rule as the list fragment: load-more is allowed only while fewer items are
        // shown than the total.
        listView.setCanLoadMore(products.size() < total);
    }

    @Override
    public void onLoadMore() {
        loadProducts(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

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
        // Clicks on addCarLayout, and on any view this fragment was passed to as a listener, all
        // start creating a product.
        createProduct();
    }

    @Override
    public void onDestroy() {
        refreshLayout.setOnRefreshListener(null);
        listView.setOnLoadMoreListener(null);
        listView.setOnItemClickListener(null);
        // The context set in onAttach is cleared here, after the listeners have been detached.
        context = null;
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // loadProducts does nothing when logged out, so the spinner the swipe started has to be
        // stopped here.
        if(!UserSession.getInstance().isLogin()){
            refreshLayout.setRefreshing(false);
        }
        loadProducts(false);
    }

    @Override
    public void onResume() {
        if(UserSession.getInstance().isLogin()){
            // Reloading page 1 on every resume refreshes the list after returning from
            // ReleaseVehicleActivity.
            loadProducts(false);
        }
        super.onResume();
    }
}
