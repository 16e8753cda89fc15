/*
 * Shows another user's public profile as the header of a list of that user's published products.
 * onCreate builds the header views, then posts one profile request and three product requests
 * (types 1, 3 and 4), which fill the header and the adapter as their callbacks arrive. Once the
 * profile arrives, a background AreaNameTask turns its city and hometown ids into names using a
 * bundled asset file. The story and scenery rows open the user's full lists, keyed by the same
 * userId read from the launching Intent.
 */
package com.torlera.android.tourist.activity.otherInfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.adapter.PersonalProductAdapter;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.JsonUtils;
import com.torlera.android.common.utils.MiscUtils;
import com.torlera.android.common.utils.StringUtils;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.tourist.model.cateEntity.ProductVo;
import com.torlera.android.tourist.model.entity.City;
import com.torlera.android.tourist.model.entity.Province;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.UserInfoVo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal_other)
public class PersonalInfoOtherActivity extends BaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.lm_list)
    private ListView mListView;
    private ImageView iv_userFace;
    private ImageView storyImage;
    private ImageView sceneryImage;
    private LinearLayout integralGrade;
    private TextView id_name;
    private TextView registerTime;
    private TextView layout_gender;
    private TextView layout_birth;
    private TextView layout_signature;
    private TextView layout_city;
    private TextView layout_hometown;
    private TextView layout_my_story;
    private TextView layout_circum_scenery;
    private View layout_story;
    private View line1;
    private View layout_scenery;
    private View line2;
    private PersonalProductAdapter adapter;
    private TextView id_identity;
    private TextView tell_identity;
    private TextView maill_identity;
    private View layout_identity;
    private View layout_maill;
    /**
     * Set only by the profile callback; onClick treats null as not yet loaded and ignores taps.
     */
    private UserInfoVo userInfo;
    /**
     * Read from the "userId" extra, defaulting to 0 when absent, and sent with every request and
     * every Intent this screen starts.
     */
    private long userId;
    /**
     * Created once in onCreate; an AsyncTask can run only once, and loadAreaNames starts it.
     */
    private AreaNameTask areaTask;
    private String city;
    private String hometown;
    private Intent intent;

    // Turns a birth date such as "1993-..." into a generation label like "90后"
    private String formatBirthday(String birthday) {
        // Only the third and fourth characters are read: "1996-02-10" has '9' and '6', and 6 is at
        // least 5, so the result is "95后"; a non-digit fourth character always gives the "0后"
        // form.
        char[] chars = birthday.toCharArray();
        if (null != chars && chars.length >= 3) {
            String yearDigit = "" + chars[3];
            if (StringUtils.isDigits(yearDigit)) {
                if (chars[3] - '0' >= 5) {
                    birthday = chars[2] + "5后";
                } else {
                    birthday = chars[2] + "0后";
                }
            } else {
                birthday = chars[2] + "0后";
            }
        }
        // When the branch is skipped, the input string comes back unchanged.
        return birthday;
    }

    private void initData() {
        // Must run before findViews and the posted loads, since every request reads userId.
        userId = getIntent().getLongExtra("userId", 0);
        setTitle("TA的信息");
        setTitleLeftText("");
        findViews();
        adapter = new PersonalProductAdapter(this);
        mListView.setAdapter(adapter);
    }

    /**
     * Appends one grade icon per point, so 3 gives three icons and 0 or a negative value adds
     * none. All icons share one LayoutParams with equal left and right margins.
     */
    private void showPointLevel(int point) {
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.setMargins((int)getResources().getDimension(R.dimen.presion_integral_grade_m), 0,
                (int)getResources().getDimension(R.dimen.presion_integral_grade_m), 0);
        for (int i = 0; i < point; i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(lps);
            img.setImageResource(R.drawable.icon_integral_grade);
            integralGrade.addView(img);
        }
    }

    /**
     * Each text field is set only when its value is non-null, so missing fields keep their layout
     * defaults. Only the first story and the first sight are previewed. A null argument leaves the
     * header untouched.
     */
    private void fillUserInfo(UserInfoVo data) {
        if (data != null) {
            if (data.getRegisterTime() != null)
                registerTime.setText("注册时间：" + data.getRegisterTime());
            if (data.getNickName() != null)
                id_name.setText(data.getNickName());
            // getSex true shows "男", false shows "女".
            layout_gender.setText(data.getSex() ? "男" : "女");
            if (data.getBirthday() != null)
                layout_birth.setText(formatBirthday(data.getBirthday()));
            if (data.getSignature() != null)
                layout_signature.setText(data.getSignature());
            if (null != data.getReceiverStory()
                    && data.getReceiverStory().size() > 0) {
                layout_my_story.setText(data.getReceiverStory().get(0).getStoryTitle());
                ImageLoader.displayImage(storyImage, ApiUrls.imageBaseUrl
                        + data.getReceiverStory().get(0).getCoverPlanUrl());
            }
            if (data.getSightVo() != null && data.getSightVo().size() > 0) {
                layout_circum_scenery.setText(data.getSightVo().get(0).getTitle());
                ImageLoader.displayImage(sceneryImage, ApiUrls.imageBaseUrl + data.getSightVo().get(0).getData());
            }
            ImageLoader.displayAvatar(iv_userFace,
                    ApiUrls.imageBaseUrl + data.getHeadPortrait());
            // Only audit status 3 shows the identity row; any other value hides it and frees its
            // space.
            layout_identity.setVisibility(data.getAuditStatus() == 3 ? View.VISIBLE : View.GONE);
            layout_maill.setVisibility(data.getIsBindEmail() ? View.VISIBLE : View.GONE);
            showPointLevel(data.getPointLevel());
            // Must come last: it starts the background lookup, which later writes the city and
            // hometown labels.
            loadAreaNames(data);
        }
    }

    /**
     * A lookup that found no match gives null, shown here as an empty label.
     */
    private void setCityAndHometown(String city, String hometown) {
        layout_city.setText(city == null ? "" : city);
        layout_hometown.setText(hometown == null ? "" : hometown);
    }

    /**
     * Inflated with no parent because the list places it as a header view; all header views are
     * found here, so fillUserInfo must only run after this.
     */
    private void findViews() {
        View header = LayoutInflater.from(this).inflate(
                R.layout.layou_personal_other, null);
        iv_userFace = (ImageView) header.findViewById(R.id.iv_user_face);
        storyImage = (ImageView) header.findViewById(R.id.story_image);
        layout_story = header.findViewById(R.id.layout_story);
        line1 = header.findViewById(R.id.line1);
        layout_scenery = header.findViewById(R.id.layout_scenery);
        sceneryImage = (ImageView) header.findViewById(R.id.scenery_image);
        integralGrade = (LinearLayout) header.findViewById(R.id.integral_grade);
        id_name = (TextView) header.findViewById(R.id.id_name);
        registerTime = (TextView) header.findViewById(R.id.id_register_time);
        layout_gender = (TextView) header.findViewById(R.id.layout_gender);
        layout_birth = (TextView) header.findViewById(R.id.layout_birth);
        layout_signature = (TextView) header.findViewById(R.id.layout_signature);
        layout_city = (TextView) header.findViewById(R.id.layout_city);
        layout_hometown = (TextView) header.findViewById(R.id.layout_hometown);
        layout_my_story = (TextView) header.findViewById(R.id.layout_my_story);
        layout_circum_scenery = (TextView) header.findViewById(R.id.layout_circum_scenery);
        id_identity = (TextView) header.findViewById(R.id.tv_identity);
        layout_identity = header.findViewById(R.id.layout_identity);
        line2 = header.findViewById(R.id.line2);
        tell_identity = (TextView) header.findViewById(R.id.tell_identity);
        maill_identity = (TextView) header.findViewById(R.id.maill_identity);
        layout_maill = header.findViewById(R.id.layout_maill);
        layout_story.setOnClickListener(this);
        layout_scenery.setOnClickListener(this);
        mListView.addHeaderView(header);
    }

    /**
     * Ids are also kept in fields. The task is skipped when both are null, so findAreaNames always
     * sees at least one non-null id.
     */
    private void loadAreaNames(UserInfoVo data) {
        city = data.getCity();
        hometown = data.getHometown();
        if (city != null || hometown != null) {
            areaTask.execute(new String[]{city, hometown});
        }
    }

    /**
     * Profile request. On success the cast object is kept for onClick and drawn into the header;
     * on failure the server message from the Result is shown as a toast.
     */
    private void loadUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("userId", userId);
        requstGet(new TypedCallback(UserInfoVo.class) {

            @Override
            public void onResult(Result result, Object data) {
                if (data != null) {
                    userInfo = (UserInfoVo) data;
                    fillUserInfo(userInfo);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.selectUserInfoUrl(), params);
    }

    /**
     * Asks for page 1 with up to 1000 published items of type 1, passed to the adapter as houses.
     * The four requests are independent, so their callbacks can arrive in any order.
     */
    private void loadTypeOneProducts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("userId", userId);
        params.put("typeId", 1);
        params.put("published", 1);
        params.put("p", 1);
        params.put("l", 1000);
        upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (data != null) {
                    adapter.addHouses((List) data);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.productListUrl, params);
    }

    /**
     * Same request with type 3; results go to the adapter as foods.
     */
    private void loadTypeThreeProducts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("userId", userId);
        params.put("published", 1);
        params.put("typeId", 3);
        params.put("p", 1);
        params.put("l", 1000);
        upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (data != null) {
                    adapter.addFoods((List) data);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.productListUrl, params);
    }

    /**
     * Same request with type 4; results go to the adapter as vehicles.
     */
    private void loadTypeFourProducts() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", BaseApplication.getChannel());
        params.put("userId", userId);
        params.put("published", 1);
        params.put("typeId", 4);
        params.put("p", 1);
        params.put("l", 1000);
        upLoadFile(new TypedCallback(ProductVo.class) {
            @Override
            public void onResult(Result result, Object data) {
                if (data != null) {
                    adapter.addVehicles((List) data);
                } else {
                    ToastUtil.show(result.getM());
                }
            }
        }, ApiUrls.productListUrl, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // When the user has no stories, a toast replaces navigation; request code 3 marks the
            // story screen.
            case R.id.layout_story:// 他的故事
                if (userInfo != null) {
                    if (userInfo.getReceiverStory() == null
                            || userInfo.getReceiverStory().size() == 0) {
                        ToastUtil.show("他还没有发布故事");
                    } else {
                        intent = new Intent(PersonalInfoOtherActivity.this, OtherStoryActivity.class);
                        intent.putExtra("userId", userId);
                        startActivityForResult(intent, 3);
                    }
                }
                break;

            // Same check for sights; request code 4 marks the scenery screen.
            case R.id.layout_scenery:// 他的风景
                if (userInfo != null) {
                    if (userInfo.getSightVo() == null
                            || userInfo.getSightVo().size() == 0) {
                        ToastUtil.show("他还没有发布风景");
                    } else {
                        intent = new Intent(PersonalInfoOtherActivity.this, OtherSceneryActivity.class);
                        intent.putExtra("userId", userId);
                        startActivityForResult(intent, 4);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task gets a weak reference to this activity before initData, and it must exist
        // before loadUserInfo can reach loadAreaNames.
        setBackgroudEmpt();
        areaTask = new AreaNameTask(this);
        initData();
        // Posting to the view's message queue runs the four requests only after onCreate returns
        // and the header is in place.
        iv_userFace.post(new Runnable() {
            @Override
            public void run() {
                loadUserInfo();
                loadTypeOneProducts();
                loadTypeThreeProducts();
                loadTypeFourProducts();
            }
        });
    }

    @Override
    protected void onDestroy() {
        intent = null;
        // Passing true lets a running lookup be interrupted, and clearing the field drops this
        // activity's hold on it.
        areaTask.cancel(true);
        areaTask = null;
        super.onDestroy();
    }

    /**
     * Static with a weak reference, so a pending lookup does not keep a destroyed activity alive.
     * doInBackground runs on a worker thread, and onPostExecute runs on the main thread, where the
     * labels can be set.
     */
    private static class AreaNameTask extends AsyncTask<String, Void, String[]> {

        private WeakReference<PersonalInfoOtherActivity> activityRef;

        public AreaNameTask(PersonalInfoOtherActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * result[0] is the city label and result[1] the hometown label, matching the order
         * loadAreaNames passes the ids.
         */
        protected void applyAreaNames(String[] result) {
            PersonalInfoOtherActivity activity = activityRef.get();
            activity.setCityAndHometown(result[0], result[1]);
        }

        @Override
        protected String[] doInBackground(String... params) {
            return findAreaNames(params);
        }

        @Override
        protected void onPostExecute(String[] result) {
            applyAreaNames(result);
        }

        /**
         * Reads and parses the whole province list from assets, then scans each province's cities
         * for matching ids. A label is the province name, plus "-" and the city name when they
         * differ: province "X" with city "Y" gives "X-Y", while a city named like its province
         * gives just "X". Ids are compared with String.equals against City.getId.
         */
        protected String[] findAreaNames(String... params) {
            String[] cities = new String[2];
            String city = params[0];
            String hometown = params[1];
            String jsonStr = MiscUtils.readAssetFile(
                    (Context) activityRef.get(), "area_house.json");
            List<Province> beans = JsonUtils.parseArray(jsonStr,
                    Province.class);
            int size = beans.size();
            // Single-id branches return at the first match; the other slot stays null.
            if (city != null && hometown == null) {
                for (int i = 0; i < size; i++) {
                    List<City> citys = beans.get(i).getChildren();
                    for (int j = 0; j < citys.size(); j++) {
                        if (cities[0] == null && city.equals(citys.get(j).getId())) {
                            StringBuilder sb = new StringBuilder(beans.get(i).getName());
                            String s = citys.get(j).getName();
                            if (!beans.get(i).getName().equals(s)) {
                                sb.append("-").append(s);
                            }
                            cities[0] = sb.toString();
                            return cities;
                        }
                    }
                }
            } else if (city == null && hometown != null) {
                for (int i = 0; i < size; i++) {
                    List<City> citys = beans.get(i).getChildren();
                    for (int j = 0; j < citys.size(); j++) {
                        if (cities[1] == null && hometown.equals(citys.get(j).getId())) {
                            StringBuilder sb = new StringBuilder(beans.get(i).getName());
                            String s = citys.get(j).getName();
                            if (!beans.get(i).getName().equals(s)) {
                                sb.append("-").append(s);
                            }
                            cities[1] = sb.toString();
                            return cities;
                        }
                    }
                }
            } else {
                for (int i = 0; i < size; i++) {
                    List<City> citys = beans.get(i).getChildren();
                    for (int j = 0; j < citys.size(); j++) {
                        if (cities[0] == null && city.equals(citys.get(j).getId())) {
                            StringBuilder sb = new StringBuilder(beans.get(i).getName());
                            String s = citys.get(j).getName();
                            if (!beans.get(i).getName().equals(s)) {
                                sb.append("-").append(s);
                            }
                            cities[0] = sb.toString();
                        }
                        if (cities[1] == null && hometown.equals(citys.get(j).getId())) {
                            StringBuilder sb = new StringBuilder(beans.get(i).getName());
                            String s = citys.get(j).getName();
                            if (!beans.get(i).getName().equals(s)) {
                                sb.append("-").append(s);
                            }
                            cities[1] = sb.toString();
                        }
                    }
                }
            }
            return cities;
        }
    }
}
