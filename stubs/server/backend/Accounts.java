/*
 * Stand-in for the app's own backend: accounts. SMS codes are made, kept and checked here, never sent
 * (a test reads them with smsCode); the image captcha shows a code that the server keeps per token.
 * E-mail codes likewise (emailCode). Third-party logins (WeChat, Sina, QQ) find the account that an
 * openId was bound to; account security changes need the password checked first on the same token.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

/**
 * The constructor registers its routes on the server. Most routes validate the input and then call
 * login, which stores the user id on the request's session and answers with the user's fields
 * minus the password. An SMS or e-mail code is removed once it matches, so each code works for one
 * check. The captcha is removed on the first image-login attempt, right or wrong, so a retry needs
 * a new code. Codes are held in memory with no expiry, and failures come back as thrown Reply.fail
 * values.
 */
public class Accounts {
    public static final long NOT_BOUND = 10056;
    /** The platform's customer service, whom the app's service dialog and home page chat with. */
    public static final long SERVICE_USER_ID = 3044787577350209L;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** userId → the user, as the app reads it (M_User) plus the password. */
    public final Map<Long, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    /** "type:openId" (type weixin, sina or qq, as the app names it) → userId. */
    private final Map<String, Long> openIds = new ConcurrentHashMap<>();
    /** token → the user who re-entered the password on it (securityVerifyByPwd), good for one change. */
    private final Map<String, Long> passwordChecked = new ConcurrentHashMap<>();
    private long nextUserId = 10001;

