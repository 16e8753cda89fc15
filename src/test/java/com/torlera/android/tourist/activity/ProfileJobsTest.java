/*
 * Covers the account screens: SMS login, binding a phone to a third-party openId, resetting a
 * forgotten password, editing the profile, the identity check, account security and settings. Each
 * test starts a fresh backend and drives the real activities under Robolectric. Screens started by
 * a click are reached through TestBackend.next. Results that Robolectric does not route back by
 * itself are handed over with receiveResult. Expected texts are checked with toast(...), and the
 * backend's records are then read to prove what was stored. Pauses between clicks on the same
 * screen keep the click throttles from dropping a tap.
 */
package com.torlera.android.tourist.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;

import static com.torlera.android.testing.TestBackend.toast;
import static com.torlera.android.testing.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login, third-party binding, the forgotten password, the profile, account security and settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Set anew before each test, so accounts, codes and files never carry over between tests.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Clears recorded toasts, so a toast(...) check cannot match text left by an earlier test.
        ShadowToast.reset();
    }

    /** A new account, logged in through the login screen. */
    private void logIn(String mobile, String pwd) {
        // The account is created before the login screen is used; logInAs alone serves numbers
        // that already have an account.
        server.accounts.create(mobile, pwd);
        logInAs(mobile, pwd);
    }

    private static void logInAs(String mobile, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_account_et, mobile);
        type(login, R.id.user_password_et, pwd);
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
    }

    @Test
    public void logInWithAnSmsCode() throws Exception {
        String mobile = "13800000101";
        server.accounts.create(mobile, "right123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.mobile_login_btn).performClick();
        VerificationLoginActivity sms = (VerificationLoginActivity) TestBackend.next(login);

        type(sms, R.id.et_phonenum, mobile);
        sms.findViewById(R.id.sms_code_btn3).performClick();
        TestBackend.await("the SMS code", () -> server.accounts.smsCode(mobile) != null);
        // The typed code must differ from the one sent: if the sent code is 000000 the test types
        // 111111, otherwise 000000.
        type(sms, R.id.et_code, "000000".equals(server.accounts.smsCode(mobile)) ? "111111" : "000000");
        sms.findViewById(R.id.btn_login).performClick();
        toast("验证码错误");
        assertFalse(sms.isFinishing());

        // The second tap on the login button comes more than a second after the first, so the
        // screen's click guard lets it through.
        Thread.sleep(1100);
        type(sms, R.id.et_code, server.accounts.smsCode(mobile));
        sms.findViewById(R.id.btn_login).performClick();
        TestBackend.await("the SMS login", sms::isFinishing);
        // The session's user must carry the mobile that asked for the code, which proves the login
        // used that account.
        assertEquals(mobile, UserSession.getInstance().getUser().getD().getMobile());
    }

    @Test
    public void thirdPartyLoginSaysItFailsAndBindingAPhoneStillWorks() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weixin_icon).performClick();
        toast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
        login.findViewById(R.id.sina_icon).performClick();
        toast("Sina平台登陆异常");
        // Both third-party icons only show a toast, and the login screen stays open.
        assertFalse(login.isFinishing());

        // An unknown openId is not bound: the login flow then opens BindTelActivity with it.
        String registered = "13800000102";
        server.accounts.create(registered, "right123");
        // The bind screen is opened directly with the extras the login flow would pass: the openId
        // and the platform type.
        BindTelActivity bind = Robolectric.buildActivity(BindTelActivity.class,
                new Intent().putExtra("openId", "sina-open-1").putExtra("type", "sina")).setup().get();
        type(bind, R.id.reg_edi_number, registered);
        bind.findViewById(R.id.sms_code_btn).performClick();
        TestBackend.await("the SMS code", () -> server.accounts.smsCode(registered) != null);
        type(bind, R.id.sms_code, server.accounts.smsCode(registered));
        bind.findViewById(R.id.reg_reg_btn).performClick();
        TestBackend.await("the binding", bind::isFinishing);
        // A number that already has an account is bound and logged in without a password step.
        assertEquals(registered, UserSession.getInstance().getUser().getD().getMobile());

        // A number nobody registered goes on to BindRegisterActivity, which registers and binds it.
        String fresh = "13800000103";
        BindTelActivity bind2 = Robolectric.buildActivity(BindTelActivity.class,
                new Intent().putExtra("openId", "qq-open-1").putExtra("type", "qq")).setup().get();
        type(bind2, R.id.reg_edi_number, fresh);
        bind2.findViewById(R.id.sms_code_btn).performClick();
        // For an unregistered number the code button does not send a code. It moves on to the
        // registration screen, which must arrive with the number already filled in.
        BindRegisterActivity register = (BindRegisterActivity) TestBackend.next(bind2);
        assertEquals(fresh, ((EditText) register.findViewById(R.id.reg_edi_number)).getText().toString());
        register.findViewById(R.id.sms_code_btn).performClick();
        TestBackend.await("the SMS code", () -> server.accounts.smsCode(fresh) != null);
        type(register, R.id.sms_code, server.accounts.smsCode(fresh));
        type(register, R.id.user_password_et, "fresh123");
        ((android.widget.CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
        register.findViewById(R.id.reg_reg_btn).performClick();
        TestBackend.await("the registration", register::isFinishing);
        // The registration must store the password typed on the registration screen and log that
        // account in.
        assertEquals("fresh123", server.accounts.byMobile(fresh).getString("password"));
        assertEquals(fresh, UserSession.getInstance().getUser().getD().getMobile());
    }

    @Test
    public void aForgottenPasswordIsReplacedWithAnSmsCode() throws Exception {
        String mobile = "13800000104";
        server.accounts.create(mobile, "old12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_question_btn).performClick();
        FindMyPasswordActivity find = (FindMyPasswordActivity) TestBackend.next(login);

        type(find, R.id.old_phone, mobile);
        find.findViewById(R.id.sms_code_btn1).performClick();
        TestBackend.await("the SMS code", () -> server.accounts.smsCode(mobile) != null);
        type(find, R.id.yanzhengma, server.accounts.smsCode(mobile));
        type(find, R.id.newpassWord_editText, "new12345");
        find.findViewById(R.id.reg_reg_btn1).performClick();
        TestBackend.await("the new password", find::isFinishing);
        // Only the backend record is checked, so the new password is proven stored, not that a
        // later login works.
        assertEquals("new12345", server.accounts.byMobile(mobile).getString("password"));
    }

    @Test
    public void editMyProfile() throws Exception {
        String mobile = "13800000105";
        logIn(mobile, "right123");
        long userId = server.accounts.byMobile(mobile).getLongValue("userId");
        // computeIfAbsent adds a profile record if the account has none. The seeded flag lets the
        // save be checked for not overwriting it.
        server.profile.profiles.computeIfAbsent(userId, k -> new JSONObject(true)).put("isPublishStory", "false");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView registered = info.findViewById(R.id.id_register_time);
        // The register time label is filled only after the profile loads, so the edits below start
        // from loaded data.
        TestBackend.await("the profile", () -> registered.getText().toString().startsWith("注册时间："));

        info.findViewById(R.id.layout_name).performClick();
        NickNameActivity nick = (NickNameActivity) TestBackend.next(info);
        type(nick, R.id.et_username, "小明去旅行");
        nick.getTitleRightTextView().performClick();
        assertTrue(nick.isFinishing());
        // The nickname screen's result is fed back by hand, since Robolectric does not deliver it
        // to the info screen on its own.
        shadowOf(info).receiveResult(nick.getIntent(), Activity.RESULT_OK, shadowOf(nick).getResultIntent());

        info.findViewById(R.id.layout_gender).performClick();
        // Picking the female button in the gender popup must be saved as sex false.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sex_female).performClick();

        info.findViewById(R.id.layout_city).performClick(); // a city without a district chosen: 广东省, 广州市
        android.view.View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.torlera.android.common.wheelview.MyWheelView) picker.findViewById(R.id.province_wheel)).setCurrentItem(2);
        picker.findViewById(R.id.confirm_button).performClick();

        // Nothing reaches the backend until this save, which sends the nickname, sex and city
        // together.
        info.getTitleRightTextView().performClick();
        toast("提交成功");
        assertEquals(Boolean.FALSE, server.profile.profiles.get(userId).get("sex"));
        assertEquals("38", server.profile.profiles.get(userId).get("city"));
        assertEquals("an unpublished story stays unpublished", "false", server.profile.profiles.get(userId).get("isPublishStory"));
        assertEquals("小明去旅行", server.accounts.users.get(userId).getString("nickName"));
        // The new nickname must reach both the stored account and the session held in memory.
        assertEquals("小明去旅行", UserSession.getInstance().getUser().getD().getNickName());
    }

    @Test
    public void submitMyIdentityForTheRealNameCheck() throws Exception {
        String mobile = "13800000108";
        logIn(mobile, "right123");
        long userId = server.accounts.byMobile(mobile).getLongValue("userId");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        info.findViewById(R.id.rl_verifyidentity).performClick();
        AuthenticationActivity auth = (AuthenticationActivity) TestBackend.next(info);
        type(auth, R.id.id_edit_name, "王小明");
        type(auth, R.id.id_edit_identity_code, "110105194912310021");
        auth.findViewById(R.id.btn_send).performClick();
        // Submitting with name and id number but no photo must be refused with a toast.
        toast("请上传照片");

        // The photo from the gallery: the picker's second button, then the selector's answer.
        Thread.sleep(350);
        auth.findViewById(R.id.iv_addpic).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.no).performClick();
        Intent pick = shadowOf(auth).getNextStartedActivity();
        File photo = new File(auth.getCacheDir(), "id-card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small 40 by 30 PNG is written to the cache directory to serve as the picked photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The file count is taken before the result is delivered, so the wait below sees the
        // upload as growth of that count.
        int stored = server.storedFiles.size();
        // The picker's answer is the list of paths under select_result, delivered to the request
        // intent that was started.
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        TestBackend.await("the photo upload", () -> server.storedFiles.size() > stored);

        Thread.sleep(350);
        auth.findViewById(R.id.btn_send).performClick();
        toast("已提交审核！");
        JSONObject submitted = server.profile.certifications.get(userId);
        assertEquals("王小明", submitted.getString("name"));
        assertEquals("110105194912310021", submitted.getString("idCardNo"));
        // The stored image path must name a file the backend actually received, tying the form to
        // the upload.
        assertTrue(server.storedFiles.containsKey(submitted.getString("idCardImgPath")));
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }

    @Test
    public void changeTheLoginPasswordFromAccountAndSecurity() throws Exception {
        String mobile = "13800000106";
        logIn(mobile, "right123");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_accountsecurity).performClick();
        AccSecurityActivity security = (AccSecurityActivity) TestBackend.next(settings);
        security.findViewById(R.id.rl_loginpassword).performClick();
        VercationPsdActivity verify = (VercationPsdActivity) TestBackend.next(security);

        type(verify, R.id.et_loginpsd, "wrong123");
        // A wrong current password must be refused with a toast before any change screen opens.
        verify.findViewById(R.id.btn_yz).performClick();
        toast("登录密码错误");
        // The wait lets the same verify button be tapped again past its one-second click guard.
        Thread.sleep(1100);
        type(verify, R.id.et_loginpsd, "right123");
        // the token lapses: the check is sent again, as the same form, after a new login
        server.dropSessions();
        verify.findViewById(R.id.btn_yz).performClick();
        ModifyPsdActivity modify = (ModifyPsdActivity) TestBackend.next(verify);
        // The right password must never appear in any recorded query string, even after the resend
        // that followed the dropped session.
        assertFalse("a password in a URL", server.queries.toString().contains("right123"));

        type(modify, R.id.et_newpsd, "next1234");
        type(modify, R.id.et_confirmpsd, "next1234");
        modify.findViewById(R.id.btn_true).performClick();
        Activity done = TestBackend.next(modify);
        assertTrue(done instanceof CompletePsdActivity);
        // Matching new and confirm fields lead to the done screen, and the backend holds the new
        // password.
        assertEquals("next1234", server.accounts.byMobile(mobile).getString("password"));
    }

    @Test
    public void bindAMailboxThenReplaceItAfterThePasswordCheck() throws Exception {
        String mobile = "13800000109";
        logIn(mobile, "right123");
        AccSecurityActivity security = Robolectric.buildActivity(AccSecurityActivity.class).setup().get();
        security.findViewById(R.id.rl_mailbox).performClick();
        MailBoxActivity bind = (MailBoxActivity) TestBackend.next(security);
        type(bind, R.id.et_mailbox, "first@example.com");
        bind.findViewById(R.id.tv_send_msg).performClick();
        // The email code is read from the backend once it has been sent, then typed in as a user
        // would.
        TestBackend.await("the email code", () -> server.accounts.emailCode("first@example.com") != null);
        type(bind, R.id.et_yzm, server.accounts.emailCode("first@example.com"));
        bind.findViewById(R.id.btn_yz).performClick();
        TestBackend.await("the binding", bind::isFinishing);
        assertEquals("first@example.com", server.accounts.byMobile(mobile).getString("bindEmail"));

        AccSecurityActivity again = Robolectric.buildActivity(AccSecurityActivity.class).setup().get();
        // A second security screen, built after the binding, must show the bound address, proving
        // it is read back from the account.
        assertEquals("first@example.com", ((TextView) again.findViewById(R.id.tv_mailboxnum)).getText().toString());
        again.findViewById(R.id.rl_mailbox).performClick();
        ReplaceMailboxActivity replace = (ReplaceMailboxActivity) TestBackend.next(again);
        replace.findViewById(R.id.bt_replacemailbox).performClick();
        SecurityVerificationActivity1 check = (SecurityVerificationActivity1) TestBackend.next(replace);
        type(check, R.id.et_loginpsd, "right123");
        // Replacing the mailbox goes through a password check first; only the right password opens
        // the change screen.
        check.findViewById(R.id.btn_yz).performClick();
        ReplaceMailVFActivity change = (ReplaceMailVFActivity) TestBackend.next(check);
        type(change, R.id.et_mailbox, "second@example.com");
        change.findViewById(R.id.tv_send_msg).performClick();
        TestBackend.await("the email code", () -> server.accounts.emailCode("second@example.com") != null);
        type(change, R.id.et_yzm, server.accounts.emailCode("second@example.com"));
        change.findViewById(R.id.btn_yz).performClick();
        TestBackend.await("the new mailbox", change::isFinishing);
        assertEquals("second@example.com", server.accounts.byMobile(mobile).getString("bindEmail"));
    }

    @Test
    public void replaceTheBoundPhoneAfterThePasswordCheckWithTheCodeSentToTheNewNumber() throws Exception {
        // The new number's account shares the same password, since only the mobile changes.
        String mobile = "13800000112", next = "13800000113";
        logIn(mobile, "right123");
        AccSecurityActivity security = Robolectric.buildActivity(AccSecurityActivity.class).setup().get();
        security.findViewById(R.id.rl_phone).performClick();
        ReplacePhoneActivity replace = (ReplacePhoneActivity) TestBackend.next(security);
        replace.findViewById(R.id.bt_replacephone).performClick();
        SecurityVerificationActivity check = (SecurityVerificationActivity) TestBackend.next(replace);
        type(check, R.id.et_loginpsd, "right123");
        check.findViewById(R.id.btn_yz).performClick();
        HuanPhoneActivity change = (HuanPhoneActivity) TestBackend.next(check);
        type(change, R.id.et_phone, next);
        change.findViewById(R.id.tv_send_msg).performClick();
        TestBackend.await("the SMS code", () -> server.accounts.smsCode(next) != null);

        // A five-digit code is typed, which cannot match the sent code, so the change must be
        // refused.
        type(change, R.id.et_yanzhengma, "12345");
        change.findViewById(R.id.btn_true).performClick();
        toast("验证码错误");
        assertFalse(change.isFinishing());
        // After the refusal the account is still found by the old number, with that number still
        // stored.
        assertEquals("the old number stays bound", mobile, server.accounts.byMobile(mobile).getString("mobile"));
        type(change, R.id.et_yanzhengma, server.accounts.smsCode(next));
        change.findViewById(R.id.btn_true).performClick();
        // The right code sends the user back to the account security screen.
        assertTrue(TestBackend.next(change) instanceof AccSecurityActivity);

        // Logging in with the new number and the old password proves the change moved the account
        // rather than creating a new one.
        logInAs(next, "right123");
        AccSecurityActivity after = Robolectric.buildActivity(AccSecurityActivity.class).setup().get();
        assertEquals(next, ((TextView) after.findViewById(R.id.tv_phonenum)).getText().toString());
    }

    @Test
    public void aUserNameMustHaveFourToTwentyCharactersAndBeFree() throws Exception {
        String mobile = "13800000110";
        server.accounts.create("13800000111", "other123");
        logIn(mobile, "right123");
        AccSecurityActivity security = Robolectric.buildActivity(AccSecurityActivity.class).setup().get();
        security.findViewById(R.id.rl_username).performClick();
        UserNameActivity name = (UserNameActivity) TestBackend.next(security);

        // Three characters are refused by the length rule shown in the toast.
        type(name, R.id.et_username, "abc");
        name.getTitleRightTextView().performClick();
        toast("字符位数应大于4，小于20");
        Thread.sleep(1100);
        // Another account's mobile counts as a user name already in use.
        type(name, R.id.et_username, "13800000111");
        name.getTitleRightTextView().performClick();
        toast("该用户名已被使用");
        assertFalse(name.isFinishing());
        Thread.sleep(1100);
        // Eleven characters that nobody uses are accepted and saved.
        type(name, R.id.et_username, "traveller01");
        name.getTitleRightTextView().performClick();
        TestBackend.await("the user name", name::isFinishing);
        assertEquals("traveller01", server.accounts.byMobile(mobile).getString("userName"));
        // The name screen's result is delivered by hand so the security screen can show the new
        // name.
        shadowOf(security).receiveResult(name.getIntent(), Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals("traveller01", ((TextView) security.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void settingsCheckTheUpdateFileThenLogOutWithANewToken() throws Exception {
        logIn("13800000107", "right123");
        // The channel value is saved before logout, so the test can check that logout replaces it.
        String oldToken = BaseApplication.getChannel();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_version).performClick();
        toast("已经是最新版本");
        settings.findViewById(R.id.rl_aboutus).performClick();
        Activity about = TestBackend.next(settings);
        assertTrue(about instanceof AgreementActivity);
        // The about page opens in the web screen with a URL built from the backend's base URL.
        assertEquals(server.baseUrl() + "/general/aboutus/index.html", about.getIntent().getStringExtra("webvie_url"));

        settings.findViewById(R.id.tv_exit).performClick();
        TestBackend.await("the logout", settings::isFinishing);
        assertFalse(UserSession.getInstance().isLogin());
        // Logging out must end the session and leave a different channel value from the one
        // before.
        assertNotEquals(oldToken, BaseApplication.getChannel());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
