/*
 * Drives a sight detail screen as one RecyclerView list of SightFragments, where each row's item
 * type picks both its layout and how it is bound. buildDefaultItems seeds a header, an address/map
 * row and four recommendation rows. Those last four positions are matched by their offset from the
 * end to the hostel, food, car and nearby sub-adapters, which setHostels, setFoods, setCars and
 * setNearbySights fill and which are shown as horizontal nested lists. insertFragments places the
 * first content fragment at position 2, adds a stretch row when there are more, and holds the rest
 * back. Tapping the stretch row either inserts the held rows or restores the list from the
 * collapsed copy in fragments.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.torlera.android.R;
import com.torlera.android.common.dialog.ReleaseProductPopup;
import com.torlera.android.common.helperlmp.ContactHelper;
import com.torlera.android.common.helperlmp.DimenHelper;
import com.torlera.android.common.helperlmp.ProductNavigator;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.view.DynamicGroup;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.SightFragments;

import java.util.ArrayList;
import java.util.List;

/**
 * Scenery detail Adapter
 */

public class SceneryDetailAdapter extends BaseListAdapter2<SightFragments> {
    /**
     * Inflates the header's label views.
     */
    private LayoutInflater inflater;
    /**
     * Collapsed row list: header, address, first content fragment, optional stretch row and the
     * four recommendation rows. refreshList copies it back into the base items when collapsing, so
     * it must change in step with every insert made at index 2.
     */
    private List<SightFragments> fragments;
    /**
     * Content fragments after the first, held until the stretch row is tapped; each
     * insertFragments call replaces them.
     */
    private List<SightFragments> pendingFragments;
    /**
     * Whether the pending fragments are on screen; it starts false and is flipped only by a
     * stretch-row click.
     */
    private boolean expanded;
    private SightVo sight;
    private ReleaseProductPopup storeHelper;
    private City city;
    private RecommendAdapter hostelAdapter;
    private RecommendAdapter foodAdapter;
    private RecommendAdapter carAdapter;
    /**
     * The four nested adapters are created once in initAdapters and handed to whichever
     * recommendation row is being bound.
     */
    private BigRecommendAdapter nearbyAdapter;

    public SceneryDetailAdapter(Context context) {
        // The provider maps an item type (returned by getSectionIndexOf) to a layout id. Any type
        // not listed, such as the placeholder type 7, falls through to the stretch
        // (expand/collapse) row.
        super(context, new SectionProvider<SightFragments>() {
            @Override
            public int getLayoutId(int sectionIndex) {
                if (sectionIndex == -1) {
                    return R.layout.layout_scenery_detail_title;
                }
                if (sectionIndex == 0) {
                    return R.layout.layout_detail_scenery_image;
                }
                if (sectionIndex == 3) {
                    return R.layout.layout_detail_scenery_title;
                }
                if (sectionIndex == 1) {
                    return R.layout.layout_detail_scenery_content;
                }
                if (sectionIndex == 4) {
                    return R.layout.layout_detail_address;
                }
                if (sectionIndex == 5) {
                    return R.layout.item_search_product;
                }
                if (sectionIndex == -2) {
                    return R.layout.layout_detail_no_more;
                }
                return R.layout.layout_detail_stretch;
            }

            @Override
            public int getSectionIndexOf(int position, SightFragments sightFrag) {
                return sightFrag.getItem_Type();
            }
        });
        // initAdapters uses only context from super, so it can run before the other fields are
        // assigned.
        initAdapters();
        inflater = LayoutInflater.from(context);
        fragments = new ArrayList<>();
        pendingFragments = new ArrayList<>();
        // The cast requires this adapter to be constructed with an Activity context.
        storeHelper = new ReleaseProductPopup((Activity) context);
    }

    private View createLabelView(String labelText) {
        View labelView = inflater.inflate(R.layout.layout_scenery_lable_text, null);
        TextView labelName = (TextView) labelView.findViewById(R.id.text_type);
        labelName.setText(labelText);
        return labelView;
    }

