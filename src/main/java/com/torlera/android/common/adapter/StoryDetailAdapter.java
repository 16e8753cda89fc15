/*
 * Renders a story's detail page as one RecyclerView list whose row layout is picked from each
 * StoryContents item's own type. A title row (-1) is filled from the StoryDes given to setData,
 * while image (0), text (1) and subtitle (3) rows use the item's content. Type 5 rows become
 * horizontal strips of recommendations. Which strip a type 5 row shows depends only on its
 * distance from the end of the list, so the last four rows map to scenery, house, food and vehicle
 * in that order. The four nested adapters are built once in the constructor and reused on every
 * bind.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.TimeFormat;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.StoryContents;
import com.torlera.android.tourist.model.entity.StoryDes;

public class StoryDetailAdapter extends QuickAdapter<StoryContents> {

    private StoryDes storyDes;
    private ProductItemAdapter adapterHouse;
    private ProductItemAdapter adapterFood;
    private SceneryItemAdapter adapterScenery;
    private ProductItemAdapter adapterVehicle;

    public StoryDetailAdapter(Context context) {
        super(context, new MultiItemTypeSupport<StoryContents>() {
            @Override
            public int getLayoutId(int viewType) {
                int layout = R.layout.layout_detail_scenery_content;
                if (viewType == -1) {
                    layout = R.layout.layout_scenery_detail_title;
                } else if (viewType == 0) {
                    layout = R.layout.layout_detail_scenery_image;
                } else if (viewType == 3) {
                    layout = R.layout.layout_detail_scenery_title;
                } else if (viewType == 1) {
                    layout = R.layout.layout_detail_scenery_content;
                } else if (viewType == 4) {
                    layout = R.layout.layout_detail_address;
                } else if (viewType == 5) {
                    //footer
                    layout = R.layout.item_search_product;
                }
                return layout;
            }

            @Override
            public int getItemViewType(int position, StoryContents copies) {
                // The item's own type field is the view type, so it selects both the layout here
                // and the branch in convert.
                return copies.getItem_Type();
            }
        });
        itemAdapterInit();
    }

    private void itemAdapterInit() {
        adapterScenery = new SceneryItemAdapter(context);
        adapterScenery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        adapterHouse = new ProductItemAdapter(context);
        // Product types used here are 1 for houses, 2 for food and 4 for vehicles.
        adapterHouse.setProductType(1);
        adapterHouse.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        adapterFood = new ProductItemAdapter(context);
        adapterFood.setProductType(2);
        adapterFood.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the food detail and closes the current screen; the cast requires context
                // to be an Activity.
                ProductHelper.gotoFoodInfo(context, adapterFood.getItem(position).getProduct().getId());
                ((Activity) context).finish();
            }
        });
        adapterVehicle = new ProductItemAdapter(context);
        adapterVehicle.setProductType(4);
        adapterVehicle.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductHelper.gotoVehicleInfo(context, adapterVehicle.getItem(position).getProduct().getId());
                ((Activity) context).finish();
            }
        });
    }

    /**
     * The StoryDes is kept even when it has no contents, so the title row can still read it. With
     * null or empty contents nothing is added; otherwise the contents are added starting at index
     * 1.
     */
    public void setData(StoryDes story) {
        storyDes = story;
        if (story.getStoryContents() == null || story.getStoryContents().size() == 0)
            return;
        addAll(1, story.getStoryContents());
    }


    public StoryDes getStoryDes() {
        return storyDes;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, StoryContents item) {
        // Type 4 rows get only their layout; no case here binds them.
        switch (helper.getItemViewType()) {
            case -1:
                convertTitle(helper);
                break;
            case 0: {
                ImageView imageView = helper.getView(R.id.imageview_scenery);
                // Image rows hold a path in content, which is appended to IMAGE_URL.
                PicassoConfig.loadMiddleList(imageView, URLConstant.IMAGE_URL + item.getContent());
            }
            break;
            case 1: {
                TextView text = helper.getView(R.id.content_scenery);
                text.setText(item.getContent() == null ? "" : item.getContent());
            }
            break;
            case 3: {
                TextView title = helper.getView(R.id.title_scenery);
                title.setText(item.getContent() == null ? "" : item.getContent());
            }
            break;
            case 5:
                convertRecommend(helper);
                break;
        }

    }

    private void convertTitle(BaseAdapterHelper helper) {
        ImageView houseimghead = helper.getView(R.id.houseimghead);
        TextView scenery_name = helper.getView(R.id.scenery_name);
        CircleImageView icon_head = helper.getView(R.id.icon_head);
        TextView name = helper.getView(R.id.name);
        TextView authen_time = helper.getView(R.id.authen_time);
        TextView browse = helper.getView(R.id.browse);

        // With no StoryDes set, the header views keep whatever they showed before.
        if (storyDes != null) {
            PicassoConfig.loadMiddleList(houseimghead, URLConstant.IMAGE_URL + storyDes.getStoryHeadPic());
            scenery_name.setText(storyDes.getStoryTitle() == null ? "" : storyDes.getStoryTitle());

            PicassoConfig.loadSmallList(icon_head, URLConstant.IMAGE_URL + storyDes.getPublisherHeadPortrait());
            name.setText(storyDes.getPublisherNickName() == null ? "" : (storyDes.getPublisherNickName()));

            // Creation time is shown as year-month-day hours:minutes, and the visit count as plain
            // digits.
            authen_time.setText(TimeFormat.format((storyDes.getCreateTime() == 0) ? 0 : storyDes.getCreateTime(), "yyyy-MM-dd HH:mm") + "");
            browse.setText(storyDes.getVisitAmount() + "");
        }
    }


    private void convertRecommend(BaseAdapterHelper helper) {
        TextView title = helper.getView(R.id.title);
        TextView more = helper.getView(R.id.more);
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // A new horizontal layout manager is attached each time the row is bound.
        recyclerView.setLayoutManager(initView());
        // Rows are matched by distance from the end. With getItemCount() of 10, position 6 shows
        // scenery, 7 houses, 8 food and 9 vehicles. A type 5 row at any other position keeps its
        // previous title and adapter.
        if (helper.getAdapterPosition() == getItemCount() - 4) {
            title.setText("推荐景点");
            // The tag 0 to 3 marks which section the more link belongs to; the link is shown only
            // when that section's adapter has items.
            more.setTag(0);
            more.setOnClickListener(this);
            recyclerView.setAdapter(adapterScenery);
            if (adapterScenery.getItemCount() > 0)
                ViewUtils.visibility(more, View.VISIBLE);
            else
                ViewUtils.visibility(more, View.GONE);
        } else if (helper.getAdapterPosition() == getItemCount() - 3) {
            more.setTag(1);
            more.setOnClickListener(this);
            title.setText("推荐民宿");
            recyclerView.setAdapter(adapterHouse);
            if (adapterHouse.getItemCount() > 0)
                ViewUtils.visibility(more, View.VISIBLE);
            else
                ViewUtils.visibility(more, View.GONE);
        } else if (helper.getAdapterPosition() == getItemCount() - 2) {
            more.setTag(2);
            more.setOnClickListener(this);
            title.setText("推荐美食");
            recyclerView.setAdapter(adapterFood);
            if (adapterFood.getItemCount() > 0)
                ViewUtils.visibility(more, View.VISIBLE);
            else
                ViewUtils.visibility(more, View.GONE);
        } else if (helper.getAdapterPosition() == getItemCount() - 1) {
            more.setTag(3);
            more.setOnClickListener(this);
            title.setText("推荐车辆接送");
            recyclerView.setAdapter(adapterVehicle);
            if (adapterVehicle.getItemCount() > 0)
                ViewUtils.visibility(more, View.VISIBLE);
            else
                ViewUtils.visibility(more, View.GONE);
        }

    }

    /**
     * Gives each recommendation strip a sideways-scrolling layout.
     */
    private LinearLayoutManager initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return linearLayoutManager;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more) {
        }
    }
}
