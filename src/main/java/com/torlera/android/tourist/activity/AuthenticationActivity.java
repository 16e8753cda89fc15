/*
 * Lets the user submit real-name identity details: a name, an ID-card number and an ID-card photo
 * uploaded to the server. On create it asks the server for earlier submitted details and, if any
 * come back, fills the name, number and thumbnail and sets infoLoaded. A picked image is passed to
 * the base class for compression, and onFilesReady uploads it and keeps the returned server path
 * in idCardImgPath. onSend submits only once that path is set, so a photo must be uploaded in this
 * session even when earlier details were loaded.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.AuthenInfo;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.dialog.SendFinishDialog;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.activity.ImageActivity.EditImageBaseActivity;
import com.torlera.android.tourist.model.entity.Result;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户身份实名认证
 */
@ContentView(R.layout.activity_authenticat)
public class AuthenticationActivity extends EditImageBaseActivity {
    @ViewInject(R.id.id_edit_name)
    EditText nameEdit;
    @ViewInject(R.id.id_edit_identity_code)
    EditText idCardEdit;
    @ViewInject(R.id.iv_addpic)
    ImageView idCardImageView;

    /**
     * Server path of the photo uploaded in this session; it stays null until an upload succeeds,
     * and onSend refuses to submit while it is null or empty.
     */
    private String idCardImgPath;
    /**
     * Set only when loaded details are filled in; it changes which message onSend shows when no
     * new photo has been uploaded.
     */
    private boolean infoLoaded;

    /**
     * Trimmed, so "  ab " counts as 2 characters in the length check and is sent without the
     * spaces.
     */
    private String getNameInput() {
        return nameEdit.getText().toString().trim();
    }

    @Event(R.id.iv_addpic)
    private void onAcquirePic(View view) {
        showPhotoDialogWithSize(1);
    }

    @Event(R.id.btn_send)
    private void onSend(View view) {
        // The photo check runs before any field check; with loaded details the user is asked to
        // upload a new photo rather than just a photo.
        if (idCardImgPath == null || idCardImgPath.equals("")) {
            if (infoLoaded) {
                showToast("请修改上传");
                return;
            } else {
                showToast("请上传照片");
                return;
            }
        }

        if (TextUtils.isEmpty(getNameInput())) {
            showToast("名字不能为空");
            return;
        }
        // A 1-character or 31-character trimmed name is rejected; 2 to 30 passes.
        if (getNameInput().length() < 2 || getNameInput().length() > 30) {
            showToast("请您正确填写真实姓名（2-30个字符）");
            return;
        }
        // Unlike the name, the ID number is not trimmed, so the raw text is what
        // MiscUtils.isIdCard checks and what is sent.
        if (TextUtils.isEmpty(idCardEdit.getText().toString())) {
            showToast("身份证号不能为空");
            return;
        } else if (!MiscUtils.isIdCard(idCardEdit.getText().toString())) {
            showToast("请您正确填写身份证号");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("name", getNameInput());
        params.put("idCardNo", idCardEdit.getText().toString());
        params.put("idCardImgPath", idCardImgPath);

        //请求提交身份信息接口
        requstGet(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                // On success the activity stays open: the result is set for the caller and
                // SendFinishDialog is shown anchored at the photo view.
                if (result.getS()) {
                    ToastUtil.show("已提交审核！");

                    Intent intent = new Intent();
                    intent.putExtra("signature", nameEdit.getText().toString());
                    intent.putExtra("signature", idCardEdit.getText().toString());

                    setResult(RESULT_OK, intent);
                    SendFinishDialog dialog = new SendFinishDialog(AuthenticationActivity.this);
                    dialog.showAt(idCardImageView);
                } else {
                    // On failure the server's own message is shown and no result is set.
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.certificationUrl, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("身份认证");
        setTitleViewLeftButtonImage(false);
        // The query starts right after setup, so a late response overwrites whatever the user has
        // already typed in the name and number fields.
        loadAuthInfo();
    }

    private void loadAuthInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        //查询已提交的身份信息
        requstGet(new TypedCallback(AuthenInfo.class) {
            @Override
            public void onResult(Result result, Object data) {
                // A failed query or empty data leaves the form blank and infoLoaded false.
                if (result.getS() && data != null) {
                    AuthenInfo info = (AuthenInfo) data;
                    fillAuthInfo(info);
                }
            }
        }, ApiUrls.certificationSelectUrl(), params);
    }

    private void fillAuthInfo(AuthenInfo info) {
        if (info != null) {
            infoLoaded = true;
            // Stored image paths are relative; imageBaseUrl is prefixed here and again after an
            // upload.
            ImageLoader.loadSmallThumbnail(idCardImageView, ApiUrls.imageBaseUrl + info.getIdCardImgPath());
            nameEdit.setText(info.getName());
            idCardEdit.setText(info.getIdCardNo());
        }
    }

    //传输图片
    @Override
    protected void onImagesPicked(int requestCode, List<String> images) {
        // Picked image paths go through the base class's compressImages rather than being uploaded
        // directly.
        compressImages(images);
    }

    @Override
    protected void onFilesReady(List<File> files) {
        Map<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("code", "Id_card_img");
        // Only the first file is uploaded; an empty list would make get(0) throw
        // IndexOutOfBoundsException.
        params.put("file", files.get(0));
        upLoadFile(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (result.getS() && data != null) {
                    // The path comes from result.getD(), while data only gates success; a failed
                    // upload keeps any earlier path.
                    idCardImgPath = result.getD();
                    ImageLoader.loadSmallThumbnail(idCardImageView, ApiUrls.imageBaseUrl + idCardImgPath);
                } else {
                    ToastUtil.show("图片上传失败！");
                }
            }
        }, ApiUrls.uploadIdCardUrl(), params);
    }
}
