package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

/**
 * A choosable type (name and id), such as a sight style or a cuisine.
 */
public class ChoiceCateType implements Serializable {
    private String type;
    private int id;

    public ChoiceCateType(String type, int id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