    private void bindSightHeader(BaseViewHolder holder) {
        ImageView houseimghead = (ImageView) holder.getView(R.id.houseimghead);
        TextView sceninfteital = (TextView) holder.getView(R.id.scenery_name);
        CircleImageView imghead = (CircleImageView) holder.getView(R.id.icon_head);
        TextView name = (TextView) holder.getView(R.id.name);
        TextView authenTime = (TextView) holder.getView(R.id.authen_time);
        TextView browse = (TextView) holder.getView(R.id.browse);
        DynamicGroup dynamicGroupLayout = (DynamicGroup) holder.getView(R.id.dynamic_group_layout);
        View openStore = holder.getView(R.id.open_store);

        // Both views carry the holder's adapter position and report to onClick, which tells them
        // apart by view id.
        ViewUtils.bindClick(imghead, holder.getAdapterPosition(), this);
        ViewUtils.bindClick(openStore, holder.getAdapterPosition(), this);

        if (sight != null) {
            ImageLoader.loadDetailImage(houseimghead, ApiUrls.imageBaseUrl + sight.getData());

            sceninfteital.setText(sight.getTitle());
            ImageLoader.loadHeadImage(imghead, ApiUrls.imageBaseUrl + sight.getUserHeadPortrait());
            name.setText(sight.getUserUame() == null ? "" : sight.getUserUame());
            authenTime.setText(TimeUtils.formatTimestamp(sight.getCreateTime() == 0 ? 0 : sight.getCreateTime(), "yyyy-MM-dd HH:mm") + "");

            browse.setText("浏览量：" + sight.getClick());
            if (sight.getTstypeName() != null) {
                // Labels are built only while the group is empty, so rebinding the header does not
                // duplicate them, and the labels built first stay in place after setSight is
                // called again.
                if (dynamicGroupLayout.getChildCount() == 0) {
                    dynamicGroupLayout.setChildSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    View addView = inflater.inflate(R.layout.layout_scenery_lable, null);
                    dynamicGroupLayout.addView(addView);

                    // For example, "a,,b" splits into "a", "" and "b"; the empty entry is skipped,
                    // giving the leading layout_scenery_lable view plus two labels.
                    String[] labels = sight.getTstypeName().split(",");
                    for (int i = 0; i < labels.length; i++) {
                        //这里需要判断每一项的内容,如果是空就不添加
                        if (!labels[i].equals("")) {
                            View labelView = createLabelView(labels[i]);
                            dynamicGroupLayout.addView(labelView);
                        }
                    }
                }
            }
        }
    }

    private void bindRecommendSection(BaseViewHolder holder) {
        TextView tvTitle = (TextView) holder.getView(R.id.title);
        TextView tvMore = (TextView) holder.getView(R.id.more);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // A new horizontal layout manager is created and set every time a recommendation row is
        // bound.
        recyclerView.setLayoutManager(createLayoutManager());

        // Rows are identified by their distance from the end. With eight rows (header, address,
        // one fragment, stretch, four sections), positions 4, 5, 6 and 7 are hostel, food, car and
        // nearby. This holds only while the four type 5 rows stay last.
        if (holder.getAdapterPosition() == getItemCount() - 4) {
            // The integer tag tells onClick which list to open: 1 hostel, 2 food, 3 car, and 0 for
            // nearby below.
            tvMore.setTag(1);
            tvMore.setOnClickListener(this);
            tvTitle.setText("推荐民宿");
            recyclerView.setAdapter(hostelAdapter);

            // The "more" link shows only once the nested adapter holds items; the same check
            // follows for each section.
            if (hostelAdapter.getItemCount() > 0)
                ViewUtils.setVisibilityIfChanged(tvMore, View.VISIBLE);
            else
                ViewUtils.setVisibilityIfChanged(tvMore, View.GONE);
        } else if (holder.getAdapterPosition() == getItemCount() - 3) {
            tvMore.setTag(2);
            tvMore.setOnClickListener(this);
            tvTitle.setText("推荐美食");
            recyclerView.setAdapter(foodAdapter);
            if (foodAdapter.getItemCount() > 0)
                ViewUtils.setVisibilityIfChanged(tvMore, View.VISIBLE);
            else
                ViewUtils.setVisibilityIfChanged(tvMore, View.GONE);
        } else if (holder.getAdapterPosition() == getItemCount() - 2) {
            tvMore.setTag(3);
            tvMore.setOnClickListener(this);
            tvTitle.setText("推荐车辆接送");
            recyclerView.setAdapter(carAdapter);
            if (carAdapter.getItemCount() > 0)
                ViewUtils.setVisibilityIfChanged(tvMore, View.VISIBLE);
            else
                ViewUtils.setVisibilityIfChanged(tvMore, View.GONE);
        } else if (holder.getAdapterPosition() == getItemCount() - 1) {
            tvTitle.setText("周边风景");
            tvMore.setTag(0);
            tvMore.setOnClickListener(this);
            recyclerView.setAdapter(nearbyAdapter);
            if (nearbyAdapter.getItemCount() > 0)
                ViewUtils.setVisibilityIfChanged(tvMore, View.VISIBLE);
            else
                ViewUtils.setVisibilityIfChanged(tvMore, View.GONE);
        }
    }

