/*
 * Holds three package-private fields with no accessors, so only code in the same package can read
 * or write them.
 */
package com.torlera.android.tourist.model.entity;

public class BaseResult {
    boolean s;
    String m;
    String c;
}
