/*
 * Shows a search result page as four fixed rows (sights, houses, food and vehicles), each holding
 * a horizontal RecyclerView driven by its own inner adapter. The outer data is four empty
 * placeholder strings, and each row's view type equals its position, so convert picks the section
 * from the view type. Results arrive through the add…Item methods, which append to the matching
 * inner adapter and rebind only that row, which also refreshes its "more" link. Item taps open a
 * detail screen, and "more" taps open the section's full list for the city given at construction.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

/**
 * 搜索适配器
 */

public class SearchProductAdapter extends QuickAdapter<String> {

    /**
     * Inner adapters are indexed by row: scenery is row 0, house 1, food 2 and vehicle 3. convert,
     * the add methods and onClick all rely on this order.
     */
    private SceneryItemAdapter adapterScenery;
    private ProductItemAdapter adapterHouse;
    private ProductItemAdapter adapterFood;
    private ProductItemAdapter adapterVehicle;
    private City city;

    public SearchProductAdapter(Context context, City city) {
        super(context, R.layout.item_search_product);
        this.city = city;
        // The inner adapters are created before the rows are added, because binding a row hands
        // one of them to its RecyclerView.
        itemAdapterInit();

        // These four placeholders make the four rows; convert never reads their string values.
        add("");
        add("");
        add("");
        add("");
    }

    private void itemAdapterInit() {
        adapterScenery = new SceneryItemAdapter(context);
        adapterScenery.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while the inner list is empty. Otherwise the sight's id, its
                // user id and the city are passed to the detail screen.
                if (adapterScenery.getItemCount() != 0)
                    ProductHelper.gotoSceneryInfo(context, adapterScenery.getItem(position).getId(), adapterScenery.getItem(position).getUserId(), city);
            }
        });

        adapterHouse = new ProductItemAdapter(context);
        adapterHouse.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapterHouse.getItemCount() != 0) {
                    // The id comes from the product nested inside the ProductVo; food and vehicle
                    // clicks read it the same way.
                    long id = adapterHouse.getItem(position).getProduct().getId();
                    ProductHelper.gotoHouseInfo(context, id);
                }
            }
        });
        // Each product adapter gets its own type code: 1 here, then 2 for food and 4 for vehicles.
        adapterHouse.setProductType(1);

        adapterFood = new ProductItemAdapter(context);
        adapterFood.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapterFood.getItemCount() != 0) {
                    long idFood = adapterFood.getItem(position).getProduct().getId();
                    ProductHelper.gotoFoodInfo(context, idFood);
                }
            }
        });
        adapterFood.setProductType(2);

        adapterVehicle = new ProductItemAdapter(context);
        adapterVehicle.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapterVehicle.getItemCount() != 0) {
                    long idVehicle = adapterVehicle.getItem(position).getProduct().getId();
                    ProductHelper.gotoVehicleInfo(context, idVehicle);
                }
            }
        });
        adapterVehicle.setProductType(4);
    }

    public void addSightItem(List<SightVo> list) {
        // A null or empty list changes nothing and triggers no rebind.
        if(list != null && list.size() != 0) {
            adapterScenery.addAll(list);
            // Rebinding row 0 lets convert re-evaluate whether "more" is shown now that items
            // exist.
            notifyItemChanged(0);
        }
    }

    public void addHouseItem(List<ProductVo> list) {
        if (list != null && list.size() != 0) {
            adapterHouse.addAll(list);
            notifyItemChanged(1);
        }
    }

    public void addFoodItem(List<ProductVo> list) {
        if (list != null && list.size() != 0) {
            adapterFood.addAll(list);
            notifyItemChanged(2);
        }
    }

    public void addVehicleItem(List<ProductVo> list) {
        if (list != null && list.size() != 0) {
            adapterVehicle.addAll(list);
            notifyItemChanged(3);
        }
    }

    @Override
    protected void convert(BaseAdapterHelper helper, String item) {
        TextView title = (TextView) helper.getView(R.id.title);
        TextView more = (TextView) helper.getView(R.id.more);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recycler_view);
        // A new horizontal layout manager is set on every bind, so each row scrolls sideways.
        recyclerView.setLayoutManager(initView());
        // The tag is the row position, which onClick uses as the section index.
        more.setTag(helper.getAdapterPosition());
        more.setOnClickListener(this);
        // The view type equals the position (see getItemViewType), so values 0 to 3 select the
        // section; any other type would leave the row's list and title unset.
        switch (helper.getItemViewType()) {
            case 0:
                title.setText("推荐景点");
                recyclerView.setAdapter(adapterScenery);
                // "more" is shown only while the section has items, and GONE removes its space
                // when the section is empty.
                if (adapterScenery.getItemCount() > 0) {
                    ViewUtils.visibility(more, View.VISIBLE);
                } else {
                    ViewUtils.visibility(more, View.GONE);
                }
                break;
            case 1:
                title.setText("推荐民宿");
                recyclerView.setAdapter(adapterHouse);
                if (adapterHouse.getItemCount() > 0) {
                    ViewUtils.visibility(more, View.VISIBLE);
                } else {
                    ViewUtils.visibility(more, View.GONE);
                }
                break;
            case 2:
                title.setText("推荐美食");
                recyclerView.setAdapter(adapterFood);
                if (adapterFood.getItemCount() > 0) {
                    ViewUtils.visibility(more, View.VISIBLE);
                } else {
                    ViewUtils.visibility(more, View.GONE);
                }
                break;
            case 3:
                title.setText("推荐车辆接送");
                recyclerView.setAdapter(adapterVehicle);
                if (adapterVehicle.getItemCount() > 0) {
                    ViewUtils.visibility(more, View.VISIBLE);
                } else {
                    ViewUtils.visibility(more, View.GONE);
                }
                break;
        }
    }

    private LinearLayoutManager initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }

    /**
     * Giving each position its own type keeps RecyclerView from reusing one section's row holder
     * for another section.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more) {
            // Tag values 0 to 3 match the row order, and each branch opens the section's list for
            // the city only if the section holds items.
            switch ((int) v.getTag()) {
                case 0:
                    if (adapterScenery.getItemCount() != 0) ProductHelper.gotoSightList(context, city);
                    break;
                case 1:
                    if (adapterHouse.getItemCount() != 0)
                        ProductHelper.gotoHouseList(context, city);
                    break;
                case 2:
                    if (adapterFood.getItemCount() != 0)
                        ProductHelper.gotoFoodList(context, city);
                    break;
                case 3:
                    if (adapterVehicle.getItemCount() != 0)
                        ProductHelper.gotoVehicleList(context, city);
                    break;
            }
        }
    }
}
