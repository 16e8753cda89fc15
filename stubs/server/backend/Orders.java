/*
 * Stand-in for the app's own backend: orders and their payment, reviews and complaints, and the
 * tourist's check-in persons. Everything is held in memory.
 *
 * States of an order, as the app shows them: 1 waiting for payment, 2 paid and waiting for the host
 * to accept, 3 accepted and waiting for the tourist's arrival, 4 in service, 5 complaint being
 * handled, 6 completed, 7 expired or cancelled, 8 reviewed. The tourist and the host move an order
 * (save, pay, confirm, cancel, report, appraise); the clock moves the rest, as a backend's scheduled
 * job would: an unpaid order lapses after PAY_WINDOW, a paid one that the host leaves unanswered after
 * CONFIRM_WINDOW; service starts on the first day booked and completes after the last one.
 *
 * The price of an order follows the products' daily prices (Catalog.priceOn) over its dates: the
 * nights of a stay times its rooms, every day of a vehicle hire, each dish times its count on the
 * day of a meal. Payments answer unpaid: the WeChat and Alipay endpoints hand out requests that the
 * SDKs cannot complete, and nothing marks an order paid but markPaid (test code) or a payment that
 * coupon and points cover in full.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.BackendServer.Upload;

public class Orders {
    public static final int WAIT_PAY = 1, WAIT_CONFIRM = 2, WAIT_ARRIVAL = 3, IN_SERVICE = 4, COMPLAINT = 5,
            COMPLETED = 6, EXPIRED = 7, COMMENTED = 8;
    /** How long a new order waits for its payment, and a paid one for the host's answer. */
    public static final long PAY_WINDOW = 30 * 60 * 1000L, CONFIRM_WINDOW = 24 * 60 * 60 * 1000L;

    /** The texts of the order's steps, as the app's order pages name them (OrderStatusInfoLayout.DynamicState). */
    static final String WAIT_CUS_PAY_ORDER_LOSE = "因客户超时未付款，订单已失效",
            WAIT_REC_ACCEPT_ORDER_LOSE = "因接待者超时未接受订单，订单已失效",
            HAS_BEEN_BOOKED_ORDER_LOSE = "因该服务已被其他客户预定，订单已失效",
            SERVICE_HAS_BEEN_BOOKED = "该服务已被其他客户预定",
            SERVICE_START = "约定的服务时间已开始",
            SERVICE_END = "约定的服务时间已结束",
            ORDER_LOSE = "订单失效",
            CREATE_ORDER_WAIT_PAY = "创建订单，等待客户付款",
            PAY_SUCCESS_WAIT_CONFIRM = "付款成功，等待接待者确认",
            CANCEL_ORDER_ORDER_LOSE = "取消订单，订单失效",
            UPDATE_PRICE_WAIT_PAY = "修改价格，等待客户付款",
            ACCEPT_ORDER_WAIT_COME = "接受订单，等待客户到来",
            IN_SERVICE_TEXT = "服务中",
            FINISHED = "已完成",
            APPRAISED = "客户已点评",
            REPORTED_HANDLE = "客户已投诉，投诉处理中",
            MAKE_REPORT_DECISION = "平台做出投诉处理决定，订单已完成";
    /** Who cancelled, as the cancel page sends it (expiredReason). */
    static final String CANCELLED_BY_CUSTOMER = "客户点击取消订单", CANCELLED_BY_RECEIVER = "接待者点击取消订单";
    static final String FULL_REFUND = "全额退款", FIRST_DAY_KEPT = "扣除首日费用";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static final class Order {
        long id, productId, customerId, receiverId;
        int type, state;
        String title, pictureAddr, leaveMessage, dinnerPeriod, expiredReason;
        LocalDate st, et, dt;
        long totalCost, createTime, payTime, finishTime;
        JSONArray details = new JSONArray(), checkIn = new JSONArray();
        boolean appraised;
        /** The payment asked for last, and what the payment took: cash, points, the coupon. */
        Batch batch;
        long cashPaid, pointsPaid, couponPaid;
        Long couponId;
        final List<JSONObject> dynamics = new ArrayList<>();

        /** The days that the order holds: the nights of a stay, every day of a vehicle hire; a meal holds none. */
        List<LocalDate> days() {
            List<LocalDate> days = new ArrayList<>();
            if (type == 1) for (LocalDate d = st; d.isBefore(et); d = d.plusDays(1)) days.add(d);
            if (type == 4) for (LocalDate d = st; !d.isAfter(et); d = d.plusDays(1)) days.add(d);
            return days;
        }

        LocalDate firstDay() {
            return type == 2 ? dt : st;
        }

        LocalDate lastDay() {
            return type == 2 ? dt : et;
        }
    }

    /** One payment asked for (walletLog/pay): the cash left to pay after the coupon and the points. */
    private static final class Batch {
        String batchNo;
        long orderId, amount, points, coupon;
        Long couponId;
        boolean paid;
    }

    private final BackendServer server;
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<String, Batch> batches = new LinkedHashMap<>();
    /** checkInId → {id, userId, name, idCardNo}. */
    private final Map<Long, JSONObject> checkMen = new LinkedHashMap<>();
    /** directoryId → {userId, files: [{id, url}]}, the review pictures uploaded together. */
    private final Map<Long, JSONObject> directories = new LinkedHashMap<>();
    /** Reviews, newest last; read without the lock by the catalog (scores and counts on product lists). */
    private final List<JSONObject> appraisals = new CopyOnWriteArrayList<>();
    private long nextOrderId = 100001, nextCheckInId = 1, nextDirectoryId = 1, nextFileId = 1, nextDynamicId = 1, nextBatch = 1;

    Orders(BackendServer server) {
        this.server = server;
        server.catalog.reviews = new Catalog.Reviews() {
            public double score(long productId) {
                return average(reviewsOf(productId), "averStore");
            }

            public int count(long productId) {
                return reviewsOf(productId).size();
            }
        };

        // ------------------------------------------------------------ the tourist's order forms
        on("/order/save", r -> {
            long user = server.userId(r);
            int type = r.getInt("type", 0);
            if (type != 1 && type != 2 && type != 4) throw Reply.fail(1, "订单类型错误");
            JSONObject product = orderable(Catalog.number(r.require("productId", "请选择产品"), 0), type);
            if (product.getLongValue("userId") == user) throw Reply.fail(1, "不能下单自己的产品");
            Order o = new Order();
            o.type = type;
            o.productId = product.getLongValue("id");
            o.customerId = user;
            o.receiverId = product.getLongValue("userId");
            o.title = r.get("title", product.getString("title"));
            o.pictureAddr = r.get("pictureAddr", "");
            fill(o, r, product);
            o.id = nextOrderId++;
            o.state = WAIT_PAY;
            o.createTime = System.currentTimeMillis();
            orders.put(o.id, o);
            JSONObject d = dynamic(o, user, CREATE_ORDER_WAIT_PAY);
            d.put("leaveMessage", o.leaveMessage);
            return Reply.ok(String.valueOf(o.id));
        });
        on("/order/update", r -> {
            long user = server.userId(r);
            Order o = stored(r.get("id"));
            if (o.customerId != user) throw Reply.fail(1, "订单不存在");
            if (o.state != WAIT_PAY) throw Reply.fail(1, "订单已付款或已失效，不能修改");
            fill(o, r, orderable(o.productId, o.type));
            dropBatch(o);
            return Reply.ok(String.valueOf(o.id));
        });

        // ------------------------------------------------------------ reading orders
        on("/orderQuery/list", r -> {
            long user = server.userId(r);
            boolean receiver = "receiver".equals(r.get("role"));
            boolean finished = r.getInt("status", 0) == 1;
            int type = r.getInt("type", 0);
            List<Order> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if ((receiver ? o.receiverId : o.customerId) != user) continue;
                if (finished != (o.state == COMPLETED || o.state == EXPIRED || o.state == COMMENTED)) continue;
                if (type != 0 && o.type != type) continue;
                list.add(o);
            }
            Collections.reverse(list);
            List<JSONObject> items = new ArrayList<>();
            for (Order o : Catalog.page(list, r)) items.add(item(o));
            return Reply.page(items, list.size());
        });
        on("/orderQuery/detail", r -> {
            long user = server.userId(r);
            return Reply.ok(detail(party(r.get("orderId"), user), user));
        });
        on("/orderQuery/dynamic", r -> Reply.ok(party(r.get("orderId"), server.userId(r)).dynamics));

        // ------------------------------------------------------------ the host's answers
        on("/order/confirm", r -> {
            long user = server.userId(r);
            Order o = party(r.get("orderId"), user);
            if (o.receiverId != user) throw Reply.fail(1, "只有接待者可以接受订单");
            if (o.state != WAIT_CONFIRM) throw Reply.fail(1, "订单当前状态不能接受");
            o.state = WAIT_ARRIVAL;
            dynamic(o, user, ACCEPT_ORDER_WAIT_COME);
            advance(o);
            return Reply.ok("订单已接受");
        });
        on("/order/updatePrice", r -> {
            long user = server.userId(r);
            Order o = party(r.get("orderId"), user);
            if (o.receiverId != user) throw Reply.fail(1, "只有接待者可以修改价格");
            if (o.state != WAIT_PAY) throw Reply.fail(1, "订单已付款或已失效，不能修改价格");
            long price = Catalog.number(r.require("price", "请输入价格"), -1);
            if (price <= 0) throw Reply.fail(1, "请输入正确的价格");
            JSONObject d = dynamic(o, user, UPDATE_PRICE_WAIT_PAY);
            d.put("preMoney", yuanNumber(o.totalCost));
            d.put("afterMoney", yuanNumber(price));
            o.totalCost = price;
            dropBatch(o);
            return Reply.ok(o.dynamics.get(o.dynamics.size() - 1));
        });

        // ------------------------------------------------------------ cancelling
        on("/order/doClickCancel", r -> {
            long user = server.userId(r);
            Order o = cancellable(r.get("orderId"), user);
            return Reply.ok(quote(o, o.customerId == user));
        });
        on("/order/cancel", r -> {
            long user = server.userId(r);
            Order o = cancellable(r.get("orderId"), user);
            String reason = r.require("cancelReason", "请选择取消原因");
            boolean byCustomer = o.customerId == user;
            JSONObject q = quote(o, byCustomer);
            refund(o, q);
            JSONObject d = lapse(o, user, CANCEL_ORDER_ORDER_LOSE, byCustomer ? CANCELLED_BY_CUSTOMER : CANCELLED_BY_RECEIVER);
            d.put(byCustomer ? "cancelReasonCus" : "cancelReasonRec", reason);
            if (FULL_REFUND.equals(q.getString("refundDecision"))) {
                d.put("refundMoney", yuanNumber(q.getLongValue("actualMoney")));
            } else {
                d.put("refundRule", FIRST_DAY_KEPT + Wallet.yuan(firstDayCharge(o)) + "元");
            }
            return Reply.ok("订单已取消");
        });

        // ------------------------------------------------------------ complaints and reviews
        on("/order/report", r -> {
            long user = server.userId(r);
            Order o = party(r.get("orderId"), user);
            if (o.customerId != user) throw Reply.fail(1, "只有客户可以投诉");
            if (o.state != IN_SERVICE) throw Reply.fail(1, "服务进行中的订单才能投诉");
            String reason = r.require("reason", "请选择投诉原因");
            o.state = COMPLAINT;
            dynamic(o, user, REPORTED_HANDLE).put("reportReason", reason);
            return Reply.ok("投诉成功");
        });
        on("/order/uploadFilesJson", r -> {
            long user = server.userId(r);
            JSONObject dir = new JSONObject(true);
            long dirId = nextDirectoryId++;
            dir.put("userId", user);
            JSONArray files = new JSONArray();
            for (Map.Entry<String, Upload> e : r.files.entrySet()) {
                if (!e.getKey().equals("files") && !e.getKey().startsWith("files#")) continue;
                if (e.getValue().bytes.length == 0) continue;
                JSONObject f = new JSONObject(true);
                f.put("id", nextFileId++);
                f.put("url", server.store(e.getValue()));
                f.put("description", "");
                f.put("directoryId", dirId);
                files.add(f);
            }
            if (files.isEmpty()) throw Reply.fail(1, "请选择图片");
            dir.put("files", files);
            directories.put(dirId, dir);
            return Reply.ok(files);
        });
        on("/order/appraise", r -> {
            long user = server.userId(r);
            Order o = party(r.get("orderId"), user);
            if (o.customerId != user) throw Reply.fail(1, "只有客户可以评价");
            if (o.state != COMPLETED || o.appraised) throw Reply.fail(1, "订单已评价或尚未完成");
            int attitude = score(r, "serviceAttitude"), quality = score(r, "serviceQuality"), effective = score(r, "costEffective");
            JSONArray files = new JSONArray();
            if (Catalog.present(r.get("directoryId"))) {
                JSONObject dir = directories.get(Catalog.number(r.get("directoryId"), -1));
                if (dir == null || dir.getLongValue("userId") != user) throw Reply.fail(1, "图片不存在");
                for (Object f : dir.getJSONArray("files")) files.add(((JSONObject) f).getString("url"));
            }
            JSONObject a = new JSONObject(true);
            a.put("orderId", o.id);
            a.put("productId", o.productId);
            a.put("userId", user);
            a.put("content", r.get("content", ""));
            a.put("serviceAttitude", attitude);
            a.put("serviceQuality", quality);
            a.put("costEffective", effective);
            a.put("averStore", round1((attitude + quality + effective) / 3.0));
            a.put("createTime", System.currentTimeMillis());
            a.put("files", files);
            appraisals.add(a);
            o.appraised = true;
            o.state = COMMENTED;
            dynamic(o, user, APPRAISED);
            return Reply.ok("评价成功");
        });
        on("/order/listAppraise", r -> {
            long orderId = Catalog.number(r.get("orderId"), 0), productId = Catalog.number(r.get("productId"), 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : appraisals) {
                if (orderId != 0 ? a.getLongValue("orderId") == orderId : a.getLongValue("productId") == productId) list.add(a);
            }
            Collections.reverse(list);
            JSONObject d = new JSONObject(true);
            d.put("total", list.size());
            d.put("allAverStore", average(list, "averStore"));
            d.put("totalServiceAttitude", average(list, "serviceAttitude"));
            d.put("totalServiceQuality", average(list, "serviceQuality"));
            d.put("totalCostEffective", average(list, "costEffective"));
            JSONArray shown = new JSONArray();
            for (JSONObject a : Catalog.page(list, r)) shown.add(appraise(a));
            d.put("appraise", shown);
            return Reply.ok(d);
        });

        // ------------------------------------------------------------ check-in persons
        on("/order/listCheckIn", r -> {
            long user = server.userId(r);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : checkMen.values()) if (c.getLongValue("userId") == user) list.add(checkMan(c));
            return Reply.page(Catalog.page(list, r), list.size());
        });
        on("/order/saveCheckInUser", r -> {
            long user = server.userId(r);
            String name = r.require("name", "请填写真实姓名");
            String idCardNo = r.require("idCardNo", "请填写身份证号");
            for (JSONObject c : checkMen.values()) {
                if (c.getLongValue("userId") == user && idCardNo.equalsIgnoreCase(c.getString("idCardNo"))) throw Reply.fail(1, "该入住人已存在");
            }
            JSONObject c = new JSONObject(true);
            c.put("id", nextCheckInId++);
            c.put("userId", user);
            c.put("name", name);
            c.put("idCardNo", idCardNo);
            checkMen.put(c.getLongValue("id"), c);
            return Reply.ok(String.valueOf(c.getLongValue("id")));
        });
        on("/order/removeCheckInPerson", r -> {
            long user = server.userId(r);
            List<Long> ids = ids(r.require("ids", "请选择入住人"));
            for (long id : ids) {
                JSONObject c = checkMen.get(id);
                if (c == null || c.getLongValue("userId") != user) throw Reply.fail(1, "入住人不存在");
            }
            for (long id : ids) checkMen.remove(id);
            return Reply.ok("删除成功");
        });

        // ------------------------------------------------------------ payment
        on("/walletLog/pay", r -> {
            long user = server.userId(r);
            Order o = party(r.get("orderId"), user);
            if (o.customerId != user) throw Reply.fail(1, "订单不存在");
            if (o.state != WAIT_PAY) throw Reply.fail(1, "订单已付款或已失效");
            Wallet wallet = server.wallet;
            Batch b = new Batch();
            if (Catalog.present(r.get("couponId"))) {
                b.couponId = Catalog.number(r.get("couponId"), -1);
                b.coupon = wallet.couponValue(user, b.couponId, o.type, o.totalCost);
            }
            long points = Catalog.number(r.get("numerical"), 0);
            if (points < 0) throw Reply.fail(1, "积分数量错误");
            if (points > wallet.points(user)) throw Reply.fail(1, "积分不足");
            b.points = Math.min(points, o.totalCost - b.coupon);
            b.amount = o.totalCost - b.coupon - b.points;
            b.orderId = o.id;
            b.batchNo = String.format("%s%04d", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), nextBatch++);
            dropBatch(o);
            batches.put(b.batchNo, b);
            o.batch = b;
            // nothing left to pay: the coupon and the points have paid the order
            if (b.amount == 0) pay(o, b);
            JSONObject d = new JSONObject(true);
            d.put("batchNo", b.batchNo);
            return Reply.ok(d);
        });
        on("/pay/getappwxpayord", r -> {
            server.userId(r);
            Batch b = payable(r.get("attach"));
            JSONObject req = new JSONObject(true);
            if (b == null) {
                req.put("retcode", "订单已支付或已失效");
                return Reply.raw(req);
            }
            // a request for the WeChat app, unsigned: no merchant stands behind it, so the payment cannot succeed
            req.put("appid", WX_APP_ID);
            // WeChat Pay issues a prepay id only through its unified-order call for a merchant
            // account. Here the id is built as "wx" plus the batch number, and partnerid and sign
            // stay empty, so the WeChat SDK gets no real prepayment to open.
            req.put("partnerid", "");
            req.put("prepayid", "wx" + b.batchNo);
            req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("package", "Sign=WXPay");
            req.put("sign", "");
            return Reply.raw(req);
        });
        on("/pay/payJson", r -> {
            server.userId(r);
            Batch b = payable(r.get("attach"));
            if (b == null) throw Reply.fail(1, "订单已支付或已失效");
            // an Alipay order string without a merchant's signature: the SDK refuses it, the order stays unpaid
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", b.batchNo);
            biz.put("total_amount", Wallet.yuan(b.amount));
            biz.put("subject", orders.get(b.orderId).title);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            // the app reads the order string under "result" (AlipayHelper)
            JSONObject pay = new JSONObject(true);
            // Alipay's app payment reads the app's identity from app_id in this string, and that
            // value is left empty here. So no order made here can reach an Alipay account,
            // whatever amount it carries.
            pay.put("result", "app_id=&biz_content=" + encode(biz.toJSONString()) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&version=1.0");
            return Reply.raw(pay);
        });
    }

    // ---------------------------------------------------------------- Java API (tests)

    /** Marks an order paid, as the payment provider's notice would: the one thing that pays an order besides coupon and points. */
    public void markPaid(long orderId) {
        synchronized (server.wallet) {
            tick();
            Order o = orders.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            if (o.state != WAIT_PAY) throw new IllegalStateException("order " + orderId + " is in state " + o.state + ", not waiting for payment");
            Batch b = o.batch;
            if (b == null || b.paid) {
                b = new Batch();
                b.orderId = o.id;
                b.amount = o.totalCost;
            }
            try {
                pay(o, b);
            } catch (Reply e) {
                throw new IllegalStateException(e.body);
            }
        }
    }

    /** Starts the service of an accepted order, as its first day does. */
    public void startService(long orderId) {
        synchronized (server.wallet) {
            tick();
            Order o = known(orderId);
            if (o.state != WAIT_ARRIVAL) throw new IllegalStateException("order " + orderId + " is in state " + o.state + ", not accepted");
            begin(o);
        }
    }

    /** Completes an accepted or running order, as the end of its last day does. */
    public void finish(long orderId) {
        synchronized (server.wallet) {
            tick();
            Order o = known(orderId);
            if (o.state == WAIT_ARRIVAL) begin(o);
            if (o.state != IN_SERVICE) throw new IllegalStateException("order " + orderId + " is in state " + o.state + ", not in service");
            complete(o, SERVICE_END);
        }
    }

    /** The platform's decision on a complaint, which completes the order. */
    public void settleComplaint(long orderId, String decision) {
        synchronized (server.wallet) {
            tick();
            Order o = known(orderId);
            if (o.state != COMPLAINT) throw new IllegalStateException("order " + orderId + " has no complaint");
            o.state = COMPLETED;
            o.finishTime = System.currentTimeMillis();
            JSONObject d = dynamic(o, null, MAKE_REPORT_DECISION);
            d.put("comment", decision);
            d.put("systemInfo", decision);
        }
    }

    /** An order as its detail page reads it (OrderInfo), with its tourist and host, for checks. */
    public JSONObject order(long orderId) {
        synchronized (server.wallet) {
            tick();
            Order o = known(orderId);
            JSONObject d = info(o);
            d.put("customerId", o.customerId);
            d.put("receiverId", o.receiverId);
            return d;
        }
    }

    // ---------------------------------------------------------------- for Wallet (under the lock)

    /** A host's income: one line per completed order (MoneyEntity), newest first; "cents" holds the amount. */
    List<JSONObject> incomeOf(long receiverId) {
        tick();
        List<Order> done = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.receiverId == receiverId && (o.state == COMPLETED || o.state == COMMENTED)) done.add(o);
        }
        done.sort(Comparator.comparingLong((Order o) -> o.finishTime).reversed());
        List<JSONObject> lines = new ArrayList<>();
        for (Order o : done) {
            JSONObject tourist = server.accounts.users.get(o.customerId);
            JSONObject e = new JSONObject(true);
            e.put("orderType", o.type);
            e.put("title", o.title);
            e.put("head", o.title);
            e.put("pictureAddr", o.pictureAddr == null || o.pictureAddr.isEmpty() ? null : server.baseUrl() + o.pictureAddr);
            e.put("merchants", tourist == null ? "" : tourist.getString("nickName"));
            e.put("startDate", o.type == 2 ? null : o.st.toString());
            e.put("finishDate", o.type == 2 ? null : o.et.toString());
            e.put("dinnerDate", o.type == 2 ? o.dt + " " + o.dinnerPeriod : null);
            e.put("goods", "");
            e.put("total", Wallet.yuan(o.totalCost));
            e.put("totalCost", Wallet.yuan(o.totalCost));
            e.put("platformMoney", Wallet.yuan(0));
            e.put("money", Wallet.yuan(o.totalCost));
            e.put("applyMoney", "");
            e.put("applyMoneyDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.finishTime)));
            e.put("cents", o.totalCost);
            lines.add(e);
        }
        return lines;
    }

    // ---------------------------------------------------------------- orders

    /** Registers a handler that runs under the money lock (orders and the wallet share it), after the clock has moved the orders. */
    private void on(String path, Endpoint endpoint) {
        server.on(path, r -> {
            synchronized (server.wallet) {
                tick();
                return endpoint.handle(r);
            }
        });
    }

    /** A product that may be ordered as this kind of order (1 house, 2 private kitchen, 4 vehicle). */
    private JSONObject orderable(long productId, int type) {
        JSONObject p = server.catalog.product(productId);
        if (p == null) throw Reply.fail(1, "产品不存在");
        int typeId = p.getIntValue("typeId");
        if (type == 2 ? typeId != 3 && typeId != 2 : typeId != type) throw Reply.fail(1, "产品类型与订单不符");
        if (p.getBooleanValue("deleted") || !p.getBooleanValue("published") || p.getIntValue("stateId") != 3) throw Reply.fail(1, "产品已下线");
        return p;
    }

    /** Takes the dates, the lines, the guests and the message of an order form and prices the order. */
    private void fill(Order o, Req r, JSONObject product) {
        JSONArray sent;
        try {
            sent = JSON.parseArray(r.get("orderDetail", "[]"));
        } catch (RuntimeException e) {
            throw Reply.fail(1, "订单详情格式错误");
        }
        if (sent == null) sent = new JSONArray();
        LocalDate today = LocalDate.now();
        JSONArray details = new JSONArray();
        long total = 0;
        JSONArray checkIn = new JSONArray();
        if (o.type == 2) {
            LocalDate dt = Catalog.date(r.require("dt", "请选择就餐日期"), null);
            if (dt.isBefore(today)) throw Reply.fail(1, "就餐日期已过");
            String period = r.require("dinnerPeriod", "请选择就餐时段");
            for (int i = 0; i < sent.size(); i++) {
                JSONObject line = sent.getJSONObject(i);
                int count = line.getIntValue("reserveCount");
                if (count <= 0) continue;
                JSONObject dish = server.catalog.product(line.getLongValue("productId"));
                if (dish == null || dish.getBooleanValue("deleted") || dish.getIntValue("typeId") != 2
                        || (dish.getLongValue("kitchenId") != o.productId && dish.getLongValue("id") != o.productId)) {
                    throw Reply.fail(1, "菜品不存在或已下架");
                }
                long price = server.catalog.priceOn(dish.getLongValue("id"), dt.toString());
                details.add(line(dish.getLongValue("id"), price, count, dish.getString("title")));
                total += price * count;
            }
            if (details.isEmpty()) throw Reply.fail(1, "请添加菜品！");
            o.dt = dt;
            o.dinnerPeriod = period;
        } else {
            LocalDate st = Catalog.date(r.require("st", "请选择日期"), null), et = Catalog.date(r.require("et", "请选择日期"), null);
            if (st.isBefore(today)) throw Reply.fail(1, "所选日期已过");
            if (o.type == 1 ? !et.isAfter(st) : et.isBefore(st)) throw Reply.fail(1, "结束日期须晚于开始日期");
            Order probe = new Order();
            probe.type = o.type;
            probe.st = st;
            probe.et = et;
            checkFree(product, probe.days());
            int count = sent.isEmpty() ? 1 : Math.max(1, sent.getJSONObject(0).getIntValue("reserveCount"));
            String content = sent.isEmpty() ? "" : sent.getJSONObject(0).getString("reserveContent");
            if (o.type == 1) {
                for (LocalDate d : probe.days()) total += server.catalog.priceOn(o.productId, d.toString()) * count;
                details.add(line(o.productId, server.catalog.priceOn(o.productId, st.toString()), count, content == null ? "" : content));
                for (long id : ids(r.get("checkInIds", ""))) {
                    JSONObject c = checkMen.get(id);
                    if (c == null || c.getLongValue("userId") != o.customerId) throw Reply.fail(1, "入住人不存在");
                    checkIn.add(checkMan(c));
                }
                if (checkIn.isEmpty()) throw Reply.fail(1, "请添加入住人");
            } else {
                for (LocalDate d : probe.days()) {
                    long price = server.catalog.priceOn(o.productId, d.toString());
                    details.add(line(o.productId, price, count, content == null ? "" : content));
                    total += price * count;
                }
            }
            o.st = st;
            o.et = et;
        }
        o.details = details;
        o.checkIn = checkIn;
        o.totalCost = total;
        o.leaveMessage = r.get("leaveMessage");
    }

    /** Refuses days that another paid order holds (status 2) or that the host closed (status 3). */
    private static void checkFree(JSONObject product, List<LocalDate> days) {
        JSONObject daily = product.getJSONObject("dailyPrices");
        for (LocalDate d : days) {
            JSONObject entry = daily == null ? null : daily.getJSONObject(d.toString());
            int status = entry == null ? 1 : entry.getIntValue("status");
            if (status == 2) throw Reply.fail(1, SERVICE_HAS_BEEN_BOOKED);
            if (status == 3) throw Reply.fail(1, "所选日期暂停预订");
        }
    }

    private static JSONObject line(long productId, long price, int count, String content) {
        JSONObject l = new JSONObject(true);
        l.put("productId", productId);
        l.put("price", price);
        l.put("reserveCount", count);
        l.put("reserveContent", content);
        return l;
    }

    private Order stored(String id) {
        Order o = orders.get(Catalog.number(id, -1));
        if (o == null) throw Reply.fail(1, "订单不存在");
        return o;
    }

    /** An order that the user takes part in, as its tourist or its host. */
    private Order party(String id, long user) {
        Order o = stored(id);
        if (o.customerId != user && o.receiverId != user) throw Reply.fail(1, "订单不存在");
        return o;
    }

    private Order known(long orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        return o;
    }

    /** Either side may cancel until the tourist arrives. */
    private Order cancellable(String id, long user) {
        Order o = party(id, user);
        if (o.state != WAIT_PAY && o.state != WAIT_CONFIRM && o.state != WAIT_ARRIVAL) throw Reply.fail(1, "订单当前状态不能取消");
        return o;
    }

    // ---------------------------------------------------------------- the clock

    private void tick() {
        for (Order o : new ArrayList<>(orders.values())) advance(o);
    }

    /** What time does to an order: lapsing unpaid or unanswered, starting and ending its service. */
    private void advance(Order o) {
        long now = System.currentTimeMillis();
        LocalDate today = LocalDate.now();
        if (o.state == WAIT_PAY && now > o.createTime + PAY_WINDOW) {
            lapseBySystem(o, WAIT_CUS_PAY_ORDER_LOSE);
        } else if (o.state == WAIT_CONFIRM && now > o.payTime + CONFIRM_WINDOW) {
            refund(o, quote(o, false));
            lapseBySystem(o, WAIT_REC_ACCEPT_ORDER_LOSE);
        }
        if (o.state == WAIT_ARRIVAL && !today.isBefore(o.firstDay())) begin(o);
        if (o.state == IN_SERVICE && today.isAfter(o.lastDay())) complete(o, SERVICE_END);
    }

    private void begin(Order o) {
        o.state = IN_SERVICE;
        JSONObject d = dynamic(o, null, IN_SERVICE_TEXT);
        d.put("comment", SERVICE_START);
        d.put("systemInfo", SERVICE_START);
    }

    private void complete(Order o, String why) {
        o.state = COMPLETED;
        o.finishTime = System.currentTimeMillis();
        JSONObject d = dynamic(o, null, FINISHED);
        d.put("comment", why);
        d.put("systemInfo", why);
    }

    private void lapseBySystem(Order o, String reason) {
        JSONObject d = lapse(o, null, ORDER_LOSE, reason);
        d.put("comment", reason);
        d.put("systemInfo", reason);
    }

    /** Ends an order unfinished (state 7): its days are free again; returns the step for the details. */
    private JSONObject lapse(Order o, Long operator, String operate, String reason) {
        if (o.state == WAIT_CONFIRM || o.state == WAIT_ARRIVAL) release(o);
        o.state = EXPIRED;
        o.expiredReason = reason;
        dropBatch(o);
        return dynamic(o, operator, operate);
    }

    // ---------------------------------------------------------------- money

    private Batch payable(String batchNo) {
        Batch b = batchNo == null ? null : batches.get(batchNo);
        if (b == null || b.paid) return null;
        Order o = orders.get(b.orderId);
        return o.state == WAIT_PAY && o.batch == b ? b : null;
    }

    private void dropBatch(Order o) {
        if (o.batch != null && !o.batch.paid) batches.remove(o.batch.batchNo);
        if (o.batch != null && !o.batch.paid) o.batch = null;
    }

    /** The payment went through: coupon and points are spent, the days are the order's, the host may accept it. */
    private void pay(Order o, Batch b) {
        Wallet wallet = server.wallet;
        JSONObject product = server.catalog.product(o.productId);
        if (product != null) checkFree(product, o.days());
        if (b.couponId != null) wallet.couponValue(o.customerId, b.couponId, o.type, o.totalCost);
        if (b.points > wallet.points(o.customerId)) throw Reply.fail(1, "积分不足");
        if (b.couponId != null) wallet.useCoupon(b.couponId);
        if (b.points > 0) wallet.spendPoints(o.customerId, b.points, o.id);
        b.paid = true;
        o.batch = b;
        o.cashPaid = b.amount;
        o.pointsPaid = b.points;
        o.couponPaid = b.coupon;
        o.couponId = b.couponId;
        o.payTime = System.currentTimeMillis();
        o.state = WAIT_CONFIRM;
        for (LocalDate d : o.days()) server.catalog.setDayStatus(o.productId, d.toString(), 2);
        dynamic(o, o.customerId, PAY_SUCCESS_WAIT_CONFIRM);
        // the days are taken: other tourists' unpaid orders for them lapse
        List<LocalDate> taken = o.days();
        for (Order other : new ArrayList<>(orders.values())) {
            if (other == o || other.productId != o.productId || other.state != WAIT_PAY) continue;
            for (LocalDate d : other.days()) {
                if (taken.contains(d)) {
                    lapseBySystem(other, HAS_BEEN_BOOKED_ORDER_LOSE);
                    break;
                }
            }
        }
    }

    /** Frees the days that a paid order held. */
    private void release(Order o) {
        JSONObject product = server.catalog.product(o.productId);
        if (product == null) return;
        JSONObject daily = product.getJSONObject("dailyPrices");
        for (LocalDate d : o.days()) {
            JSONObject entry = daily == null ? null : daily.getJSONObject(d.toString());
            if (entry != null && entry.getIntValue("status") == 2) server.catalog.setDayStatus(o.productId, d.toString(), 1);
        }
    }

    /**
     * What a cancellation gives back (CancelOrder): everything, when the host cancels, when the host has
     * not yet accepted, or before the product's free-cancellation time (refund days before the first day,
     * at 14:00 for a stay and 8:00 for a vehicle); otherwise the first day's price is kept, out of the
     * cash first, then the points, and the coupon is spent.
     */
    private JSONObject quote(Order o, boolean byCustomer) {
        JSONObject q = new JSONObject(true);
        boolean paid = o.state != WAIT_PAY;
        boolean full = !byCustomer || o.state != WAIT_ARRIVAL || System.currentTimeMillis() < freeUntil(o);
        long cash = paid ? o.cashPaid : 0, points = paid ? o.pointsPaid : 0, coupon = paid ? o.couponPaid : 0;
        if (!full) {
            long kept = firstDayCharge(o);
            long fromCash = Math.min(kept, cash);
            cash -= fromCash;
            points = Math.max(0, points - (kept - fromCash));
            coupon = 0;
        }
        q.put("totalMoney", paid ? o.totalCost : 0L);
        q.put("actualMoney", cash);
        q.put("pointMoney", points);
        q.put("couponMoney", coupon);
        q.put("refundDecision", full ? FULL_REFUND : FIRST_DAY_KEPT);
        return q;
    }

    private long freeUntil(Order o) {
        JSONObject product = server.catalog.product(o.productId);
        JSONObject inputs = product == null ? null : product.getJSONObject("inputs");
        long days = inputs == null ? 1 : Catalog.number(inputs.getString("refundDay"), 1);
        int hour = o.type == 1 ? 14 : o.type == 4 ? 8 : 0;
        return o.firstDay().minusDays(days).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The first day's price: a stay's first night for all its rooms, a vehicle's first day, the whole meal. */
    private long firstDayCharge(Order o) {
        if (o.type == 2 || o.details.isEmpty()) return o.totalCost;
        JSONObject first = o.details.getJSONObject(0);
        return Math.min(o.totalCost, first.getLongValue("price") * first.getIntValue("reserveCount"));
    }

    /** Gives back what the quote says; the cash goes back the way it came, outside this backend. */
    private void refund(Order o, JSONObject q) {
        if (o.state == WAIT_PAY) return;
        if (q.getLongValue("pointMoney") > 0) server.wallet.refundPoints(o.customerId, q.getLongValue("pointMoney"), o.id);
        if (q.getLongValue("couponMoney") > 0 && o.couponId != null) server.wallet.returnCoupon(o.couponId);
    }

    // ---------------------------------------------------------------- answers

    private JSONObject dynamic(Order o, Long operator, String operate) {
        JSONObject d = new JSONObject(true);
        d.put("id", nextDynamicId);
        d.put("logId", nextDynamicId++);
        d.put("orderId", o.id);
        d.put("orderOperate", operate);
        d.put("preMoney", 0L);
        d.put("afterMoney", 0L);
        d.put("refundMoney", 0L);
        d.put("leaveMessage", null);
        d.put("comment", null);
        d.put("cancelReasonCus", null);
        d.put("cancelReasonRec", null);
        d.put("reportReason", null);
        d.put("refundRule", null);
        d.put("systemInfo", null);
        d.put("isSystem", operator == null);
        d.put("operatorId", operator == null ? 0L : operator);
        d.put("createTime", System.currentTimeMillis());
        d.put("deleted", false);
        JSONObject item = new JSONObject(true);
        item.put("nickName", operator == null ? "系统" : nickName(operator));
        item.put("orderDynamic", d);
        o.dynamics.add(item);
        return d;
    }

    private String nickName(long userId) {
        JSONObject u = server.accounts.users.get(userId);
        return u == null ? "" : u.getString("nickName");
    }

    /** An order in a list (OrderItem). */
    private JSONObject item(Order o) {
        JSONObject d = new JSONObject(true);
        d.put("orderId", o.id);
        d.put("productId", o.productId);
        d.put("orderType", o.type);
        d.put("orderState", o.state);
        d.put("title", o.title);
        d.put("pictureAddr", o.pictureAddr);
        d.put("totalCost", o.totalCost);
        d.put("startTime", o.type == 2 ? 0L : midnight(o.st));
        d.put("endTime", o.type == 2 ? 0L : midnight(o.et));
        d.put("dinnerTime", o.type == 2 ? midnight(o.dt) : 0L);
        d.put("dinnerPeriod", o.dinnerPeriod);
        d.put("checkInNum", o.checkIn.size());
        d.put("tourismNickName", nickName(o.customerId));
        d.put("appraise", o.appraised);
        d.put("orderDetail", o.details);
        return d;
    }

    /** An order on its detail page (OrderInfo). */
    private static JSONObject info(Order o) {
        JSONObject d = new JSONObject(true);
        d.put("id", o.id);
        d.put("type", o.type);
        d.put("state", o.state);
        d.put("title", o.title);
        d.put("pictureAddr", o.pictureAddr);
        d.put("totalCost", o.totalCost);
        d.put("payTime", o.payTime);
        d.put("createTime", o.createTime);
        d.put("leaveMessage", o.leaveMessage);
        d.put("startTime", o.type == 2 ? 0L : midnight(o.st));
        d.put("endTime", o.type == 2 ? 0L : midnight(o.et));
        d.put("dinnerTime", o.type == 2 ? midnight(o.dt) : 0L);
        d.put("dinnerPeriod", o.dinnerPeriod);
        d.put("expiredReason", o.expiredReason);
        return d;
    }

    /** The detail page (OrderDetailInfo); restTime is the time left to pay or to accept, or the day of arrival. */
    private JSONObject detail(Order o, long viewer) {
        JSONObject d = new JSONObject(true);
        d.put("order", info(o));
        d.put("orderDetail", o.details);
        d.put("productVo", server.catalog.productVo(o.productId, viewer));
        d.put("checkIn", o.checkIn);
        d.put("receiverInfo", server.profile.publicInfo(o.receiverId));
        d.put("tourismInfo", server.profile.publicInfo(o.customerId));
        d.put("isAppraise", o.appraised);
        long now = System.currentTimeMillis(), rest = 0;
        if (o.state == WAIT_PAY) rest = Math.max(0, o.createTime + PAY_WINDOW - now);
        if (o.state == WAIT_CONFIRM) rest = Math.max(0, o.payTime + CONFIRM_WINDOW - now);
        if (o.state == WAIT_ARRIVAL) rest = midnight(o.firstDay());
        d.put("restTime", rest);
        return d;
    }

    private static JSONObject checkMan(JSONObject c) {
        JSONObject d = new JSONObject(true);
        d.put("id", c.getLongValue("id"));
        d.put("name", c.getString("name"));
        d.put("idCardNo", c.getString("idCardNo"));
        return d;
    }

    // ---------------------------------------------------------------- reviews

    private List<JSONObject> reviewsOf(long productId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : appraisals) if (a.getLongValue("productId") == productId) list.add(a);
        return list;
    }

    /** A review as the product and order pages show it (Appraise). */
    private JSONObject appraise(JSONObject a) {
        JSONObject user = server.accounts.users.get(a.getLongValue("userId"));
        JSONObject item = new JSONObject(true);
        item.put("content", a.getString("content"));
        item.put("createTime", a.getLongValue("createTime"));
        item.put("averStore", a.getDoubleValue("averStore"));
        item.put("serviceAttitude", a.getIntValue("serviceAttitude"));
        item.put("serviceQuality", a.getIntValue("serviceQuality"));
        item.put("costEffective", a.getIntValue("costEffective"));
        JSONObject d = new JSONObject(true);
        d.put("nickname", user == null ? "" : user.getString("nickName"));
        d.put("userpic", user == null ? "" : user.getString("headPortrait"));
        d.put("files", a.getJSONArray("files"));
        d.put("orderAppraise", item);
        return d;
    }

    private static int score(Req r, String key) {
        int v = r.getInt(key, 0);
        if (v < 1 || v > 5) throw Reply.fail(1, "请为每一项评分");
        return v;
    }

    private static double average(List<JSONObject> list, String key) {
        if (list.isEmpty()) return 0;
        double sum = 0;
        for (JSONObject a : list) sum += a.getDoubleValue(key);
        return round1(sum / list.size());
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    // ---------------------------------------------------------------- small things

    /** Every number in a text: ids sent as "1,2", as "1&checkInIds=2" or one by one. */
    private static List<Long> ids(String text) {
        List<Long> ids = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        while (m.find()) ids.add(Long.parseLong(m.group()));
        return ids;
    }

    private static long midnight(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** An amount in the order's steps, which the app shows as yuan. */
    private static Object yuanNumber(long cents) {
        return cents % 100 == 0 ? (Object) (cents / 100) : BigDecimal.valueOf(cents, 2);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
