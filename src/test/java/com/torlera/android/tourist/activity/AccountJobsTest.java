/*
 * Drives the registration, login and token-renewal screens in Robolectric against a BackendServer
 * obtained from TestBackend.start before each test, then checks both the app's UserSession and the
 * server's own records. Each test uses its own mobile number. It types into views by id, clicks,
 * and polls with TestBackend.await until the asynchronous network answer has landed. After every
 * flow, the server's recorded queries are searched for the password, so a flow fails if the
 * password ever travels in a URL.
 */
package com.torlera.android.tourist.activity;

import android.view.View;
import android.widget.CheckBox;

import com.torlera.android.BaseApplication;
import com.torlera.android.R;
import com.torlera.android.bean.UserInfoBean;
import com.torlera.android.common.constant.ApiUrls;
import com.torlera.android.common.network.TypedCallback;
import com.torlera.android.common.utils.UserSession;
import com.torlera.android.common.utils.http.HttpRequestManager;
import com.torlera.android.testing.TestBackend;
import com.torlera.android.tourist.model.entity.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;

import static com.torlera.android.testing.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Registering, logging in and the token refresh, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Assigned in setUp before every test; tests read its accounts, SMS codes, captchas and
     * recorded queries.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        String mobile = "13800000001";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.reg_edi_number, mobile);
        register.findViewById(R.id.sms_code_btn).performClick();
        // The code exists on the server only once the click's request has arrived, so the test
        // waits for it before reading it.
        TestBackend.await("the SMS code", () -> server.accounts.smsCode(mobile) != null);

        // Reads the code from the server's account records, the value a user would receive by SMS.
        type(register, R.id.sms_code, server.accounts.smsCode(mobile));
        type(register, R.id.user_password_et, "secret123");
        ((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
        register.findViewById(R.id.reg_reg_btn).performClick();
        // Registration reports completion by finishing its activity; after that the session must
        // already count as logged in.
        TestBackend.await("registration", register::isFinishing);
        assertNotNull(server.accounts.byMobile(mobile));
        assertTrue(UserSession.getInstance().isLogin());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_account_et, mobile);
        type(login, R.id.user_password_et, "secret123");
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
        // The session's user, reached through getUser().getD(), must now be the account just
        // registered.
        assertEquals(mobile, UserSession.getInstance().getUser().getD().getMobile());
        // Fails if any query the server recorded contains the password in its text form.
        assertFalse("a password in a URL", server.queries.toString().contains("secret123"));
    }

    @Test
    public void wrongPasswordIsRefusedThenTheCaptchaIsAsked() {
        String mobile = "13800000002";
        server.accounts.create(mobile, "right123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Two failed attempts in a row; the toast is reset each round so the await matches this
        // attempt's refusal, not the previous one's.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            type(login, R.id.user_account_et, mobile);
            type(login, R.id.user_password_et, "wrong123");
            login.findViewById(R.id.user_login_btn).performClick();
            TestBackend.await("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
        }
        // After two refusals the captcha row must be visible, and the login must not have
        // finished.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_code).getVisibility());
        // The server keys the captcha by BaseApplication.getChannel(), the same value the third
        // test treats as the session token.
        TestBackend.await("the captcha", () -> server.accounts.captcha(BaseApplication.getChannel()) != null);

        // The third attempt sends the right password together with the captcha read from the
        // server.
        type(login, R.id.user_password_et, "right123");
        type(login, R.id.et_code, server.accounts.captcha(BaseApplication.getChannel()));
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("the captcha login", login::isFinishing);
        assertEquals(mobile, UserSession.getInstance().getUser().getD().getMobile());
        assertFalse("a password in a URL", server.queries.toString().contains("right123"));
    }

    @Test
    public void anExpiredTokenIsRenewedTheUserLoggedInAgainAndTheRequestRetried() {
        String mobile = "13800000003";
        server.accounts.create(mobile, "right123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.user_account_et, mobile);
        type(login, R.id.user_password_et, "right123");
        login.findViewById(R.id.user_login_btn).performClick();
        TestBackend.await("login", login::isFinishing);
        // After login the channel holds the session token; it is kept so the test can show later
        // that it was replaced.
        String oldToken = BaseApplication.getChannel();

        // The server forgets every session, so the next request arrives with a token the server no
        // longer accepts.
        server.dropSessions();
        // One-element arrays let the anonymous callback hand its values back out, because an inner
        // class can only capture effectively final locals.
        final Result[] answer = new Result[1];
        final Object[] data = new Object[1];
        HashMap<String, Object> params = new HashMap<>();
        // The now-dropped token goes out as the "k" query parameter.
        params.put("k", oldToken);
        new HttpRequestManager().getWithQuery(new TypedCallback(UserInfoBean.class) {
            @Override
            public void onResult(Result result, Object d) {
                answer[0] = result;
                data[0] = d;
            }
        }, ApiUrls.userInfoSelectUrl(), params);
        // The callback sets answer[0] only once it has a result; the assertions below then show
        // that the request succeeded under a new token.
        TestBackend.await("the retried request", () -> answer[0] != null);

        // The result's message becomes the failure text if the call did not succeed.
        assertTrue(answer[0].getM(), answer[0].getS());
        assertNotEquals(oldToken, BaseApplication.getChannel());
        // The typed callback delivers a UserInfoBean, whose bound mobile must be this account's.
        assertEquals(mobile, ((UserInfoBean) data[0]).getBindMobile());
        assertFalse("a password in a URL", server.queries.toString().contains("right123"));
    }
}
