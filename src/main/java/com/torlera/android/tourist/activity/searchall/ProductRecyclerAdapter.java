/*
 * Binds search result rows of five categories into one shared row layout. loadType, set before
 * binding, picks how each item is cast and which views are hidden or filled. The category's image
 * and the poster's avatar load by prefixing URLConstant.IMAGE_URL to the item's paths. A non-empty
 * searchKey makes the title show the key in green. Null text fields become empty strings, so the
 * views never show the word "null".
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.JavaBeanBaseAdapter;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.ConsultVor;

/**
 * Items are held as Object because one adapter serves SightVo, ProductVo and ConsultVor rows;
 * loadType tells bindView which cast is right.
 */
public class ProductRecyclerAdapter extends JavaBeanBaseAdapter<Object> {
    /**
     * 加载类型(1:景点，2:住宿，3:餐饮，4:出行, 5: 资讯)
     */
    private int loadType;
    /**
     * 搜索关键词
     */
    private String searchKey;

    public ProductRecyclerAdapter(Context context) {
        super(context, R.layout.item_search_product_list);
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * When this is null or empty, titles are shown as plain text.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Every category binds into the same set of views; each branch hides the views it does not use
     * and fills the rest. An item whose class does not match loadType makes the cast in its branch
     * throw.
     */
    @Override
    protected void bindView(int position, ViewHolder helper, Object item) {
        // The category picture goes in iv_comment_pic for every type but food, which has its own
        // iv_food_pic.
        ImageView imageView = (ImageView) helper.getView(R.id.iv_comment_pic);//景点图片，住宿图片，出行图片，资讯图片
        ImageView iv_food_pic = (ImageView) helper.getView(R.id.iv_food_pic);//餐饮图片
        ImageView recomment_face = (ImageView) helper.getView(R.id.id_recomment_face);//用户头像
        TextView title_1 = (TextView) helper.getView(R.id.id_recomment_title_1);//景点标题
        TextView title_2 = (TextView) helper.getView(R.id.id_recomment_title_2);//住宿、餐饮、出行、资讯标题
        TextView details_1 = (TextView) helper.getView(R.id.id_recomment_details_1);//房型-评论内容-地址
        TextView details_2 = (TextView) helper.getView(R.id.id_recomment_details_2);//描述
        TextView vehicle_details_1 = (TextView) helper.getView(R.id.vehicle_recomment_details_1);//品牌-评论内容
        TextView id_name = (TextView) helper.getView(R.id.id_name);//姓名
        TextView id_click = (TextView) helper.getView(R.id.id_click);//资讯发布时间
        TextView id_price = (TextView) helper.getView(R.id.id_price);//住宿，出行价格
        // A loadType outside 1 to 5, including the default 0, reaches no case and leaves the row
        // as it was inflated or last bound.
        switch (loadType) {
            case 1://景点
                SightVo obj = (SightVo) item;
                ViewUtils.visibility(iv_food_pic, View.GONE);
                ViewUtils.visibility(title_2, View.GONE);
                ViewUtils.visibility(details_1, View.GONE);
                ViewUtils.visibility(vehicle_details_1, View.GONE);
                ViewUtils.visibility(id_click, View.GONE);
                ViewUtils.visibility(id_price, View.GONE);
                // Image paths from the server are relative; IMAGE_URL is put in front of each one
                // before PicassoConfig loads it.
                PicassoConfig.loadMiddleList(imageView, URLConstant.IMAGE_URL + obj.getSmallPic());
                PicassoConfig.loadSmallList(recomment_face, URLConstant.IMAGE_URL + obj.getUserHeadPortrait());
                // The key is highlighted in the same green that the fragment uses for its
                // empty-result hint.
                if (searchKey != null && !searchKey.equals("")) {
                    title_1.setText(StringSpanHelper.getCommontTextStype(obj.getTitle() == null ? "" : obj.getTitle(), searchKey, "#1cbd11"));
                } else {
                    title_1.setText(obj.getTitle() == null ? "" : obj.getTitle());
                }
                // Sights show their description in details_2, while the other product types hide
                // it.
                details_2.setText(obj.getDes() == null ? "" : obj.getDes());
                id_name.setText(obj.getUserUame() == null ? "" : obj.getUserUame());
                break;
            case 2://住宿
                ProductVo productVo = (ProductVo) item;
                ViewUtils.visibility(iv_food_pic, View.GONE);
                ViewUtils.visibility(title_1, View.GONE);
                ViewUtils.visibility(details_2, View.GONE);
                ViewUtils.visibility(vehicle_details_1, View.GONE);
                ViewUtils.visibility(id_click, View.GONE);
                PicassoConfig.loadMiddleList(imageView, URLConstant.IMAGE_URL + productVo.getPicUrl());
                PicassoConfig.loadSmallList(recomment_face, URLConstant.IMAGE_URL + productVo.getUserUrl());
                // The lodging line fills the info_meals_comments_ string with four values in
                // order: room type, score as text, comment and address, each null turned into "".
                details_1.setText(details_1.getResources().getString(R.string.info_meals_comments_, productVo.getRoomType() == null ? "" : productVo.getRoomType(),
                        productVo.getScore() + "", productVo.getComment() == null ? "" : productVo.getComment(), productVo.getAddress() == null ? "" : productVo.getAddress()));
                id_name.setText(productVo.getNickname() == null ? "" : productVo.getNickname());
                // Title and price come from the nested product; a row without it shows them empty.
                if (productVo.getProduct() != null) {
                    if (searchKey != null && !searchKey.equals("")) {
                        title_2.setText(StringSpanHelper.getCommontTextStype(productVo.getProduct().getTitle() == null ? "" : productVo.getProduct().getTitle(), searchKey, "#1cbd11"));
                    } else {
                        title_2.setText(productVo.getProduct().getTitle() == null ? "" : productVo.getProduct().getTitle());
                    }
                    // The price is converted by PriceHelper.toYuanString and then placed into the
                    // one_day_price_ string by getPriceSize.
                    id_price.setText(StringSpanHelper.getPriceSize(id_price.getResources(), R.string.one_day_price_, PriceHelper.toYuanString(productVo.getProduct().getPrice())));
                } else {
                    title_2.setText("");
                    id_price.setText("");
                }
                break;
            case 3://餐饮
                productVo = (ProductVo) item;
                // Food hides the shared picture and shows iv_food_pic, and it also hides the
                // price.
                ViewUtils.visibility(imageView, View.GONE);
                ViewUtils.visibility(title_1, View.GONE);
                ViewUtils.visibility(details_2, View.GONE);
                ViewUtils.visibility(vehicle_details_1, View.GONE);
                ViewUtils.visibility(id_click, View.GONE);
                ViewUtils.visibility(id_price, View.GONE);
                PicassoConfig.loadMiddleList(iv_food_pic, URLConstant.IMAGE_URL + productVo.getPicUrl());
                PicassoConfig.loadSmallList(recomment_face, URLConstant.IMAGE_URL + productVo.getUserUrl());
                // Food fills meals_comments_ with score and comment only, then adds " - " and the
                // address; with comment "ok" and address "A" the line ends in "ok - A".
                details_1.setText(details_1.getResources().getString(R.string.meals_comments_, productVo.getScore() + "", productVo.getComment() == null ? "" : productVo.getComment()) + " - " + (productVo.getAddress() == null ? "" : productVo.getAddress()));
                id_name.setText(productVo.getNickname() == null ? "" : productVo.getNickname());
                if (productVo.getProduct() != null) {
                    if (searchKey != null && !searchKey.equals("")) {
                        title_2.setText(StringSpanHelper.getCommontTextStype(productVo.getProduct().getTitle() == null ? "" : productVo.getProduct().getTitle(), searchKey, "#1cbd11"));
                    } else {
                        title_2.setText(productVo.getProduct().getTitle() == null ? "" : productVo.getProduct().getTitle());
                    }
                } else {
                    title_2.setText("");
                }
                break;
            case 4://出行
                productVo = (ProductVo) item;
                ViewUtils.visibility(iv_food_pic, View.GONE);
                ViewUtils.visibility(title_1, View.GONE);
                // Travel uses vehicle_details_1 instead of details_1, so the brand can come first.
                ViewUtils.visibility(details_1, View.GONE);
                ViewUtils.visibility(details_2, View.GONE);
                ViewUtils.visibility(id_click, View.GONE);
                PicassoConfig.loadMiddleList(imageView, URLConstant.IMAGE_URL + productVo.getPicUrl());
                PicassoConfig.loadSmallList(recomment_face, URLConstant.IMAGE_URL + productVo.getUserUrl());
                // A null brand is shown as empty text.
                vehicle_details_1.setText((productVo.getBrand() == null ? "" : productVo.getBrand()) + " " + details_1.getResources().getString(R.string.meals_comments_, productVo.getScore() + "", productVo.getComment() == null ? "" : productVo.getComment()));
                id_name.setText(productVo.getNickname() == null ? "" : productVo.getNickname());
                if (productVo.getProduct() != null) {
                    if (searchKey != null && !searchKey.equals("")) {
                        title_2.setText(StringSpanHelper.getCommontTextStype(productVo.getProduct().getTitle() == null ? "" : productVo.getProduct().getTitle(), searchKey, "#1cbd11"));
                    } else {
                        title_2.setText(productVo.getProduct().getTitle() == null ? "" : productVo.getProduct().getTitle());
                    }
                    // Travel prices are formatted in the same way as lodging prices.
                    id_price.setText(StringSpanHelper.getPriceSize(id_price.getResources(), R.string.one_day_price_, PriceHelper.toYuanString(productVo.getProduct().getPrice())));
                } else {
                    title_2.setText("");
                    id_price.setText("");
                }
                break;
            case 5://资讯
                ConsultVor consultVor = (ConsultVor) item;
                ViewUtils.visibility(iv_food_pic, View.GONE);
                ViewUtils.visibility(title_1, View.GONE);
                ViewUtils.visibility(vehicle_details_1, View.GONE);
                ViewUtils.visibility(details_2, View.GONE);
                ViewUtils.visibility(id_name, View.GONE);
                // The avatar is made INVISIBLE rather than GONE, so it keeps its space in the row
                // while the name is removed.
                ViewUtils.visibility(recomment_face, View.INVISIBLE);
                ViewUtils.visibility(id_price, View.GONE);
                PicassoConfig.loadMiddleList(imageView, URLConstant.IMAGE_URL + consultVor.getCoverPlanUrl());
                if (searchKey != null && !searchKey.equals("")) {
                    title_2.setText(StringSpanHelper.getCommontTextStype(consultVor.getTravelNewsTitle() == null ? "" : consultVor.getTravelNewsTitle(), searchKey, "#1cbd11"));
                } else {
                    title_2.setText(consultVor.getTravelNewsTitle() == null ? "" : consultVor.getTravelNewsTitle());
                }
                // News rows show their foreword in details_1 and their publish time in id_click,
                // the only category that uses id_click.
                details_1.setText(consultVor.getForeword() == null ? "" : consultVor.getForeword());
                id_click.setText(consultVor.getPublishTime());
                break;
            default:
                break;
        }
    }
}
