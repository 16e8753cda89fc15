/*
 * Shows one picture, whose relative path arrives in the extraEditSceneryPicture extra, under a top
 * bar with finish and delete buttons. Finish closes the screen without a result. Delete opens a
 * DeletePhotoDialog whose confirm action returns result code 10009 with an empty Intent. Whether
 * the "is_scenery" extra is present only changes the dialog's wording.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.dialog.DeletePhotoDialog;
import com.torlera.android.common.utils.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_scenery_picture)
public class EditSceneryPictureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 风景图片
     */
    @ViewInject(R.id.id_edit_scenery_pic)
    ImageView sceneryImage;

    /**
     * Relative path; it is appended to ApiUrls.imageBaseUrl when loaded.
     */
    private String imagePath;
    private DeletePhotoDialog confirmDialog;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra(IntentExtras.extraEditSceneryPicture);
        // finish() only schedules closing, so onCreate carries on and the views and dialog are
        // still set up for an empty path.
        if (TextUtils.isEmpty(imagePath)) {
            finish();
        }
        initContent();
        initDialog();
    }

    private void initDialog() {
        // Only the presence of the key matters; its value is never read.
        boolean isScenery = getIntent().hasExtra("is_scenery");
        confirmDialog = new DeletePhotoDialog(this);
        confirmDialog.setContentText(isScenery ? "确定删除该风景照片？" : "确定从故事中删除该照片？");
        confirmDialog.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries no data, so the caller must already know which picture this
                // screen was opened for.
                setResult(UserConstant.EDIT_SCENERY_PICTURE, new Intent());
                confirmDialog.dismissDialog();
                finish();
            }
        });
    }

    private void initContent() {
        initViews();
    }


    private void initViews() {

        setTitle("编辑照片");
        // Clears the left title text; the finish and delete actions sit in the right-hand bar.
        setTitleLeftText("");

        View v = getLayoutInflater().inflate(R.layout.edit_scenery_item_topbar, null);
        TextView finishButton = (TextView) v.findViewById(R.id.edit_button);
        TextView deleteButton = (TextView) v.findViewById(R.id.edit_delete_button);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.showDialog();
            }
        });
        setWindowTitleRight(v, true);
        ImageLoader.loadImage(sceneryImage, ApiUrls.imageBaseUrl + imagePath);

    }
}
