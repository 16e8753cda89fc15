/*
 * Keeps one VehicleEntity shared by all callers, created lazily by getInstance. After clear, the
 * next getInstance call returns a newly constructed object.
 */
package com.torlera.android.common.utils;

import com.torlera.android.tourist.model.entity.release.VehicleEntity;

/**
 * 组装车辆 
 */
public class SingleTaskVehicleBundleClass {
	
	private static VehicleEntity instance;	
	
	private SingleTaskVehicleBundleClass(){}
	
	public synchronized static VehicleEntity getInstance(){
		if(instance == null){
			instance = new VehicleEntity();
		}
		return instance;
	}

	public static void clear(){
		instance = null;
	}
	
}
