/*
 * Binds one search-result card layout for five result categories, chosen by setType: 1 uses
 * SightVo, 2 to 4 use ProductVo, and 5 uses ConsultVor. Each case hides the views it doesn't use,
 * loads pictures by appending the item's path to IMAGE_BASE_URL, and fills text fields with null
 * strings turned into "". When the keyword is non-empty, titles go through
 * SpanHelper.createRegexColoredText to colour the keyword green; otherwise they are set as plain
 * text. The cast in each case depends on type, so setType has to match the data added before rows
 * are bound.
 */
package com.torlera.android.tourist.activity.searchall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.adapter.BaseListAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.cateEntity.SightVo;
import com.torlera.android.tourist.model.entity.ConsultVor;

/**
 * 关键字列表项
 */
public class SearchProductItemAdapter extends BaseListAdapter<Object> {

    /**
     * Defaults to 0, which matches no case, so rows stay unbound until setType is called.
     */
    private int type;
    private String keyword;

    public SearchProductItemAdapter(Context context) {
        super(context, R.layout.item_search_product_list);
    }

    @Override
    protected void bindView(int i, ViewHolder viewHolder, Object obj) {
        ImageView commentPic = (ImageView) viewHolder.findView(R.id.iv_comment_pic);
        ImageView foodPic = (ImageView) viewHolder.findView(R.id.iv_food_pic);
        ImageView face = (ImageView) viewHolder.findView(R.id.id_recomment_face);
        TextView title1 = (TextView) viewHolder.findView(R.id.id_recomment_title_1);
        TextView title2 = (TextView) viewHolder.findView(R.id.id_recomment_title_2);
        TextView details1 = (TextView) viewHolder.findView(R.id.id_recomment_details_1);
        TextView details2 = (TextView) viewHolder.findView(R.id.id_recomment_details_2);
        TextView details3 = (TextView) viewHolder.findView(R.id.vehicle_recomment_details_1);
        TextView name = (TextView) viewHolder.findView(R.id.id_name);
        TextView click = (TextView) viewHolder.findView(R.id.id_click);
        TextView price = (TextView) viewHolder.findView(R.id.id_price);
        // Each case only hides views and never makes one visible, so a recycled row keeps the
        // visibility left by whichever case bound it before; type is therefore kept fixed for the
        // adapter's lifetime.
        switch (type) {
            case 1:
                SightVo sightVo = (SightVo) obj;
                ViewUtils.setVisibilityIfChanged(foodPic, View.GONE);
                ViewUtils.setVisibilityIfChanged(title2, View.GONE);
                ViewUtils.setVisibilityIfChanged(details1, View.GONE);
                ViewUtils.setVisibilityIfChanged(details3, View.GONE);
                ViewUtils.setVisibilityIfChanged(click, View.GONE);
                ViewUtils.setVisibilityIfChanged(price, View.GONE);

                // The path is joined by string concatenation, so a null path yields a URL ending
                // in "null".
                ImageLoader.displayImage(commentPic, ApiUrls.IMAGE_BASE_URL + sightVo.getSmallPic());
                ImageLoader.displayAvatar(face, ApiUrls.IMAGE_BASE_URL + sightVo.getUserHeadPortrait());
                // Both null and "" skip highlighting and show the plain title.
                if (keyword != null && !keyword.equals("")) {
                    title1.setText(SpanHelper.createRegexColoredText(sightVo.getTitle() == null ? "" : sightVo.getTitle(), keyword, "#1cbd11"));
                } else {
                    title1.setText(sightVo.getTitle() == null ? "" : sightVo.getTitle());
                }

                details2.setText(sightVo.getDes() == null ? "" : sightVo.getDes());
                name.setText(sightVo.getUserUame() == null ? "" : sightVo.getUserUame());
                break;
            case 2:
                ProductVo hotel = (ProductVo) obj;
                ViewUtils.setVisibilityIfChanged(foodPic, View.GONE);
                ViewUtils.setVisibilityIfChanged(title1, View.GONE);
                ViewUtils.setVisibilityIfChanged(details2, View.GONE);
                ViewUtils.setVisibilityIfChanged(details3, View.GONE);
                ViewUtils.setVisibilityIfChanged(click, View.GONE);

                ImageLoader.displayImage(commentPic, ApiUrls.IMAGE_BASE_URL + hotel.getPicUrl());
                ImageLoader.displayAvatar(face, ApiUrls.IMAGE_BASE_URL + hotel.getUserUrl());
                // info_meals_comments_ takes four arguments in order: room type, score, comment
                // and address; the score is turned into text by concatenating it with "".
                details1.setText(details1.getResources().getString(R.string.info_meals_comments_,
                        hotel.getRoomType() == null ? "" : hotel.getRoomType(),
                        "" + hotel.getScore(),
                        hotel.getComment() == null ? "" : hotel.getComment(),
                        hotel.getAddress() == null ? "" : hotel.getAddress()));
                name.setText(hotel.getNickname() == null ? "" : hotel.getNickname());
                // Title and price come from the nested product; a row without it shows them
                // empty.
                if (hotel.getProduct() != null) {
                    if (keyword != null && !keyword.equals("")) {
                        title2.setText(SpanHelper.createRegexColoredText(hotel.getProduct().getTitle() == null ? "" : hotel.getProduct().getTitle(), keyword, "#1cbd11"));
                    } else {
                        title2.setText(hotel.getProduct().getTitle() == null ? "" : hotel.getProduct().getTitle());
                    }
                    // The formatted price is placed into the one_day_price_ string and highlighted
                    // by SpanHelper.createHighlightedText.
                    price.setText(SpanHelper.createHighlightedText(price.getResources(), R.string.one_day_price_, PriceFormatter.format(hotel.getProduct().getPrice())));
                } else {
                    title2.setText("");
                    price.setText("");
                }
                break;
            case 3:
                // Food rows use the separate foodPic image instead of commentPic, and show no
                // price.
                ProductVo food = (ProductVo) obj;
                ViewUtils.setVisibilityIfChanged(commentPic, View.GONE);
                ViewUtils.setVisibilityIfChanged(title1, View.GONE);
                ViewUtils.setVisibilityIfChanged(details2, View.GONE);
                ViewUtils.setVisibilityIfChanged(details3, View.GONE);
                ViewUtils.setVisibilityIfChanged(click, View.GONE);
                ViewUtils.setVisibilityIfChanged(price, View.GONE);

                ImageLoader.displayImage(foodPic, ApiUrls.IMAGE_BASE_URL + food.getPicUrl());
                ImageLoader.displayAvatar(face, ApiUrls.IMAGE_BASE_URL + food.getUserUrl());
                // Gives the meals_comments_ text for score and comment, then " - ", then the
                // address; with formatted text "X" and address "Y" the line reads "X - Y", and a
                // null address leaves "X - ".
                String addressFood = new StringBuilder().append(details1.getResources().getString(R.string.meals_comments_,
                        "" + food.getScore(),
                        food.getComment() == null ? "" : food.getComment()))
                        .append(" - ").append(food.getAddress() == null ? "" : food.getAddress()).toString();
                details1.setText(addressFood);
                name.setText(food.getNickname() == null ? "" : food.getNickname());

                if (food.getProduct() != null) {
                    if (keyword != null && !keyword.equals("")) {
                        title2.setText(SpanHelper.createRegexColoredText(food.getProduct().getTitle() == null ? "" : food.getProduct().getTitle(), keyword, "#1cbd11"));
                    } else {
                        title2.setText(food.getProduct().getTitle() == null ? "" : food.getProduct().getTitle());
                    }
                } else {
                    title2.setText("");
                }
                break;
            case 4:
                ProductVo travel = (ProductVo) obj;
                ViewUtils.setVisibilityIfChanged(foodPic, View.GONE);
                ViewUtils.setVisibilityIfChanged(title1, View.GONE);
                ViewUtils.setVisibilityIfChanged(details1, View.GONE);
                ViewUtils.setVisibilityIfChanged(details2, View.GONE);
                ViewUtils.setVisibilityIfChanged(click, View.GONE);

                ImageLoader.displayImage(commentPic, ApiUrls.IMAGE_BASE_URL + travel.getPicUrl());
                ImageLoader.displayAvatar(face, ApiUrls.IMAGE_BASE_URL + travel.getUserUrl());
                // The brand comes first, then a space, then the score and comment text; the brand
                // is appended without the null check the other fields get.
                details3.setText(new StringBuilder()
                        .append(travel.getBrand())
                        .append(" ")
                        .append(details1.getResources().getString(R.string.meals_comments_,
                                "" + travel.getScore(),
                                travel.getComment() == null ? "" : travel.getComment())).toString());
                name.setText(travel.getNickname() == null ? "" : travel.getNickname());
                if (travel.getProduct() != null) {
                    if (keyword != null && !keyword.equals("")) {
                        title2.setText(SpanHelper.createRegexColoredText(travel.getProduct().getTitle() == null ? "" : travel.getProduct().getTitle(), keyword, "#1cbd11"));
                    } else {
                        title2.setText(travel.getProduct().getTitle() == null ? "" : travel.getProduct().getTitle());
                    }
                    price.setText(SpanHelper.createHighlightedText(price.getResources(), R.string.one_day_price_, PriceFormatter.format(travel.getProduct().getPrice())));
                } else {
                    title2.setText("");
                    price.setText("");
                }
                break;
            // Consult rows make the avatar INVISIBLE rather than GONE, so it keeps its space, and
            // use the click view for the publish time.
            case 5:
                ConsultVor consult = (ConsultVor) obj;
                ViewUtils.setVisibilityIfChanged(foodPic, View.GONE);
                ViewUtils.setVisibilityIfChanged(title1, View.GONE);
                ViewUtils.setVisibilityIfChanged(details3, View.GONE);
                ViewUtils.setVisibilityIfChanged(details2, View.GONE);
                ViewUtils.setVisibilityIfChanged(name, View.GONE);
                ViewUtils.setVisibilityIfChanged(face, View.INVISIBLE);
                ViewUtils.setVisibilityIfChanged(price, View.GONE);

                ImageLoader.displayImage(commentPic, ApiUrls.IMAGE_BASE_URL + consult.getCoverPlanUrl());
                if (keyword != null && !keyword.equals("")) {
                    title2.setText(SpanHelper.createRegexColoredText(consult.getTravelNewsTitle() == null ? "" : consult.getTravelNewsTitle(), keyword, "#1cbd11"));
                } else {
                    title2.setText(consult.getTravelNewsTitle() == null ? "" : consult.getTravelNewsTitle());
                }
                details1.setText(consult.getForeword() == null ? "" : consult.getForeword());
                click.setText(consult.getPublishTime());
                break;
        }
    }

    /**
     * Only stores the keyword; rows already on screen keep their old highlighting until the list
     * is redrawn.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(int type) {
        this.type = type;
    }
}
