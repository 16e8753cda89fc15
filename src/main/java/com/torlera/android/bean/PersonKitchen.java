/*
 * Serializable holder of four private fields with no accessors.
 */
package com.torlera.android.bean;

import java.io.Serializable;

public class PersonKitchen implements Serializable{

    private String url;
    private String price;
    private String name;
    private int auditStatus;
}
