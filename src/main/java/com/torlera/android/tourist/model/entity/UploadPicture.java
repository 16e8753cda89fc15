/*
 * Adds a list d of UploadPictureResult items to what BaseResult carries; the list is returned by
 * reference.
 */
package com.torlera.android.tourist.model.entity;

import java.util.List;

public class UploadPicture extends BaseResult {

	
	private List<UploadPictureResult> d;

	public List<UploadPictureResult> getD() {
		return d;
	}

	public void setD(List<UploadPictureResult> d) {
		this.d = d;
	}
	
}
