package com.torlera.android.common.interactor;

import java.util.List;

/**
 * Uploads pictures and reports the outcome through a LoadListener keyed by eventTag.
 */
public interface UploadInteractor {
	/**
	 * 添加景点图片
	 * 
	 * @param eventTag
	 * @param sightId
	 * @param userId
	 * @param sort
	 * @param paths
	 */
	public void addSceneryPicture(int eventTag, String sightId, String userId, String sort,
                                  List<String> paths);

}
