/*
 * Contract for uploading a list of picture sources for a scenery entry, tagged by eventTag.
 */
package com.torlera.android.common.presenter;

import java.util.List;

/**
 * 上传图片的处理类
 */

public interface UploadPresenter {
    void addSceneryPicture(int eventTag, String SceneryId, String userid, String type, List<String> srcImageURL);
}
