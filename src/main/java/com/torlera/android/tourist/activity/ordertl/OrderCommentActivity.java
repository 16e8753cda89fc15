/*
 * Collects an order review: three rating bars, a text field capped at 30 characters and a grid of
 * picked images. onImagesPicked adds picked paths to the grid, and the send button runs
 * validateAndSubmit. On the first valid attempt it hands the paths to compressImages; onFilesReady
 * uploads files and stores the returned ImageBean list in images. submitReview then sends the
 * ratings, the text and the first uploaded image's directory id, and finishes with RESULT_OK on
 * success.
 */
package com.torlera.android.tourist.activity.ordertl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ImageGridHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.activity.ImageActivity.EditImageBaseActivity;
import com.torlera.android.tourist.model.cateEntity.ImageBean;
import com.torlera.android.tourist.model.entity.Result;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class OrderCommentActivity extends EditImageBaseActivity
        implements TextWatcher, View.OnClickListener {

    private EditText contentEdit;
    private RatingBar qualityBar, attitudeBar, effectBar;
    private TextView numberText;
    private ImageGridHelper imageHelper;

    private long orderId, detailId;
    private int orderType;
    private final int maxLength = 30;
    /**
     * Images already uploaded to the server; null until an upload in onFilesReady succeeds, after
     * which further submits skip the upload.
     */
    private List<ImageBean> images;

    /**
     * All three extras default to 0, and any 0 aborts with a toast. finish() only schedules
     * closing, so onCreate still goes on to initViews.
     */
    private void loadParams() {
        orderId = getIntent().getLongExtra("orderId", 0);
        detailId = getIntent().getLongExtra("detailId", 0);
        orderType = getIntent().getIntExtra("orderType", 0);

        if (orderId == 0 || detailId == 0 || orderType == 0) {
            ToastUtil.show("传递参数不完整！");
            finish();
        }
    }

    private void initViews() {
        setTitle("评价");
        attitudeBar = (RatingBar) findViewById(R.id.rb_attitude);
        qualityBar = (RatingBar) findViewById(R.id.rb_quality);
        effectBar = (RatingBar) findViewById(R.id.rb_effective);
        contentEdit = (EditText) findViewById(R.id.et_content);
        numberText = (TextView) findViewById(R.id.tv_num);

        findViewById(R.id.sendtextview).setOnClickListener(this);

        contentEdit.addTextChangedListener(this);
        numberText.setText(getString(R.string.text_number_2_, 0, maxLength));

        imageHelper = new ImageGridHelper(this, R.id.dynamic_group_layout);
        imageHelper.addAddButton(this);
    }

    /**
     * Checks run in order: non-blank text, at least one image either uploaded or picked, then at
     * most 30 picked paths. With nothing uploaded yet, the picked paths go to compressImages; once
     * images holds uploaded beans, e.g. after a failed review post, a retry goes straight to
     * submitReview.
     */
    private void validateAndSubmit() {
        List<String> images = imageHelper.getImagePaths();
        if (contentEdit.getText().toString().trim().equals("")) {
            ToastUtil.show("请填写评价内容！");
        } else if ((this.images == null || this.images.size() == 0)
                && (images == null || images.size() == 0)) {
            ToastUtil.show("请添加图片");
        } else if (images != null && images.size() > 30) {
            ToastUtil.show("添加图片不能超过30张");
        } else if (this.images == null || this.images.size() == 0) {
            compressImages(images);
        } else {
            submitReview();
        }
    }

    @Override
    protected void onImagesPicked(int requestCode, List<String> imagesPaths) {
        // Every picked path becomes a grid item; the request code is not used.
        for (String path : imagesPaths) {
            imageHelper.addImage(getLayoutInflater(), path);
        }
    }

    /**
     * Uploads the files under the "order_appraise_img" code. Success means the result flag is set
     * and a non-empty ImageBean list came back, which submitReview reads.
     */
    @Override
    protected void onFilesReady(List<File> filesList) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("code", "order_appraise_img");
        map.put("files", filesList);
        upLoadFile(new TypedCallback(ImageBean.class) {
            @Override
            public void onResult(Result r, Object typedData) {
                if (typedData != null && !((List<?>) typedData).isEmpty()) {
                    images = (List<ImageBean>) typedData;
                    submitReview();
                } else {
                    ToastUtil.show(r.getM());
                }
            }
        }, ApiUrls.uploadOrderFilesUrl(), map);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Sends the review with directoryId taken from the first uploaded image, so images must be
     * non-empty. Ratings are truncated to int, e.g. 3.5 stars is sent as 3.
     */
    protected void submitReview() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("orderId", orderId);
        map.put("directoryId", images.get(0).getDirectoryId());
        map.put("orderType", orderType);
        map.put("content", contentEdit.getText().toString().trim());
        map.put("detailId", detailId);
        map.put("serviceAttitude", (int) attitudeBar.getRating());
        map.put("serviceQuality", (int) qualityBar.getRating());
        map.put("costEffective", (int) effectBar.getRating());

        upLoadFile(new TypedCallback(ImageBean.class) {
            @Override
            public void onResult(Result r, Object typedData) {
                if (r.getS() || (typedData != null)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(r.getM());
                }
            }
        }, ApiUrls.appraiseUrl(), map);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cuts input over 30 characters, e.g. 40 pasted ones, to the first 30; the callback fired
        // again by setText then only refreshes the counter.
        if (s.toString().length() > maxLength) {
            contentEdit.setText(s.toString().substring(0, maxLength));
            contentEdit.setSelection(maxLength);
        }
        numberText.setText(getString(R.string.text_number_2_, contentEdit.getText().toString().length(), maxLength));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendtextview:
                validateAndSubmit();
                break;
            // This matches a clicked view without an id. This listener is also handed to
            // imageHelper.addAddButton, and such clicks open the photo dialog.
            case View.NO_ID:
                showPhotoDialog();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        loadParams();
        initViews();

    }

}
