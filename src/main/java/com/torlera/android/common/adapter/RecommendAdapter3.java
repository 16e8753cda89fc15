/*
 * Shows four fixed recommendation sections for one city: sights, homestays, foods and car
 * transfers. Each section is a row holding a horizontal RecyclerView backed by its own nested
 * adapter. Four placeholder strings create the rows, and getItemViewType returns the position, so
 * row index, view type and section are the same number throughout. The set* methods fill a nested
 * adapter and refresh only its row. Taps on a nested item open that product's detail screen, and
 * the row's "more" link opens the full list for the city.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;

import java.util.List;

/**
 * The String data is only a placeholder; the content of each row comes from the nested adapter
 * chosen by its view type.
 */
public class RecommendAdapter3 extends BaseListAdapter2<String> implements
        View.OnClickListener {
    private RecommendAdapter2 sightAdapter;
    private RecommendAdapter homestayAdapter;
    private RecommendAdapter foodAdapter;
    private RecommendAdapter carAdapter;

    private City city;

    /**
     * Four rows are added so that positions 0 to 3 exist for the four sections.
     */
    public RecommendAdapter3(Context context, City city) {
        super(context, R.layout.item_search_product);
        this.city = city;
        initAdapters();
        add(""); // 第一个占位
        add("");
        add("");
        add("");
    }

    /**
     * Each nested adapter opens a detail screen on tap. The product ones skip items whose
     * getProduct() is null, and all of them skip taps when empty.
     */
    private void initAdapters() {
        sightAdapter = new RecommendAdapter2(context);
        sightAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (sightAdapter.getItemCount() != 0) {
                    ProductNavigator.openSightDetail(context, ((SightVo) sightAdapter
                                    .getItem(position)).getId(),
                            ((SightVo) sightAdapter.getItem(position)).getUserId(), city);
                }
            }
        });

        homestayAdapter = new RecommendAdapter(context);
        homestayAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (homestayAdapter.getItemCount() != 0
                        && ((ProductVo) homestayAdapter.getItem(position)).getProduct() != null) {
                    long id = ((ProductVo) homestayAdapter.getItem(position)).getProduct()
                            .getId();
                    ProductNavigator.openHomestayDetail(context, id);
                }
            }
        });
        homestayAdapter.setProductType(1);

        foodAdapter = new RecommendAdapter(context);
        foodAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (foodAdapter.getItemCount() != 0
                        && ((ProductVo) foodAdapter.getItem(position)).getProduct() != null) {
                    long id = ((ProductVo) foodAdapter.getItem(position)).getProduct().getId();
                    ProductNavigator.openFoodDetail(context, id);
                }
            }
        });
        foodAdapter.setProductType(2);

        carAdapter = new RecommendAdapter(context);
        carAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (carAdapter.getItemCount() != 0
                        && ((ProductVo) carAdapter.getItem(position)).getProduct() != null) {
                    long id = ((ProductVo) carAdapter.getItem(position)).getProduct().getId();
                    ProductNavigator.openCarDetail(context, id);
                }
            }
        });
        carAdapter.setProductType(4);
    }

    /**
     * A new horizontal manager is needed for each bind, because a RecyclerView takes one layout
     * manager.
     */
    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * The position is stored in the "more" view's tag so onClick knows which section was tapped.
     * The shared nested adapter is attached for that section, and "more" is shown only when it has
     * items.
     */
    @Override
    protected void bindItem(BaseViewHolder viewHolder, String data) {
        TextView title = viewHolder.getView(R.id.title);
        TextView more = viewHolder.getView(R.id.more);
        RecyclerView recyclerView = viewHolder.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        more.setTag(viewHolder.getAdapterPosition());
        more.setOnClickListener(this);

        switch (viewHolder.getItemViewType()) {
            case 0:
                title.setText("推荐景点");

                recyclerView.setAdapter(sightAdapter);
                if (sightAdapter.getItemCount() > 0) {
                    ViewUtils.setVisibilityIfChanged(more, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(more, View.GONE);
                }
                break;
            case 1:
                title.setText("推荐民宿");

                recyclerView.setAdapter(homestayAdapter);
                if (homestayAdapter.getItemCount() > 0) {
                    ViewUtils.setVisibilityIfChanged(more, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(more, View.GONE);
                }
                break;
            case 2:
                title.setText("推荐美食");

                recyclerView.setAdapter(foodAdapter);
                if (foodAdapter.getItemCount() > 0) {
                    ViewUtils.setVisibilityIfChanged(more, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(more, View.GONE);
                }
                break;
            case 3:
                title.setText("推荐车辆接送");

                recyclerView.setAdapter(carAdapter);
                if (carAdapter.getItemCount() > 0) {
                    ViewUtils.setVisibilityIfChanged(more, View.VISIBLE);
                } else {
                    ViewUtils.setVisibilityIfChanged(more, View.GONE);
                }
                break;
        }
    }

    /**
     * Appends to the sight adapter rather than replacing it. Null or empty input is ignored, and
     * only row 0 is refreshed.
     */
    public void setSights(List<SightVo> sights) {
        if (sights != null && sights.size() != 0) {
            sightAdapter.addAll(sights);
            notifyItemChanged(0);
        }
    }

    /**
     * Same as setSights, for homestays in row 1.
     */
    public void setHomestays(List<ProductVo> homestays) {
        if (homestays != null && homestays.size() != 0) {
            homestayAdapter.addAll(homestays);
            notifyItemChanged(1);
        }
    }

    /**
     * Same as setSights, for foods in row 2.
     */
    public void setFoods(List<ProductVo> foods) {
        if (foods != null && foods.size() != 0) {
            foodAdapter.addAll(foods);
            notifyItemChanged(2);
        }
    }

    /**
     * Same as setSights, for cars in row 3.
     */
    public void setCars(List<ProductVo> cars) {
        if (cars != null && cars.size() != 0) {
            carAdapter.addAll(cars);
            notifyItemChanged(3);
        }
    }

    /**
     * Returning the position gives each of the four rows its own view type, so a row view is never
     * rebound to another section.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Reads the section index from the tag set in bindItem and opens that section's list, but only
     * when the section has items.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.more){
            int position = (Integer) view.getTag();
            switch (position) {
                case 0: // 更多景点
                    if(sightAdapter.getItemCount() != 0){
                        ProductNavigator.openSightList(context, city);
                    }
                    break;
                case 1: // 更多民宿
                    if(homestayAdapter.getItemCount() != 0){
                        ProductNavigator.openHomestayList(context, city);
                    }
                    break;
                case 2: // 更多美食
                    if(foodAdapter.getItemCount() != 0){
                        ProductNavigator.openFoodList(context, city);
                    }
                    break;
                case 3: // 更多车辆
                    if(carAdapter.getItemCount() != 0){
                        ProductNavigator.openCarList(context, city);
                    }
                    break;
            }
        }
    }
}