    @Override
    protected void bindItem(BaseViewHolder holder, SightFragments item) {
        // The holder's view type is the row's getItem_Type value, as returned by the provider's
        // getSectionIndexOf.
        int type = holder.getItemViewType();
        switch (type) {
            case -1: {
                bindSightHeader(holder);
            }
            break;
            case 0: {
                ImageView imageview_scenery = (ImageView) holder.getView(R.id.imageview_scenery);
                if (item.getData().contains("8380165817216277.jpg")) {
                    ImageLoader.loadDefaultImage(imageview_scenery, ApiUrls.imageBaseUrl + item.getData());
                } else {
                    ImageLoader.loadDetailImage(imageview_scenery, ApiUrls.imageBaseUrl + item.getData());
                }
            }
            break;
            case 1:
                TextView content_scenery = (TextView) holder.getView(R.id.content_scenery);
                // The regex \n strips every line break before display, and null data shows as
                // empty text.
                content_scenery.setText(item.getData() == null ? "" : item.getData().replaceAll("\\n", ""));
                break;
            case 3:
                TextView title_scenery = (TextView) holder.getView(R.id.title_scenery);
                title_scenery.setText(item.getData() == null ? "" : item.getData().replaceAll("\\n", ""));
                break;
            case 4: {
                View mapFrame = holder.getView(R.id.map_frame);
                DimenHelper.resizeMapFrame(mapFrame);
            }
            break;
            case 5:
                bindRecommendSection(holder);
                break;
            case -2:
                View view = holder.getView(R.id.stretchLinear);
                ViewUtils.bindClick(view, 0, (View.OnClickListener) null);
                break;
            default:
                TextView stretch_text = (TextView) holder.getView(R.id.stretch_text);
                // The stretch TextView travels as the tag data, so onClick can change its label
                // and icon without looking it up again.
                ViewUtils.bindClickWithTag(holder.getView(R.id.stretchLinear), 0, stretch_text, holder.getAdapterPosition(), this);
                break;
        }
    }

    public void setSight(SightVo sight) {
        this.sight = sight;
        // Position 0 is the header row that buildDefaultItems creates, which bindSightHeader fills
        // from this sight.
        notifyItemChanged(0);
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setNearbySights(List<SightVo> sights, LatLng location) {
        // Null or empty lists change nothing, and addAll appends, so repeated calls add to the
        // existing cards; the setters below behave the same way.
        if (sights != null && sights.size() != 0) {
            nearbyAdapter.setLocation(location);
            nearbyAdapter.addAll(sights);
            // The last row is the nearby section in bindRecommendSection.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private void initAdapters() {
        nearbyAdapter = new BigRecommendAdapter(context);
        nearbyAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // Without a city the tap is ignored, because openSightDetail needs it.
                if (city != null)
                    ProductNavigator.openSightDetail(context, ((SightVo) nearbyAdapter.getItem(position)).getId(),
                            ((SightVo) nearbyAdapter.getItem(position)).getUserId(), city);
            }
        });

