/*
 * Shows a user's products in one list grouped into house, food and vehicle sections, each opened
 * by a header with its item count. Three per-type lists hold what has been added. Each add method
 * appends to its own list, then rebuilds the combined list from getAll in house, food, vehicle
 * order before notifying the view. bindView depends on that grouping to decide where headers
 * appear. onClick uses the tag set during binding to open the matching detail screen.
 */
package com.torlera.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.R;
import com.torlera.android.common.constant.URLConstant;
import com.torlera.android.common.helperlmp.PriceHelper;
import com.torlera.android.common.helperlmp.ProductHelper;
import com.torlera.android.common.helperlmp.StringSpanHelper;
import com.torlera.android.common.utils.PicassoConfig;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.ViewUtils;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import java.util.ArrayList;
import java.util.List;

public class PersonalAdapter extends JavaBeanBaseAdapter<ProductVo> implements View.OnClickListener{
    /**
     * Per-type stores; the add methods rebuild the combined list from these three in this order.
     */
    private List<ProductVo>listHouse=new ArrayList<>();
    private List<ProductVo>listFood=new ArrayList<>();
    private List<ProductVo>listVehilce=new ArrayList<>();

    public PersonalAdapter(Context context) {
        super(context,R.layout.item_personal_product);
    }
    /**
     * Only the per-type list is emptied; the combined list keeps the old items until the next add
     * call rebuilds it.
     */
    public void clearHouse(){
        listHouse.clear();
    }
    public void clearFood(){
        listFood.clear();
    }
    public void clearVehicle(){
        listVehilce.clear();
    }
    public void addHouse(List<ProductVo> list){
        List<ProductVo>allList=getAll();

        // Appends rather than replaces, so repeated calls accumulate. Clearing and refilling the
        // combined list keeps houses first, then food, then vehicles; for 2 houses and 1 vehicle
        // the order is house, house, vehicle.
        listHouse.addAll(list);
        allList.clear();
        allList.addAll(listHouse);
        allList.addAll(listFood);
        allList.addAll(listVehilce);
        notifyDataSetChanged();
    }
    public void addFood(List<ProductVo> list){
        List<ProductVo>allList=getAll();
        listFood.addAll(list);
        allList.clear();
        allList.addAll(listHouse);
        allList.addAll(listFood);
        allList.addAll(listVehilce);
        notifyDataSetChanged();
    }
    public void addVehicle(List<ProductVo> list){

        List<ProductVo>allList=getAll();
        listVehilce.addAll(list);
        allList.clear();
        allList.addAll(listHouse);
        allList.addAll(listFood);
        allList.addAll(listVehilce);
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(int position, ViewHolder holder, ProductVo object) {
        View title_layout=holder.getView(R.id.title_layout);
        TextView texttype=(TextView)holder.getView(R.id.texttype);
        ImageView imageview=(ImageView)holder.getView(R.id.imageview);
        View layout_house=holder.getView(R.id.layout_house);
        View layout_food=holder.getView(R.id.layout_food);
        View layout_vehicle=holder.getView(R.id.layout_vehicle);

        // Rows whose ProductVo has no product are left with whatever the recycled view showed.
        if(object.getProduct()!=null) {
            // A header shows at the top and wherever the type id differs from the previous row, so
            // types [1, 1, 4] give headers at rows 0 and 2. Types 2 and 3 share the food layout
            // but are compared by raw id, so a 2 followed by a 3 opens a second food header.
            if (position == 0 || getItem(position - 1).getProduct().getTypeId() != object.getProduct().getTypeId()) {
                ViewUtils.visibility(title_layout, View.VISIBLE);
            } else {
                ViewUtils.visibility(title_layout, View.GONE);
            }
            int type = object.getProduct().getTypeId();
            // The image and the type's layout both carry the type and product in their tag so
            // onClick can route the tap.
            ViewUtils.setClick(imageview, type, object, position, this);
            switch (type) {
                case 1:
                    // The header count comes from the per-type list, not the combined list, so 3
                    // added houses read "3个民宿".
                    texttype.setText(listHouse.size()+"个民宿");
                    ViewUtils.setClick(layout_house, type, object, position, this);
                    ViewUtils.visibility(layout_house, View.VISIBLE);
                    ViewUtils.visibility(layout_food, View.GONE);
                    ViewUtils.visibility(layout_vehicle, View.GONE);

                    TextView text = (TextView) holder.getView(R.id.text);
                    TextView ahouse = (TextView) holder.getView(R.id.ahouse);
                    TextView price = (TextView) holder.getView(R.id.price);
                    // The price is trimmed to yuan, placed in the per-day price string and styled
                    // by the span helper.
                    price.setText(StringSpanHelper.getPriceSize(price.getResources(), R.string.one_day_price_, PriceHelper.toTrimmedYuanString(object.getProduct().getPrice())));
                    text.setText(object.getProduct().getTitle() == null ? "" : object.getProduct().getTitle());
                    // Null text fields become empty strings so the formatted line never shows
                    // "null"; the score becomes text by concatenation.
                    ahouse.setText(ahouse.getResources().getString(R.string.info_meals_comments_, object.getRoomType() == null ? "" : object.getRoomType()
                            , "" + object.getScore(), object.getComment() == null ? "" : object.getComment(), object.getAddress() == null ? "" : object.getAddress()));
                    PicassoConfig.loadMiddleList(imageview, URLConstant.IMAGE_URL + object.getPicUrl());
                    break;
                case 2:
                case 3:
                    // Food rows carry no price, and the count is listFood's size for both type 2
                    // and type 3.
                    texttype.setText(listFood.size()+"个私厨");
                    ViewUtils.setClick(layout_food, type, object, position, this);
                    ViewUtils.visibility(layout_house, View.GONE);
                    ViewUtils.visibility(layout_food, View.VISIBLE);
                    ViewUtils.visibility(layout_vehicle, View.GONE);
                    TextView food_name = (TextView) holder.getView(R.id.food_name);
                    TextView rating = (TextView) holder.getView(R.id.rating);
                    TextView view = (TextView) holder.getView(R.id.foodnumber);
                    food_name.setText(object.getProduct().getTitle() == null ? "" : object.getProduct().getTitle());
                    // The address is appended after a dash, outside the formatted resource string.
                    rating.setText(rating.getResources().getString(R.string.meals_comments_, "" + object.getScore(), object.getComment() == null ? "" : object.getComment()) + "-" + (object.getAddress() == null ? "" : object.getAddress()));
                    PicassoConfig.loadMiddleList(imageview, URLConstant.IMAGE_URL + object.getPicUrl());
                    break;
                case 4:
                    texttype.setText(listVehilce.size()+"个车辆接送");
                    ViewUtils.setClick(layout_vehicle, type, object, position, this);
                    ViewUtils.visibility(layout_house, View.GONE);
                    ViewUtils.visibility(layout_food, View.GONE);
                    ViewUtils.visibility(layout_vehicle, View.VISIBLE);
                    TextView address = (TextView) holder.getView(R.id.address);
                    TextView brand = (TextView) holder.getView(R.id.brand);
                    TextView rating_ = (TextView) holder.getView(R.id.rating_);
                    TextView carprice = (TextView) holder.getView(R.id.carprice);
                    carprice.setText(StringSpanHelper.getPriceSize(carprice.getResources(), R.string.one_taday_price_, PriceHelper.toTrimmedYuanString(object.getProduct().getPrice())));

                    address.setText(object.getProduct().getTitle() == null ? "" : object.getProduct().getTitle());
                    brand.setText(object.getBrand() == null ? "" : object.getBrand());
                    rating_.setText(rating_.getResources().getString(R.string.meals_comments_, "" + object.getScore(), object.getComment() == null ? "" : object.getComment()));
                    //图片
                    PicassoConfig.loadMiddleList(imageview, URLConstant.IMAGE_URL + object.getPicUrl());
                    break;
            }
        }



    }

    @Override
    public void onClick(View view) {
        // The tag is the HomePosition stored by setClick in bindView; its data is the bound
        // ProductVo and typeid picks the detail screen.
        ViewUtils.HomePosition p= (ViewUtils.HomePosition) view.getTag();
        ProductVo vo= (ProductVo) p.data;
        // Unpublished products stop here with a toast and open nothing.
        if(!vo.getProduct().isPublished()){
            ToastUtil.show("此产品未上线，不能查看");
            return;
        }
        // Types 2 and 3 both open the food detail, and any other type does nothing.
        switch (p.typeid){
            case 1:
                ProductHelper.gotoHouseInfo(getContext(),vo.getProduct().getId());
                break;
            case 2:
            case 3:
                ProductHelper.gotoFoodInfo(getContext(),vo.getProduct().getId());
                break;
            case 4:
                ProductHelper.gotoVehicleInfo(getContext(),vo.getProduct().getId());
                break;
        }

    }
}
