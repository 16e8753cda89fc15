/*
 * Shows a sight's detail page: a vertical list fed by SceneryDetailAdapter, a map panel that
 * slides with the list, and a title bar with back, share and collect actions. onCreate reads the
 * sight id, user id and city from the intent, builds the views, then requests the sight content.
 * When that content carries a SightVo, its coordinates are stored and four more requests fetch
 * nearby sights and three product lists around them. Each response goes to the adapter with a
 * LatLng built from the stored coordinates. Collect and cancel send identical requests to one
 * endpoint and differ only in how the title state is set afterwards.
 */
package com.torlera.android.tourist.activity.orderpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.SceneryDetailAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.helperlmp.ProductNavigator2;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.map.MapUtils;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.AnimUtils;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.view.DetailMapLayout;
import com.torlera.android.common.view.DetailTitleLayout;
import com.torlera.android.tourist.activity.ProductMapActivity;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.SceneryContent;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scenery_detail_to)
public class SceneryDetailActivity extends BaseActivity {

    @ViewInject(R.id.layout_title)
    private DetailTitleLayout titleLayout;
    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.map_layout)
    private DetailMapLayout mapLayout;

    /**
     * Last nearby-sights response with the current sight removed; the adapter is handed this same
     * list object.
     */
    private List<SightVo> nearbySights;

    /**
     * Latest responses for the typeId 1, 3 and 4 requests, passed to setHostels, setFoods and
     * setCars respectively.
     */
    private List<ProductVo> typeOneProducts;
    private List<ProductVo> typeThreeProducts;
    private List<ProductVo> typeFourProducts;

    private SceneryDetailAdapter adapter;

    /**
     * Sight id from the intent, 0 when absent; sent as sightId, productId or url depending on the
     * request.
     */
    private long sceneryId;

    /**
     * Sight coordinates, 0 until showMapLocation stores them; every nearby request and every
     * adapter LatLng reads these fields.
     */
    private double longitude;
    private double latitude;

    private long districtId;
    /**
     * City from the intent extra, null if the extra is missing, handed straight to the adapter in
     * setupViews.
     */
    private City city;

    /**
     * Read from the intent with default 0 and sent only with the content request.
     */
    private long userId;

    /**
     * The collect button chooses its request from the title's current collection flag: not
     * collected sends a collect, otherwise a cancel.
     */
    private void setupTitleListeners() {
        titleLayout.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleLayout.setOnCollectionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!titleLayout.isCollection()) {
                    collectScenery();
                } else {
                    cancelCollection();
                }
            }
        });
    }

    /**
     * Centres the map on the sight and makes a tap on it open ProductMapActivity for that sight.
     * The fields are assigned before loadProductLists because all four requests read latitude and
     * longitude from the fields, so loading earlier would send 0, 0.
     */
    private void showMapLocation(double latitude, double longitude, final SightVo
            sightVo) {
        mapLayout.release();
        mapLayout.setLocation(latitude, longitude);
        mapLayout.setOnMapClick(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProductMap(sightVo);
            }
        });
        this.latitude = latitude;
        this.longitude = longitude;
        loadProductLists();
    }

    /**
     * The sight travels as the "product" extra, so SightVo must be a type putExtra accepts
     * (Parcelable or Serializable).
     */
    private void openProductMap(SightVo product) {
        Intent intent = new Intent(SceneryDetailActivity.this, ProductMapActivity.class);
        intent.putExtra("product", product);
        startActivity(intent);
    }

    /**
     * Fills the page from one content response. Title, share data, collect flag, adapter sight,
     * map and all follow-up requests run only when getSightVo is non-null; fragments are handled
     * separately, and a null or empty fragment list leaves the adapter unchanged.
     */
    private void showContent(SceneryContent content) {
        if (content.getSightVo() != null) {

            titleLayout.bindShareData(content.getSightVo(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast relies on the clicked view's tag holding a SightVo.
                    ProductNavigator2.share(view.getContext(), (SightVo) view.getTag());
                }
            });

            titleLayout.setTitle(content.getSightVo().getTitle());
            titleLayout.setCollection(content.getSightVo().getIsCollect());

            adapter.setSight(content.getSightVo());
            districtId = content.getSightVo().getDistrictId();

            // Latitude goes first to match the showMapLocation(latitude, longitude, sightVo)
            // parameter order.
            showMapLocation(content.getSightVo().getLat(), content.getSightVo().getLng(), content.getSightVo());
        }
        if (content.getSightFragments() != null && content
                .getSightFragments().size() != 0) {
            adapter.insertFragments(content.getSightFragments());
        }
    }

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * Needs the injected views, and must run before loadSceneryContent because every response
     * callback uses the adapter created here.
     */
    private void setupViews() {
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new SceneryDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setCity(city);

        DimenHelper.adjustSize(mapLayout);


        // Starts the map shifted 1000 up so it stays out of sight until the followed list item is
        // laid out.
        AnimUtils.setTranslationY(mapLayout, -1000.0F);
        // Gap added to the followed item's top, so the map sits one dimen_10 below that item's top
        // edge.
        final float margin = this.getResources().getDimension(R.dimen.dimen_10);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is on only while the list is idle and paused during drags and
                // flings.
                ImageLoader.setLoadingEnabled(SceneryDetailActivity.this.recyclerView.getContext(), newState == RecyclerView.SCROLL_STATE_IDLE);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // the map follows the second item of the list
                View view = recyclerView.getLayoutManager().findViewByPosition(1);
                // findViewByPosition returns null when item 1 is scrolled away or not laid out,
                // and the map is parked off screen again; otherwise an item top of 200 with a
                // margin of 20 puts the map at 220.
                if (view == null) {
                    AnimUtils.setTranslationY(mapLayout, -1000.0F);
                } else {
                    AnimUtils.setTranslationY(mapLayout, view.getTop() + margin);
                }

                // The cast holds because setupViews installs a LinearLayoutManager.
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Passes true once the first item has scrolled fully out of view, i.e. the first
                // visible position is 1 or more.
                titleLayout.animateVisibility(firstVisibleItemPosition > 0);
            }
        });

        // Default items are built after the listener is attached; content items arrive later
        // through showContent.
        adapter.buildDefaultItems();

    }

    /**
     * The four requests go out together with no ordering between them; each callback fills its own
     * adapter section whenever it returns.
     */
    private void loadProductLists() {
        loadTypeOneProducts();
        loadTypeThreeProducts();
        loadTypeFourProducts();
        loadNearbySights();
    }

    private void loadSceneryContent() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        // Without a sight id (extra missing, default 0) no request is sent and no loading view is
        // shown.
        if (0 != sceneryId) {
            getLoadingView().show();
            params.put("sightId", sceneryId);
            params.put("userId", userId);
            requstGet(new TypedCallback(SceneryContent.class) {
                @Override
                public void onResult(Result mResult, Object attach) {
                    getLoadingView().dismiss();
                    if (mResult.getS() && attach != null) {
                        SceneryContent scenery = (SceneryContent) attach;
                        showContent(scenery);
                    } else {
                        ToastUtil.show(mResult.getM());
                    }
                }
            }, ApiUrls.showAllSortUrl(), params);
        }
    }

    /**
     * Sends l=10 and id=0 with the stored coordinates; the result list is cast to List<SightVo>
     * without checking.
     */
    private void loadNearbySights() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("l", 10);
        params.put("id", 0);
        params.put("lng", longitude);
        params.put("lat", latitude);
        upLoadFile(new TypedCallback(SightVo.class) {
                       @Override
                       public void onResult(Result mResult, Object attach) {
                           if (mResult.getS()
                                   && attach != null) {
                               nearbySights = (List<SightVo>) attach;
                               // the current sight is not listed among its neighbours
                               for (int i = 0; i < nearbySights.size(); i++) {
                                   if (nearbySights.get(i).getId() == sceneryId) {
                                       // Only the first match is removed, and the break also
                                       // prevents skipping the element that shifts into index i.
                                       nearbySights.remove(i);
                                       break;
                                   }
                               }

                               // Built from the fields at callback time, so it holds the
                               // coordinates that showMapLocation stored.
                               LatLng latLng = new LatLng(latitude, longitude);

                               adapter.setNearbySights(nearbySights, latLng);
                           }
                       }
                   }, ApiUrls.nearSightUrl(),
                params);
    }

    /**
     * The three product requests differ only in typeId and in which adapter setter gets the
     * result; the sight id is sent as productId.
     */
    private void loadTypeOneProducts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("typeId", 1);
        params.put("productId", sceneryId);
        params.put("lng", longitude);
        params.put("lat", latitude);
        params.put("l", 10);

        upLoadFile(new TypedCallback(ProductVo.class) {
                       @Override
                       public void onResult(Result mResult, Object attach) {
                           if (mResult.getS()
                                   && attach != null) {
                               typeOneProducts = (List<ProductVo>) attach;

                               LatLng latLng = new LatLng(latitude, longitude);
                               adapter.setHostels(typeOneProducts, latLng);
                           }
                       }
                   }, ApiUrls.nearProductUrl(),
                params);
    }

    private void loadTypeThreeProducts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("typeId", 3);
        params.put("productId", sceneryId);
        params.put("lng", longitude);
        params.put("lat", latitude);
        params.put("l", 10);

        upLoadFile(new TypedCallback(ProductVo.class) {
                       @Override
                       public void onResult(Result mResult, Object attach) {
                           if (mResult.getS()
                                   && attach != null) {

                               typeThreeProducts = (List<ProductVo>) attach;

                               LatLng latLng = new LatLng(latitude, longitude);

                               adapter.setFoods(typeThreeProducts, latLng);
                           }
                       }
                   }, ApiUrls.nearProductUrl(),
                params);
    }

    private void loadTypeFourProducts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("typeId", 4);
        params.put("productId", sceneryId);
        params.put("lng", longitude);
        params.put("lat", latitude);
        params.put("l", 10);

        upLoadFile(new TypedCallback(ProductVo.class) {
                       @Override
                       public void onResult(Result mResult, Object attach) {
                           if (mResult.getS()
                                   && attach != null) {

                               typeFourProducts = (List<ProductVo>) attach;

                               LatLng latLng = new LatLng(latitude, longitude);

                               adapter.setCars(typeFourProducts, latLng);

                           }
                       }
                   }, ApiUrls.nearProductUrl(),
                params);
    }

    /**
     * The loading view is dismissed before either branch. On failure the title is set back to not
     * collected, the state the click handler saw before sending, and the server message is shown.
     */
    private void collectScenery() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        // The sight id goes under the key "url"; collect and cancel send exactly the same
        // parameters to the same endpoint.
        params.put("url", sceneryId);
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result mResult, Object attach) {
                getLoadingView().dismiss();
                if (mResult.getS()) {
                    titleLayout.setCollection(true);
                    ToastUtil.show("收藏成功！");
                } else {
                    titleLayout.setCollection(false);
                    ToastUtil.show(mResult.getM());
                }
            }
        }, ApiUrls.operateSightUrl(), params);
    }

    /**
     * Mirror of collectScenery: success marks the title not collected, failure restores the
     * collected state the click handler saw.
     */
    private void cancelCollection() {
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("url", sceneryId);
        requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result mResult, Object attach) {
                getLoadingView().dismiss();
                if (mResult.getS()) {
                    titleLayout.setCollection(false);
                    ToastUtil.show("取消收藏成功！");
                } else {
                    titleLayout.setCollection(true);
                    ToastUtil.show(mResult.getM());
                }
            }
        }, ApiUrls.operateSightUrl(), params);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The Baidu map SDK is initialized with the application context before super.onCreate and
        // before anything touches mapLayout.
        SDKInitializer.initialize(BaseApplication.getAppContext());
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);

        // A missing extra gives id 0, which loadSceneryContent does not send.
        sceneryId = getIntent().getLongExtra(IntentExtras.extraContent, 0);

        userId = getIntent().getLongExtra("userId", 0);

        city = (City) getIntent().getSerializableExtra("city");


        // These use the injected views, so they follow super.onCreate; setupViews must precede
        // loadSceneryContent because the callback uses the adapter.
        setupTitleListeners();
        setupViews();
        loadSceneryContent();
    }

    @Override
    protected void onDestroy() {
        // The null check and reset make a repeat call harmless, and the map is destroyed before
        // the base class tears down.
        if (mapLayout != null) {
            mapLayout.destroy();
            mapLayout = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart on every start, not only the first.
        MapUtils.ensureMapManagerInit();
        super.onStart();
    }
}