        hostelAdapter = new RecommendAdapter(context);
        hostelAdapter.setProductType(1);
        hostelAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                ProductNavigator.openHostelDetail(context, ((ProductVo) hostelAdapter.getItem(position)).getProduct().getId());
            }
        });

        foodAdapter = new RecommendAdapter(context);
        foodAdapter.setProductType(2);
        foodAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                ProductNavigator.openFoodDetail(context, ((ProductVo) foodAdapter.getItem(position)).getProduct().getId());
            }
        });

        carAdapter = new RecommendAdapter(context);
        carAdapter.setProductType(4);
        carAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                ProductNavigator.openCarDetail(context, ((ProductVo) carAdapter.getItem(position)).getProduct().getId());
            }
        });
    }

    private LinearLayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    /**
     * buildDefaultItems must run first, because inserting at index 2 needs at least two items. The
     * caller's list loses its first element. With three fragments, the stretch row goes in at 2,
     * the first fragment then goes in at 2 and pushes the stretch row to 3, and the other two wait
     * in pendingFragments.
     */
    public void insertFragments(List<SightFragments> fragments) {
        if (fragments.size() > 0) {
            if (fragments.size() > 1) {
                // The placeholder is inserted first so that the content fragment added next lands
                // in front of it.
                insertPlaceholder();
            }

            SightFragments addItem = fragments.remove(0);
            this.fragments.add(2, addItem);
            super.insert(addItem, 2);
            pendingFragments.clear();
            pendingFragments.addAll(fragments);
        }
    }

    private void refreshList() {
        // Refills the list returned by getItems with the collapsed rows and rebinds every row,
        // which removes any expanded fragments.
        List<SightFragments> items = getItems();
        items.clear();
        items.addAll(fragments);
        notifyDataSetChanged();
    }

    private void showMore() {
        // Pending rows go in at index 3, after the first content fragment and before the stretch
        // row, giving for example -1, 4, A, B, C, 7, 5, 5, 5, 5. fragments is left untouched so
        // that refreshList can collapse again.
        super.addAll(3, pendingFragments);
    }

    public void setHostels(List<ProductVo> hostels, LatLng location) {
        if (hostels != null && hostels.size() != 0) {
            hostelAdapter.setLocation(location);
            hostelAdapter.addAll(hostels);
            // notifyDataSetChanged also rebinds every row, not only the hostel section.
            notifyItemChanged(getItemCount() - 4);
            notifyDataSetChanged();
        }
    }

    private SightFragments createPlaceholder(int itemType) {
        SightFragments placeholder = new SightFragments();
        // Placeholders carry only an item type and no data; the binding for that type needs none.
        placeholder.setItem_Type(itemType);
        return placeholder;
    }

    public SightVo getSight() {
        return sight;
    }

    public void setFoods(List<ProductVo> foods, LatLng location) {
        if (foods != null && foods.size() != 0) {
            foodAdapter.setLocation(location);
            foodAdapter.addAll(foods);
            notifyItemChanged(getItemCount() - 3);
        }
    }

    public void buildDefaultItems() {
        // Header, address/map row and four type 5 rows, which bindRecommendSection tells apart by
        // offset from the end as hostel, food, car and nearby.
        fragments.add(createPlaceholder(-1));
        fragments.add(createPlaceholder(4));
        fragments.add(createPlaceholder(5));
        fragments.add(createPlaceholder(5));
        fragments.add(createPlaceholder(5));
        fragments.add(createPlaceholder(5));
        super.addAll(fragments);
    }

    public void setCars(List<ProductVo> cars, LatLng location) {
        if (cars != null && cars.size() != 0) {
            carAdapter.setLocation(location);
            carAdapter.addAll(cars);
            notifyItemChanged(getItemCount() - 2);
        }
    }

    public void insertPlaceholder() {
        // Type 7 is not listed in the provider, so this row uses the stretch layout and the
        // default branch of bindItem.
        SightFragments placeholder = createPlaceholder(7);
        fragments.add(2, placeholder);
        super.insert(placeholder, 2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stretchLinear) {
            // The tag comes from bindClickWithTag in bindItem, and its data is the stretch
            // TextView.
            TextView stretch = (TextView) ((ViewUtils.ViewTag) v.getTag()).data;
            if (expanded) {
                expanded = false;
                stretch.setText("展开");
                stretch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_detail_stertch), null);
                // Collapsing restores the rows from fragments, which drops every pending fragment
                // currently shown.
                refreshList();
            } else {
                expanded = true;
                stretch.setText("收起");
                stretch.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.icon_detail_pack), null);
                // Expanding inserts the pending rows while the flag records that they are on
                // screen.
                showMore();
            }
        } else if (v.getId() == R.id.icon_head) {
            if (sight != null)
                ContactHelper.openPersonalInfo(v.getContext(), sight.getUserId());
        } else if (v.getId() == R.id.open_store) {
            if (getSight() != null)
                storeHelper.showAtSight(v, "" + getSight().getId());
        } else if (v.getId() == R.id.more) {
            // Unboxes the Integer tag set in bindRecommendSection: 0 nearby, 1 hostel, 2 food, 3
            // car.
            int type = (int) v.getTag();
            switch (type) {
                case 0:
                    // The list opens when its section has items or when no sight has been set yet;
                    // city is passed as is and may still be null.
                    if (nearbyAdapter.getItemCount() != 0 || sight == null)
                        ProductNavigator.openSightList(context, city);
                    break;
                case 1:
                    if (hostelAdapter.getItemCount() != 0 || sight == null)
                        ProductNavigator.openHostelList(context, city);
                    break;
                case 2:
                    if (foodAdapter.getItemCount() != 0 || sight == null)
                        ProductNavigator.openFoodList(context, city);
                    break;
                case 3:
                    if (carAdapter.getItemCount() != 0 || sight == null)
                        ProductNavigator.openCarList(context, city);
                    break;
            }
        }
    }
}
