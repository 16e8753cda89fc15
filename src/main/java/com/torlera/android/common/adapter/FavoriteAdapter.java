/*
 * Binds a list of favorited items to rows and handles two kinds of taps on each row. bindView
 * switches on the item's favorite type (1 to 6, house, food, transport, scenery, story, news) to
 * pick one of two info sections, fill its text and images, and show a status label only when that
 * label ends up non-empty. onClick reads the row position back from the clicked view's tag and
 * stores it in selectedPosition. It then either opens a detail screen for the item or calls the
 * cancel method for its type. Each cancel method takes the item at selectedPosition before sending
 * its request, and removes that item from the list when the server reports success.
 */
package com.torlera.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.activity.NewsDetailActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderFoodActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderHouseActivity;
import com.torlera.android.tourist.activity.orderpay.PlaceOrderVehicleActivity;
import com.torlera.android.tourist.activity.orderpay.SceneryDetailActivity;
import com.torlera.android.tourist.activity.story.StoryDetailActivity;
import com.torlera.android.tourist.model.cateEntity.FavoriteVo;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.ConsultVor;
import com.torlera.android.tourist.model.entity.OrderComment;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.StoryItem;

import java.util.HashMap;

/**
 * One adapter instance is the click listener for the image and the checkbox of every row. The
 * context it is built with must be a BaseActivity for the cancel requests and an Activity for
 * opening detail screens.
 */
public class FavoriteAdapter extends BaseListAdapter<FavoriteVo> implements View.OnClickListener {
    /**
     * Row index of the most recent click, written at the start of onClick and read by the cancel
     * method it calls. It is shared by all rows, so it holds only the last clicked position.
     */
    private int selectedPosition;

    public FavoriteAdapter(Context context) {
        // Every row uses this one layout, which contains both the product info section and the
        // scenery-style section; bindView hides whichever one the item's type does not use.
        super(context, R.layout.list_favorite_item);
    }

    /**
     * The cast throws ClassCastException when the context is not a BaseActivity. The cancel
     * methods use it to reach the loading view and the request helper.
     */
    private BaseActivity getActivity() {
        return (BaseActivity) getContext();
    }

