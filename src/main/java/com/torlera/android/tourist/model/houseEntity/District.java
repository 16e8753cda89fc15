package com.torlera.android.tourist.model.houseEntity;

/**
 * A district of a product's city, as the product detail lists it.
 */
public class District extends com.torlera.android.tourist.model.entity.District {
}