    Accounts(BackendServer server) {
        this.server = server;
        create(SERVICE_USER_ID, "4000000000", Long.toHexString(random.nextLong())).put("nickName", "在线客服");
        server.on("/user/account/sendSmsVerifyCode", r -> {
            String mobile = mobile(r.get("mobileNo"));
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return Reply.ok("验证码已发送");
        });
        server.on("/user/account/verifyRegMobile", r -> {
            if (byMobile(mobile(r.get("mobileNo"))) != null) throw Reply.fail(1, "该手机号已注册");
            return Reply.ok("该手机号可以注册");
        });
        server.on("/user/account/register", r -> {
            server.session(r);
            String mobile = mobile(r.get("mobileNo"));
            if (byMobile(mobile) != null) throw Reply.fail(1, "该手机号已注册");
            checkSms(mobile, r.get("verifyCode"));
            String pwd = r.require("pwd", "请输入密码");
            return login(r, create(mobile, pwd));
        });
        server.on("/user/account/login", r -> {
            server.session(r);
            return login(r, checkPassword(r.get("account"), r.get("pwd")));
        });
        server.on("/user/account/imgVerifyLogin", r -> {
            String code = captchas.remove(server.session(r).token);
            if (code == null || !code.equalsIgnoreCase(r.get("imgCode", "").trim())) throw Reply.fail(1, "图形验证码错误");
            return login(r, checkPassword(r.get("account"), r.get("pwd")));
        });
        server.on("/img/code/reflushCode", r -> {
            newCaptcha(server.session(r).token);
            return Reply.ok("");
        });
        server.on("/img/code/getCode", r -> {
            String k = r.get("k", "");
            String code = captchas.get(k);
            if (code == null) code = newCaptcha(k);
            return Reply.bytes(captchaImage(code), "image/png");
        });
        server.on("/user/account/smsVerifyLogin", r -> {
            server.session(r);
            String mobile = mobile(r.get("mobileNo"));
            JSONObject user = byMobile(mobile);
            if (user == null) throw Reply.fail(1, "该手机号未注册");
            checkSms(mobile, r.get("verifyCode"));
            return login(r, user);
        });
        server.on("/user/account/logout", r -> {
            server.session(r).userId = null;
            return Reply.ok("已退出登录");
        });
        server.on("/user/account/verifyNoticeCodeByRetrievePwd", r -> {
            server.session(r);
            String mobile = mobile(r.get("mobileNo"));
            checkSms(mobile, r.get("noticeCode"));
            JSONObject user = byMobile(mobile);
            return Reply.ok(user == null ? "" : String.valueOf(user.getLongValue("userId")));
        });
        server.on("/user/account/retrievePwd", r -> {
            JSONObject user = users.get(parseId(r.get("userId")));
            if (user == null) throw Reply.fail(1, "账号不存在");
            String pwd = r.require("newPwd", "请输入新密码");
            if (!pwd.equals(r.get("confirmPwd"))) throw Reply.fail(1, "两次输入的密码不一致");
            user.put("password", pwd);
            return Reply.ok("密码已重置");
        });
        String[][] thirdParties = {{"weixin", "wechat", "WeChat", "微信"}, {"sina", "sina", "Sina", "微博"}, {"qq", "qq", "QQ", "QQ"}};
        for (String[] t : thirdParties) {
            String type = t[0], name = t[3];
            server.on("/third/user/" + t[1] + "Login", r -> {
                server.session(r);
                Long id = openIds.get(type + ":" + r.require("openId", "缺少openId"));
                if (id == null || !users.containsKey(id)) throw Reply.fail(NOT_BOUND, "该" + name + "账号尚未绑定手机号");
                return login(r, users.get(id));
            });
            server.on("/third/user/verifyBindAccountBy" + t[2], r -> {
                server.session(r);
                String account = r.get("account", "").trim();
                if (!account.matches("1\\d{10}")) throw Reply.fail(10058, "请输入正确的手机号");
                JSONObject user = byMobile(account);
                if (user == null) throw Reply.fail(10059, "该手机号未注册，请设置密码完成注册");
                if (openIdOf(type, user) != null) throw Reply.fail(10058, "该手机号已绑定其他" + name + "账号");
                throw Reply.fail(10060, "该手机号已注册，验证后即可绑定");
            });
            server.on("/third/user/bindAccountBy" + t[2], r -> {
                server.session(r);
                String openId = unboundOpenId(type, r.get("openId"));
                String mobile = mobile(r.get("mobileNo"));
                JSONObject user = byMobile(mobile);
                if (user == null) throw Reply.fail(1, "该手机号未注册");
                if (openIdOf(type, user) != null) throw Reply.fail(1, "该手机号已绑定其他" + name + "账号");
                checkSms(mobile, r.get("smsCode"));
                bindOpenId(type, openId, user.getLongValue("userId"));
                return login(r, user);
            });
            server.on("/third/user/regAccountBy" + t[2], r -> {
                server.session(r);
                String openId = unboundOpenId(type, r.get("openId"));
                String mobile = mobile(r.get("mobileNo"));
                if (byMobile(mobile) != null) throw Reply.fail(1, "该手机号已注册");
                String pwd = r.require("password", "请输入密码");
                checkSms(mobile, r.get("smsCode"));
                JSONObject user = create(mobile, pwd);
                bindOpenId(type, openId, user.getLongValue("userId"));
                return login(r, user);
            });
        }
        server.on("/user/accountSecurity/securityVerifyByPwd", r -> {
            long id = server.userId(r);
            if (!users.get(id).getString("password").equals(r.get("password"))) throw Reply.fail(1, "登录密码错误");
            passwordChecked.put(server.session(r).token, id);
            return Reply.ok("验证通过");
        });
        server.on("/user/accountSecurity/modifyPwd", r -> {
            long id = passwordCheckedUser(r);
            String pwd = r.require("newPwd", "请输入新密码");
            if (!pwd.equals(r.get("confirmPwd"))) throw Reply.fail(1, "两次输入的密码不一致");
            users.get(id).put("password", pwd);
            passwordChecked.remove(server.session(r).token);
            return Reply.ok("密码修改成功");
        });
        server.on("/user/bind/reBindMobile", r -> {
            long id = passwordCheckedUser(r);
            String mobile = mobile(r.get("mobileNo"));
            JSONObject holder = byMobile(mobile);
            if (holder != null && holder.getLongValue("userId") != id) throw Reply.fail(1, "该手机号已绑定其他账号");
            checkSms(mobile, r.get("verifyCode"));
            users.get(id).put("mobile", mobile);
            users.get(id).put("bindMobile", Long.parseLong(mobile));
            passwordChecked.remove(server.session(r).token);
            return Reply.ok("手机号换绑成功");
        });
        server.on("/user/accountSecurity/setupUserName", r -> {
            JSONObject user = users.get(server.userId(r));
            String name = r.require("userName", "用户名不能为空");
            for (JSONObject u : users.values()) {
                if (u != user && (name.equals(u.getString("userName")) || name.equals(u.getString("mobile")))) {
                    throw Reply.fail(1, "该用户名已被使用");
                }
            }
            user.put("userName", name);
            user.put("isSeted", true);
            return Reply.ok("用户名设置成功");
        });
        server.on("/user/accountSecurity/sendEmailVerifyCode", r -> {
            server.userId(r);
            emailCodes.put(email(r.get("email")), String.format("%06d", random.nextInt(1000000)));
            return Reply.ok("验证码已发送至邮箱");
        });
        server.on("/user/accountSecurity/bindEmail", r -> {
            JSONObject user = users.get(server.userId(r));
            if (user.getBooleanValue("isBindEmail")) throw Reply.fail(1, "已绑定邮箱，请使用换绑邮箱");
            String email = email(r.get("email"));
            checkEmailCode(email, r.get("emailCode"));
            setEmail(user, email);
            return Reply.envelope(true, 0, "邮箱绑定成功", "邮箱绑定成功", null);
        });
        server.on("/user/accountSecurity/modifyBindEmail", r -> {
            JSONObject user = users.get(passwordCheckedUser(r));
            String email = email(r.get("email"));
            checkEmailCode(email, r.get("emailCode"));
            setEmail(user, email);
            passwordChecked.remove(server.session(r).token);
            return Reply.envelope(true, 0, "邮箱换绑成功", "邮箱换绑成功", null);
        });
    }

