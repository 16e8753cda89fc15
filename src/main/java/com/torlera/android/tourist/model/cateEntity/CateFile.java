package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

/**
 * An image file of a product: id and path.
 */
public class CateFile implements Serializable {
    private long id;
    private String url;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
