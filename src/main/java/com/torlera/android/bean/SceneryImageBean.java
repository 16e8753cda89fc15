package com.torlera.android.bean;

import java.io.Serializable;

/**
 * A picture offered for a sight or story.
 */
public class SceneryImageBean implements Serializable {
    private String url;
    private boolean choice;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
