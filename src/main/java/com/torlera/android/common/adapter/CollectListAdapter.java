/*
 * Shows a user's favourites of six kinds in a list and lets the user open or un-favourite each
 * one. The adapter fills each row by the item's favourite type: product types (house, food,
 * vehicle) and news use the product block, while sights and stories use the scenery block. It also
 * adds a status label when the entry is deleted or offline. Clicks carry the row position in the
 * view tag; onClick stores it in selectPositon and then either starts a detail screen or sends an
 * un-favourite GET request. Each request's callback closes the loading view, resets the checkbox
 * and, on success, removes the item captured when the request was sent.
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
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.listener.HttpNetListener;
import com.torlera.android.common.utils.PicassoConfig;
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
 * List adapter over FavoriteVo rows that is also the click listener for each row's picture and
 * favourite checkbox. Its context must be an Activity for detail screens to open, and a
 * BaseActivity for loading views and requests.
 */
public class CollectListAdapter extends JavaBeanBaseAdapter<FavoriteVo> implements View.OnClickListener {
    /**
     * Row position taken from the last clicked view. Each un-favourite request reads the item at
     * this position when it is sent, and its callback removes that item.
     */
    private int selectPositon;

    /**
     * Every row uses list_favorite_item, so that layout must hold all the view ids that bindView
     * looks up for any of the six types.
     */
    public CollectListAdapter(Context context) {
        super(context, R.layout.list_favorite_item);
    }

