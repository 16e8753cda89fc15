/*
 * Detail screen for one sight, identified by a string id passed in the launching intent. onCreate
 * reads that id, and initViews looks up the views and starts four independent requests: title,
 * head image, nearby sights and click count. Each request passes its parameters as alternating key
 * and value strings. Each callback parses its reply and writes into its own view only when isS()
 * is true and the getD() list is non-empty, so the order of replies does not matter. All four
 * image buttons close the screen.
 */
package com.torlera.android.tourist.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlera.android.common.network.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlera.android.BaseActivity;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.IntentExtras;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.tourist.model.entity.ReleaseDetailTitleBean;
import com.torlera.android.tourist.model.entity.ReleaseHeadImgBean;
import com.torlera.android.tourist.model.entity.WatchNumBean;

public class ReleaseDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set in onCreate from the intent before initViews, which sends it with every request. It is
     * null if the extra is absent, because getStringExtra returns null then.
     */
    String sightId;
    private LinearLayout detailTextLayout;
    private ImageView backButton,editImage,shareImage,deleteImage;
    private ImageView  titleImage;
    private  TextView titleText;
//景区文字，大图，周边景点，播放次数
    private TextView watchNumText;




    private void initViews(){

           detailTextLayout=(LinearLayout) findViewById(R.id.detailtextarg);
           backButton=(ImageView) findViewById(R.id.detailBack);
            editImage=(ImageView) findViewById(R.id.editing_Image);
            shareImage=(ImageView) findViewById(R.id.share_Image);
            deleteImage=(ImageView) findViewById(R.id.delete_Image);
            titleImage=(ImageView) findViewById(R.id.titleimage);

          titleText=(TextView) findViewById(R.id.detailtitle);


        watchNumText=(TextView) findViewById(R.id.watchnum);


        // Called only after all views are found, because the callbacks write into titleText,
        // titleImage and watchNumText.
        loadData();

        backButton.setOnClickListener(this);
        editImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);

    }




    /**
     * 加载表头,大图，周边景点，播放次数
     */
    private void loadData(){
        //表头
        request(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response.toString())) {

                    ReleaseDetailTitleBean releaseDetailTitleBean = JsonUtils.fromJson(response.toString(), ReleaseDetailTitleBean.class);
                    if (releaseDetailTitleBean.isS() && !releaseDetailTitleBean.getD().isEmpty()) {
                        // Only the first entry's title is shown, even if getD() holds more.
                        titleText.setText(releaseDetailTitleBean.getD().get(0).getTitle());

                    }

                }
            }
        }, 1, ApiUrls.sightGetUrl, new String[]{"sightId", sightId});






        //大图片
        request(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    final ReleaseHeadImgBean releaseHeadImgBean = JsonUtils.fromJson(response.toString(), ReleaseHeadImgBean.class);
                    if (releaseHeadImgBean.isS() && !releaseHeadImgBean.getD().isEmpty()) {
                        // The image address is fileInfoGetUrl followed by the first entry's
                        // getData() value, and Universal Image Loader loads it into titleImage.
                        ImageLoader.getInstance().displayImage(ApiUrls.fileInfoGetUrl + releaseHeadImgBean.getD().get(0).getData(), titleImage);
                    }
                }
            }
        }, 1, ApiUrls.sightFragmentGetUrl, new String[]{"headPic","1","sightId",sightId});
        //周边景点
        request(new StringCallback(){

            @Override
            public void onResponse(String response) {
                if(!TextUtils.isEmpty(response.toString())){

                }
            }
        },1,ApiUrls.nearSightUrl,new String[]{"sightId",sightId});

        //播放次数
        request(new StringCallback() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response.toString())) {
                    WatchNumBean watchNumBean = JsonUtils.fromJson(response.toString(), WatchNumBean.class);
                    if (watchNumBean.isS() && !watchNumBean.getD().isEmpty()) {
                        // Appending an empty string turns the count into text. Passing a bare int
                        // to setText would be treated as a string resource id.
                        watchNumText.setText(watchNumBean.getD().get(0).getClick()+"");

                    }
                }
            }
        }, 1, ApiUrls.addClickUrl, new String[]{"sightId", sightId});
    }

    @Override
    public void onClick(View v) {
        // The back, edit, share and delete buttons all just close the screen.
        switch (v.getId()){
            case R.id.detailBack:

                finish();
                break;

            case R.id.editing_Image:

                finish();
                break;
            case R.id.share_Image:

                finish();
                break;

            case R.id.delete_Image:

                finish();
                break;
            default:
                break;
            }
        }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_detail);
        // Hides the title bar inherited from BaseActivity; this layout supplies its own back
        // button.
        mTitleBarView.setVisibility(View.GONE);

        // Read before initViews, because loadData uses it in every request.
        sightId=getIntent().getStringExtra(IntentExtras.extraDetailsScenery);

        initViews();
    }
}
