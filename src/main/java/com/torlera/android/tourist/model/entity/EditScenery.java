package com.torlera.android.tourist.model.entity;

/**
 * The answer to a sight title update.
 */
public class EditScenery {
    private boolean s;

    public boolean isS() {
        return s;
    }

    public void setS(boolean s) {
        this.s = s;
    }
}
