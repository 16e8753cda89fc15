/*
 * Stand-in for the app's own backend: user profiles (own and other users'), the avatar, identity
 * certification, the host's publishing state and feedback. Profiles and certifications live here,
 * beside the accounts; a submitted identity waits for the platform's audit, which only test code
 * gives (audit).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer.Reply;
import backend.BackendServer.Upload;

public class Profile {
    public static final int AUDIT_NONE = 0, AUDIT_PENDING = 1, AUDIT_REFUSED = 2, AUDIT_APPROVED = 3;

    private final BackendServer server;
    /** userId → what the profile screen saved: sex, birthday, signature, city, hometown, isPublishStory, isPublishSight. */
    public final Map<Long, JSONObject> profiles = new ConcurrentHashMap<>();
    /** userId → the identity submitted for certification: name, idCardNo, idCardImgPath, auditStatus. */
    public final Map<Long, JSONObject> certifications = new ConcurrentHashMap<>();
    /** Feedback as it was sent: userId (null when nobody was logged in), content, contactWay, createTime. */
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();

    Profile(BackendServer server) {
        this.server = server;
        server.on("/userInfo/select", r -> Reply.ok(ownInfo(server.userId(r))));
        server.on("/userInfo/selectBaseInfo", r -> Reply.ok(publicInfo(Accounts.parseId(r.get("userId")))));
        server.on("/userInfo/selectUserInfo", r -> {
            long id = Accounts.parseId(r.get("userId"));
            JSONObject d = publicInfo(id);
            Long viewer = r.session == null ? null : r.session.userId;
            d.put("sightVo", server.catalog.sights.publicSightsOf(id, viewer));
            d.put("receiverStory", server.catalog.sights.publishedStoriesOf(id, viewer));
            return Reply.ok(d);
        });
        server.on("/userInfo/modifyUserInfo", r -> {
            long id = server.userId(r);
            String nickName = r.get("nickName");
            if (nickName != null && nickName.trim().isEmpty()) throw Reply.fail(1, "昵称不能为空");
            if (nickName != null) server.accounts.users.get(id).put("nickName", nickName.trim());
            JSONObject p = profiles.computeIfAbsent(id, k -> new JSONObject(true));
            if (r.get("sex") != null) p.put("sex", "1".equals(r.get("sex").trim()));
            for (String key : new String[]{"birthday", "signature", "city", "hometown", "isPublishStory", "isPublishSight"}) {
                if (r.get(key) != null) p.put(key, r.get(key));
            }
            return Reply.ok("修改成功");
        });
        server.on("/user/headPortrait/app/uploadHeadPortrait", r -> {
            long id = server.userId(r);
            String path = server.store(upload(r.files.get("file")));
            server.accounts.users.get(id).put("headPortrait", path);
            return Reply.ok(path);
        });
        server.on("/upload/app/uploadIdCardImg", r -> {
            server.userId(r);
            return Reply.ok(server.store(upload(r.files.get("file"))));
        });
        server.on("/certification/operate", r -> {
            long id = server.userId(r);
            if (auditStatus(id) == AUDIT_APPROVED) throw Reply.fail(1, "身份认证已通过，无需重复提交");
            String name = r.require("name", "名字不能为空");
            String idCardNo = r.require("idCardNo", "身份证号不能为空");
            String img = r.require("idCardImgPath", "请上传照片");
            if (!server.storedFiles.containsKey(img)) throw Reply.fail(1, "请上传照片");
            JSONObject c = new JSONObject(true);
            c.put("name", name);
            c.put("idCardNo", idCardNo);
            c.put("idCardImgPath", img);
            c.put("auditStatus", AUDIT_PENDING);
            certifications.put(id, c);
            return Reply.ok("已提交审核");
        });
        server.on("/certification/select", r -> {
            JSONObject c = certifications.get(server.userId(r));
            return Reply.ok(c == null ? null : new JSONObject(c));
        });
        server.on("/certification/selectReceiverState", r -> {
            long id = server.userId(r);
            JSONObject user = server.accounts.users.get(id);
            JSONObject d = new JSONObject(true);
            d.put("authentication", auditStatus(id));
            d.put("userInfo", !user.getString("nickName").isEmpty() && user.getString("headPortrait") != null);
            d.put("payAccount", server.wallet.defaultAccount(id) != null);
            return Reply.ok(d);
        });
        server.on("/feedback/submitFeedback", r -> {
            Long id = server.session(r).userId;
            JSONObject f = new JSONObject(true);
            f.put("userId", id);
            f.put("content", r.require("content", "请您正确填写反馈意见（2-500个字）"));
            f.put("contactWay", r.require("contactWay", "请输入您的联系方式"));
            f.put("createTime", System.currentTimeMillis());
            feedback.add(f);
            return Reply.ok("反馈已提交");
        });
    }

    /** Ends the audit of a user's submitted identity, as the platform's staff would: approved (3) or refused (2). */
    public void audit(long userId, boolean approved) {
        JSONObject c = certifications.get(userId);
        if (c == null) throw new IllegalStateException("user " + userId + " submitted no identity");
        c.put("auditStatus", approved ? AUDIT_APPROVED : AUDIT_REFUSED);
    }

    /** 0 nothing submitted, 1 waiting for the audit, 2 refused, 3 approved. */
    public int auditStatus(long userId) {
        JSONObject c = certifications.get(userId);
        return c == null ? AUDIT_NONE : c.getIntValue("auditStatus");
    }

    /**
     * A user as others see them (UserBaseInfo / UserInfoVo): id, nickname, avatar, phone, the profile,
     * the certified real name. Other domains embed it where the app shows a host or a tourist.
     */
    public JSONObject publicInfo(long userId) {
        JSONObject user = server.accounts.users.get(userId);
        if (user == null) throw Reply.fail(1, "用户不存在");
        JSONObject d = new JSONObject(true);
        d.put("userId", userId);
        d.put("nickName", user.get("nickName"));
        d.put("headPortrait", user.get("headPortrait"));
        d.put("bindMobile", user.get("bindMobile"));
        d.put("isBindMobile", user.get("isBindMobile"));
        d.put("isBindEmail", user.get("isBindEmail"));
        d.put("isSetupUname", !user.getString("userName").isEmpty());
        d.put("registerTime", day(user.getLongValue("createTime")));
        JSONObject p = profiles.get(userId);
        if (p != null) {
            for (String key : new String[]{"sex", "birthday", "signature", "city", "hometown"}) {
                if (p.containsKey(key)) d.put(key, p.get(key));
            }
        }
        d.put("auditStatus", auditStatus(userId));
        if (auditStatus(userId) == AUDIT_APPROVED) d.put("name", certifications.get(userId).get("name"));
        return d;
    }

    /** The logged-in user's own profile (UserInfoBean): the account as stored, without the password, and all of the profile. */
    private JSONObject ownInfo(long userId) {
        JSONObject user = server.accounts.users.get(userId);
        JSONObject d = new JSONObject(true);
        d.putAll(user);
        d.remove("password");
        d.putAll(publicInfo(userId));
        JSONObject p = profiles.get(userId);
        if (p != null) d.putAll(p);
        d.put("registTime", d.get("registerTime"));
        return d;
    }

    private static Upload upload(Upload file) {
        if (file == null || file.bytes.length == 0) throw Reply.fail(1, "请选择图片");
        return file;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
