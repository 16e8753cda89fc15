/*
 * Contract for starting gallery, camera, crop and multi-select image requests, each marked with an
 * event tag, and for forwarding activity results back to the implementation.
 */
package com.torlera.android.common.interactor;

import android.content.Intent;

public interface PictureInteractor {

	void picture(int eventTag);

	void photograph(int eventTag);

	void pictureCut(int eventTag, String path);
	
	void multipleImage(int eventTag, int imageCount);

	public interface UploadPresenter {
		void addSceneryPic(int pictureType);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
