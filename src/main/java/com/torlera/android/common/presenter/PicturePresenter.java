package com.torlera.android.common.presenter;

import android.content.Intent;

/**
 * 图片业务场景逻辑
 */
public interface PicturePresenter {

    /*拍照*/
    void photograph(int eventTag);
    /*单选*/
    void picture(int eventTag);
    /*多选*/
    void multipleImage(int eventTag,int selectCount);
    /*图片回调*/
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
