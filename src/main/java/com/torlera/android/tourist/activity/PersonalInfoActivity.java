/*
 * Shows and edits the signed-in user's profile, then sends it back to the server. onCreate reads
 * the show mode, creates the area lookup task, wires every row's clicks to onClick and builds one
 * city picker from the area_house.json asset, then posts loadUserInfo; its response fills the rows
 * and starts AreaLoadTask to turn stored city and hometown ids into display names off the main
 * thread. Edits come from popups, pickers and child screens whose results return through
 * onActivityResult with request codes 0 to 4. The picker callbacks write area ids into cityId and
 * hometownId, which submitProfile sends along with the row texts. A new avatar goes through the
 * base class's pick and compress flow and is uploaded in onFilesReady.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.ISelectCallback;
import com.torlera.android.bean.UserInfoBean;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.constant.UserConstant;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.DatePickerDialog;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.TimeUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.view.CityPickerDialog;
import com.torlera.android.common.view.SexPopup;
import com.torlera.android.common.wheelview.address.OnAddressSelectListener;
import com.torlera.android.common.wheelview.address.OnAddressSelectedListener;
import com.torlera.android.common.widget.TextArrowView;
import com.torlera.android.tourist.activity.ImageActivity.EditImageBaseActivity;
import com.torlera.android.tourist.activity.story.ReleaseStoryActivity;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.District;
import com.torlera.android.tourist.model.entity.Province;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.User;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ui.SharedPrefrenceManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 用户设置(个人资料)
 */
