/*
 * Displays one dish read-only from a ProductVo passed in the launching intent: image, signature
 * badge, taste count, name, price and description. onCreate sets the title and then calls
 * bindData, which does nothing when the extra is missing.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.PriceFormatter;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.view.FoodDesDLayout;
import com.torlera.android.tourist.model.cateEntity.Product;
import com.torlera.android.tourist.model.cateEntity.ProductVo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户端浏览美食页面
 */
@ContentView(R.layout.activity_food_browse)
public class FoodBrowseActivity extends BaseActivity{

    @ViewInject(R.id.houseimghead)
    private ImageView foodImage;
    @ViewInject(R.id.food_name)
    private TextView foodNameText;
    @ViewInject(R.id.food_type)
    private TextView foodType;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.view_click)
    private TextView viewClick;
    @ViewInject(R.id.shop_des_layout)
    private FoodDesDLayout foodDesDLayout;


    private void setupTitle() {
        setTitle("美食信息");
    }

    public void bindData() {
       // The sender must put a serializable ProductVo under this key; without it the layout keeps
       // its default views.
       ProductVo pf= (ProductVo) getIntent().getSerializableExtra("ProductVo_Info");
        if (pf != null) {

            // The picture path is appended to the image base URL before loading.
            ImageLoader.loadCenterCroppedImage( foodImage,ApiUrls.imageBaseUrl +pf.getPicUrl() );
            // The badge is visible only when the dish is flagged as a signature dish.
            boolean is=pf.getIsSignature();
            if(is)
            foodType.setVisibility(View.VISIBLE);
            else
            foodType.setVisibility(View.GONE);
          viewClick.setText(pf.getTasteNum()+"人品尝");
            Product product=pf.getProduct();
            // Name and price are filled only when the nested product exists; a null title shows as
            // empty.
            if(product!=null){
                foodNameText.setText(product.getTitle()==null?"":product.getTitle());
                // The product's price goes through PriceFormatter.centsToYuan and then into the
                // price_ format string.
                String pStr = getResources().getString(R.string.price_, PriceFormatter.centsToYuan(product.getPrice()));
                price.setText(pStr);
            }

            // A null description is passed as an empty string.
            foodDesDLayout.setValues(pf.getFoodDescription()==null?"":pf.getFoodDescription());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitle();
        bindData();
    }
}
