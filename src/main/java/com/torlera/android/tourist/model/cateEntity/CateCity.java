package com.torlera.android.tourist.model.cateEntity;

import com.torlera.android.tourist.model.houseEntity.District;

/**
 * A district of a kitchen's city, as the kitchen detail lists it.
 */
public class CateCity extends District {
}
