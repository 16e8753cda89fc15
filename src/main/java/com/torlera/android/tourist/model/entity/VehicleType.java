package com.torlera.android.tourist.model.entity;

/**   
 * 出行方式
 */
public class VehicleType extends CategoryType {
	
}
