/*
 * A mutable holder for a dish's identifiers and texts, all kept as Strings, with each getter
 * returning the last value set, or null before any set. It is not Serializable, so it cannot be
 * passed as a Serializable extra the way the Serializable entities beside it can.
 */
package com.torlera.android.tourist.model.cateEntity;

/**
 * The dish being published, kept while its screens fill it in.
 */
public class FoodBundle {
    /**
     * The ids are Strings here, while OrderUpProduct holds its productId as a long, so a value
     * moving between the two needs a conversion.
     */
    private String kitchenId;
    private String productId;
    private String title;
    /**
     * The price is text, not a number, and its format and unit are not checked here.
     */
    private String price;
    private String foodDescription;
    /**
     * This flag is a String, unlike the boolean isSignature of ProductVo, so whatever text is set
     * is stored.
     */
    private String foodIsSignature;
    private String imgurl;

    public String getKitchenId() {
        return kitchenId;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getFoodDescription() {
        return foodDescription;
    }

    public String getFoodIsSignature() {
        return foodIsSignature;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setKitchenId(String kitchenId) {
        this.kitchenId = kitchenId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setFoodDescription(String foodDescription) {
        this.foodDescription = foodDescription;
    }

    public void setFoodIsSignature(String foodIsSignature) {
        this.foodIsSignature = foodIsSignature;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
