/*
 * Shows a checklist of four account-setup steps (bound mobile, avatar, payout account, identity
 * verification), and each row opens the screen for that step. On start it posts the channel key to
 * the receiver-state endpoint, stores the returned UserAuth and marks each row from it, together
 * with the cached user's mobile and avatar. The window starts transparent and untitled; the first
 * successful bind switches it to a titled screen, and a failed first load closes it. Any
 * sub-screen that returns RESULT_OK triggers a fresh load, so the rows show the changes made
 * there.
 */
package com.torlera.android.tourist.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlera.android.BaseActivity;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.helperlmp.SpanHelper;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.ImageLoader;
import com.torlera.android.common.utils.ToastUtil;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.widget.CircleImageView;
import com.torlera.android.tourist.model.entity.Result;
import com.torlera.android.tourist.model.entity.UserAuth;

import java.util.HashMap;

public class UserAuthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from the "type" extra and used only to pick the send button's label.
     */
    private String authType;
    /**
     * Last state returned by the server; replaced on every successful load.
     */
    private UserAuth userAuth;

    private CheckBox tellIcon;
    private TextView tellText;
    private String tellLabel;
    private CircleImageView headImage;
    private CheckBox headIcon;
    private TextView headText;
    private CheckBox incomeIcon;
    private CheckBox incomeImage;
    private TextView incomeText;
    private CheckBox identityIcon;
    private CheckBox identityImage;
    private TextView identityText;
    private Button sendButton;

    private void initViews() {
        tellIcon = (CheckBox) findViewById(R.id.tell_icon);
        tellText = (TextView) findViewById(R.id.tell_text);
        tellLabel = tellText.getText().toString();
        headImage = (CircleImageView) findViewById(R.id.head_image);
        headIcon = (CheckBox) findViewById(R.id.head_icon);
        headText = (TextView) findViewById(R.id.head_text);
        incomeIcon = (CheckBox) findViewById(R.id.income_icon);
        incomeImage = (CheckBox) findViewById(R.id.income_image);
        incomeText = (TextView) findViewById(R.id.income_text);
        identityIcon = (CheckBox) findViewById(R.id.identity_icon);
        identityImage = (CheckBox) findViewById(R.id.identity_image);
        identityText = (TextView) findViewById(R.id.identity_text);
        sendButton = (Button) findViewById(R.id.sendBtn);

        // The row containers receive the clicks, not the check boxes, and all five listeners route
        // through onClick by view id.
        findViewById(R.id.tell).setOnClickListener(this);
        findViewById(R.id.head).setOnClickListener(this);
        findViewById(R.id.income).setOnClickListener(this);
        findViewById(R.id.identity).setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }


    /**
     * Request code 0. The code is not checked on return, because onActivityResult reloads for any
     * request that comes back with RESULT_OK.
     */
    private void openPersonalInfo(View view) {
        startActivityForResult(new Intent(this, PersonalInfoActivity.class).putExtra("ShowMode", MainTravelFragmentActivity.MODE_SECONDARY), 0);
    }


    /**
     * 发布权限认证信息据需要信息
     */
    private void bindAuthInfo(UserAuth userAuth) {
        // onCreate requests no title and the second branch turns the title on, so these checks
        // govern the first bind. A missing result toasts and closes the screen, and a present one
        // switches to a normal titled screen with a back label. Later reloads skip both branches.
        if(isNoTitle() && userAuth == null){
            ToastUtil.show("用户信息异常");
            finish();
            return;
        }else if(isNoTitle() && userAuth != null){
            setContentVisible(true);
            requestWindowNoTitle(false);
            setTitleLeftText("返回");
            setTitle("");
        }
        // Mobile and avatar come from the locally cached user, not from userAuth, so they show
        // what UserSession holds at bind time.
        String headV = UserSession.getInstance().getUser().getD().getHeadPortrait();
        String tellV = UserSession.getInstance().getUser().getD().getBindMobile() == 0 ? null : UserSession.getInstance().getUser().getD().getBindMobile()+"";
        if(tellV == null){
            tellIcon.setChecked(false);
        } else {
            tellIcon.setChecked(true);
            // Appends the bound number on a new line under the row's existing label text.
            tellText.setText(tellLabel+"\n"+tellV);
        }
        if(headV == null){
            headIcon.setChecked(false);
        } else {
            headIcon.setChecked(true);
            // The avatar value is a relative path, and the full URL is the image base URL followed
            // by that path.
            ImageLoader.loadImage(headImage,ApiUrls.imageBaseUrl+headV);
            headText.setText("头像昵称已完成");
        }

        // Only the true case updates the payout row; when it is false, the views keep their
        // current state.
        if(userAuth.getPayAccount()){
            incomeIcon.setChecked(true);
            incomeImage.setChecked(true);
            incomeText.setText("收款方式设置成功");
        }

        // Codes 0 and 4 both show the step as not done with the icon visible. Codes 1 (pending
        // review) and 2 (rejected) hide the icon and show an orange status line. Code 3 checks
        // both boxes. Any other value leaves the identity row untouched.
        switch (userAuth.getAuthentication()){
            case 0:
                identityIcon.setChecked(false);
                identityImage.setChecked(false);
                identityIcon.setVisibility(View.VISIBLE);
                break;
            /* 认证中（待审核） */
            case 1:
                identityIcon.setVisibility(View.GONE);
                identityImage.setChecked(false);
                identityText.setText(SpanHelper.createColoredText("身份验证审核中","#fd562d"));
                break;
            /* 未通过 */
            case 2:
                identityIcon.setVisibility(View.GONE);
                identityImage.setChecked(false);
                identityText.setText(SpanHelper.createColoredText("身份验证未通过","#fd562d"));
                break;
            /* 已通过 */
            case 3:
                identityIcon.setChecked(true);
                identityImage.setChecked(true);
                identityIcon.setVisibility(View.VISIBLE);
                identityText.setText("身份验证已完成");
                break;
            case 4:
                identityIcon.setChecked(false);
                identityImage.setChecked(false);
                identityIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * 加载信息
     */
    private void loadAuthInfo(){
        // The loading view stays up until the callback runs, which hides it on both success and
        // failure.
        getLoadingView().show();
        HashMap<String, Object> headParams = new HashMap<>();
        headParams.put("k", BaseApplication.getChannel());
        upLoadFile(new TypedCallback(UserAuth.class) {

            @Override
            public void onResult(Result result, Object data) {
                getLoadingView().hide();
                // Both the success flag and a non-null payload are required. Otherwise the server
                // message is shown.
                if (result.getS() && data != null) {
                    UserAuthActivity.this.userAuth = (UserAuth) data;
                    bindAuthInfo(UserAuthActivity.this.userAuth);
                } else {
                    ToastUtil.show(result.getM());
                    // Closing applies only while the screen is still untitled, that is, before any
                    // successful bind. A failed reload after that leaves the last shown state in
                    // place.
                    if(isNoTitle()){
                        finish();
                    }
                }
            }
        }, ApiUrls.selectReceiverStateUrl(), headParams);
    }

    private void openHeadSetting(View view) {
        // Opens the same screen as the mobile row, but with request code 1.
        startActivityForResult(new Intent(this, PersonalInfoActivity.class).putExtra("ShowMode", MainTravelFragmentActivity.MODE_SECONDARY), 1);
    }

    private void openGathering(View view) {
        startActivityForResult(new Intent(this, GatheringActivity.class), 2);
    }

    private void openAuthentication(View view) {
        startActivityForResult(new Intent(this, AuthenticationActivity.class), 3);
    }


    /**
     *  返回进来刷新数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored: a RESULT_OK return from any of the four sub-screens (codes 0 to
        // 3) reloads the whole checklist, and a cancelled return changes nothing.
        if (RESULT_OK == resultCode) {
            loadAuthInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tell:
                openPersonalInfo(v);
                break;
            case R.id.head:
                openHeadSetting(v);
                break;
            case R.id.income:
                openGathering(v);
                break;
            case R.id.identity:
                openAuthentication(v);
                break;
            case R.id.sendBtn:
                // The send button only closes this screen. Its label depends on authType, but the
                // action is the same for every type.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authType = getIntent().getStringExtra("type");
        setContentView(R.layout.fragment_user_auth);
        setBackgroudClolr(ContextCompat.getColor(this, R.color.translate));
        requestWindowNoTitle(true);
        setContentVisible(false);
        initViews();
        // Types other than food_1, food_2, house and vehicle keep the button label set in the
        // layout.
        switch (authType){
            case "food_1":
                sendButton.setText("开始发布私厨");
                break;
            case "food_2":
                sendButton.setText("开始发布美食");
                break;
            case "house":
                sendButton.setText("开始发布房源");
                break;
            case "vehicle":
                sendButton.setText("开始发布车辆");
                break;
        }
        // Posting through the button moves the first load to a later pass of the main thread,
        // after onCreate has returned and the button is attached to the window.
        sendButton.post(new Runnable() {
            @Override
            public void run() {
                loadAuthInfo();
            }
        });
    }
}
