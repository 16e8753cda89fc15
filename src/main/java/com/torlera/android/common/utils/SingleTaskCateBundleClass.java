/*
 * Holds a process-wide CateBundle and FoodBundle, each created on first request and then shared by
 * every caller. clearKitchen drops only the CateBundle. refreshFood replaces the FoodBundle but
 * carries its kitchen id over to the new one.
 */
package com.torlera.android.common.utils;

import com.torlera.android.tourist.model.cateEntity.CateBundle;
import com.torlera.android.tourist.model.cateEntity.FoodBundle;

/**
 * 组装餐厅 
 */
public class SingleTaskCateBundleClass {
	
	private static CateBundle instance;	/* 餐饮包装Bean */
	private static FoodBundle foodBundle; /* 食物包装Bean */
	
	private SingleTaskCateBundleClass(){}
	
	public synchronized static CateBundle getInstance(){
		if(instance == null){
			instance = new CateBundle();
		}
		return instance;
	}
	
	public synchronized static FoodBundle getfoodInstance(){
		if(foodBundle == null){
			foodBundle = new FoodBundle();
		}
		return foodBundle;
	}
	
	public static void clearKitchen(){
		instance = null;
	}
	
	
	public static void refreshFood(){
		// getfoodInstance must have run first; while foodBundle is still null, this dereference
		// throws NullPointerException.
		String kitchenId =foodBundle.getKitchenId(); 
		foodBundle= null;
		getfoodInstance();
		foodBundle.setKitchenId(kitchenId);
	}
	
}
