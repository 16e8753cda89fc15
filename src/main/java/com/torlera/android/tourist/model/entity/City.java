/*
 * Middle level of a region tree: a City holds its District objects in children, and Province holds
 * City objects the same way. It is Serializable, but that only works when the list stored in
 * children is itself serializable, because the field is typed as List.
 */
package com.torlera.android.tourist.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A city with its districts.
 */
public class City implements Serializable {
    private String id;
    private String name;
    /**
     * parentId has a setter but no getter, so once it is set it can't be read back through this
     * class.
     */
    private String parentId;
    private List<District> children;
    /**
     * Starts false for every new instance and is read with getIsFake.
     */
    private boolean isFake;  //是否为默认城市

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<District> getChildren() {
        return children;
    }

    public boolean getIsFake() {
        return isFake;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setChildren(List<District> children) {
        this.children = children;
    }

    public void setIsFake(boolean isFake) {
        this.isFake = isFake;
    }
}
