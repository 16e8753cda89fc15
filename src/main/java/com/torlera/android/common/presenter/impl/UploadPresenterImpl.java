/*
 * Starts a scenery picture upload. It shows the loading indicator, then hands the request to an
 * UploadInteractor whose listener is this presenter, so BasePresenterImpl hides the indicator and
 * then reports either the result or the error to the view.
 */
package com.torlera.android.common.presenter.impl;

import android.content.Context;

import com.torlera.android.common.interactor.UploadInteractor;
import com.torlera.android.common.interactor.impl.UploadInteractorImpl;
import com.torlera.android.common.presenter.UploadPresenter;
import com.torlera.android.common.view.BaseView;

import java.util.List;

public class UploadPresenterImpl extends BasePresenterImpl implements UploadPresenter {

    private UploadInteractor mUploadInteractor;

    public UploadPresenterImpl(Context context, BaseView view) {
        super(context, view);
        mUploadInteractor = new UploadInteractorImpl(context, this);
    }

    @Override
    public void addSceneryPicture(int eventTag, String SceneryId, String userid, String type, List<String> srcImageURL) {
        view.showLoading();
        mUploadInteractor.addSceneryPicture(eventTag, SceneryId, userid, type, srcImageURL);
    }
}
