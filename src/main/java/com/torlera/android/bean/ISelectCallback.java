/*
 * Callback taking two int selections plus an arbitrary object.
 */
package com.torlera.android.bean;

public interface ISelectCallback {
     void onSelect(int which1,int which2,Object obj);
}