    /**
     * Fills one reused row: the shared picture, price, checkbox and status views first, then one
     * of two info blocks chosen by getFavoriteType. Since holders are reused across types, each
     * case sets visibility for both blocks and for the price, and resets what another type may
     * have changed.
     */
    @Override
    protected void bindView(int position, ViewHolder holder, FavoriteVo item) {
        ImageView imageview = holder.getView(R.id.imageview);
        TextView dayPrice = holder.getView(R.id.tv_day_price);
        CheckBox collection = holder.getView(R.id.id_collection);
        TextView data_state = holder.getView(R.id.data_state);
        View info_product = holder.getView(R.id.info_product);
        View info_scenery = holder.getView(R.id.info_scenery);
        // onClick reads the tag of these two views as the row position, so both must be wired on
        // every bind to keep the tag current after reuse.
        ViewUtils.setClick(imageview, position, this);
        ViewUtils.setClick(collection, position, this);
        // A null item returns after the clicks are wired, leaving the row's text and images as
        // they were when it was last bound.
        if (item == null) {
            return;
        }
        // Cleared before the switch so a recycled row never keeps another item's label; a type
        // outside 1 to 6 leaves it empty, and the last step then hides it.
        data_state.setText("");
        switch (item.getFavoriteType()) {
            case 1://民宿HOUSE
                // Product block shown, scenery block hidden; the house row is the one product type
                // that shows both the price and the host avatar.
                ViewUtils.visibility(info_product, View.VISIBLE);
                ViewUtils.visibility(info_scenery, View.GONE);
                ViewUtils.visibility(dayPrice, View.VISIBLE);
                CircleImageView iconHead = holder.getView(R.id.icon_head);
                TextView title = holder.getView(R.id.tv_title);
                TextView content = holder.getView(R.id.tv_content);

                ViewUtils.visibility(iconHead, View.VISIBLE);
                ProductVo productVo = item.getProductVo();
                if (productVo != null) {
                    // Image paths from the server are relative and are joined to IMAGE_URL; the
                    // same holds for every picture loaded in this method.
                    PicassoConfig.loadMiddleList(imageview, URLConstant.IMAGE_URL + productVo.getPicUrl());
                    if (productVo.getProduct() != null) {
                        // The price is formatted by PriceHelper and then placed into the
                        // one_day_price_ resource string.
                        dayPrice.setText(dayPrice.getResources().getString(R.string.one_day_price_, PriceHelper.toYuanString(productVo.getProduct().getPrice())));
                        title.setText(productVo.getProduct().getTitle() == null ? "" : productVo.getProduct().getTitle());
                        // Status from the product: deleted gives the deleted label whatever the
                        // publish flag, deleted false with published true gives "" (hidden), and
                        // deleted false with published false gives the offline label.
                        data_state.setText(productVo.getProduct().isDeleted() ? "已删除" : productVo.getProduct().isPublished() ? "" : "已下线");
                    }
                    PicassoConfig.loadUserHead(iconHead, URLConstant.IMAGE_URL + productVo.getUserUrl());
                    // Fills info_meals_comments_ with room type, score, comment and address in
                    // that order; any null text becomes "", and the score is turned into a string
                    // by concatenating it with "".
                    content.setText(content.getResources().getString(R.string.info_meals_comments_,
                            productVo.getRoomType() == null ? "" : productVo.getRoomType(),
                            productVo.getScore() + "",
                            productVo.getComment() == null ? "" : productVo.getComment(),
                            productVo.getAddress() == null ? "" : productVo.getAddress()));

                    // Removes the left icon that a vehicle row may have put on this shared content
                    // view.
                    content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                break;
            case 2://美食FOOD
                // Food rows hide the price but keep the avatar; the title, avatar and status are
                // set only when a Product is present.
                ViewUtils.visibility(info_product, View.VISIBLE);
                ViewUtils.visibility(info_scenery, View.GONE);
                iconHead = holder.getView(R.id.icon_head);
                title = holder.getView(R.id.tv_title);
                content = holder.getView(R.id.tv_content);
                ViewUtils.visibility(dayPrice, View.GONE);
                ViewUtils.visibility(iconHead, View.VISIBLE);
                productVo = item.getProductVo();
                if (productVo != null) {
                    Product product = item.getProductVo().getProduct();
                    PicassoConfig.loadMiddleList(imageview, URLConstant.IMAGE_URL + productVo.getPicUrl());

                    if (product != null) {
                        title.setText(product.getTitle() == null ? "" : product.getTitle());
                        PicassoConfig.loadUserHead(iconHead, URLConstant.IMAGE_URL + productVo.getUserUrl());
                        // Same three-way status rule as the house row, read from the product.
                        data_state.setText(productVo.getProduct().isDeleted() ? "已删除" : productVo.getProduct().isPublished() ? "" : "已下线");
                    }
                    // The address is appended after a "-" outside the resource string, so a null
                    // address still leaves the text ending in "-".
                    content.setText(content.getResources().getString(R.string.meals_comments_, productVo.getScore() + "", productVo.getComment() == null ? "" : productVo.getComment()) + "-" + (productVo.getAddress() == null ? "" : productVo.getAddress()));
                    content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                break;
            case 3://车型VEHICLE
                // Vehicle rows show the price using the one_taday_price_ string and add a left
                // icon to the content line.
                ViewUtils.visibility(info_product, View.VISIBLE);
                ViewUtils.visibility(info_scenery, View.GONE);

                iconHead = holder.getView(R.id.icon_head);
                title = holder.getView(R.id.tv_title);
                content = holder.getView(R.id.tv_content);

                ViewUtils.visibility(dayPrice, View.VISIBLE);
                ViewUtils.visibility(iconHead, View.VISIBLE);
                if (item.getProductVo() != null) {
                    Product product = item.getProductVo().getProduct();
                    PicassoConfig.loadMiddleList(imageview, URLConstant.IMAGE_URL + item.getProductVo().getPicUrl());
                    if (product != null) {
                        dayPrice.setText(dayPrice.getResources().getString(R.string.one_taday_price_, PriceHelper.toYuanString(product.getPrice())));
                        title.setText(product.getTitle() == null ? "" : product.getTitle());
                        PicassoConfig.loadUserHead(iconHead, URLConstant.IMAGE_URL + item.getProductVo().getUserUrl());
                        data_state.setText(product.isDeleted() ? "已删除" : product.isPublished() ? "" : "已下线");
                    }
                    // Sets the vehicle icon on the left of the content text; the house, food and
                    // news cases undo this for reused rows.
                    content.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(content.getContext(), R.drawable.lyz_cljs_chexing), null, null, null);
                    // The brand comes first, then a space, then the meals_comments_ text built
                    // from score and comment; a null brand leaves the text starting with a space.
                    content.setText((item.getProductVo().getBrand() == null ? "" : item.getProductVo().getBrand()) + " " +
                            content.getResources().getString(R.string.meals_comments_, item.getProductVo().getScore() + "",
                                    item.getProductVo().getComment() == null ? "" : item.getProductVo().getComment()));
                }
                break;
            case 4://景点SCENERY
                // Sights and stories use the scenery block, which has its own avatar, title,
                // nickname, address and view-count fields.
                ViewUtils.visibility(info_product, View.GONE);
                ViewUtils.visibility(info_scenery, View.VISIBLE);
                CircleImageView id_recomment_face = holder.getView(R.id.id_recomment_face);
                TextView id_title = holder.getView(R.id.id_title);
                TextView id_nickname = holder.getView(R.id.id_nickname);
                TextView id_address = holder.getView(R.id.id_address);
                TextView id_browse = holder.getView(R.id.id_browse);
                ViewUtils.visibility(dayPrice, View.GONE);

                SightVo sightVo = item.getSightVo();
                if (sightVo != null) {
                    // The click count is shown as plain text; sightVo.getTitle() is set as
                    // returned, with no null fallback.
                    id_browse.setText(sightVo.getClick() + "");
                    id_title.setText(sightVo.getTitle());
                    // The address is passed through StringSpanHelper.getSightAdd, with null
                    // replaced by "" first.
                    id_address.setText(StringSpanHelper.getSightAdd(sightVo.getAddress() == null ? "" : sightVo.getAddress()));
                    id_nickname.setText(sightVo.getUserUame() == null ? "" : sightVo.getUserUame());
                    PicassoConfig.loadMiddleList(imageview, URLConstant.IMAGE_URL + sightVo.getData());
                    PicassoConfig.loadUserHead(id_recomment_face, URLConstant.IMAGE_URL + sightVo.getFileName());
                }
                // For sights, stories and news the status comes from the favourite itself
                // (getDeleted and getLined), not from a product, using the same deleted, offline
                // or empty rule.
                data_state.setText(item.getDeleted() ? "已删除" : item.getLined() ? "" : "已下线");
                break;
            case 5://攻略STORY
                // Stories reuse the sight views, with the visit amount as the count and the
                // publisher as the nickname.
                ViewUtils.visibility(info_product, View.GONE);
                ViewUtils.visibility(info_scenery, View.VISIBLE);
                id_recomment_face = holder.getView(R.id.id_recomment_face);
                id_title = holder.getView(R.id.id_title);
                id_nickname = holder.getView(R.id.id_nickname);
                id_address = holder.getView(R.id.id_address);
                id_browse = holder.getView(R.id.id_browse);
                ViewUtils.visibility(dayPrice, View.GONE);

                StoryItem story = item.getStoryVo();
                if (story != null) {
                    id_browse.setText(story.getVisitAmount() + "");
                    id_title.setText(story.getStoryTitle() == null ? "" : story.getStoryTitle());
                    // Stories have no address, so the field is cleared to keep a reused sight
                    // row's address from showing.
                    id_address.setText("");
                    id_nickname.setText(story.getPublisherNickName() == null ? "" : story.getPublisherNickName());
                    PicassoConfig.loadMiddleList(imageview, URLConstant.IMAGE_URL + story.getCoverPlanUrl());
                    PicassoConfig.loadUserHead(id_recomment_face, URLConstant.IMAGE_URL + story.getPublisherHeadPortrait());
                }
                data_state.setText(item.getDeleted() ? "已删除" : item.getLined() ? "" : "已下线");
                break;
            case 6://资讯NEWS
                // News uses the product block but with no price, and the foreword as its content
                // text.
                ViewUtils.visibility(info_product, View.VISIBLE);
                ViewUtils.visibility(info_scenery, View.GONE);
                ViewUtils.visibility(dayPrice, View.GONE);

                iconHead = holder.getView(R.id.icon_head);
                title = holder.getView(R.id.tv_title);
                content = holder.getView(R.id.tv_content);
                // INVISIBLE instead of GONE keeps the avatar's space in the layout while showing
                // nothing.
                ViewUtils.visibility(iconHead, View.INVISIBLE);
                ConsultVor consultVor = item.getTravelNewsVo();
                if (consultVor != null) {
                    title.setText(consultVor.getTravelNewsTitle() == null ? "" : consultVor.getTravelNewsTitle());
                    // The content view's compound drawables are not reset here, so a left icon set
                    // by a vehicle row on this view stays in place.
                    content.setText(consultVor.getForeword() == null ? "" : consultVor.getForeword());
                    PicassoConfig.loadMiddleList(imageview, URLConstant.IMAGE_URL + consultVor.getCoverPlanUrl());
                }
                data_state.setText(item.getDeleted() ? "已删除" : item.getLined() ? "" : "已下线");
                break;
        }
        // The label is shown only when some case set non-empty text; for example, a sight with
        // getDeleted false and getLined true gets "" and stays hidden.
        ViewUtils.visibility(data_state, data_state.getText().toString().equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles clicks on the picture and on the favourite checkbox, reading the row from the tag
     * that bindView set.
     */
    @Override
    public void onClick(View v) {
        // Stored in the field because the request methods read getItem(selectPositon) again when
        // they send the request.
        selectPositon = (Integer) v.getTag();
        FavoriteVo item = getItem(selectPositon);
        // The picture opens a detail screen for the row's type with request code 0, unless the
        // entry is deleted or not online; in that case it only shows a toast.
        if (v.getId() == R.id.imageview) {
            switch (item.getFavoriteType()) {
                case 1://民宿HOUSE
                    Product product = item.getProductVo().getProduct();
                    if (product.isDeleted() || !product.isPublished()) { // isDeleted =>true已删除，isDeleted->false没删除,==>true已上线，==>false没上线
                        ToastUtil.show("此数据已不能查看");
                        return;
                    } else {
                        ((Activity) mContext).startActivityForResult(new Intent(mContext, PlaceOrderHouseActivity.class).putExtra(UserConstant.EXTRA_CONTENT, product.getId()), 0);
                    }
                    break;
                case 2://美食FOOD
                    product = item.getProductVo().getProduct();
                    if (product.isDeleted() || !product.isPublished()) { // isDeleted =>true已删除，isDeleted->false没删除,==>true已上线，==>false没上线
                        ToastUtil.show("此数据已不能查看");
                        return;
                    } else {
                        ((Activity) mContext).startActivityForResult(new Intent(mContext, PlaceOrderFoodActivity.class).putExtra(UserConstant.EXTRA_CONTENT, product.getId()), 0);
                    }
                    break;
                case 3://车型VEHICLE
                    product = item.getProductVo().getProduct();
                    if (product.isDeleted() || !product.isPublished()) { // isDeleted =>true已删除，isDeleted->false没删除,==>true已上线，==>false没上线
                        ToastUtil.show("此数据已不能查看");
                        return;
                    } else {
                        ((Activity) mContext).startActivityForResult(new Intent(mContext, PlaceOrderVehicleActivity.class).putExtra(UserConstant.EXTRA_CONTENT, product.getId()), 0);
                    }
                    break;
                case 4://景点SCENERY
                    SightVo sightVo = item.getSightVo();
                    // Sights, stories and news check the favourite's own deleted and online flags
                    // rather than a product's.
                    if (item.getDeleted() || !item.getLined()) {
                        ToastUtil.show("此数据已不能查看");
                        return;
                    }
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, SceneryDetailActivity.class).
                            putExtra(UserConstant.EXTRA_CONTENT, sightVo.getSightId()).
                            putExtra("userId", sightVo.getUserId()).
                            putExtra("city", BaseApplication.getCitySelect()), 0);
                    break;
                case 5://攻略STORY
                    StoryItem sightVo1 = item.getStoryVo();
                    // A story opens StoryDetailActivity with only its id as the extra.
                    if (item.getDeleted() || !item.getLined()) {
                        ToastUtil.show("此数据已不能查看");
                        return;
                    }
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, StoryDetailActivity.class).
                            putExtra(UserConstant.EXTRA_CONTENT, sightVo1.getId()), 0);
                    break;
                case 6://资讯NEWS
                    // News passes the whole ConsultVor as the "ConsultVor" extra rather than an
                    // id; the sight case instead adds the user id and the city from
                    // BaseApplication.getCitySelect().
                    ConsultVor consultVor = item.getTravelNewsVo();
                    if (item.getDeleted() || !item.getLined()) {
                        ToastUtil.show("此数据已不能查看");
                        return;
                    }
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, NewsDetailActivity.class).
                            putExtra("ConsultVor", consultVor), 0);
                    break;
            }
        } else if (R.id.id_collection == v.getId()) {
            // The checkbox is passed on so the request callback can set its checked state when the
            // reply arrives.
            CompoundButton collection = (CompoundButton) v;
            switch (item.getFavoriteType()) {
                case 1://民宿HOUSE
                    // Each type takes its id from a different object: the product for types 1 to
                    // 3, the sight, the story or the travel news for the rest. The id is held as a
                    // long and sent as its decimal string.
                    long id = item.getProductVo().getProduct().getId();
                    requsetUNCollectionHouse(collection, "" + id);
                    break;
                case 2://美食FOOD
                    id = item.getProductVo().getProduct().getId();
                    requsetUNCollectionFood(collection, "" + id);
                    break;
                case 3://车型VEHICLE
                    id = item.getProductVo().getProduct().getId();
                    requsetUNCollectionVehicle(collection, "" + id);
                    break;
                case 4://景点SCENERY
                    id = item.getSightVo().getSightId();
                    requsetUNCollectionScenery(collection, "" + id);
                    break;
                case 5://攻略STORY
                    id = item.getStoryVo().getId();
                    requsetUNCollectionStory(collection, "" + id);
                    break;
                case 6://资讯NEWS
                    id = item.getTravelNewsVo().getTravelNewsId();
                    requsetUNCollectionNews(collection, id + "");
                    break;
            }
        }
    }

    /**
     * Casts the adapter's context, so the adapter must be built with a BaseActivity.
     */
    private BaseActivity getBaseActivity() {
        return ((BaseActivity) getContext());
    }

    /**
     * Finds the favourite by reference (==), not by equals, and removes only the first match. If
     * the list no longer holds that object, nothing is removed.
     */
    private void removeFavorite(FavoriteVo favorite) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) == favorite) {
                remove(i);
                return;
            }
        }
    }

    /**
     * Sends the house un-favourite request; the five methods below differ from this one only in
     * the endpoint from URLConstant.
     */
    private void requsetUNCollectionHouse(final CompoundButton collection, String productid) {
        // Captured before the request so the callback removes this exact object even if
        // selectPositon changes or rows shift before the reply.
        final FavoriteVo favorite = getItem(selectPositon);
        // The loading view is shown here and closed first thing in the callback.
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Parameters are the session token under "k" and the item id under "url".
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("url", productid);
        // The reply is handled by an HttpNetListener built with OrderComment.class; the callback
        // uses only the Result's flag and message, not the object.
        getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getBaseActivity().getLoadingView().closeLoad();
                // Put back to checked on both outcomes: on failure the item is still a favourite,
                // and on success its row is removed.
                collection.setChecked(true);/*收藏*/
                // Failure is reported whenever the result flag is false, whether or not an object
                // came back.
                if (!result.getS()) {
                    ToastUtil.show(result.getM());
                } else {
                    ToastUtil.show("取消收藏成功！");
                    // Removes the row of the item that was clicked when this request was sent.
                    removeFavorite(favorite);
                }
            }
        }, URLConstant.URL_COLLECTION_HOUSE(), paramsMap);
    }

    /**
     * Food version of the request, against URL_COLLECTION_FOOD.
     */
    public void requsetUNCollectionFood(final CompoundButton collection, String productid) {
        // The item is read at send time, like the house request, so the later removal targets the
        // row that was clicked.
        final FavoriteVo favorite = getItem(selectPositon);
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("url", productid);
        getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getBaseActivity().getLoadingView().closeLoad();
                collection.setChecked(true);/*收藏*/
                // On failure the server's message is shown and the list is left unchanged.
                if (!result.getS()) {
                    ToastUtil.show(result.getM());
                } else {
                    ToastUtil.show("取消收藏成功！");
                    removeFavorite(favorite);
                }
            }
        }, URLConstant.URL_COLLECTION_FOOD(), paramsMap);
    }

    /**
     * Vehicle version, against URL_COLLECTION_VEHICLE; its callback handling matches the house
     * request.
     */
    private void requsetUNCollectionVehicle(final CompoundButton collection, String productid) {
        final FavoriteVo favorite = getItem(selectPositon);
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("url", productid);
        getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getBaseActivity().getLoadingView().closeLoad();
                collection.setChecked(true);/*收藏*/
                if (!result.getS()) {
                    ToastUtil.show(result.getM());
                } else {
                    ToastUtil.show("取消收藏成功！");
                    removeFavorite(favorite);
                }
            }
        }, URLConstant.URL_COLLECTION_VEHICLE(), paramsMap);
    }

    /**
     * Sight version, against URL_COLLECTION_SCENERY. The id sent is the sight id taken in onClick.
     */
    private void requsetUNCollectionScenery(final CompoundButton collection, String productid) {
        final FavoriteVo favorite = getItem(selectPositon);
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("url", productid);
        getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getBaseActivity().getLoadingView().closeLoad();
                collection.setChecked(true);/*收藏*/
                if (!result.getS()) {
                    ToastUtil.show(result.getM());
                } else {
                    ToastUtil.show("取消收藏成功！");
                    removeFavorite(favorite);
                }
            }
        }, URLConstant.URL_COLLECTION_SCENERY(), paramsMap);
    }

    /**
     * Story version, against URL_COLLECTION_STORY, sending the story id.
     */
    private void requsetUNCollectionStory(final CompoundButton collection, String productid) {
        final FavoriteVo favorite = getItem(selectPositon);
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("url", productid);
        getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getBaseActivity().getLoadingView().closeLoad();
                collection.setChecked(true);/*收藏*/
                if (!result.getS()) {
                    ToastUtil.show(result.getM());
                } else {
                    ToastUtil.show("取消收藏成功！");
                    removeFavorite(favorite);
                }
            }
        }, URLConstant.URL_COLLECTION_STORY(), paramsMap);
    }

    /**
     * News version, against URL_COLLECTION_NEWS, sending the travel news id.
     */
    private void requsetUNCollectionNews(final CompoundButton collection, String productid) {
        final FavoriteVo favorite = getItem(selectPositon);
        getBaseActivity().getLoadingView().showLoad();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("k", BaseApplication.getToken());
        paramsMap.put("url", productid);
        getBaseActivity().requstGet(new HttpNetListener(OrderComment.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getBaseActivity().getLoadingView().closeLoad();
                collection.setChecked(true);/*收藏*/
                // A false result flag shows the server message; a true one shows the success toast
                // and removes the favourite captured at send time.
                if (!result.getS()) {
                    ToastUtil.show(result.getM());
                } else {
                    ToastUtil.show("取消收藏成功！");
                    removeFavorite(favorite);
                }
            }
        }, URLConstant.URL_COLLECTION_NEWS(), paramsMap);
    }
}
