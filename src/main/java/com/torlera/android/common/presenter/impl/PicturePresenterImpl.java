/*
 * Forwards photo, single-pick, crop and multi-pick requests, along with activity results, to a
 * PictureInteractor. With the two-argument constructor the presenter itself is the interactor's
 * listener, so results reach the view through BasePresenterImpl's onSuccess and onFailed. The
 * three-argument form sends results to the supplied LoadListener instead, and the view never sees
 * them.
 */
package com.torlera.android.common.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.torlera.android.common.interactor.PictureInteractor;
import com.torlera.android.common.interactor.impl.PictureInteractorImpl;
import com.torlera.android.common.listener.LoadListener;
import com.torlera.android.common.presenter.PicturePresenter;
import com.torlera.android.common.view.BaseView;

/**
 * 业务图片的场景处理类
 */
public class PicturePresenterImpl extends BasePresenterImpl implements PicturePresenter {
    private PictureInteractor pictureInteractor;

    public PicturePresenterImpl(Context context, BaseView view) {
        super(context, view);
        pictureInteractor = new PictureInteractorImpl(context, this);
    }

    public PicturePresenterImpl(Context context, BaseView view, LoadListener loadListener) {
        super(context, view);
        pictureInteractor = new PictureInteractorImpl(context, loadListener);
    }

    /*拍照*/
    public void photograph(int eventTag) {
        pictureInteractor.photograph(eventTag);
    }

    /*单选*/
    public void picture(int eventTag) {
        pictureInteractor.picture(eventTag);
    }

    /**
     * Not part of PicturePresenter, so callers need the concrete type to reach it.
     */
    public void pictureCut(int eventTag, String localPath) {
        pictureInteractor.pictureCut(eventTag, localPath);
    }


    /*多选*/
    @Override
    public void multipleImage(int requestCode, int selectCount) {
        pictureInteractor.multipleImage(requestCode,selectCount);
    }

    /**
     * The host must pass its own onActivityResult here so the interactor can read what the camera
     * or picker returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        pictureInteractor.onActivityResult(requestCode, resultCode, data);
    }

}
