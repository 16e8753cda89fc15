/*
 * Lets the user write a description of up to 30 characters for one uploaded image and sends it to
 * the server. onCreate reads the image id and the relative image path from the launching intent,
 * onStart loads the preview, onTextChanged keeps the text within maxLength and refreshes the
 * counter, and the title's right button submits. On success the trimmed text is returned to the
 * caller as the "description" extra with RESULT_OK.
 */
package com.torlera.android.tourist.activity.ImageActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.tourist.model.entity.Result;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑图片信息
 */
@ContentView(R.layout.activity_imagedescription)
public class ImageDescription extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.descriptionimg)
    ImageView descriptionImage;
    @ViewInject(R.id.descriptionedit)
    EditText descriptionEdit;
    @ViewInject(R.id.number)
    TextView numberView;
    private final int maxLength = 30;
    private String imageUrl;
    /**
     * 1 is both the initial value and the fallback passed to getLongExtra; onTitleRightPressed
     * submits nothing when the launching intent carries no image id.
     */
    private long imageId = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageId = getIntent().getLongExtra(IntentExtras.extraContent, 1L);
        imageUrl = getIntent().getStringExtra("ImageUrl");
        descriptionEdit.addTextChangedListener(this);
        setTitle("编辑图片");
        setTitleRightText("完成");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The path is relative and is appended to ApiUrls.imageBaseUrl; the preview is skipped
        // when no path was passed.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadCenterCroppedImage(descriptionImage, ApiUrls.imageBaseUrl + imageUrl);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Setting the text here fires this listener again, but that second pass finds at most
        // maxLength characters and stops. Example: pasting until the field holds 35 characters
        // keeps the first 30, puts the cursor after them, and formats the counter with 30 and 30.
        if (s.toString().length() > maxLength) {
            descriptionEdit.setText(s.toString().substring(0, maxLength));
            descriptionEdit.setSelection(maxLength);
        }
        numberView.setText(getString(R.string.text_number_2_, descriptionEdit.getText().toString().length(), maxLength));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onTitleRightPressed() {
        super.onTitleRightPressed();
        String description = descriptionEdit.getText().toString().trim();
        if (getIntent().hasExtra(IntentExtras.extraContent)) {
            // The text is trimmed first, so input made only of whitespace counts as empty and is
            // rejected.
            if (TextUtils.isEmpty(description) || description.length() > 30) {
                showToast("请您正确填写照片描述（0-30个字）");
            } else {
                HashMap map = new HashMap<>();
                map.put("description", description);
                map.put("k", BaseApplication.getChannel());
                upLoadFile(new TypedCallback(String.class) {
                    @Override
                    public void onResult(Result result, Object data) {
                        if (result.getS()) {
                            setResult(RESULT_OK, new Intent().putExtra("description", descriptionEdit.getText().toString().trim()));
                            finish();
                        } else {
                            // On failure the server message is shown and the screen stays open for
                            // another attempt.
                            showToast(result.getM());
                        }
                    }
                }, ApiUrls.fileInfoByKeyUrl(imageId + "/set"), map);
            }
        }
    }

}
