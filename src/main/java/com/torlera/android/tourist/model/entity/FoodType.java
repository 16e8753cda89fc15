package com.torlera.android.tourist.model.entity;

/**
 * Class: 美食类型 Depiction: 美食类型实
 * 
 */
public class FoodType extends CategoryType {

}