    /** The SMS code last sent to a mobile number, as the user would read it on the phone. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The code last sent to an e-mail address, as the user would read it in the mail. */
    public String emailCode(String email) {
        return emailCodes.get(email);
    }

    /** Links a third-party openId (type weixin, sina or qq) to an account, as bindAccountBy* does. */
    public void bindOpenId(String type, String openId, long userId) {
        openIds.put(type + ":" + openId, userId);
    }

    /** The code that the captcha image of a token shows. */
    public String captcha(String token) {
        return captchas.get(token);
    }

    public JSONObject byMobile(String mobile) {
        for (JSONObject u : users.values()) if (mobile.equals(u.getString("mobile"))) return u;
        return null;
    }

    /** Makes an account, as registering does. */
    public synchronized JSONObject create(String mobile, String password) {
        return create(nextUserId++, mobile, password);
    }

    private JSONObject create(long id, String mobile, String password) {
        JSONObject u = new JSONObject(true);
        u.put("userId", id);
        u.put("mobile", mobile);
        u.put("bindMobile", Long.parseLong(mobile));
        u.put("isBindMobile", true);
        u.put("isBindEmail", false);
        u.put("isSeted", false);
        u.put("nickName", "用户" + mobile.substring(mobile.length() - 4));
        u.put("userName", "");
        u.put("email", "");
        u.put("bindEmail", "");
        u.put("createTime", System.currentTimeMillis());
        u.put("password", password);
        users.put(id, u);
        return u;
    }

    /** Binds the user to the request's token (checked before anything changed) and answers as the app's User. */
    Reply login(Req r, JSONObject user) {
        server.session(r).userId = user.getLongValue("userId");
        JSONObject d = new JSONObject(true);
        d.putAll(user);
        d.remove("password");
        return Reply.ok(d);
    }

    private JSONObject checkPassword(String account, String pwd) {
        if (account == null || account.trim().isEmpty()) throw Reply.fail(1, "请输入账号");
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (account.equals(u.getString("mobile")) || account.equals(u.getString("userName"))) user = u;
        }
        if (user == null || !user.getString("password").equals(pwd)) throw Reply.fail(1, "账号或密码错误");
        return user;
    }

    private String openIdOf(String type, JSONObject user) {
        for (Map.Entry<String, Long> e : openIds.entrySet()) {
            if (e.getKey().startsWith(type + ":") && e.getValue() == user.getLongValue("userId")) return e.getKey();
        }
        return null;
    }

    private String unboundOpenId(String type, String openId) {
        if (openId == null || openId.trim().isEmpty()) throw Reply.fail(1, "缺少openId");
        if (openIds.containsKey(type + ":" + openId.trim())) throw Reply.fail(1, "该账号已绑定手机号，请直接登录");
        return openId.trim();
    }

    /** The logged-in user, if the password was re-entered on this token for them. */
    private long passwordCheckedUser(Req r) {
        long id = server.userId(r);
        if (!Objects.equals(passwordChecked.get(server.session(r).token), id)) throw Reply.fail(1, "请先验证登录密码");
        return id;
    }

    private void checkEmailCode(String email, String code) {
        String sent = emailCodes.get(email);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) throw Reply.fail(1, "验证码错误");
        emailCodes.remove(email);
    }

    private static void setEmail(JSONObject user, String email) {
        user.put("email", email);
        user.put("bindEmail", email);
        user.put("isBindEmail", true);
    }

    private static String email(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Reply.fail(1, "请输入正确的邮箱");
        return email.trim();
    }

    private void checkSms(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) throw Reply.fail(1, "验证码错误");
        smsCodes.remove(mobile);
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) throw Reply.fail(1, "请输入正确的手机号");
        return mobile.trim();
    }

    static long parseId(String id) {
        try {
            return Long.parseLong(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(1, "用户不存在");
        }
    }

    private String newCaptcha(String token) {
        String alphabet = "23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        captchas.put(token, sb.toString());
        return sb.toString();
    }

    /** Draws the code's digits as seven-segment figures, so that no font is needed. */
    static byte[] captchaImage(String code) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x1E8A55));
        for (int i = 0; i < code.length(); i++) {
            int s = segments[code.charAt(i) - '0'], x = 6 + 24 * i, y = 6;
            if ((s & 1) != 0) g.fillRect(x + 2, y, 12, 3);
            if ((s & 2) != 0) g.fillRect(x + 14, y + 2, 3, 12);
            if ((s & 4) != 0) g.fillRect(x + 14, y + 15, 3, 12);
            if ((s & 8) != 0) g.fillRect(x + 2, y + 26, 12, 3);
            if ((s & 16) != 0) g.fillRect(x, y + 15, 3, 12);
            if ((s & 32) != 0) g.fillRect(x, y + 2, 3, 12);
            if ((s & 64) != 0) g.fillRect(x + 2, y + 13, 12, 3);
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
