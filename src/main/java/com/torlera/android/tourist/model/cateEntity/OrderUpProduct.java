/*
 * A plain mutable holder for one order line. It keeps no total: price times reserveCount, for
 * example 1500 × 2 = 3000, has to be worked out by whoever reads it.
 */
package com.torlera.android.tourist.model.cateEntity;

/**
 * One line of an order as the app sends it: product, unit price, count and content.
 */
public class OrderUpProduct {
    private long productId;
    /**
     * The unit is not stated in this class, and zero or negative values are kept as set.
     */
    private long price;
    /**
     * No lower bound is enforced, so a count of 0 or less is stored as given.
     */
    private int reserveCount;
    private String reserveContent;

    public long getProductId() {
        return productId;
    }

    public long getPrice() {
        return price;
    }

    public int getReserveCount() {
        return reserveCount;
    }

    public String getReserveContent() {
        return reserveContent;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setReserveCount(int reserveCount) {
        this.reserveCount = reserveCount;
    }

    public void setReserveContent(String reserveContent) {
        this.reserveContent = reserveContent;
    }
}