    @Override
    protected void bindView(final int position, ViewHolder holder, final FavoriteVo item) {
        ImageView imageView = (ImageView) holder.findView(R.id.imageview);
        TextView dayPriceTV = (TextView) holder.findView(R.id.tv_day_price);
        CheckBox loveCB = (CheckBox) holder.findView(R.id.id_collection);
        TextView deletedTV = (TextView) holder.findView(R.id.data_state);
        View itemInfoLayout = holder.findView(R.id.info_product);
        View sceneryInfoLayout = holder.findView(R.id.info_scenery);
        // The position is attached to both views for onClick to read back as an Integer. This runs
        // before the null check, so a recycled row always carries its current position.
        ViewUtils.bindClick(imageView, position, this);
        ViewUtils.bindClick(loveCB, position, this);
        // For a null item nothing below runs, so a recycled row keeps the text, images and
        // visibility it had for its previous item.
        if (item != null) {
            // A type outside 1 to 6 matches no case and changes no views, so only the status
            // label's visibility is recomputed from whatever text it already holds.
            switch (item.getFavoriteType()) {
                case 1: { // 房屋
                    ViewUtils.setVisibilityIfChanged(itemInfoLayout, View.VISIBLE);
                    ViewUtils.setVisibilityIfChanged(sceneryInfoLayout, View.GONE);
                    ViewUtils.setVisibilityIfChanged(dayPriceTV, View.VISIBLE);
                    final CircleImageView iconHead = (CircleImageView) holder.findView(R.id.icon_head);
                    TextView titleTV = (TextView) holder.findView(R.id.tv_title);
                    TextView infoContentTV = (TextView) holder.findView(R.id.tv_content);
                    // The avatar is set back to visible here because the news case makes it
                    // invisible, and the view may be recycled from a news row.
                    ViewUtils.setVisibilityIfChanged(iconHead, View.VISIBLE);
                    ProductVo productVo = item.getProductVo();
                    if (productVo != null) {
                        ImageLoader.displayImage(imageView, ApiUrls.IMAGE_BASE_URL + productVo.getPicUrl());
                        if (productVo.getProduct() != null) {
                            // The price goes through PriceFormatter and is inserted into the
                            // one_day_price_ string resource.
                            dayPriceTV.setText(dayPriceTV.getResources().getString(R.string.one_day_price_, PriceFormatter.formatPrice(productVo.getProduct().getPrice())));
                            titleTV.setText(productVo.getProduct().getTitle() == null ? "" : productVo.getProduct().getTitle());
                            // Deleted takes precedence over the published state. For example,
                            // deleted=true and published=true gives the deleted label,
                            // deleted=false and published=false gives the offline label, and
                            // deleted=false and published=true gives empty text, which hides the
                            // label.
                            deletedTV.setText(productVo.getProduct().isDeleted() ? "已删除" : productVo.getProduct().isPublished() ? "" : "已下线");
                        }
                        ImageLoader.displayAvatar(iconHead, ApiUrls.IMAGE_BASE_URL + productVo.getUserUrl());
                        // Four format arguments: room type, score, comment and address. Null
                        // strings become empty, and the score is concatenated with "" to turn the
                        // number into its text.
                        infoContentTV.setText(infoContentTV.getResources().getString(R.string.info_meals_comments_,
                                productVo.getRoomType() == null ? "" : productVo.getRoomType(),
                                productVo.getScore() + "",
                                productVo.getComment() == null ? "" : productVo.getComment(),
                                productVo.getAddress() == null ? "" : productVo.getAddress()));
                        // Clears the left icon the transport case puts on this same TextView, in
                        // case the row is recycled from a transport item.
                        infoContentTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    break;
                }
                case 2: {//美食
                    ViewUtils.setVisibilityIfChanged(itemInfoLayout, View.VISIBLE);
                    ViewUtils.setVisibilityIfChanged(sceneryInfoLayout, View.GONE);
                    final CircleImageView iconHead = (CircleImageView) holder.findView(R.id.icon_head);
                    TextView titleTV = (TextView) holder.findView(R.id.tv_title);
                    TextView infoContentTV = (TextView) holder.findView(R.id.tv_content);
                    // Food rows have no price, so the price view is hidden rather than left
                    // showing a previous row's value.
                    ViewUtils.setVisibilityIfChanged(dayPriceTV, View.GONE);
                    ViewUtils.setVisibilityIfChanged(iconHead, View.VISIBLE);
                    ProductVo productVo = item.getProductVo();
                    if (productVo != null) {
                        // Read through item again, which here is the same ProductVo just
                        // null-checked.
                        Product product = item.getProductVo().getProduct();
                        ImageLoader.displayImage(imageView, ApiUrls.IMAGE_BASE_URL + productVo.getPicUrl());
                        if (product != null) {
                            titleTV.setText(product.getTitle() == null ? "" : product.getTitle());
                            ImageLoader.displayAvatar(iconHead, ApiUrls.IMAGE_BASE_URL + productVo.getUserUrl());
                            // With a product present, the status follows the same
                            // deleted-then-published rule as the house case.
                            deletedTV.setText(productVo.getProduct().isDeleted() ? "已删除" : productVo.getProduct().isPublished() ? "" : "已下线");
                        } else {
                            // With no product the label text is cleared, so the visibility check
                            // after the switch hides it.
                            deletedTV.setText("");
                        }
                        // The formatted score and comment are followed by "-" and the address. A
                        // null address still leaves the "-", e.g. a score of 4.5 with comment text
                        // gives "…4.5…-".
                        infoContentTV.setText(infoContentTV.getResources().getString(R.string.meals_comments_, productVo.getScore() + "",
                                productVo.getComment() == null ? "" : productVo.getComment()) + "-" + (productVo.getAddress() == null ? "" : productVo.getAddress()));
                        infoContentTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    break;
                }
                case 3: { //交通
                    ViewUtils.setVisibilityIfChanged(itemInfoLayout, View.VISIBLE);
                    ViewUtils.setVisibilityIfChanged(sceneryInfoLayout, View.GONE);
                    final CircleImageView iconHead = (CircleImageView) holder.findView(R.id.icon_head);
                    TextView titleTV = (TextView) holder.findView(R.id.tv_title);
                    TextView infoContentTV = (TextView) holder.findView(R.id.tv_content);
                    ViewUtils.setVisibilityIfChanged(dayPriceTV, View.VISIBLE);
                    ViewUtils.setVisibilityIfChanged(iconHead, View.VISIBLE);
                    if (item.getProductVo() != null) {
                        Product product = item.getProductVo().getProduct();
                        ImageLoader.displayImage(imageView, ApiUrls.IMAGE_BASE_URL + item.getProductVo().getPicUrl());
                        if (product != null) {
                            // Uses a different string resource (one_taday_price_) from the house
                            // price, with the same PriceFormatter step.
                            dayPriceTV.setText(dayPriceTV.getResources().getString(R.string.one_taday_price_, PriceFormatter.formatPrice(product.getPrice())));
                            titleTV.setText(product.getTitle() == null ? "" : product.getTitle());
                            ImageLoader.displayAvatar(iconHead, ApiUrls.IMAGE_BASE_URL + item.getProductVo().getUserUrl());
                            deletedTV.setText(product.isDeleted() ? "已删除" : product.isPublished() ? "" : "已下线");
                        }
                        // Transport is the only product type with a left icon on the content text;
                        // the house and food cases clear it.
                        infoContentTV.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(infoContentTV.getContext(), R.drawable.lyz_cljs_chexing), null, null, null);
                        // Brand text, one space, then the meals_comments_ string built from score
                        // and comment. A null brand leaves the text starting with a space.
                        infoContentTV.setText((item.getProductVo().getBrand() == null ? "" : item.getProductVo().getBrand()) + " " + infoContentTV.getResources().getString(R.string.meals_comments_, item.getProductVo().getScore() + "",
                                item.getProductVo().getComment() == null ? "" : item.getProductVo().getComment()));
                    }
                    break;
                }
                case 4: { //景点
                    // Scenery and story rows use the second section, with its own title, nickname,
                    // address, view count and avatar views.
                    ViewUtils.setVisibilityIfChanged(itemInfoLayout, View.GONE);
                    ViewUtils.setVisibilityIfChanged(sceneryInfoLayout, View.VISIBLE);
                    CircleImageView faceIV = (CircleImageView) holder.findView(R.id.id_recomment_face);
                    TextView titleTV = (TextView) holder.findView(R.id.id_title);
                    TextView nickNameTV = (TextView) holder.findView(R.id.id_nickname);
                    TextView addressTV = (TextView) holder.findView(R.id.id_address);
                    TextView perTimeTV = (TextView) holder.findView(R.id.id_browse);
                    ViewUtils.setVisibilityIfChanged(dayPriceTV, View.GONE);
                    SightVo data = item.getSightVo();
                    if (data != null) {
                        // The view count is concatenated with "" to show the number as text.
                        perTimeTV.setText(data.getClick() + "");
                        titleTV.setText(data.getTitle());
                        // A null address becomes empty before SpanHelper.formatAddress formats it.
                        addressTV.setText(SpanHelper.formatAddress(data.getAddress() == null ? "" : data.getAddress()));
                        nickNameTV.setText(data.getUserUame() == null ? "" : data.getUserUame());
                        ImageLoader.displayImage(imageView, ApiUrls.IMAGE_BASE_URL + data.getData());
                        ImageLoader.displayAvatar(faceIV, ApiUrls.IMAGE_BASE_URL + data.getFileName());
                    }
                    // For scenery, story and news, the status comes from the favorite record's own
                    // flags instead of a product. It is set even when the nested data object is
                    // null.
                    deletedTV.setText(item.getDeleted() ? "已删除" : item.getLined() ? "" : "已下线");
                    break;
                }
                case 5: { //故事
                    ViewUtils.setVisibilityIfChanged(itemInfoLayout, View.GONE);
                    ViewUtils.setVisibilityIfChanged(sceneryInfoLayout, View.VISIBLE);
                    CircleImageView faceIV = (CircleImageView) holder.findView(R.id.id_recomment_face);
                    TextView titleTV = (TextView) holder.findView(R.id.id_title);
                    TextView nickNameTV = (TextView) holder.findView(R.id.id_nickname);
                    TextView addressTV = (TextView) holder.findView(R.id.id_address);
                    TextView perTimeTV = (TextView) holder.findView(R.id.id_browse);
                    ViewUtils.setVisibilityIfChanged(dayPriceTV, View.GONE);
                    StoryItem storyVo = item.getStoryVo();
                    if (storyVo != null) {
                        perTimeTV.setText(storyVo.getVisitAmount() + "");
                        titleTV.setText(storyVo.getStoryTitle() == null ? "" : storyVo.getStoryTitle());
                        // Stories have no address. The field is cleared so a recycled scenery
                        // row's address does not stay visible.
                        addressTV.setText("");
                        nickNameTV.setText(storyVo.getPublisherNickName() == null ? "" : storyVo.getPublisherNickName());
                        ImageLoader.displayImage(imageView, ApiUrls.IMAGE_BASE_URL + storyVo.getCoverPlanUrl());
                        ImageLoader.displayAvatar(faceIV, ApiUrls.IMAGE_BASE_URL + storyVo.getPublisherHeadPortrait());
                    }
                    deletedTV.setText(item.getDeleted() ? "已删除" : item.getLined() ? "" : "已下线");
                    break;
                }
                case 6: { // 资讯
                    ViewUtils.setVisibilityIfChanged(itemInfoLayout, View.VISIBLE);
                    ViewUtils.setVisibilityIfChanged(sceneryInfoLayout, View.GONE);
                    ViewUtils.setVisibilityIfChanged(dayPriceTV, View.GONE);
                    final CircleImageView iconHead = (CircleImageView) holder.findView(R.id.icon_head);
                    TextView titleTV = (TextView) holder.findView(R.id.tv_title);
                    TextView infoContentTV = (TextView) holder.findView(R.id.tv_content);
                    // INVISIBLE hides the avatar but keeps its space in the layout. The house,
                    // food and transport cases set it back to VISIBLE.
                    ViewUtils.setVisibilityIfChanged(iconHead, View.INVISIBLE);
                    ConsultVor travelNewsVo = item.getTravelNewsVo();
                    if (travelNewsVo != null) {
                        titleTV.setText(travelNewsVo.getTravelNewsTitle() == null ? "" : travelNewsVo.getTravelNewsTitle());
                        infoContentTV.setText(travelNewsVo.getForeword() == null ? "" : travelNewsVo.getForeword());
                        ImageLoader.displayImage(imageView, ApiUrls.IMAGE_BASE_URL + travelNewsVo.getCoverPlanUrl());
                    }
                    // Same deleted-then-online rule as the scenery and story cases, read from the
                    // favorite record.
                    deletedTV.setText(item.getDeleted() ? "已删除" : item.getLined() ? "" : "已下线");
                    break;
                }
            }
            // The label's visibility is decided only from its final text. An empty string hides it
            // with GONE, and any label text shows it.
            ViewUtils.setVisibilityIfChanged(deletedTV, deletedTV.getText().toString().equals("") ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Shows the loading view, then sends a GET through the activity to the house cancel URL. The
     * parameters are the user key under "k" and the product id under "url". The callback hides the
     * loading view and then either shows the server message or removes the item.
     */
    private void cancelHouseFavorite(final CompoundButton checkBox,String id) {

        getActivity().getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getUserKey());
        map.put("url", id);
        // Captured before the request is sent, so a later tap that changes selectedPosition cannot
        // change which item this callback removes.
        final FavoriteVo cancelled = getItem(selectedPosition);
        getActivity().requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result response, Object baseEntity) {
                getActivity().getLoadingView().dismiss();
                // A tap on a CompoundButton toggles it before its click listener runs. This puts
                // the box back to checked whether the request succeeded or failed; on success the
                // row is then removed.
                checkBox.setChecked(true);
                // A failure is reported whenever the result flag is false, whether or not an
                // entity came back.
                if (response.getS() == false) {
                    ToastUtil.show(response.getM());
                    return;
                }
                // The success message is shown before the item is removed.
                ToastUtil.show("取消收藏成功！");
                // Removes the item that was clicked when this request was sent, wherever it is now.
                remove(cancelled);
            }
        }, ApiUrls.getCancelHouseFavoriteUrl(), map);
    }

