/*
 * Top of the region tree: a province lists its City objects in children, and each City lists its
 * District objects. Unlike City and District, it is not Serializable.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

/**
 * A province with its cities.
 */
public class Province {
    private String id;
    private String name;
    /**
     * Null until set and stored by reference.
     */
    private List<City> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getChildren() {
        return children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildren(List<City> children) {
        this.children = children;
    }
}
