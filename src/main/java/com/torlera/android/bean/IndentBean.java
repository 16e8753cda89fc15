/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.torlera.android.bean;

public class IndentBean {
}