public class PersonalInfoActivity extends EditImageBaseActivity implements View.OnClickListener,
        OnAddressSelectedListener,OnAddressSelectListener {

    /**
     * Created on the first gender tap in showSexPopup and reused after that; cleared in onDestroy.
     */
    private SexPopup sexPopup;
    private CityPickerDialog cityPicker = null;
    /**
     * One picker dialog serves both the city and the hometown rows, so onClick sets this flag
     * before showing it and both picker callbacks read it to decide which id and which row to
     * update.
     */
    private boolean pickingCity;
    private ImageView faceImage;
    private ImageView editFaceButton;
    private TextView registerTimeView;
    private TextArrowView nameView;
    private TextArrowView genderView;
    private TextArrowView birthdayView;
    private TextArrowView signatureView;
    private TextArrowView cityView;
    private TextArrowView hometownView;
    private RelativeLayout identityLayout;
    private TextArrowView storyView;
    private TextArrowView sceneryView;
    private TextView identityStatusText;
    /**
     * Created once in onCreate before loadUserInfo runs, because fillUserInfo executes it;
     * cancelled in onDestroy.
     */
    private AreaLoadTask areaLoadTask;
    /**
     * Area ids, not names. They start from the server's profile, are replaced by picker
     * selections, and submitProfile sends them as they are, so an id that was never set is sent as
     * null.
     */
    private String cityId;
    private String hometownId;
    private Intent launchIntent;
    /**
     * Read from the "ShowMode" extra, default 0; when it equals
     * MainTravelFragmentActivity.MODE_MAIN, initViews hides the identity, story and scenery rows.
     */
    private int showMode;

    /**
     * Dismisses the popup first and then writes the gender label into the row. No field holds the
     * choice: submitProfile reads the label back and maps "女" to 0 and any other text to 1.
     */
    private View.OnClickListener sexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sexPopup.dismiss();
            switch (v.getId()) {
                case R.id.btn_sex_male: {
                    genderView.setContent("男");
                    genderView.setContent("男");
                }
                break;
                case R.id.btn_sex_female: {
                    genderView.setContent("女");
                    genderView.setContent("女");
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * A null bean changes nothing. Each string field is copied only when it is non-null, so rows
     * keep their layout text otherwise. The method ends by showing the audit status and starting
     * the id-to-name lookup for city and hometown.
     */
    private void fillUserInfo(UserInfoBean infoBean) {
        if (infoBean != null) {
            if (infoBean.getRegistTime() != null) {
                registerTimeView.setText("注册时间：" + infoBean.getRegistTime());
            }
            if (infoBean.getNickName() != null) {
                nameView.setContent(infoBean.getNickName());
            }
            // getSex() is a boolean here: true shows "男" and false shows "女", the same labels
            // submitProfile maps back to 1 and 0.
            genderView.setContent(infoBean.getSex() ? "男" : "女");
            if (infoBean.getBirthday() != null) {
                birthdayView.setContent(infoBean.getBirthday());
            }
            if (infoBean.getSignature() != null) {
                signatureView.setContent(infoBean.getSignature());
            }
            if (infoBean.getIsPublishStory() != null) {
                // Only the exact text "false" shows "未发布"; any other non-null value, such as
                // "true", shows "已发布". submitProfile later turns these labels back into booleans.
                storyView.setContent(infoBean.getIsPublishStory().equals("false") ? "未发布" : "已发布");
            }
            if (infoBean.getIsPublishSight() != null) {
                sceneryView.setContent(infoBean.getIsPublishSight().equals("false") ? "未发布" : "已发布");
            }
            // The server returns a path that is appended to the IMAGE_URL base; onFilesReady
            // builds the avatar address the same way.
            ImageLoader.displayImage(faceImage, ApiUrls.IMAGE_URL + infoBean.getHeadPortrait());
            showAuditStatus(infoBean.getAuditStatus());
            loadAreaNames(infoBean);
        }
    }

    /**
     * Called on the main thread from AreaLoadTask.applyResult; a null name, meaning the id was not
     * found, blanks the row instead of showing "null".
     */
    private void showLocation(String city, String hometown) {
        cityView.setContent(city == null ? "" : city);
        hometownView.setContent(hometown == null ? "" : hometown);
    }

    /**
     * Expects showMode to be set already, which onCreate does before calling it. Every row and the
     * title bar's right text share this activity as click listener, so onClick tells them apart by
     * view id.
     */
    private void initViews() {
        setTitle("个人资料");
        setTitleLeftText("");
        setTitleRightText("提交");
        getTitleRightTextView().setOnClickListener(this);
        faceImage = (ImageView) findViewById(R.id.iv_user_face);
        editFaceButton = (ImageView) findViewById(R.id.edit_face);
        registerTimeView = (TextView) findViewById(R.id.id_register_time);
        nameView = (TextArrowView) findViewById(R.id.layout_name);
        genderView = (TextArrowView) findViewById(R.id.layout_gender);
        birthdayView = (TextArrowView) findViewById(R.id.layout_birth);
        signatureView = (TextArrowView) findViewById(R.id.layout_signature);
        cityView = (TextArrowView) findViewById(R.id.layout_city);
        hometownView = (TextArrowView) findViewById(R.id.layout_hometown);
        identityLayout = (RelativeLayout) findViewById(R.id.rl_verifyidentity);
        storyView = (TextArrowView) findViewById(R.id.layout_my_story);
        sceneryView = (TextArrowView) findViewById(R.id.layout_circum_scenery);
        identityStatusText = (TextView) findViewById(R.id.tv_identity);
        faceImage.setOnClickListener(this);
        editFaceButton.setOnClickListener(this);
        nameView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        hometownView.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        storyView.setOnClickListener(this);
        sceneryView.setOnClickListener(this);
        // Main mode hides the identity, story and scenery rows together with their separator and
        // label views.
        if (showMode == MainTravelFragmentActivity.MODE_MAIN) {
            identityLayout.setVisibility(View.GONE);
            storyView.setVisibility(View.GONE);
            sceneryView.setVisibility(View.GONE);
            findViewById(R.id.linear_1).setVisibility(View.GONE);
            findViewById(R.id.linear_2).setVisibility(View.GONE);
            findViewById(R.id.lable_2).setVisibility(View.GONE);
            findViewById(R.id.linear_3).setVisibility(View.GONE);
        }
    }

    /**
     * 显示审核状态
     */
    private void showAuditStatus(int status) {
        // Values outside 0 to 4 leave the text as it was. onActivityResult calls this with 1 after
        // the identity screen returns RESULT_OK, without refetching the profile.
        switch (status) {
            case 0:
                identityStatusText.setText("待提交");
                break;
            case 1:
                identityStatusText.setText("审核中");
                break;
            case 2:
                identityStatusText.setText("审核未通过");
                break;
            case 3:
                identityStatusText.setText("审核通过");
                break;
            case 4:
                identityStatusText.setText("状态错误");
                break;
            default:
                break;
        }
    }

    /**
     * Stores both ids in the fields first, so a later submit sends them even when the user never
     * opens the picker. The task runs when at least one id is non-null; with a city id and no
     * hometown id it looks up only the city, and the hometown row is blanked.
     */
    private void loadAreaNames(UserInfoBean infoBean) {
        cityId = infoBean.getCity();
        hometownId = infoBean.getHometown();
        if (cityId != null || hometownId != null) {
            areaLoadTask.execute(cityId, hometownId);
        }
    }

    /**
     * 获取用户个人信息
     */
    private void loadUserInfo() {
        // Shown here and hidden as the first step of the callback, whether the request succeeds or
        // not.
        getLoadingView().show();
        HashMap<String, Object> params = new HashMap<>();
        // The channel value under "k" goes with every request this screen makes.
        params.put("k", BaseApplication.getChannel());
        // A non-null obj is the parsed UserInfoBean and fills the screen; a null obj shows the
        // server's message from the Result instead.
        TypedCallback typedCallback = new TypedCallback(UserInfoBean.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getLoadingView().hide();
                if (obj != null) {
                    UserInfoBean infoBean = (UserInfoBean) obj;
                    fillUserInfo(infoBean);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        };
        // Sent through upLoadFile even though the params carry no file; the profile update below
        // is sent the same way.
        upLoadFile(typedCallback, ApiUrls.getUserInfoUrl(), params);
    }

    /**
     * 提交
     */
    private void submitProfile() {
        // Paired with hideLoading as the first step of the response callback.
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("nickName", nameView.getContent());
        // Example: a row reading "女" sends 0, and a row reading "男" or its untouched layout text
        // sends 1.
        params.put("sex", genderView.getContent().equals("女") ? 0 : 1);
        params.put("birthday", birthdayView.getContent());
        params.put("signature", signatureView.getContent());
        params.put("city", cityId);
        params.put("hometown", hometownId);
        // A section counts as published unless its row still reads "未填写" or shows "未发布".
        params.put("isPublishStory", !storyView.getContent().equals("未填写")
                && !storyView.getContent().equals("未发布"));
        params.put("isPublishSight", !sceneryView.getContent().equals("未填写")
                && !sceneryView.getContent().equals("未发布"));

        TypedCallback typedCallback = new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object obj) {
                hideLoading();
                // On success only the nickname is written back locally: into the stored session
                // user, into the chat nickname store keyed by the bound mobile number, and to the
                // EMClient current user. RESULT_OK tells the calling screen that something
                // changed.
                if (result.getS()) {
                    User usr = UserSession.getInstance().getUser();
                    usr.getD().setNickName(nameView.getContent());
                    UserSession.getInstance().saveUser(usr);
                    SharedPrefrenceManager.instance(PersonalInfoActivity.this)
                            .addUserNickName(UserSession.getInstance().getUser().getD().getBindMobile() + "",
                                    nameView.getContent());
                    EMClient.getInstance().updateCurrentUserNick(nameView.getContent());
                    ToastUtil.show("提交成功");
                    setResult(RESULT_OK);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        };
        upLoadFile(typedCallback, ApiUrls.UPDATE_USER_INFO_URL, params);
    }

    //设置生日
    private void showBirthdayPicker() {
        // The callback receives the chosen date as a Calendar in obj and writes it as yyyy-MM-dd,
        // for example 1990-05-07, before dismissing the dialog.
        final DatePickerDialog datePicker = new DatePickerDialog(this);
        datePicker.setSelectCallback(new ISelectCallback() {
            @Override
            public void onSelect(int type, int pos, Object obj) {
                Calendar date = (Calendar) obj;
                birthdayView.setContent(TimeUtils.formatDate(date.getTime(), "yyyy-MM-dd"));
                datePicker.dismiss();
            }
        });
        datePicker.showAtBottom();
    }

    //设置城市
    private void initCityPicker() {
        // Built once in onCreate, with this activity as both the text listener and the entity
        // listener. It parses the same area_house.json that AreaLoadTask reads, so the ids it
        // returns match the names that task looks up. It is preset to 北京市 / 北京市 / 朝阳区, and the
        // district wheel is hidden so only a province and a city are chosen.
        cityPicker = new CityPickerDialog(this);
        cityPicker.setTextSelectListener(this);
        cityPicker.setEntitySelectListener(this);
        String jsonStr = MiscUtils.readAssetFile(BaseApplication.getAppContext(), "area_house.json");
        List<Province> provinces = JsonUtils.parseArray(jsonStr, Province.class);
        cityPicker.setProvinces(provinces);
        cityPicker.selectCity("北京市", "北京市", "朝阳区");
        cityPicker.hideDistrictWheel();
    }

    //性别
    private void showSexPopup() {
        // Built lazily and kept, so later taps reuse the same popup and its click listener.
        if (sexPopup == null) {
            sexPopup = new SexPopup(this, sexClickListener);
        }
        sexPopup.showFullScreen();
    }

    @Override
    protected void onImagesPicked(int category, List<String> outList) {
        // Category 15 goes through compression and ends in onFilesReady. Any other category
        // sends the first path as it is. An empty list sends nothing.
        if (category == UserConstant.EVENT_PHOTO_CUT) {
            compressImages(outList);
        } else {
            if (outList.size() > 0) {
                submitImagePath(outList.get(0));
            }
        }
    }

    /**
     * Only the city id is kept; the province and district objects are ignored. pickingCity decides
     * whether it becomes the city or the hometown.
     */
    @Override
    public void onAreaSelected(Province province, City city, District district) {
        if (pickingCity) {
            cityId = city.getId();
        } else {
            hometownId = city.getId();
        }
    }

    @Override
    public void onTextAreaSelected(String city1, String city2, String city3, String format) {
        if (pickingCity) {
            StringBuilder cityStr = new StringBuilder(city1);
            if (!city1.equals(city2)) {
                cityStr.append("-").append(city2);
            }
            cityView.setContent(cityStr.toString());
        } else {
            StringBuilder hometownStr = new StringBuilder(city1);
            if (!city1.equals(city2)) {
                hometownStr.append("-").append(city2);
            }
            hometownView.setContent(hometownStr.toString());
        }
    }

    @Override
    protected void onFilesReady(List<File> input) {
        // Only the first file of the list is uploaded, sent as a File object under "file".
        final HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("file", input.get(0));
        getLoadingView().show();
        upLoadFile(new TypedCallback(String.class) {
            @Override
            public void onResult(Result result, Object obj) {
                getLoadingView().hide();
                // Needs both a success flag and a non-null path. The path is stored on the session
                // user, set as the image view's tag and saved in the chat head cache keyed by user
                // id with the full image address.
                if (result.getS() && obj != null) {
                    String object = (String) obj;
                    ImageLoader.displayImage(faceImage, ApiUrls.IMAGE_URL + object);
                    User usr = UserSession.getInstance().getUser();
                    usr.getD().setHeadPortrait(object);
                    UserSession.getInstance().saveUser(usr);
                    faceImage.setTag(object);
                    SharedPrefrenceManager.instance(PersonalInfoActivity.this).addUserHead(UserSession.getInstance().getUser().getD().getUserId() + ""
                            , ApiUrls.IMAGE_URL + object);
                    setResult(RESULT_OK);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.getUploadHeadUrl(), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. The request codes match those started in onClick: 0
        // name, 1 signature, 2 identity, 3 story, 4 scenery; each child returns its value under
        // the same extra key it was given.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    nameView.setContent(data.getStringExtra("userName"));
                    break;
                case 1:
                    signatureView.setContent(data.getStringExtra("signature"));
                    break;
                case 2:
                    // Returning from the identity screen only changes the shown status to 1
                    // locally.
                    showAuditStatus(1);
                    break;
                case 3:
                    storyView.setContent(data.getStringExtra("isPublishStory"));
                    break;
                case 4:
                    sceneryView.setContent(data.getStringExtra("isPublishSight"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_face:
            case R.id.edit_face:
                // Opens the base class's photo dialog; picked images come back through
                // onImagesPicked.
                showPhotoDialogWithSize(1);
                break;
            case R.id.layout_name:
                launchIntent = new Intent(this, NickNameActivity.class);
                launchIntent.putExtra("userName", nameView.getContent());
                startActivityForResult(launchIntent, 0);
                break;
            case R.id.layout_gender:
                showSexPopup();
                break;
            case R.id.layout_birth:
                showBirthdayPicker();
                break;
            case R.id.layout_signature:
                launchIntent = new Intent(this, SignedActivity.class);
                launchIntent.putExtra("signature", signatureView.getContent());
                startActivityForResult(launchIntent, 1);
                break;
            case R.id.layout_city:
                // The flag must be set before show so the two picker callbacks update the city row
                // rather than the hometown row.
                pickingCity = true;
                cityPicker.show(getTitleBarView());
                break;
            case R.id.layout_hometown:
                pickingCity = false;
                cityPicker.show(getTitleBarView());
                break;
            case R.id.rl_verifyidentity:
                launchIntent = new Intent(this, AuthenticationActivity.class);
                // The identity screen receives the shown audit status text under the "auditStatus"
                // key.
                launchIntent.putExtra("auditStatus", identityStatusText.getText().toString());
                startActivityForResult(launchIntent, 2);
                break;
            case R.id.layout_my_story:
                launchIntent = new Intent(this, ReleaseStoryActivity.class);
                launchIntent.putExtra("isPublishStory", storyView.getContent());
                startActivityForResult(launchIntent, 3);
                break;
            case R.id.layout_circum_scenery:
                launchIntent = new Intent(this, ReleaseSceneryActivity.class);
                launchIntent.putExtra("isPublishSight", sceneryView.getContent());
                startActivityForResult(launchIntent, 4);
                break;
            // Any id not listed above falls through to here, including the title bar text view
            // that initViews registers.
            default:
                //标题栏“提交”
                submitProfile();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: showMode must be read before initViews, and areaLoadTask must exist
        // before loadUserInfo's response calls fillUserInfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_infonfo);
        setBackgroudEmpt();
        showMode = getIntent().getIntExtra("ShowMode", 0);
        areaLoadTask = new AreaLoadTask(this);
        initViews();
        initCityPicker();
        // Posting to the image view puts the profile request behind the work already queued on the
        // main thread instead of sending it inside onCreate.
        faceImage.post(new Runnable() {
            @Override
            public void run() {
                loadUserInfo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops view-related references and cancels the lookup with interruption; a cancelled
        // AsyncTask does not call onPostExecute, so showLocation is not reached after this.
        launchIntent = null;
        sexClickListener = null;
        sexPopup = null;
        cityPicker = null;
        areaLoadTask.cancel(true);
        areaLoadTask = null;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Static nested class holding the activity only through a WeakReference, so a running lookup
     * does not keep the screen alive. doInBackground runs findAreaNames off the main thread, and
     * onPostExecute hands the result to applyResult on the main thread.
     */
    private static class AreaLoadTask extends AsyncTask<String, Void, String[]> {

        private WeakReference<PersonalInfoActivity> activityRef;

        public AreaLoadTask(PersonalInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Returns {cityName, hometownName}, where a name stays null when its id is not found. With
         * only one id, the scan returns as soon as that id matches. With both ids, it scans every
         * city and keeps the first match for each. A name is the province name, plus "-" and the
         * city name when the two differ, for example "A-B", or just "A" for a city named like its
         * province.
         */
        protected String[] findAreaNames(String... input) {
            String[] ret = new String[2];
            String cityId = input[0];
            String hometownId = input[1];

            String jsonStr = MiscUtils.readAssetFile(BaseApplication.getAppContext(), "area_house.json");
            List<Province> provinces = JsonUtils.parseArray(jsonStr, Province.class);
            int provLen = provinces.size();
            if (cityId!=null&&hometownId==null) {
                for (int i = 0; i < provLen; i++) {
                    List<City> cities = provinces.get(i).getChildren();
                    for (int j = 0; j < cities.size(); j++) {
                        if (ret[0] == null && cityId.equals(cities.get(j).getId())) {
                            StringBuilder cityBuilder = new StringBuilder(provinces.get(i).getName());
                            String city = cities.get(j).getName();
                            if (!provinces.get(i).getName().equals(city)) {
                                cityBuilder.append("-").append(city);
                            }
                            ret[0] = cityBuilder.toString();
                            return ret;
                        }
                    }
                }
            }else if(cityId==null && hometownId!=null) {
                for (int i = 0; i < provLen; i++) {
                    List<City> cities = provinces.get(i).getChildren();
                    for (int j = 0; j < cities.size(); j++) {
                        if (ret[1] == null && hometownId.equals(cities.get(j).getId())) {
                            StringBuilder hometownBuilder = new StringBuilder(provinces.get(i).getName());
                            String hometown = cities.get(j).getName();
                            if (!provinces.get(i).getName().equals(hometown)) {
                                hometownBuilder.append("-").append(hometown);
                            }
                            ret[1] = hometownBuilder.toString();
                            return ret;
                        }
                    }
                }
            }else {
                for (int i = 0; i < provLen; i++) {
                    List<City> cities = provinces.get(i).getChildren();
                    for (int j = 0; j < cities.size(); j++) {
                        if (ret[0] == null && cityId.equals(cities.get(j).getId())) {
                            StringBuilder cityBuilder = new StringBuilder(provinces.get(i).getName());
                            String city = cities.get(j).getName();
                            if (!provinces.get(i).getName().equals(city)) {
                                cityBuilder.append("-").append(city);
                            }
                            ret[0] = cityBuilder.toString();
                        }
                        if (ret[1] == null && hometownId.equals(cities.get(j).getId())) {
                            StringBuilder hometownBuilder = new StringBuilder(provinces.get(i).getName());
                            String hometown = cities.get(j).getName();
                            if (!provinces.get(i).getName().equals(hometown)) {
                                hometownBuilder.append("-").append(hometown);
                            }
                            ret[1] = hometownBuilder.toString();
                        }
                    }
                }
            }

            // Reached after the two-id scan or when a one-id scan finds no match; it holds the
            // background thread for 2000 ms before returning.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return ret;
        }

        protected void applyResult(String[] result) {
            // Passes both names, null included, to showLocation, which turns null into empty text.
            activityRef.get().showLocation(result[0], result[1]);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            return findAreaNames(strings);
        }

        @Override
        protected void onPostExecute(String[] strings) {
            applyResult(strings);
        }

    }

}
