/*
 * A Serializable record of one image, with two long ids and two texts, plain accessors and no
 * validation.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

/**
 * An uploaded image: id, path, description and the directory it belongs to.
 */
public class ImageBean implements Serializable {
    /**
     * Both ids are long and read 0 until set, so 0 is what an unset id looks like.
     */
    private long id;
    private String url;
    private String description;
    /**
     * The image is tied to its directory only by this number; nothing here checks that the
     * directory exists.
     */
    private long directoryId;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public long getDirectoryId() {
        return directoryId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirectoryId(long directoryId) {
        this.directoryId = directoryId;
    }
}
