/*
 * Holds a named group and its list of CategoryType entries as a plain bean, with one getter and
 * one setter for each field.
 */
package com.torlera.android.tourist.model.houseEntity;

import com.torlera.android.tourist.model.entity.CategoryType;
import java.util.List;

/**
 * A group of house facilities: its name and its options.
 */
public class Type_Parent {
    private String parent;
    /**
     * The setter stores the caller's list reference and the getter returns it, so both sides see
     * the same list.
     */
    private List<CategoryType> child;

    public String getParent() {
        return parent;
    }

    public List<CategoryType> getChild() {
        return child;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setChild(List<CategoryType> child) {
        this.child = child;
    }
}
