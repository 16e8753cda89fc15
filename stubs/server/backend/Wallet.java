/*
 * Stand-in for the app's own backend: the money a user holds beside the orders. Coupons (代金券) and
 * points (积分), which no screen of the app grants: the platform gives them, here test code through
 * grantCoupon and grantPoints. A payment spends them, a cancelled payment gives them back (Orders
 * calls in). Also the host's income (walletLog) from finished orders, and the gathering (payout)
 * accounts where that income goes. Points count one to the cent.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;

public class Wallet {
    public static final String UNUSED = "未使用", USED = "已使用", EXPIRED = "已过期", ANY_KIND = "通用";
    /** A gathering account's status: the default one that payouts go to, or an ordinary one. */
    static final int DEFAULT_ACCOUNT = 2, ORDINARY_ACCOUNT = 1;
    private static final DateTimeFormatter COUPON_DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    private final BackendServer server;
    /** couponId → {id, userId, name, orderName, content (minimum spend, cents), decrease (cents), start, end (LocalDate), used}. */
    private final Map<Long, JSONObject> coupons = new LinkedHashMap<>();
    /** userId → {numerical (balance), pointLevel}; userId → the points log, newest last. */
    private final Map<Long, JSONObject> points = new LinkedHashMap<>();
    private final Map<Long, List<JSONObject>> pointLogs = new LinkedHashMap<>();
    /** accountId → {id, userId, name, no, status}. */
    private final Map<Long, JSONObject> accounts = new LinkedHashMap<>();
    private long nextCouponId = 1, nextAccountId = 1;

    Wallet(BackendServer server) {
        this.server = server;
        on("/coupon/selectCoupon", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : couponsOf(server.userId(r))) if (UNUSED.equals(note(c))) list.add(vouchers(c));
            return Reply.page(Catalog.page(list, r), list.size());
        });
        on("/coupon/selectAllCoupon", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : couponsOf(server.userId(r))) list.add(vouchers(c));
            return Reply.page(Catalog.page(list, r), list.size());
        });
        on("/point/selectUsablePoint", r -> {
            long userId = server.userId(r);
            JSONObject p = pointsOf(userId);
            JSONObject d = new JSONObject(true);
            d.put("userId", userId);
            d.put("numerical", p.getLongValue("numerical"));
            d.put("pointLevel", p.getIntValue("pointLevel"));
            d.put("message", "");
            d.put("endTime", 0L);
            return Reply.ok(d);
        });
        on("/point/selectAllPoint", r -> {
            List<JSONObject> log = new ArrayList<>(pointLogs.getOrDefault(server.userId(r), Collections.emptyList()));
            Collections.reverse(log);
            return Reply.page(Catalog.page(log, r), log.size());
        });
        on("/walletLog/selectAll", r -> {
            List<JSONObject> income = server.orders.incomeOf(server.userId(r));
            long sum = 0;
            for (JSONObject e : income) sum += e.getLongValue("cents");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject e : Catalog.page(income, r)) {
                JSONObject row = new JSONObject(true);
                row.putAll(e);
                row.remove("cents");
                rows.add(row);
            }
            // the income total travels in the envelope beside t (Result.totalCost)
            JSONObject body = new JSONObject(true);
            body.put("s", true);
            body.put("c", 0);
            body.put("m", "");
            body.put("d", rows);
            body.put("t", income.size());
            body.put("totalCost", yuan(sum));
            return Reply.raw(body);
        });
        on("/finApplyInfo/selectAllFinApplyInfo", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : accountsOf(server.userId(r))) list.add(a.clone());
            return Reply.ok(list);
        });
        on("/finApplyInfo/selectDefaultFinApplyInfo", r -> {
            JSONObject a = defaultAccount(server.userId(r));
            if (a == null) throw Reply.fail(1, "您还没有默认收款账户");
            return Reply.ok(a);
        });
        on("/finApplyInfo/addFinApplyInfo", r -> {
            long userId = server.userId(r);
            JSONObject a = new JSONObject(true);
            a.put("id", nextAccountId++);
            a.put("userId", userId);
            a.put("name", r.require("name", "请填写支付宝真实姓名"));
            a.put("no", r.require("no", "请填写支付宝账号"));
            a.put("status", ORDINARY_ACCOUNT);
            accounts.put(a.getLongValue("id"), a);
            if (r.getInt("status", ORDINARY_ACCOUNT) == DEFAULT_ACCOUNT) makeDefault(userId, a);
            return message("添加成功");
        });
        on("/finApplyInfo/updateFinApplyInfo", r -> {
            long userId = server.userId(r);
            JSONObject a = ownAccount(userId, r.get("id"));
            a.put("name", r.require("name", "请填写支付宝真实姓名"));
            a.put("no", r.require("no", "请填写支付宝账号"));
            // the form's status (its check box is disabled) never takes the default away: updateDefaultFinApplyInfo moves it
            if (r.getInt("status", ORDINARY_ACCOUNT) == DEFAULT_ACCOUNT) makeDefault(userId, a);
            return message("修改成功");
        });
        on("/finApplyInfo/deletedFinApplyInfo", r -> {
            JSONObject a = ownAccount(server.userId(r), r.get("id"));
            if (a.getIntValue("status") == DEFAULT_ACCOUNT) throw Reply.fail(1, "默认账号不可删除");
            accounts.remove(a.getLongValue("id"));
            return message("删除成功");
        });
        on("/finApplyInfo/updateDefaultFinApplyInfo", r -> {
            long userId = server.userId(r);
            makeDefault(userId, ownAccount(userId, r.get("nowId")));
            return message("设置成功");
        });
    }

    // ---------------------------------------------------------------- Java API (tests)

    /**
     * Gives a user a coupon, as the platform does: orderName is the kind it applies to ("民宿", "美食",
     * "车辆" or "通用"), minSpend the order total from which it may be used and decrease its value, both in
     * cents; it may be used from startDay to endDay ("yyyy-MM-dd"). Returns its id.
     */
    public synchronized long grantCoupon(long userId, String name, String orderName, long minSpend, long decrease, String startDay, String endDay) {
        if (!server.accounts.users.containsKey(userId)) throw new IllegalArgumentException("no user " + userId);
        JSONObject c = new JSONObject(true);
        c.put("id", nextCouponId++);
        c.put("userId", userId);
        c.put("name", name);
        c.put("orderName", orderName);
        c.put("content", minSpend);
        c.put("decrease", decrease);
        c.put("start", LocalDate.parse(startDay));
        c.put("end", LocalDate.parse(endDay));
        c.put("used", false);
        coupons.put(c.getLongValue("id"), c);
        return c.getLongValue("id");
    }

    /** Gives a user points, as the platform does; the reason shows in the user's points log. */
    public synchronized void grantPoints(long userId, long amount, String reason) {
        if (!server.accounts.users.containsKey(userId)) throw new IllegalArgumentException("no user " + userId);
        if (amount <= 0) throw new IllegalArgumentException("points must be positive");
        JSONObject p = pointsOf(userId);
        p.put("numerical", p.getLongValue("numerical") + amount);
        log(userId, reason, amount, null);
    }

    /** A user's points balance. */
    public synchronized long points(long userId) {
        return pointsOf(userId).getLongValue("numerical");
    }

    /** A coupon as the coupon lists show it (Vouchers), or null. */
    public synchronized JSONObject coupon(long couponId) {
        JSONObject c = coupons.get(couponId);
        return c == null ? null : vouchers(c);
    }

    /** The user's default gathering account (MyAccount), or null when none is set. */
    public synchronized JSONObject defaultAccount(long userId) {
        for (JSONObject a : accountsOf(userId)) if (a.getIntValue("status") == DEFAULT_ACCOUNT) return a.clone();
        return null;
    }

    // ---------------------------------------------------------------- for Orders (under this lock)

    /** The value in cents of a coupon that the user may use on an order of this kind and total; else the payment fails. */
    long couponValue(long userId, long couponId, int orderType, long total) {
        JSONObject c = coupons.get(couponId);
        if (c == null || c.getLongValue("userId") != userId) throw Reply.fail(1, "代金券不存在");
        if (!UNUSED.equals(note(c))) throw Reply.fail(1, "代金券" + note(c));
        if (c.getLongValue("content") > total) throw Reply.fail(1, "订单金额未满代金券使用条件");
        String kind = c.getString("orderName");
        if (!ANY_KIND.equals(kind) && !kind.equals(kindName(orderType))) throw Reply.fail(1, "该代金券不能用于此订单");
        return Math.min(c.getLongValue("decrease"), total);
    }

    void useCoupon(long couponId) {
        coupons.get(couponId).put("used", true);
    }

    void returnCoupon(long couponId) {
        coupons.get(couponId).put("used", false);
    }

    /** Takes points for an order's payment; the balance must hold them. */
    void spendPoints(long userId, long amount, long orderId) {
        JSONObject p = pointsOf(userId);
        if (amount > p.getLongValue("numerical")) throw Reply.fail(1, "积分不足");
        p.put("numerical", p.getLongValue("numerical") - amount);
        log(userId, "订单抵扣", -amount, orderId);
    }

    void refundPoints(long userId, long amount, long orderId) {
        JSONObject p = pointsOf(userId);
        p.put("numerical", p.getLongValue("numerical") + amount);
        log(userId, "订单退还", amount, orderId);
    }

    static String kindName(int orderType) {
        return orderType == 1 ? "民宿" : orderType == 2 ? "美食" : "车辆";
    }

    /** Cents as a yuan text with two decimals, e.g. 12850 → "128.50". */
    static String yuan(long cents) {
        return java.math.BigDecimal.valueOf(cents, 2).toPlainString();
    }

    // ---------------------------------------------------------------- inside

    private void on(String path, Endpoint endpoint) {
        server.on(path, r -> {
            synchronized (Wallet.this) {
                return endpoint.handle(r);
            }
        });
    }

    /** A successful answer whose message the app shows. */
    private static Reply message(String m) {
        return Reply.envelope(true, 0, m, m, null);
    }

    private List<JSONObject> couponsOf(long userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : coupons.values()) if (c.getLongValue("userId") == userId) list.add(c);
        Collections.reverse(list);
        return list;
    }

    private static String note(JSONObject c) {
        if (c.getBooleanValue("used")) return USED;
        return LocalDate.now().isAfter((LocalDate) c.get("end")) ? EXPIRED : UNUSED;
    }

    /** A coupon as the app reads it (Vouchers / CouponItemBean). */
    private static JSONObject vouchers(JSONObject c) {
        JSONObject v = new JSONObject(true);
        v.put("id", c.getLongValue("id"));
        v.put("userId", c.getLongValue("userId"));
        v.put("name", c.getString("name"));
        v.put("orderName", c.getString("orderName"));
        v.put("content", c.getLongValue("content"));
        v.put("contentMoney", (int) (c.getLongValue("content") / 100));
        v.put("decrease", c.getLongValue("decrease"));
        v.put("decreaseMoney", (int) (c.getLongValue("decrease") / 100));
        v.put("startDate", ((LocalDate) c.get("start")).format(COUPON_DAY));
        v.put("endDate", ((LocalDate) c.get("end")).format(COUPON_DAY));
        v.put("note", note(c));
        v.put("status", UNUSED.equals(note(c)));
        v.put("type", ANY_KIND.equals(c.getString("orderName")) ? 0 : "民宿".equals(c.getString("orderName")) ? 1 : "美食".equals(c.getString("orderName")) ? 2 : 4);
        v.put("message", 0);
        return v;
    }

    private JSONObject pointsOf(long userId) {
        return points.computeIfAbsent(userId, k -> {
            JSONObject p = new JSONObject(true);
            p.put("numerical", 0L);
            p.put("pointLevel", 0);
            return p;
        });
    }

    /** One line of the points log (IntegralBean): an order's number, or the reason of a grant. */
    private void log(long userId, String name, long amount, Long orderId) {
        JSONObject e = new JSONObject(true);
        e.put("name", name);
        e.put("numerical", String.valueOf(Math.abs(amount)));
        e.put("directionName", amount >= 0 ? "增加" : "减少");
        e.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        e.put("type", orderId != null);
        e.put("orderOrNote", orderId != null ? String.valueOf(orderId) : name);
        pointLogs.computeIfAbsent(userId, k -> new ArrayList<>()).add(e);
    }

    private List<JSONObject> accountsOf(long userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : accounts.values()) if (a.getLongValue("userId") == userId) list.add(a);
        return list;
    }

    private JSONObject ownAccount(long userId, String id) {
        JSONObject a = accounts.get(Catalog.number(id, -1));
        if (a == null || a.getLongValue("userId") != userId) throw Reply.fail(1, "收款账户不存在");
        return a;
    }

    /** One default account per user: the new one becomes it, the others ordinary. */
    private void makeDefault(long userId, JSONObject account) {
        for (JSONObject a : accountsOf(userId)) a.put("status", ORDINARY_ACCOUNT);
        account.put("status", DEFAULT_ACCOUNT);
    }
}
