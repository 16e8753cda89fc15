/*
 * Two string fields, the file id and its address, each set and read through a plain accessor pair
 * with no checks. Because both fields are Strings, Java serialization of an instance needs no
 * other Serializable type.
 */
package com.torlera.android.tourist.model.cateEntity;

import java.io.Serializable;

/**
 * A qualification file image of a vehicle service.
 */
public class VehicleFileImage implements Serializable {
    private String fileId;
    private String fileUrl;

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
