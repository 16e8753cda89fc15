/*
 * Stand-in for the app's own backend: the catalog. Products that hosts publish (houses, private kitchens
 * and their dishes, vehicle services) with their review states, images, daily prices and calendars; the
 * lists, searches and details that tourists read; cities, product options, the home page's recommendations
 * and banners. Everything the app stores is held in memory; reference data comes from reference.json.
 * Sights, stories and news are kept by Sights, which this class owns.
 *
 * States of a product, as the app shows them: 1 draft, 2 in review (a host submits with isCommit=1),
 * 3 approved, 4 rejected. The review is the backend's staff's: review() (test code) approves or rejects;
 * approval puts the product online, the host may then take it offline and online again.
 * Public lists show only products that are approved, online and not deleted.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import backend.BackendServer.Endpoint;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.BackendServer.Upload;

public class Catalog {

    /** A product's review summary; the reviews side (orders) sets it. */
    public interface Reviews {
        double score(long productId);

        int count(long productId);
    }

    /** Whether a user keeps an item (favoriteType 1 house, 2 food, 3 vehicle, 4 sight, 5 story, 6 news); the favourites side sets it. */
    public interface Favorites {
        boolean has(long userId, int favoriteType, long id);
    }

    public volatile Reviews reviews = new Reviews() {
        public double score(long productId) {
            return 0;
        }

        public int count(long productId) {
            return 0;
        }
    };
    public volatile Favorites favorites = (userId, favoriteType, id) -> false;
    public final Sights sights;

    final BackendServer server;
    /** productId → the product as stored (see create()). */
    private final Map<Long, JSONObject> products = new LinkedHashMap<>();
    /** fileId → {id, productId, code, url, description, prompted, deleted}. */
    private final Map<Long, JSONObject> files = new LinkedHashMap<>();
    private long nextProductId = 1001;
    private long nextFileId = 1;

    /** A free-text field of a product kind: the wire parameter, and fieldId, name and label as getProduct answers them. */
    private static final class Input {
        final int typeId, fieldId;
        final String param, name, label;

        Input(int typeId, String param, int fieldId, String name, String label) {
            this.typeId = typeId;
            this.param = param;
            this.fieldId = fieldId;
            this.name = name;
            this.label = label;
        }
    }

    /** An option field of a product kind (options in reference.json productOptions). */
    private static final class Select {
        final int typeId, fieldId;
        final String param, label;
        final boolean multi;

        Select(int typeId, String param, int fieldId, String label, boolean multi) {
            this.typeId = typeId;
            this.param = param;
            this.fieldId = fieldId;
            this.label = label;
            this.multi = multi;
        }
    }

    private static final Input[] INPUTS = {
            new Input(1, "refundDay", 1, "order_full_refund_day", "全额退款天数"),
            new Input(1, "houseStyleTypeOther", 106, "house_style_type_other", "其他房源类型"),
            new Input(1, "houseLayout", 107, "house_layout", "户型"),
            new Input(1, "houseRecommendNumber", 108, "house_recommend_number", "宜住人数"),
            new Input(1, "houseRecommendDetail", 109, "house_recommend_detail", "宜住说明"),
            new Input(1, "houseArea", 110, "house_area", "房屋面积"),
            new Input(1, "houseRentMinDay", 111, "house_rent_min_day", "最少入住天数"),
            new Input(1, "houseRentMaxDay", 112, "house_rent_max_day", "最多入住天数"),
            new Input(1, "houseForeignerSupport", 113, "house_foreigner_support", "接待外宾"),
            new Input(1, "houseMoreGuestSupport", 114, "house_more_guest_support", "允许加客"),
            new Input(1, "houseMoreGuestDetail", 115, "house_more_guest_detail", "加客说明"),
            new Input(1, "houseBedCount", 116, "house_bed_count", "床铺数量"),
            new Input(1, "houseBedDetail", 117, "house_bed_detail", "床铺详情"),
            new Input(1, "houseDescription", 118, "house_description", "房屋概述"),
            new Input(1, "houseTrafficNearby", 119, "house_traffic_nearby", "交通情况"),
            new Input(1, "houseDetailNearby", 120, "house_detail_nearby", "周边情况"),
            new Input(1, "houseDetailInner", 121, "house_detail_inner", "内部情况"),
            new Input(1, "houseSmartTip", 122, "house_smart_tip", "温馨提示"),
            new Input(1, "houseOwnerRequirement", 123, "house_owner_requirement", "房东要求"),
            new Input(1, "houseWithOwner", 124, "house_with_owner", "与房东同住"),
            new Input(1, "houseOtherCost", 125, "house_other_cost", "其他费用"),
            new Input(1, "houseAddress", 126, "house_address", "街道地址"),
            new Input(1, "houseNumber", 127, "house_address_number", "门牌号"),
            new Input(2, "foodDescription", 201, "food_description", "美食描述"),
            new Input(2, "foodIsSignature", 202, "food_is_signature", "美食是否是拿手菜"),
            new Input(3, "refundDay", 1, "order_full_refund_day", "全额退款天数"),
            new Input(3, "kitchenDescription", 302, "kitchen_description", "私厨描述"),
            new Input(3, "kitchenAddress", 303, "kitchen_address", "私厨地址"),
            new Input(3, "kitchenMaxGuest", 304, "kitchen_max_guest", "私厨同时段最多就餐人数"),
            new Input(3, "kitchenStartTime", 305, "kitchen_starttime", "私厨营业开始时间"),
            new Input(3, "kitchenEndTime", 306, "kitchen_endtime", "私厨营业结束时间"),
            new Input(3, "kitchenAddressNumber", 307, "kitchen_address_number", "私厨门牌号"),
            new Input(4, "refundDay", 1, "order_full_refund_day", "全额退款天数"),
            new Input(4, "carTypeOther", 402, "car_type_other", "其他车辆类型"),
            new Input(4, "carBrand", 404, "car_brand", "车辆品牌"),
            new Input(4, "carNo", 405, "car_no", "车牌号"),
            new Input(4, "carBusload", 406, "car_busload", "可载人数"),
            new Input(4, "carDescription", 407, "car_description", "服务概述"),
            new Input(4, "carPriceRemark", 408, "car_price_remark", "价格说明"),
            new Input(4, "carStreet", 409, "car_address", "车辆街道"),
    };

    private static final Select[] SELECTS = {
            new Select(1, "houseStyleTypeId", 101, "房源类型", false),
            new Select(1, "houseRoomTypeId", 102, "出租类型", false),
            new Select(1, "houseBedsheetChangingId", 103, "床单更换", false),
            new Select(1, "houseToiletUsingId", 104, "卫生间", false),
            new Select(1, "houseFacilityIds", 105, "配套设施", true),
            new Select(3, "kitchenCuisineIds", 301, "菜系", true),
            new Select(4, "carTypeId", 401, "车辆类型", false),
    };

    Catalog(BackendServer server) {
        this.server = server;
        for (Object o : server.reference.getJSONArray("banners")) {
            JSONObject b = (JSONObject) o;
            server.storedFiles.put(b.getString("img"), picture(b.getString("color")));
        }
        sights = new Sights(this);

        // home, recommendations, banner, cities
        on("/recommendCity/select", r -> Reply.ok(server.reference.getJSONArray("recommendCities")));
        on("/appWebView/banner.json", r -> {
            JSONArray banners = new JSONArray();
            for (Object o : server.reference.getJSONArray("banners")) {
                JSONObject b = new JSONObject(true);
                b.put("img", server.baseUrl() + ((JSONObject) o).getString("img"));
                banners.add(b);
            }
            return Reply.raw(banners);
        });
        on("/sku/getCityList", r -> {
            JSONArray cities = new JSONArray();
            for (Object o : server.reference.getJSONArray("cities")) cities.add(city(((JSONObject) o).getString("id")));
            return Reply.ok(cities);
        });
        on("/sku/getHotCityList", this::hotCities);
        on("/sku/showFirstProduct", r -> {
            int typeId = r.getInt("typeId", 0);
            String cityId = r.get("shiId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : products.values()) {
                if (isPublic(p) && type(p) == typeId && (cityId == null || cities(p).contains(cityId))) list.add(p);
            }
            sortByDistanceOrNewest(list, coordinate(r.get("lng")), coordinate(r.get("lat")));
            return Reply.ok(vos(limit(list, r.getInt("l", 4)), r, null));
        });

        // browse and search
        on("/sku/getHouseByCondition", r -> byCondition(r, 1));
        on("/sku/getKitchenByCondition", r -> byCondition(r, 3));
        on("/sku/getCarByCondition", r -> byCondition(r, 4));
        on("/sku/getNearProduct", r -> {
            int typeId = r.getInt("typeId", 0);
            long exclude = number(r.get("productId"), 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : products.values()) {
                if (isPublic(p) && type(p) == typeId && id(p) != exclude) list.add(p);
            }
            double lng = coordinate(r.get("lng")), lat = coordinate(r.get("lat"));
            sortByDistanceOrNewest(list, lng, lat);
            return Reply.ok(vos(limit(list, r.getInt("l", 10)), r, new double[]{lng, lat}));
        });
        on("/sku/getProduct", r -> Reply.ok(detail(stored(r.get("productId")), viewer(r))));
        on("/sku/getFoodsByKitchenId", r -> {
            long kitchenId = number(r.get("productId"), 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : products.values()) {
                if (isPublic(p) && type(p) == 2 && p.getLongValue("kitchenId") == kitchenId) list.add(p);
            }
            return Reply.ok(vos(list, r, null));
        });
        on("/sku/getCalendarPrice", r -> {
            JSONObject p = stored(r.get("productId"));
            LocalDate from = date(r.get("startTime"), LocalDate.now());
            LocalDate to = date(r.get("endTime"), from.plusMonths(3));
            int limit = r.getInt("l", 90);
            JSONArray special = new JSONArray();
            JSONObject days = p.getJSONObject("dailyPrices");
            for (String day : new java.util.TreeSet<>(days.keySet())) {
                LocalDate d = LocalDate.parse(day);
                if (d.isBefore(from) || d.isAfter(to) || special.size() >= limit) continue;
                special.add(dailyPrice(day, days.getJSONObject(day)));
            }
            JSONObject d = new JSONObject(true);
            d.put("normal", p.getLongValue("price"));
            d.put("special", special);
            return Reply.ok(d);
        });
        on("/api/productOption/get", r -> {
            JSONArray options = server.reference.getJSONObject("productOptions").getJSONArray(r.get("fieldId", ""));
            if (options == null) options = new JSONArray();
            return Reply.ok(limit(options, r.getInt("l", options.size())));
        });
        on("/station/search/totalSearch", this::totalSearch);
        on("/station/search/titleSearch", this::titleSearch);

        // host publishing
        on("/sku/addProduct", r -> {
            int typeId = r.getInt("typeId", 0);
            if (typeId < 1 || typeId > 4) throw Reply.fail(1, "商品类型错误");
            return Reply.ok(id(create(server.userId(r), typeId)));
        });
        on("/sku/updateHouse", r -> update(r, 1));
        on("/sku/updateKitchen", r -> update(r, 3));
        on("/sku/updateFood", r -> update(r, 2));
        on("/sku/updateCar", r -> update(r, 4));
        on("/sku/getProductList", this::productList);
        on("/sku/deleteProduct", r -> {
            JSONObject p = own(r, r.get("productId"));
            p.put("deleted", true);
            p.put("published", false);
            touch(p);
            return Reply.ok("删除成功");
        });
        on("/sku/addOnLine", r -> {
            JSONObject p = own(r, r.get("productId"));
            if (p.getIntValue("stateId") != 3) throw Reply.fail(1, "审核通过后才能上线");
            p.put("published", true);
            touch(p);
            return Reply.ok("上线成功");
        });
        on("/sku/addBlowLine", r -> {
            JSONObject p = own(r, r.get("productId"));
            p.put("published", false);
            touch(p);
            return Reply.ok("下线成功");
        });
        on("/api/stateLog/get", r -> Reply.ok(own(r, r.get("productId")).getJSONArray("stateLog")));
        on("/sku/doRelevanceKitchenId", r -> {
            JSONObject dish = own(r, r.get("productId"));
            JSONObject kitchen = own(r, r.get("kitchenId"));
            if (type(dish) != 2 || type(kitchen) != 3) throw Reply.fail(1, "只能把美食关联到私厨");
            dish.put("kitchenId", id(kitchen));
            touch(dish);
            return Reply.ok("关联成功");
        });
        on("/sku/addDailyPrice", r -> {
            JSONObject p = own(r, r.get("productId"));
            String day = date(r.require("day", "请选择日期"), null).toString();
            JSONObject entry = p.getJSONObject("dailyPrices").getJSONObject(day);
            if (entry == null) entry = new JSONObject(true);
            if (r.get("dailyPrice") != null) entry.put("dailyPrice", number(r.get("dailyPrice"), 0));
            if (!entry.containsKey("dailyPrice")) entry.put("dailyPrice", 0L);
            entry.put("status", r.getInt("status", 1));
            p.getJSONObject("dailyPrices").put(day, entry);
            return Reply.ok("设置成功");
        });
        on("/sku/uploadImageJson", r -> {
            JSONObject p = own(r, r.get("productId"));
            String code = r.get("code", "sku_img");
            JSONArray stored = new JSONArray();
            for (Map.Entry<String, Upload> e : r.files.entrySet()) {
                if (!e.getKey().equals("files") && !e.getKey().startsWith("files#")) continue;
                stored.add(imageBean(addFile(id(p), code, server.store(e.getValue()))));
            }
            if (stored.isEmpty()) throw Reply.fail(1, "请选择图片");
            return Reply.ok(stored);
        });
        on("/api/fileInfo/get", r -> {
            JSONObject p = own(r, r.get("productId"));
            boolean prompted = "1".equals(r.get("prompted"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject f : images(id(p), "sku_img")) {
                if (f.getBooleanValue("prompted") == prompted) list.add(f);
            }
            JSONArray page = new JSONArray();
            for (JSONObject f : page(list, r)) page.add(imageBean(f));
            return Reply.page(page, list.size());
        });
        on("/sku/addPicPrompted", r -> {
            JSONObject p = own(r, r.get("productId"));
            JSONObject file = files.get(number(r.get("picId"), 0));
            if (file == null || file.getBooleanValue("deleted") || file.getLongValue("productId") != id(p)) throw Reply.fail(1, "图片不存在");
            for (JSONObject f : images(id(p), "sku_img")) f.put("prompted", f == file);
            return Reply.ok(imageBean(file));
        });
        on("/sku/deleteQualification", r -> {
            JSONObject p = own(r, r.get("productId"));
            JSONObject file = files.get(number(r.get("fileId"), 0));
            if (file == null || file.getLongValue("productId") != id(p)) throw Reply.fail(1, "资质不存在");
            file.put("deleted", true);
            return Reply.ok("删除成功");
        });
    }

    /** Registers a handler that runs under the catalog's lock (products, sights and stories share it). */
    void on(String path, Endpoint endpoint) {
        server.on(path, r -> {
            synchronized (Catalog.this) {
                return endpoint.handle(r);
            }
        });
    }

    // ---------------------------------------------------------------- Java API (tests, orders, favourites)

    /** The stored product (a copy): id, typeId, userId, title, price (cents), stateId, published, deleted, and the rest. */
    public synchronized JSONObject product(long productId) {
        JSONObject p = products.get(productId);
        return p == null ? null : JSON.parseObject(p.toJSONString());
    }

    /** The price in cents on a day "yyyy-MM-dd": the daily price where the host set one, else the normal price. */
    public synchronized long priceOn(long productId, String day) {
        JSONObject p = products.get(productId);
        if (p == null) throw new IllegalArgumentException("no product " + productId);
        JSONObject entry = p.getJSONObject("dailyPrices").getJSONObject(day);
        long daily = entry == null ? 0 : entry.getLongValue("dailyPrice");
        return daily != 0 ? daily : p.getLongValue("price");
    }

    /** Sets a day's status (1 open, 2 booked, 3 closed by the host), as a booking does; the price stays. */
    public synchronized void setDayStatus(long productId, String day, int status) {
        JSONObject p = products.get(productId);
        if (p == null) throw new IllegalArgumentException("no product " + productId);
        JSONObject entry = p.getJSONObject("dailyPrices").getJSONObject(day);
        if (entry == null) {
            entry = new JSONObject(true);
            entry.put("dailyPrice", 0L);
        }
        entry.put("status", status);
        p.getJSONObject("dailyPrices").put(day, entry);
    }

    /** The review of a submitted product: approval puts it online, rejection keeps it offline; both are logged with the remark. */
    public synchronized void review(long productId, boolean approve, String remark) {
        JSONObject p = products.get(productId);
        if (p == null) throw new IllegalArgumentException("no product " + productId);
        if (p.getIntValue("stateId") != 2) throw new IllegalStateException("product " + productId + " is not in review");
        p.put("stateId", approve ? 3 : 4);
        p.put("published", approve);
        log(p, approve ? 3 : 4, remark == null ? (approve ? "审核通过" : "审核未通过") : remark);
        touch(p);
    }

    /**
     * Publishes a product as a host would through the app, and approves it: fields are the parameters of
     * updateHouse / updateKitchen / updateFood / updateCar (for example title, price in cents, districtId,
     * lng, lat, houseRoomTypeId). Returns the product id.
     */
    public synchronized long publishProduct(long userId, int typeId, Map<String, String> fields) {
        JSONObject p = create(userId, typeId);
        apply(p, fields);
        submit(p);
        review(id(p), true, null);
        return id(p);
    }

    /** A product as the lists show it (ProductVo), seen by viewerId (null: nobody logged in). */
    public synchronized JSONObject productVo(long productId, Long viewerId) {
        JSONObject p = products.get(productId);
        return p == null ? null : productVo(p, viewerId);
    }

    // ---------------------------------------------------------------- products

    private JSONObject create(long userId, int typeId) {
        long id = nextProductId++;
        JSONObject p = new JSONObject(true);
        p.put("id", id);
        p.put("typeId", typeId);
        p.put("userId", userId);
        p.put("title", null);
        p.put("price", 0L);
        p.put("stateId", 1);
        p.put("published", false);
        p.put("deleted", false);
        p.put("isCommit", false);
        p.put("sightId", null);
        p.put("districtId", 0L);
        p.put("districtIds", null);
        p.put("lat", 0d);
        p.put("lng", 0d);
        p.put("kitchenId", 0L);
        p.put("serviceNo", String.format("P%d%06d", typeId, id));
        p.put("logId", id);
        p.put("clicks", 0);
        p.put("createTime", System.currentTimeMillis());
        p.put("updateTime", System.currentTimeMillis());
        p.put("inputs", new JSONObject(true));
        p.put("selects", new JSONObject(true));
        p.put("dailyPrices", new JSONObject(true));
        p.put("stateLog", new JSONArray());
        products.put(id, p);
        log(p, 1, "创建");
        return p;
    }

    private Reply update(Req r, int typeId) {
        JSONObject p = own(r, r.get("productId"));
        if (type(p) != typeId) throw Reply.fail(1, "商品类型不符");
        apply(p, r.params);
        if ("1".equals(r.get("isCommit"))) {
            submit(p);
            return Reply.ok("已提交审核");
        }
        touch(p);
        return Reply.ok("已保存草稿");
    }

    /** Stores the parameters of an update: the product's own fields, free-text inputs and options; a parameter not sent stays as it was. */
    private void apply(JSONObject p, Map<String, String> f) {
        int typeId = type(p);
        if (f.get("title") != null) p.put("title", f.get("title").trim());
        if (present(f.get("price"))) p.put("price", number(f.get("price"), p.getLongValue("price")));
        if (present(f.get("sightId"))) p.put("sightId", f.get("sightId").trim());
        if (present(f.get("lng"))) p.put("lng", coordinate(f.get("lng")));
        if (present(f.get("lat"))) p.put("lat", coordinate(f.get("lat")));
        if (present(f.get("districtId"))) p.put("districtId", number(f.get("districtId"), 0));
        if (typeId == 4 && present(f.get("districtIds"))) {
            p.put("districtIds", f.get("districtIds").trim());
            p.put("districtId", number(f.get("districtIds").split(",")[0], 0));
        }
        if (typeId == 2 && present(f.get("kitchenId"))) p.put("kitchenId", number(f.get("kitchenId"), 0));
        JSONObject inputs = p.getJSONObject("inputs");
        for (Input in : INPUTS) {
            if (in.typeId != typeId || f.get(in.param) == null) continue;
            String v = f.get(in.param).trim();
            if (v.isEmpty()) inputs.remove(in.param);
            else inputs.put(in.param, v);
        }
        JSONObject selects = p.getJSONObject("selects");
        for (Select s : SELECTS) {
            if (s.typeId != typeId || f.get(s.param) == null) continue;
            JSONArray ids = new JSONArray();
            for (String part : f.get(s.param).split(",")) {
                long optionId = number(part, -1);
                if (option(s.fieldId, optionId) != null && !ids.contains(optionId)) ids.add(optionId);
                if (!s.multi && !ids.isEmpty()) break;
            }
            selects.put(String.valueOf(s.fieldId), ids);
        }
    }

    private void submit(JSONObject p) {
        if (p.getString("title") == null || p.getString("title").isEmpty()) throw Reply.fail(1, "请完善标题");
        p.put("isCommit", true);
        p.put("stateId", 2);
        p.put("published", false);
        log(p, 2, "提交审核");
        touch(p);
    }

    private Reply productList(Req r) {
        Long viewer = viewer(r);
        List<JSONObject> list = new ArrayList<>();
        if (r.get("userId") == null && r.get("productId") != null) {
            // a kitchen's preview: its dishes; any other product: itself
            JSONObject p = stored(r.get("productId"));
            if (type(p) == 3) {
                for (JSONObject d : products.values()) {
                    if (type(d) == 2 && d.getLongValue("kitchenId") == id(p) && !d.getBooleanValue("deleted")
                            && (isPublic(d) || ownedBy(d, viewer))) list.add(d);
                }
            } else {
                list.add(p);
            }
            return Reply.page(vos(list, r, null), list.size());
        }
        long userId = number(r.get("userId"), viewer == null ? 0 : viewer);
        int typeId = r.getInt("typeId", 0);
        boolean onlyPublic = "1".equals(r.get("published")) || viewer == null || viewer != userId;
        for (JSONObject p : products.values()) {
            if (p.getLongValue("userId") != userId || p.getBooleanValue("deleted")) continue;
            if (typeId != 0 && type(p) != typeId) continue;
            if (onlyPublic && !isPublic(p)) continue;
            list.add(p);
        }
        list.sort(Comparator.comparingLong((JSONObject p) -> id(p)).reversed());
        List<JSONObject> page = r.get("p") == null && r.get("l") == null ? list : page(list, r);
        return Reply.page(vos(page, r, null), list.size());
    }

    /** The product kind's list for tourists, filtered and sorted by the parameters of the list screens. */
    private Reply byCondition(Req r, int typeId) {
        String cityId = r.get("shiId");
        String title = r.get("title", "").trim();
        double lng = coordinate(r.get("lng1")), lat = coordinate(r.get("lat1"));
        LocalDate dayStart = date(r.get(typeId == 3 ? "day" : "dayStart"), null);
        LocalDate dayEnd = date(r.get(typeId == 3 ? "day" : "dayEnd"), dayStart);
        long priceStart = yuanToCents(r.get("priceStart"), -1), priceEnd = yuanToCents(r.get("priceEnd"), -1);
        long roomId = number(r.get("roomId"), -1);
        JSONArray styles = r.get("houseType") == null ? null : server.reference.getJSONObject("houseTypes").getJSONArray(r.get("houseType"));
        Set<Integer> rooms = new LinkedHashSet<>();
        if (r.get("layoutId") != null) for (String s : r.get("layoutId").split(",")) rooms.add((int) number(s, -1));
        long cuisineId = number(r.get("cuisineId"), -1);
        long carTypeId = number(r.get("carTypeId"), -1);
        String districtId = r.get("districtId");

        List<JSONObject> list = new ArrayList<>();
        Map<JSONObject, Boolean> fullyBooked = new java.util.IdentityHashMap<>();
        for (JSONObject p : products.values()) {
            if (!isPublic(p) || type(p) != typeId) continue;
            if (cityId != null && !cities(p).contains(cityId)) continue;
            if (!title.isEmpty() && !contains(p.getString("title"), title) && !contains(address(p), title)) continue;
            long price = p.getLongValue("price");
            if (priceStart >= 0 && price < priceStart) continue;
            if (priceEnd >= 0 && price > priceEnd) continue;
            if (roomId >= 0 && !selected(p, 102).contains(roomId)) continue;
            if (styles != null && !intersects(selected(p, 101), styles)) continue;
            if (!rooms.isEmpty() && !rooms.contains(roomCount(p.getJSONObject("inputs").getString("houseLayout")))) continue;
            if (cuisineId >= 0 && !selected(p, 301).contains(cuisineId)) continue;
            if (carTypeId >= 0 && !selected(p, 401).contains(carTypeId)) continue;
            if (districtId != null && !districtId.equals(String.valueOf(p.getLongValue("districtId")))
                    && !csvContains(p.getString("districtIds"), districtId)) continue;
            LocalDate from = dayStart == null ? LocalDate.now() : dayStart;
            LocalDate to = dayStart == null ? from : dayEnd;
            int free = 0, days = 0;
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1), days++) if (isFree(p, d)) free++;
            if (dayStart != null && free == 0) continue;
            fullyBooked.put(p, free < days);
            list.add(p);
        }
        boolean origin = lng != 0 || lat != 0;
        Comparator<JSONObject> order;
        if ("1".equals(r.get("orderByReferrals"))) {
            order = Comparator.comparingInt((JSONObject p) -> reviews.count(id(p))).reversed();
        } else if ("1".equals(r.get("orderByPraise"))) {
            order = Comparator.comparingDouble((JSONObject p) -> reviews.score(id(p))).reversed();
        } else if ("1".equals(r.get("orderByCilck"))) {
            order = Comparator.comparingInt((JSONObject p) -> p.getIntValue("clicks")).reversed();
        } else if (r.get("sc") != null) {
            order = Comparator.comparingLong((JSONObject p) -> p.getLongValue("price"));
            if (!"1".equals(r.get("sc"))) order = order.reversed();
        } else if (origin) {
            order = Comparator.comparingDouble((JSONObject p) -> distance(p, lng, lat));
        } else {
            order = Comparator.comparingLong((JSONObject p) -> id(p)).reversed();
        }
        list.sort(order);
        JSONArray items = new JSONArray();
        for (JSONObject p : page(list, r)) {
            JSONObject vo = productVo(p, viewer(r));
            vo.getJSONObject("product").put("isFullyBooked", fullyBooked.get(p));
            if (origin) vo.put("dst", Math.round(distance(p, lng, lat) * 10) / 10.0);
            items.add(vo);
        }
        return Reply.page(items, list.size());
    }

    private Reply hotCities(Req r) {
        int flag = r.getInt("flag", 0);
        JSONArray hot = new JSONArray();
        if (flag == 0) {
            for (Object id : server.reference.getJSONArray("hotCities")) hot.add(city((String) id));
            return Reply.ok(hot);
        }
        // the cities where most is published: products of the kind (flag 1), or sights (flag 2)
        Map<String, Integer> counts = new LinkedHashMap<>();
        if (flag == 2) {
            for (String cityId : sights.publicSightCities()) counts.merge(cityId, 1, Integer::sum);
        } else {
            int typeId = r.getInt("typeId", 0);
            for (JSONObject p : products.values()) {
                if (!isPublic(p) || (typeId != 0 && type(p) != typeId)) continue;
                for (String cityId : cities(p)) counts.merge(cityId, 1, Integer::sum);
            }
        }
        List<String> ids = new ArrayList<>(counts.keySet());
        ids.sort(Comparator.comparingInt((String id) -> counts.get(id)).reversed());
        for (String id : limit(ids, 6)) hot.add(city(id));
        return Reply.ok(hot);
    }

    private Reply totalSearch(Req r) {
        String title = r.get("title", "").trim();
        int kind = r.getInt("i", 0);
        if (kind == 1) return sights.searchSights(title, r);
        if (kind == 5) return sights.searchNews(title, r);
        int typeId = kind == 2 ? 1 : kind == 3 ? 3 : kind == 4 ? 4 : 0;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : products.values()) {
            if (isPublic(p) && type(p) == typeId && contains(p.getString("title"), title)) list.add(p);
        }
        list.sort(Comparator.comparingLong((JSONObject p) -> id(p)).reversed());
        return Reply.page(vos(page(list, r), r, null), list.size());
    }

    private Reply titleSearch(Req r) {
        String title = r.get("title", "").trim();
        Long viewer = viewer(r);
        JSONArray all = new JSONArray();
        if (title.isEmpty()) return Reply.ok(all);
        String[] kinds = {null, "民宿", "美食", "私厨", "车辆"};
        for (JSONObject p : products.values()) {
            if (!isPublic(p) || type(p) == 2 || !contains(p.getString("title"), title)) continue;
            JSONObject vo = new JSONObject(true);
            vo.put("id", id(p));
            vo.put("title", p.getString("title"));
            vo.put("type", kinds[type(p)]);
            vo.put("productVo", productVo(p, viewer));
            all.add(vo);
        }
        all.addAll(sights.titleSearch(title, viewer));
        return Reply.ok(limit(all, 20));
    }

    /** The getProduct payload (PriKitchenDetail). */
    private JSONObject detail(JSONObject p, Long viewer) {
        if (!ownedBy(p, viewer)) p.put("clicks", p.getIntValue("clicks") + 1);
        JSONObject d = new JSONObject(true);
        d.put("productVo", productVo(p, viewer));
        JSONArray inputs = new JSONArray();
        JSONObject stored = p.getJSONObject("inputs");
        for (Input in : INPUTS) {
            if (in.typeId != type(p) || stored.getString(in.param) == null) continue;
            JSONObject c = new JSONObject(true);
            c.put("fieldId", in.fieldId);
            c.put("field", in.label);
            c.put("name", in.name);
            c.put("inputText", stored.getString(in.param));
            inputs.add(c);
        }
        d.put("productInputVo", inputs);
        JSONArray selects = new JSONArray();
        for (Select s : SELECTS) {
            if (s.typeId != type(p)) continue;
            for (Object optionId : selected(p, s.fieldId)) {
                JSONObject c = new JSONObject(true);
                c.put("fieldId", s.fieldId);
                c.put("field", s.label);
                c.put("optionId", optionId);
                String option = option(s.fieldId, ((Number) optionId).longValue());
                if (s.fieldId == 401 && ((Number) optionId).longValue() == 165 && stored.getString("carTypeOther") != null) {
                    option = stored.getString("carTypeOther");
                }
                c.put("option", option);
                selects.add(c);
            }
        }
        d.put("productSelectVo", selects);
        JSONArray daily = new JSONArray();
        JSONObject days = p.getJSONObject("dailyPrices");
        for (String day : new java.util.TreeSet<>(days.keySet())) {
            if (!LocalDate.parse(day).isBefore(LocalDate.now())) daily.add(dailyPrice(day, days.getJSONObject(day)));
        }
        d.put("dailyPrice", daily);
        JSONArray districts = new JSONArray();
        Set<String> ids = new LinkedHashSet<>();
        if (p.getString("districtIds") != null) for (String s : p.getString("districtIds").split(",")) ids.add(s.trim());
        else if (p.getLongValue("districtId") != 0) ids.add(String.valueOf(p.getLongValue("districtId")));
        for (String id : ids) {
            String name = districtName(id);
            if (name == null) continue;
            JSONObject c = new JSONObject(true);
            c.put("id", id);
            c.put("name", name);
            districts.add(c);
        }
        d.put("district", districts);
        JSONArray pictures = new JSONArray();
        for (JSONObject f : images(id(p), "sku_img")) {
            JSONObject c = new JSONObject(true);
            c.put("id", f.getLongValue("id"));
            c.put("url", f.getString("url"));
            pictures.add(c);
        }
        d.put("fileInfoVo", pictures);
        JSONArray papers = new JSONArray();
        for (JSONObject f : images(id(p), "sku_qualification_img_path")) {
            JSONObject c = new JSONObject(true);
            c.put("fileId", String.valueOf(f.getLongValue("id")));
            c.put("fileUrl", f.getString("url"));
            papers.add(c);
        }
        d.put("productQualificationFile", papers);
        return d;
    }

    /** A product as lists show it (ProductVo, and the HouseItem / FoodItem / VehicleItem / HouseList / cate_D shapes). */
    JSONObject productVo(JSONObject p, Long viewer) {
        JSONObject product = new JSONObject(true);
        for (String key : new String[]{"id", "title", "price", "userId", "typeId", "stateId", "published", "deleted",
                "isCommit", "lat", "lng", "districtId", "sightId", "serviceNo", "logId", "createTime", "updateTime"}) {
            product.put(key, p.get(key));
        }
        product.put("isFullyBooked", false);
        JSONObject owner = server.accounts.users.get(p.getLongValue("userId"));
        JSONObject inputs = p.getJSONObject("inputs");
        JSONObject vo = new JSONObject(true);
        vo.put("product", product);
        vo.put("picUrl", picUrl(id(p)));
        vo.put("address", address(p));
        vo.put("nickname", owner == null ? "" : owner.getString("nickName"));
        vo.put("nickName", owner == null ? "" : owner.getString("nickName"));
        vo.put("userUrl", owner == null ? "" : owner.getString("headPortrait"));
        vo.put("score", reviews.score(id(p)));
        vo.put("comment", reviews.count(id(p)));
        List<Object> room = selected(p, 102);
        vo.put("roomType", room.isEmpty() ? null : option(102, ((Number) room.get(0)).longValue()));
        List<String> cityIds = cities(p);
        vo.put("shiId", cityIds.isEmpty() ? null : cityIds.get(0));
        vo.put("cityName", cityIds.isEmpty() ? null : cityName(cityIds.get(0)));
        vo.put("flag", viewer != null && favorites.has(viewer, favoriteType(p), id(p)));
        vo.put("isSignature", "1".equals(inputs.getString("foodIsSignature")));
        vo.put("tasteNum", type(p) == 2 ? reviews.count(id(p)) : 0);
        vo.put("foodDescription", inputs.getString("foodDescription"));
        vo.put("foodKitchenId", p.getLongValue("kitchenId"));
        vo.put("brand", inputs.getString("carBrand"));
        vo.put("houseSmartTip", inputs.getString("houseSmartTip"));
        return vo;
    }

    private JSONArray vos(List<JSONObject> list, Req r, double[] origin) {
        JSONArray out = new JSONArray();
        for (JSONObject p : list) {
            JSONObject vo = productVo(p, viewer(r));
            if (origin != null && (origin[0] != 0 || origin[1] != 0)) vo.put("dst", Math.round(distance(p, origin[0], origin[1]) * 10) / 10.0);
            out.add(vo);
        }
        return out;
    }

    private JSONObject dailyPrice(String day, JSONObject entry) {
        JSONObject d = new JSONObject(true);
        d.put("day", day);
        d.put("dayDate", day);
        d.put("dailyPrice", entry.getLongValue("dailyPrice"));
        d.put("status", entry.getIntValue("status"));
        return d;
    }

    private boolean isFree(JSONObject p, LocalDate day) {
        JSONObject entry = p.getJSONObject("dailyPrices").getJSONObject(day.toString());
        return entry == null || entry.getIntValue("status") == 1 || entry.getIntValue("status") == 0;
    }

    private void log(JSONObject p, int stateId, String remark) {
        JSONObject e = new JSONObject(true);
        e.put("stateId", stateId);
        e.put("remake", remark);
        e.put("createTime", System.currentTimeMillis());
        p.getJSONArray("stateLog").add(e);
    }

    private static void touch(JSONObject p) {
        p.put("updateTime", System.currentTimeMillis());
    }

    boolean isPublic(JSONObject p) {
        return p.getIntValue("stateId") == 3 && p.getBooleanValue("published") && !p.getBooleanValue("deleted");
    }

    /** Public products linked to a sight (their sightId), of a kind (0: any). */
    boolean hasPublicProduct(long sightId, int typeId) {
        for (JSONObject p : products.values()) {
            if (isPublic(p) && (typeId == 0 || type(p) == typeId) && String.valueOf(sightId).equals(p.getString("sightId"))) return true;
        }
        return false;
    }

    private static boolean ownedBy(JSONObject p, Long viewer) {
        return viewer != null && p.getLongValue("userId") == viewer;
    }

    private JSONObject stored(String productId) {
        JSONObject p = products.get(number(productId, -1));
        if (p == null) throw Reply.fail(1, "商品不存在");
        return p;
    }

    /** The product, which must belong to the logged-in user. */
    private JSONObject own(Req r, String productId) {
        long userId = server.userId(r);
        JSONObject p = stored(productId);
        if (p.getLongValue("userId") != userId || p.getBooleanValue("deleted")) throw Reply.fail(1, "商品不存在");
        return p;
    }

    static long id(JSONObject p) {
        return p.getLongValue("id");
    }

    static int type(JSONObject p) {
        return p.getIntValue("typeId");
    }

    private static int favoriteType(JSONObject p) {
        return type(p) == 1 ? 1 : type(p) == 4 ? 3 : 2;
    }

    private JSONObject kitchenOf(JSONObject dish) {
        return products.get(dish.getLongValue("kitchenId"));
    }

    private String address(JSONObject p) {
        JSONObject inputs = p.getJSONObject("inputs");
        switch (type(p)) {
            case 1:
                return inputs.getString("houseAddress");
            case 2:
                JSONObject kitchen = kitchenOf(p);
                return kitchen == null ? null : kitchen.getJSONObject("inputs").getString("kitchenAddress");
            case 3:
                return inputs.getString("kitchenAddress");
            default:
                return inputs.getString("carStreet");
        }
    }

    /** The cities a product is in: of its district, of a vehicle's service areas, of a dish's kitchen. */
    List<String> cities(JSONObject p) {
        List<String> out = new ArrayList<>();
        if (type(p) == 2) {
            JSONObject kitchen = kitchenOf(p);
            return kitchen == null ? out : cities(kitchen);
        }
        List<String> districts = new ArrayList<>();
        if (p.getString("districtIds") != null) for (String s : p.getString("districtIds").split(",")) districts.add(s.trim());
        else districts.add(String.valueOf(p.getLongValue("districtId")));
        for (String d : districts) {
            String city = cityOfDistrict(d);
            if (city != null && !out.contains(city)) out.add(city);
        }
        return out;
    }

    private List<Object> selected(JSONObject p, int fieldId) {
        JSONArray ids = p.getJSONObject("selects").getJSONArray(String.valueOf(fieldId));
        List<Object> out = new ArrayList<>();
        if (ids != null) for (Object o : ids) out.add(((Number) o).longValue());
        return out;
    }

    private String option(int fieldId, long optionId) {
        JSONArray options = server.reference.getJSONObject("productOptions").getJSONArray(String.valueOf(fieldId));
        if (options == null) return null;
        for (Object o : options) {
            JSONObject option = (JSONObject) o;
            if (option.getLongValue("id") == optionId) return option.getString("title");
        }
        return null;
    }

    // ---------------------------------------------------------------- files

    private JSONObject addFile(long productId, String code, String url) {
        JSONObject f = new JSONObject(true);
        long id = nextFileId++;
        f.put("id", id);
        f.put("productId", productId);
        f.put("code", code);
        f.put("url", url);
        f.put("description", "");
        f.put("prompted", false);
        f.put("deleted", false);
        files.put(id, f);
        on("/api/fileInfo/" + id + "/del", r -> {
            JSONObject file = ownFile(r, id);
            file.put("deleted", true);
            file.put("prompted", false);
            return Reply.ok("删除成功");
        });
        on("/api/fileInfo/" + id + "/set", r -> {
            JSONObject file = ownFile(r, id);
            if (r.get("description") != null) file.put("description", r.get("description").trim());
            return Reply.ok("保存成功");
        });
        return f;
    }

    private JSONObject ownFile(Req r, long fileId) {
        JSONObject file = files.get(fileId);
        if (file == null || file.getBooleanValue("deleted")) throw Reply.fail(1, "图片不存在");
        own(r, String.valueOf(file.getLongValue("productId")));
        return file;
    }

    private List<JSONObject> images(long productId, String code) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : files.values()) {
            if (f.getLongValue("productId") == productId && code.equals(f.getString("code")) && !f.getBooleanValue("deleted")) out.add(f);
        }
        return out;
    }

    /** The main image's path, or the first image's, or "" when the product has none. */
    private String picUrl(long productId) {
        List<JSONObject> images = images(productId, "sku_img");
        for (JSONObject f : images) if (f.getBooleanValue("prompted")) return f.getString("url");
        return images.isEmpty() ? "" : images.get(0).getString("url");
    }

    private static JSONObject imageBean(JSONObject f) {
        JSONObject b = new JSONObject(true);
        b.put("id", f.getLongValue("id"));
        b.put("url", f.getString("url"));
        b.put("description", f.getString("description"));
        b.put("directoryId", 0);
        return b;
    }

    /** A plain picture in one colour, as the seeded banners and news covers show. */
    static byte[] picture(String color) {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.decode(color);
        g.setPaint(new GradientPaint(0, 0, c, 320, 160, c.brighter()));
        g.fillRect(0, 0, 320, 160);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- reference data and helpers

    JSONObject city(String cityId) {
        JSONObject c = new JSONObject(true);
        c.put("id", cityId);
        c.put("name", cityName(cityId));
        return c;
    }

    String cityName(String cityId) {
        for (Object o : server.reference.getJSONArray("cities")) {
            if (((JSONObject) o).getString("id").equals(cityId)) return ((JSONObject) o).getString("name");
        }
        return null;
    }

    /** The city of a district (reference.json districts); a city id stands for itself. */
    String cityOfDistrict(String districtId) {
        if (districtId == null) return null;
        for (Object o : server.reference.getJSONArray("districts")) {
            if (((JSONObject) o).getString("id").equals(districtId)) return ((JSONObject) o).getString("cityId");
        }
        return cityName(districtId) != null ? districtId : null;
    }

    private String districtName(String districtId) {
        for (Object o : server.reference.getJSONArray("districts")) {
            if (((JSONObject) o).getString("id").equals(districtId)) return ((JSONObject) o).getString("name");
        }
        return cityName(districtId);
    }

    static Long viewer(Req r) {
        return r.session == null ? null : r.session.userId;
    }

    static boolean present(String v) {
        return v != null && !v.trim().isEmpty() && !"null".equals(v.trim());
    }

    static long number(String v, long fallback) {
        try {
            return v == null ? fallback : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }

    static double coordinate(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A price filter as the list screens send it: yuan with two decimals. */
    private static long yuanToCents(String v, long fallback) {
        try {
            return v == null ? fallback : new java.math.BigDecimal(v.trim()).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static LocalDate date(String v, LocalDate fallback) {
        if (v == null || v.trim().isEmpty()) return fallback;
        try {
            return LocalDate.parse(v.trim().length() > 10 ? v.trim().substring(0, 10) : v.trim());
        } catch (RuntimeException e) {
            throw Reply.fail(1, "日期格式错误: " + v);
        }
    }

    /** "1" and "true" set a flag. */
    static boolean flag(String v) {
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    static boolean contains(String text, String keyword) {
        return keyword.isEmpty() || (text != null && text.toLowerCase().contains(keyword.toLowerCase()));
    }

    private static boolean csvContains(String csv, String value) {
        if (csv == null) return false;
        for (String s : csv.split(",")) if (s.trim().equals(value)) return true;
        return false;
    }

    private static boolean intersects(List<Object> ids, JSONArray wanted) {
        for (Object w : wanted) if (ids.contains(((Number) w).longValue())) return true;
        return false;
    }

    /** The number of rooms of a layout such as "2室1厅1卫1厨1阳台"; 0 stands for "other" (5 and more, or unknown). */
    private static int roomCount(String layout) {
        if (layout == null) return 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d+)室").matcher(layout);
        int n = m.find() ? Integer.parseInt(m.group(1)) : 0;
        return n >= 1 && n <= 4 ? n : 0;
    }

    /** Kilometres between a place and a point (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double distance(JSONObject p, double lng, double lat) {
        return distance(p.getDoubleValue("lat"), p.getDoubleValue("lng"), lat, lng);
    }

    private static void sortByDistanceOrNewest(List<JSONObject> list, double lng, double lat) {
        if (lng != 0 || lat != 0) list.sort(Comparator.comparingDouble((JSONObject p) -> distance(p, lng, lat)));
        else list.sort(Comparator.comparingLong((JSONObject p) -> id(p)).reversed());
    }

    /** The page p (from 1) of l items (10 unless sent). */
    static <T> List<T> page(List<T> list, Req r) {
        int l = Math.max(1, r.getInt("l", 10));
        int p = Math.max(1, r.getInt("p", 1));
        int from = Math.min(list.size(), (p - 1) * l);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + l)));
    }

    static <T> List<T> limit(List<T> list, int l) {
        return new ArrayList<>(list.subList(0, Math.max(0, Math.min(list.size(), l))));
    }
}
