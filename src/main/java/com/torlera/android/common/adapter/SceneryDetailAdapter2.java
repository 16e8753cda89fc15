/*
 * Builds a scenery story detail page as one list of sections. A SectionProvider maps each
 * StoryContents item's type to a layout, and bindItem fills that layout. The header comes from the
 * StoryDes set by setStoryDes, image and text rows come from each item's content, and
 * recommendation rows hold horizontal lists. The four recommendation adapters are made once in the
 * constructor and handed to rows by their distance from the end of the list.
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
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.StoryContents;
import com.torlera.android.tourist.model.entity.StoryDes;


public class SceneryDetailAdapter2 extends BaseListAdapter2<StoryContents> {

    /**
     * These are the scenery, house, food and car recommendation sources, which bindRecommend
     * attaches to the last four rows.
     */
    private RecommendAdapter2 sceneryAdapter;
    private RecommendAdapter houseAdapter;
    private RecommendAdapter foodAdapter;
    private RecommendAdapter carAdapter;
    /**
     * This stays null until setStoryDes is called. While it is null, bindHeader leaves the header
     * views untouched.
     */
    private StoryDes storyDes;

    public SceneryDetailAdapter2(Context context) {
        super(context, new SectionProvider<StoryContents>() {
            @Override
            public int getLayoutId(int sectionIndex) {
                // Type -1 is the header, 0 an image, 1 body text, 3 a title, 4 an address and 5 a
                // recommendation row. Any other type, such as 2, gets the body text layout.
                int variable = R.layout.layout_detail_scenery_content;
                if (sectionIndex == -1) {
                    variable = R.layout.layout_scenery_detail_title;
                }
                else if (sectionIndex == 0) {
                    variable = R.layout.layout_detail_scenery_image;
                }else if (sectionIndex == 3) {
                    variable = R.layout.layout_detail_scenery_title;
                }else if (sectionIndex == 1) {
                    variable = R.layout.layout_detail_scenery_content;
                }else if (sectionIndex == 4) {
                    variable = R.layout.layout_detail_address;
                }else if (sectionIndex == 5) {
                    variable = R.layout.item_search_product ;
                }

                return variable;
            }

            @Override
            public int getSectionIndexOf(int position, StoryContents s) {

                // The section comes straight from the item's own type, so position plays no part.
                int sectionIndex= s.getItem_Type();

                return sectionIndex;
            }
        });
        initAdapters();
    }

    private void bindHeader(BaseViewHolder holder) {
        ImageView houseImg = (ImageView) holder.getView(R.id.houseimghead);
        TextView tv_scenery_name = (TextView)holder.getView(R.id.scenery_name);
        CircleImageView iconHead = (CircleImageView) holder.getView(R.id.icon_head);
        TextView tv_name = (TextView) holder.getView(R.id.name);
        TextView tv_authen_time = (TextView)holder.getView(R.id.authen_time);
        TextView tv_browse = (TextView)holder.getView(R.id.browse);
        if (storyDes != null){
            // Image paths are joined to IMAGE_BASE_URL. Null title and nickname become empty
            // strings, so a reused row does not keep old text.
            ImageLoader.displayImage(houseImg, ApiUrls.IMAGE_BASE_URL+storyDes.getStoryHeadPic());
            tv_scenery_name.setText(storyDes.getStoryTitle()== null ? "" : storyDes.getStoryTitle());
            ImageLoader.displayThumbnail(iconHead, ApiUrls.IMAGE_BASE_URL+storyDes.getPublisherHeadPortrait());
            tv_name.setText(storyDes.getPublisherNickName()== null ? "" : storyDes.getPublisherNickName());
            // The time is formatted as yyyy-MM-dd HH:mm. Appending "" turns the visit count into a
            // string, so setText does not treat the number as a resource id.
            tv_authen_time.setText(TimeUtils.formatTimestamp(storyDes.getCreateTime() == 0 ? 0 : storyDes.getCreateTime(),"yyyy-MM-dd HH:mm")+"");
            tv_browse.setText(storyDes.getVisitAmount() +"");
        }

    }

    private void bindRecommend(BaseViewHolder holder) {
        TextView titel = (TextView)holder.getView(R.id.title);
        TextView more = (TextView)holder.getView(R.id.more);
        RecyclerView recyclerView = (RecyclerView)holder.getView(R.id.recycler_view);
        // A fresh horizontal layout manager is set on every bind, replacing whatever a reused row
        // had.
        recyclerView.setLayoutManager(createLayoutManager());
        // Which list a row shows depends only on its distance from the end. With 10 items,
        // position 6 gets scenery (tag 0), 7 houses (1), 8 food (2) and 9 cars (3). A type 5 row
        // anywhere else keeps whatever adapter it had.
        if (holder.getAdapterPosition() == getItemCount() - 4) {
            titel.setText("推荐景点");
            more.setTag(0);
            more.setOnClickListener(this);
            recyclerView.setAdapter(sceneryAdapter);
            // The more link is shown only when the chosen adapter has items; this rule repeats for
            // each of the four rows.
            if (sceneryAdapter.getItemCount() > 0) {
                ViewUtils.setVisibilityIfChanged(more, View.VISIBLE);
            }else {
                ViewUtils.setVisibilityIfChanged(more, View.GONE);
            }
            return;
        }
        if (holder.getAdapterPosition() == getItemCount() - 3) {
            more.setTag(1);
            more.setOnClickListener(this);
            titel.setText("推荐民宿");
            recyclerView.setAdapter(houseAdapter);
            if (houseAdapter.getItemCount() > 0) {
                ViewUtils.setVisibilityIfChanged(more, View.VISIBLE);
            }else {
                ViewUtils.setVisibilityIfChanged(more, View.GONE);
            }
            return;
        }
        if (holder.getAdapterPosition() == getItemCount() - 2) {
            more.setTag(2);
            more.setOnClickListener(this);
            titel.setText("推荐美食");
            recyclerView.setAdapter(foodAdapter);
            if (foodAdapter.getItemCount() > 0) {
                ViewUtils.setVisibilityIfChanged(more, View.VISIBLE);
            }else {
                ViewUtils.setVisibilityIfChanged(more, View.GONE);
            }
            return;
        }
        if (holder.getAdapterPosition() == getItemCount() - 1){
            more.setTag(3);
            more.setOnClickListener(this);
            titel.setText("推荐车辆接送");
            recyclerView.setAdapter(carAdapter);
            if (carAdapter.getItemCount() > 0) {
                ViewUtils.setVisibilityIfChanged(more, View.VISIBLE);
            }else {
                ViewUtils.setVisibilityIfChanged(more, View.GONE);
            }
            return;
        }
    }

    /**
     * The house, food and car adapters get product types 1, 2 and 4. The scenery list uses
     * RecommendAdapter2, which is given no type here.
     */
    private void initAdapters() {
        sceneryAdapter = new RecommendAdapter2(context);
        sceneryAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        houseAdapter = new RecommendAdapter(context);
        houseAdapter.setProductType(1);
        houseAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        foodAdapter = new RecommendAdapter(context);
        foodAdapter.setProductType(2);
        foodAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the food product by its id and then finishes the host, so the context must
                // be an Activity.
                ProductNavigator.navigateToFood(context,((ProductVo) foodAdapter.getItem(position)).getProduct().getId());
                ((Activity)context).finish();
            }
        });

        carAdapter = new RecommendAdapter(context);
        carAdapter.setProductType(4);
        carAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Works like the food click but opens the vehicle page.
                ProductNavigator.navigateToVehicle(context,((ProductVo) carAdapter.getItem(position)).getProduct().getId());
                ((Activity)context).finish();
            }
        });
    }

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Horizontal orientation makes each recommendation row scroll sideways inside the vertical
        // list.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return manager;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, StoryContents content) {
        // The cases use the same numbers as getLayoutId. Types 2 and 4 fall to default and bind
        // nothing, so those rows show their layouts as inflated.
        switch (holder.getItemViewType()) {
            default:
                return;
            case -1:
               bindHeader(holder);

                return;
            case 0:
                // The item's content is used as the image path, joined to IMAGE_BASE_URL.
                ImageLoader.displayImage((ImageView)holder.getView(R.id.imageview_scenery), ApiUrls.IMAGE_BASE_URL+content.getContent());
                return;
            case 1:
                ((TextView)holder.getView(R.id.content_scenery)).setText(content.getContent() == null ? "" : content.getContent());
                return;
            case 3:
                ((TextView)holder.getView(R.id.title_scenery)).setText(content.getContent() == null ? "" : content.getContent());
                return;

            case 5:
                bindRecommend(holder);
                return;
        }
    }

    public void setStoryDes(StoryDes storyDes){
        this.storyDes=storyDes;
        // storyDes is read before any null check, so it must not be null. Its contents are
        // inserted at index 1, after whatever sits at index 0; a null or empty list adds nothing.
        if (storyDes.getStoryContents()!=null&&storyDes.getStoryContents().size()!=0){
            addAll(1,storyDes.getStoryContents());
        }
    }

    public StoryDes getStoryDes(){
        return  this.storyDes ;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.more) {
        }
    }


}