    /**
     * Same request-and-remove flow as the house cancel, sent to the vehicle cancel URL with the
     * product id.
     */
    private void cancelVehicleFavorite(final CompoundButton checkBox,String id) {

        getActivity().getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getUserKey());
        map.put("url", id);
        // Captured now for the same reason as in the house cancel: the callback removes this
        // object, not whatever selectedPosition holds later.
        final FavoriteVo cancelled = getItem(selectedPosition);
        getActivity().requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result response, Object baseEntity) {
                getActivity().getLoadingView().dismiss();
                // Re-checked before the result flag is read, as in the other cancel callbacks.
                checkBox.setChecked(true);
                if (response.getS() == false) {
                    ToastUtil.show(response.getM());
                    return;
                }
                ToastUtil.show("取消收藏成功！");
                remove(cancelled);
            }
        }, ApiUrls.getCancelVehicleFavoriteUrl(), map);
    }

    /**
     * Same flow as the other cancel methods, sent to the food cancel URL with the product id.
     * Unlike the other cancel methods, it is public.
     */
    public void cancelFoodFavorite(final CompoundButton checkBox,String id) {

        getActivity().getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getUserKey());
        map.put("url", id);
        // The item to remove is fixed here, before the request leaves.
        final FavoriteVo cancelled = getItem(selectedPosition);
        getActivity().requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result response, Object baseEntity) {
                getActivity().getLoadingView().dismiss();
                checkBox.setChecked(true);
                if (response.getS() == false) {
                    ToastUtil.show(response.getM());
                    return;
                }
                ToastUtil.show("取消收藏成功！");
                remove(cancelled);
            }
        }, ApiUrls.getCancelFoodFavoriteUrl(), map);
    }

    /**
     * Same flow, sent to the scenery cancel URL with the sight id as "url".
     */
    private void cancelSceneryFavorite(final CompoundButton checkBox,String id) {

        getActivity().getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getUserKey());
        map.put("url", id);
        // Captured before sending, like the other cancel methods, so the removal is not affected
        // by later clicks.
        final FavoriteVo cancelled = getItem(selectedPosition);
        getActivity().requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result response, Object baseEntity) {
                getActivity().getLoadingView().dismiss();
                checkBox.setChecked(true);
                if (response.getS() == false) {
                    ToastUtil.show(response.getM());
                    return;
                }
                ToastUtil.show("取消收藏成功！");
                remove(cancelled);
            }
        }, ApiUrls.getCancelSceneryFavoriteUrl(), map);
    }

    /**
     * Same flow, sent to the story cancel URL with the story id as "url".
     */
    private void cancelStoryFavorite(final CompoundButton checkBox,String id) {

        getActivity().getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getUserKey());
        map.put("url", id);
        // Fixed at send time, as in the other cancel methods.
        final FavoriteVo cancelled = getItem(selectedPosition);
        getActivity().requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result response, Object baseEntity) {
                getActivity().getLoadingView().dismiss();
                checkBox.setChecked(true);
                if (response.getS() == false) {
                    ToastUtil.show(response.getM());
                    return;
                }
                ToastUtil.show("取消收藏成功！");
                remove(cancelled);
            }
        }, ApiUrls.getCancelStoryFavoriteUrl(), map);
    }

    /**
     * Same flow, sent to the news cancel URL with the travel news id as "url".
     */
    private void cancelNewsFavorite(final CompoundButton checkBox,String id) {

        getActivity().getLoadingView().show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getUserKey());
        map.put("url", id);
        // Fixed at send time, as in the other cancel methods.
        final FavoriteVo cancelled = getItem(selectedPosition);
        getActivity().requstGet(new TypedCallback(OrderComment.class) {
            @Override
            public void onResult(Result response, Object baseEntity) {
                getActivity().getLoadingView().dismiss();
                checkBox.setChecked(true);
                if (response.getS() == false) {
                    ToastUtil.show(response.getM());
                    return;
                }
                ToastUtil.show("取消收藏成功！");
                remove(cancelled);
            }
        }, ApiUrls.getCancelNewsFavoriteUrl(), map);
    }

    @Override
    public void onClick(View v) {
        // The row index comes from the view's tag, which bindView sets through
        // ViewUtils.bindClick. A cancel request takes the item at this position when it is sent.
        selectedPosition = ((Integer) v.getTag()).intValue();
        FavoriteVo favoriteVo = getItem(selectedPosition);
        // A tap on the image opens the item's detail screen. A tap on the checkbox cancels the
        // favorite.
        if (v.getId() == R.id.imageview) {
            switch (favoriteVo.getFavoriteType()) {
                case 1: { // 房屋
                    Product product = favoriteVo.getProductVo().getProduct();
                    // Only the house case checks the product for null. The detail screen opens
                    // only for a product that is neither deleted nor unpublished, with the product
                    // id as extraContent and request code 0.
                    if (product != null && !product.isDeleted() && product.isPublished()) {
                        ((Activity) context).startActivityForResult(new Intent(context, PlaceOrderHouseActivity.class)
                                .putExtra(IntentExtras.extraContent, product.getId()),0);
                    } else {
                        // A deleted or offline item only shows this message; no screen opens.
                        ToastUtil.show("此数据已不能查看");
                    }
                    break;
                }
                case 2: { //美食
                    Product product = favoriteVo.getProductVo().getProduct();
                    // Opens the food order screen only when the product is not deleted and is
                    // published; the check reads the product's own flags.
                    if (!product.isDeleted() && product.isPublished()) {
                        ((Activity) context).startActivityForResult(new Intent(context, PlaceOrderFoodActivity.class)
                                .putExtra(IntentExtras.extraContent, product.getId()),0);
                    } else {
                        ToastUtil.show("此数据已不能查看");
                    }
                    break;
                }
                case 3: { // 交通
                    Product product = favoriteVo.getProductVo().getProduct();
                    // Same rule as food, opening the vehicle order screen with the product id.
                    if (!product.isDeleted() && product.isPublished()) {
                        ((Activity) context).startActivityForResult(new Intent(context, PlaceOrderVehicleActivity.class)
                                .putExtra(IntentExtras.extraContent, product.getId()),0);
                    } else {
                        ToastUtil.show("此数据已不能查看");
                    }
                    break;
                }
                case 4: { //景点
                    SightVo data = favoriteVo.getSightVo();
                    // For scenery the flags come from the favorite record. The screen gets the
                    // sight id, the sight's user id under "userId", and the current city from
                    // BaseApplication under "city".
                    if (!favoriteVo.getDeleted() && favoriteVo.getLined()) {
                        ((Activity) context).startActivityForResult(new Intent(context, SceneryDetailActivity.class)
                                .putExtra(IntentExtras.extraContent, data.getSightId())
                                .putExtra("userId", data.getUserId())
                                .putExtra("city", BaseApplication.getCity()),0);
                    } else {
                        ToastUtil.show("此数据已不能查看");
                    }
                    break;
                }

                case 5: { // 故事
                    StoryItem storyVo = favoriteVo.getStoryVo();
                    // Opens the story detail when the favorite record is neither deleted nor
                    // offline, passing only the story id.
                    if (!favoriteVo.getDeleted() && favoriteVo.getLined()) {
                        ((Activity) context).startActivityForResult(new Intent(context, StoryDetailActivity.class)
                                .putExtra(IntentExtras.extraContent, storyVo.getId()),0);
                    } else {
                        ToastUtil.show("此数据已不能查看");
                    }
                    break;
                }

                case 6: { // 资讯
                    ConsultVor travelNewsVo = favoriteVo.getTravelNewsVo();
                    // News passes the whole ConsultVor object under the "ConsultVor" key instead
                    // of an id.
                    if (!favoriteVo.getDeleted() && favoriteVo.getLined()) {
                        ((Activity) context).startActivityForResult(new Intent(context, NewsDetailActivity.class)
                                .putExtra("ConsultVor", travelNewsVo),0);
                    } else {
                        ToastUtil.show("此数据已不能查看");
                    }
                    break;
                }
            }
        } else if (R.id.id_collection == v.getId()) {
            // This view is the tapped checkbox. It is handed to the cancel method so the callback
            // can set it back to checked.
            CompoundButton checkBox = (CompoundButton) v;
            // Each type sends its own id, converted to text by concatenating "": the product id
            // for types 1 to 3, the sight id for 4, the story id for 5 and the news id for 6. Any
            // other type sends no request.
            switch (favoriteVo.getFavoriteType()) {
                case 1:
                    cancelHouseFavorite(checkBox, favoriteVo.getProductVo().getProduct().getId()+"");
                    break;
                case 2:
                    cancelFoodFavorite(checkBox, favoriteVo.getProductVo().getProduct().getId()+"");
                    break;
                case 3:
                    cancelVehicleFavorite(checkBox, favoriteVo.getProductVo().getProduct().getId()+"");
                    break;
                case 4:
                    cancelSceneryFavorite(checkBox, favoriteVo.getSightVo().getSightId()+"");
                    break;
                case 5:
                    cancelStoryFavorite(checkBox, favoriteVo.getStoryVo().getId()+"");
                    break;
                case 6:
                    cancelNewsFavorite(checkBox, favoriteVo.getTravelNewsVo().getTravelNewsId()+"");
                    break;

            }
        }
    }
}
