/*
 * Stand-in for the app's own backend: accounts. SMS codes are made, kept and checked here, never sent
 * (a test reads them with smsCode); the image captcha shows a code that the server keeps per token.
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
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

public class Accounts {
    public static final long NOT_BOUND = 10056;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** userId → the user, as the app reads it (M_User) plus the password. */
    public final Map<Long, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private long nextUserId = 10001;

    Accounts(BackendServer server) {
        this.server = server;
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
        server.on("/userInfo/select", r -> Reply.ok(info(users.get(server.userId(r)))));
        server.on("/userInfo/selectBaseInfo", r -> {
            JSONObject user = users.get(parseId(r.get("userId")));
            if (user == null) throw Reply.fail(1, "用户不存在");
            return Reply.ok(info(user));
        });
    }

    /** The SMS code last sent to a mobile number, as the user would read it on the phone. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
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
        JSONObject u = new JSONObject(true);
        long id = nextUserId++;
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
        u.put("headPortrait", "");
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

    private void checkSms(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) throw Reply.fail(1, "验证码错误");
        smsCodes.remove(mobile);
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) throw Reply.fail(1, "请输入正确的手机号");
        return mobile.trim();
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id == null ? "" : id.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(1, "用户不存在");
        }
    }

    private static JSONObject info(JSONObject user) {
        JSONObject d = new JSONObject(true);
        d.putAll(user);
        d.remove("password");
        d.put("registTime", user.get("createTime"));
        return d;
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
