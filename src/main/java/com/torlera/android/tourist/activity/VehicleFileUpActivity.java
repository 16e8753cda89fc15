/*
 * Lets the user manage one product's qualification images. On start it fetches the product's
 * stored files and shows them in an ImageUploadHelper grid. The user can then add picked images,
 * delete entries and submit. The list fileImages and the helper's images share positions: server
 * files are added first, so an index below fileImages.size() is a stored file and anything after
 * it is a picked image. Deletions remove from both lists together to keep that alignment.
 * Submitting uploads only images whose isNativeImage is true, then returns RESULT_OK and closes.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.ImageUploadHelper;
import com.torlera.android.common.callback.ItemClickListener;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.activity.ImageActivity.EditImageBaseActivity;
import com.torlera.android.tourist.model.cateEntity.ImageBean;
import com.torlera.android.tourist.model.cateEntity.PriKitchenDetail;
import com.torlera.android.tourist.model.cateEntity.UpImageVo;
import com.torlera.android.tourist.model.cateEntity.VehicleFileImage;
import com.torlera.android.tourist.model.entity.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VehicleFileUpActivity extends EditImageBaseActivity implements View.OnClickListener {
    /**
     * Stored files in display order. loadFileList replaces the whole list and may set it to null
     * when the response holds no list, which the delete callback checks for.
     */
    private List<VehicleFileImage> fileImages;
    private ImageUploadHelper dynamicGroup;
    private String productId;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_file_up);
        // initData must run first so productId is set before loadFileList sends it. initViews must
        // come before loadFileList because the response callback adds images to dynamicGroup.
        initData();
        initViews();
        loadFileList();
    }

    private void initData() {
        // Without detailId the screen has no product to address, so it shows a toast and finishes.
        if (getIntent().hasExtra("detailId")){
            productId=getIntent().getStringExtra("detailId");
        }else {
            ToastUtil.show("传递参数不完整！");
            finish();
        }
        fileImages=new ArrayList<>();
    }

    /**
     * Asks the server to delete the stored file at position. Only on success does it remove the
     * entry from both fileImages and the helper, at the same index, so later positions still line
     * up.
     */
    private void deleteFile(final int position){
        getLoadingView().show();
        HashMap<String ,Object> map=new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("fileId",fileImages.get(position).getFileId());
        map.put("productId",productId);
        upLoadFile(new TypedCallback(String.class) {
            @Override
            public void onResult(Result entity, Object data) {
                getLoadingView().dismiss();
                if (entity.getS()){
                    fileImages.remove(position);
                    dynamicGroup.deleteImage(position);
                    // Tells the caller the file set changed even if the user leaves without
                    // submitting.
                    setResult(RESULT_OK);
                }else {
                    ToastUtil.show(entity.getM());
                }
            }
        }, ApiUrls.deleteQualificationUrl(),map);
    }

    private void initViews() {
        setTitle("资质文件");
        setTitleRightText("完成");
        setTitleRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFiles();
            }
        });
        findViewById(R.id.sendtextview).setOnClickListener(this);
        dynamicGroup = new ImageUploadHelper(this, R.id.dynamic_group_layout);
        dynamicGroup.addAddButton(this);
        dynamicGroup.setCallback(new ItemClickListener<UpImageVo>() {
            @Override
            public void onItemClick(int position, UpImageVo entity, View view) {
                // Images not yet on the server are only removed locally
                if (fileImages == null||position>=fileImages.size()){
                    dynamicGroup.deleteImage(position);
                }else {
                    deleteFile(position);
                }

            }
        });
    }
    private void submitFiles() {
        // Only images whose isNativeImage is true are collected. Picked images were added with
        // true and server images with false.
        List<UpImageVo> list=dynamicGroup.getImages();
        List<String> paths = new ArrayList<>();
        for (UpImageVo vo:list){
            if (vo.isNativeImage()){
                paths.add(vo.getImagePath());
            }
        }
        if (paths==null||paths.size()==0){
            // With nothing new to upload, the toast tells a grid holding only stored images apart
            // from an empty one.
            if (list.size()>0){
                ToastUtil.show("图片已上传");
            }else {
                ToastUtil.show("请添加上传图片");
            }
            return;
        }
        // The loading view shown here is dismissed only in the upload callback of onFilesReady.
        getLoadingView().show();
        compressImages(paths);
    }

   private void loadFileList(){
       getLoadingView().show();
       HashMap<String ,Object> map=new HashMap<>();
       map.put("k", BaseApplication.getChannel());
       map.put("productId",productId);
       upLoadFile(new TypedCallback(PriKitchenDetail.class) {
           @Override
           public void onResult(Result entity, Object data) {
               getLoadingView().dismiss();
               if (entity.getS()&&data!=null){
                   PriKitchenDetail detail = (PriKitchenDetail) data;
                   fileImages=detail.getProductQualificationFile();
                   if (fileImages!=null&&fileImages.size()>0){
                       for (VehicleFileImage file:fileImages){
                           // Server URLs are added with false, before any picked image, so their
                           // positions match fileImages.
                           dynamicGroup.addImage(getLayoutInflater(),file.getFileUrl(),false);
                       }
                   }
               }
           }
       }, ApiUrls.getProductUrl,map);
   }

    @Override
    protected void onImagesPicked(int requestCode, List<String> imageList) {
        for (String ping: imageList){
            // Picked paths are appended after the stored images, which keeps them at indices at or
            // beyond fileImages.size().
            dynamicGroup.addImage(getLayoutInflater(),ping,true);
        }
    }

    @Override
    protected void onFilesReady(List<File> files) {
        // Sends all files in one request, together with productId and a fixed code key. Success
        // returns RESULT_OK and closes; failure shows the server message.
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", BaseApplication.getChannel());
        map.put("files", files);
        map.put("productId",productId);
        map.put("code", "sku_qualification_img_path");
        upLoadFile(new TypedCallback(ImageBean.class) {
            @Override
            public void onResult(Result entity, Object data) {
                getLoadingView().dismiss();
                if (entity.getS() && data != null) {
                    List beans = (List) data;
                    ToastUtil.show("文件上传成功");
                    setResult(RESULT_OK);
                    finish();
                } else ToastUtil.show(entity.getM());
            }
        }, ApiUrls.uploadSkuImageUrl(), map);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A click from a view without an id opens the photo dialog; every other id, including
            // sendtextview's, is ignored.
            case View.NO_ID:
                showPhotoDialog();
                break;
            default:
                break;
        }
    }
}
