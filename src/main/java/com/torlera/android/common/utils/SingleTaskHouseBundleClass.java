/*
 * Keeps one HouseBundle shared by all callers, created on the first getInstance call. After clear,
 * the next getInstance call builds a new one.
 */
package com.torlera.android.common.utils;

import com.torlera.android.tourist.model.entity.HouseBundle;

public class SingleTaskHouseBundleClass {
	private static HouseBundle instance;
	
	private SingleTaskHouseBundleClass(){}
	
	public synchronized static HouseBundle getInstance(){
		if(instance == null){
			instance = new HouseBundle();
		}
		return instance;
	}
	
	
	public static void clear(){
		instance = null;
		
	}
}
