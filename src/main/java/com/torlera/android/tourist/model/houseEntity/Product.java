package com.torlera.android.tourist.model.houseEntity;

/**
 * A house product.
 */
public class Product extends com.torlera.android.tourist.model.cateEntity.Product {
}
