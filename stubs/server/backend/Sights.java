/*
 * Stand-in for the app's own backend: sights that users write up (a title, then titles, texts and pictures
 * as fragments, a place and theme types), travel stories of hosts, and the travel news with their HTML
 * pages. Sights and stories are what the app stored, in memory; news come from reference.json.
 *
 * A sight is a draft (published 0) until its author publishes it (sightAnn: published 1, state 2 in review);
 * the backend's staff then approve or reject it (review(), test code): state 3 or 4 with a cause. Lists for
 * tourists show approved, online sights. A story is visible to others once published.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.BackendServer.Upload;

public class Sights {
    private final Catalog catalog;
    private final BackendServer server;
    /** sightId → {id, userId, title, address, lat, lng, districtId, published, stateId, cause, lined, headId, types, click, ...}. */
    private final Map<Long, JSONObject> sights = new LinkedHashMap<>();
    /** fragmentId → {id, sightId, userId, typeId (1 title, 2 text, 4 picture), data, sort, createTime}. */
    private final Map<Long, JSONObject> fragments = new LinkedHashMap<>();
    /** storyId → {id, receiverId, storyTitle, isPublish, deleted, headId, visitAmount, shareAmount, ...}. */
    private final Map<Long, JSONObject> stories = new LinkedHashMap<>();
    /** contentId → {id, storyId, content, contentTypeId (1 subtitle, 2 picture, 4 text), sort, createTime}. */
    private final Map<Long, JSONObject> contents = new LinkedHashMap<>();
    private long nextSightId = 501, nextFragmentId = 1, nextStoryId = 301, nextContentId = 1;

    Sights(Catalog catalog) {
        this.catalog = catalog;
        this.server = catalog.server;
        for (Object o : server.reference.getJSONArray("news")) {
            JSONObject n = (JSONObject) o;
            server.storedFiles.put(n.getString("coverPlanUrl"), Catalog.picture(n.getString("color")));
            String html = n.getString("contentHtml");
            catalog.on(n.getString("contentHtmlUri"), r -> Reply.bytes(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8"));
        }

        // browse
        catalog.on("/sight/manual/showAllSight", r -> {
            String cityId = r.get("cid");
            String title = r.get("title", "").trim();
            long type = Catalog.number(r.get("tstypeId"), -1);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : sights.values()) {
                if (!isPublic(s) || (cityId != null && !cityId.equals(cityOf(s)))) continue;
                if (!title.isEmpty() && !Catalog.contains(s.getString("title"), title) && !Catalog.contains(s.getString("address"), title)) continue;
                if (type >= 0 && !s.getJSONArray("types").contains(type)) continue;
                list.add(s);
            }
            if (Catalog.flag(r.get("orderByReferrals"))) list.sort(Comparator.comparingInt((JSONObject s) -> s.getIntValue("referrals")).reversed());
            else if (Catalog.flag(r.get("orderByClick"))) list.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("click")).reversed());
            else list.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("publishTime")).reversed());
            return Reply.page(sightVos(Catalog.page(list, r), r), list.size());
        });
        catalog.on("/sight/manual/nearSight", r -> {
            long exclude = Catalog.number(r.get("id"), 0);
            String cityId = r.get("cid");
            String title = r.get("title", "").trim();
            double lng = Catalog.coordinate(r.get("lng")), lat = Catalog.coordinate(r.get("lat"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : sights.values()) {
                if (!isPublic(s) || id(s) == exclude || (cityId != null && !cityId.equals(cityOf(s)))) continue;
                if (!title.isEmpty() && !Catalog.contains(s.getString("title"), title) && !Catalog.contains(s.getString("address"), title)) continue;
                list.add(s);
            }
            list.sort(Comparator.comparingDouble((JSONObject s) -> distance(s, lng, lat)));
            return Reply.page(sightVos(Catalog.page(list, r), r), list.size());
        });
        catalog.on("/sight/manual/showFirstSight", r -> {
            String cityId = r.get("shiId");
            double lng = Catalog.coordinate(r.get("lng")), lat = Catalog.coordinate(r.get("lat"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : sights.values()) {
                if (isPublic(s) && (cityId == null || cityId.equals(cityOf(s)))) list.add(s);
            }
            list.sort(Comparator.comparingDouble((JSONObject s) -> distance(s, lng, lat)));
            return Reply.ok(sightVos(Catalog.limit(list, r.getInt("l", 4)), r));
        });
        catalog.on("/sight/manual/showSightAndProduct", r -> {
            String cityId = r.get("cid");
            int productType = r.getInt("pytId", 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : sights.values()) {
                if (!isPublic(s) || (cityId != null && !cityId.equals(cityOf(s)))) continue;
                if (productType != 0 && !catalog.hasPublicProduct(id(s), productType)) continue;
                list.add(s);
            }
            list.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("publishTime")).reversed());
            return Reply.page(sightVos(Catalog.page(list, r), r), list.size());
        });
        catalog.on("/sight/manual/cityNameSight", r -> {
            String name = r.get("cityName", "").trim();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : sights.values()) {
                String cityId = cityOf(s);
                if (isPublic(s) && cityId != null && name.equals(catalog.cityName(cityId))) list.add(s);
            }
            return Reply.page(sightVos(Catalog.page(list, r), r), list.size());
        });
        catalog.on("/sight/manual/showAllSort", r -> Reply.ok(content(readable(r, r.get("sightId")), r)));
        catalog.on("/sight/manual/addClick", r -> {
            JSONObject s = readable(r, r.get("sightId"));
            s.put("click", s.getLongValue("click") + 1);
            JSONObject d = new JSONObject(true);
            d.put("click", s.getLongValue("click"));
            return Reply.ok(list(d));
        });
        catalog.on("/sight/sight/get", r -> Reply.ok(list(sightVo(readable(r, r.get("sightId")), Catalog.viewer(r)))));
        catalog.on("/sight/sightFragment/get", r -> {
            JSONObject s = readable(r, r.get("sightId"));
            JSONObject d = new JSONObject(true);
            d.put("data", cover(s));
            return Reply.page(list(d), 1);
        });

        // publishing by users
        catalog.on("/sight/manual/addSight", r -> {
            long userId = server.userId(r);
            String title = r.require("title", "请输入景点名称");
            JSONObject s = createSight(userId, title);
            JSONObject d = new JSONObject(true);
            d.put("id", String.valueOf(id(s)));
            d.put("title", title);
            d.put("sightId", String.valueOf(id(s)));
            d.put("userId", String.valueOf(userId));
            return Reply.ok(d);
        });
        catalog.on("/sight/manual/updateSight", r -> {
            JSONObject s = ownSight(r, r.get("id"));
            s.put("title", r.require("title", "请输入景点名称"));
            touch(s);
            return Reply.ok("修改成功");
        });
        catalog.on("/sight/manual/addAnySort", r -> {
            JSONObject s = ownSight(r, r.get("sightId"));
            int typeId = r.getInt("typeId", 0);
            String data = r.require("data", "请输入内容");
            JSONObject d = new JSONObject(true);
            if (typeId == 5) {
                JSONArray types = new JSONArray();
                for (String part : data.split(",")) {
                    long type = Catalog.number(part, -1);
                    if (typeName(type) != null && !types.contains(type)) types.add(type);
                }
                s.put("types", types);
                touch(s);
                d.put("id", String.valueOf(id(s)));
                d.put("sightId", String.valueOf(id(s)));
                d.put("data", data);
                d.put("sort", "0");
            } else if (typeId == 1 || typeId == 2) {
                JSONObject f = addFragment(s, typeId, data, (int) Catalog.number(r.get("sort"), 0));
                d.put("id", String.valueOf(id(f)));
                d.put("sightId", String.valueOf(id(s)));
                d.put("data", data);
                d.put("sort", String.valueOf(f.getIntValue("sort")));
            } else {
                throw Reply.fail(1, "内容类型错误");
            }
            return Reply.ok(d);
        });
        catalog.on("/sight/manual/uploadSortPs", r -> {
            JSONObject s = ownSight(r, r.get("sightId"));
            int sort = (int) Catalog.number(r.get("sort"), 0);
            JSONArray added = new JSONArray();
            for (Map.Entry<String, Upload> e : r.files.entrySet()) {
                if (!e.getKey().equals("files") && !e.getKey().startsWith("files#")) continue;
                JSONObject f = addFragment(s, 4, server.store(e.getValue()), sort);
                sort = f.getIntValue("sort");
                added.add(uploadResult(f));
            }
            if (added.isEmpty()) throw Reply.fail(1, "请选择图片");
            return Reply.ok(added);
        });
        catalog.on("/sight/manual/updateFragment", r -> {
            JSONObject f = ownFragment(r);
            f.put("data", r.require("data", "请输入内容"));
            return Reply.ok("修改成功");
        });
        catalog.on("/sight/manual/deleteFragment", r -> {
            JSONObject f = ownFragment(r);
            fragments.remove(id(f));
            JSONObject s = sights.get(f.getLongValue("sightId"));
            if (s.getLongValue("headId") == id(f)) s.put("headId", 0L);
            renumber(fragmentsOf(id(s)));
            return Reply.ok("删除成功");
        });
        catalog.on("/sight/manual/sightSort", r -> {
            long userId = server.userId(r);
            List<JSONObject> ordered = new ArrayList<>();
            for (String part : r.require("ids", "请选择排序").split(",")) {
                JSONObject f = fragments.get(Catalog.number(part, -1));
                if (f == null || f.getLongValue("userId") != userId) throw Reply.fail(1, "片段不存在");
                ordered.add(f);
            }
            if (ordered.isEmpty()) return Reply.ok("排序成功");
            for (JSONObject f : fragmentsOf(ordered.get(0).getLongValue("sightId"))) if (!ordered.contains(f)) ordered.add(f);
            renumber(ordered);
            return Reply.ok("排序成功");
        });
        catalog.on("/sight/manual/sightHeadPic", this::sightHeadPic);
        catalog.on("/sight/manual/sightAnn", r -> {
            JSONObject s = ownSight(r, r.get("id"));
            if (fragmentsOf(id(s)).isEmpty()) throw Reply.fail(1, "请先添加景点内容");
            s.put("published", 1);
            s.put("stateId", 2);
            s.put("cause", null);
            s.put("publishTime", System.currentTimeMillis());
            touch(s);
            JSONObject d = new JSONObject(true);
            d.put("id", id(s));
            d.put("userId", s.getLongValue("userId"));
            d.put("sightId", id(s));
            d.put("data", cover(s));
            return Reply.ok(d);
        });
        catalog.on("/sight/manual/showAnnOrDraft", r -> {
            long userId = Catalog.number(r.get("userId"), -1);
            Long viewer = Catalog.viewer(r);
            int published = r.getInt("published", 1);
            boolean own = viewer != null && viewer == userId;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : sights.values()) {
                if (s.getLongValue("userId") != userId || s.getIntValue("published") != published) continue;
                if (!own && !isPublic(s)) continue;
                list.add(s);
            }
            list.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("updateTim")).reversed());
            return Reply.page(sightVos(Catalog.page(list, r), r), list.size());
        });

        // stories
        catalog.on("/api/receiverStory/add", r -> {
            long userId = server.userId(r);
            JSONObject story = createStory(userId);
            return Reply.ok(storyItem(story, userId));
        });
        catalog.on("/receiver/story/updateStory", r -> {
            JSONObject story = ownStory(r, r.get("id"));
            if (r.get("storyTitle") != null) story.put("storyTitle", r.get("storyTitle").trim());
            if (Catalog.flag(r.get("isPublish"))) {
                if (story.getString("storyTitle") == null || story.getString("storyTitle").isEmpty()) throw Reply.fail(1, "请输入故事标题");
                story.put("isPublish", true);
                story.put("publishTime", System.currentTimeMillis());
            }
            story.put("modifyTime", System.currentTimeMillis());
            JSONObject d = storyItem(story, Catalog.viewer(r));
            d.put("title", story.getString("storyTitle"));
            return Reply.ok(d);
        });
        catalog.on("/receiver/story/addStoryContent", r -> {
            if (r.get("storyId") == null && r.get("sightId") != null) return sightHeadPic(r);
            JSONObject story = ownStory(r, r.get("storyId"));
            int type = r.getInt("contentTypeId", 4);
            if (type != 1 && type != 4) throw Reply.fail(1, "内容类型错误");
            JSONObject c = addContent(story, type, r.require("content", "请输入内容"), (int) Catalog.number(r.get("sort"), 0));
            return Reply.ok(contentVo(c));
        });
        catalog.on("/receiver/story/updateStoryContent", r -> {
            JSONObject c = ownContent(r, r.get("id"));
            c.put("content", r.require("content", "请输入内容"));
            return Reply.ok(contentVo(c));
        });
        catalog.on("/receiver/story/uploadPicRetJson", r -> {
            JSONObject story = ownStory(r, r.get("storyId"));
            int sort = (int) Catalog.number(r.get("sort"), 0);
            JSONArray added = new JSONArray();
            for (Map.Entry<String, Upload> e : r.files.entrySet()) {
                if (!e.getKey().equals("pic") && !e.getKey().startsWith("pic#")) continue;
                JSONObject c = addContent(story, 2, server.store(e.getValue()), sort);
                sort = c.getIntValue("sort");
                JSONObject d = new JSONObject(true);
                d.put("id", id(c));
                d.put("userId", story.getLongValue("receiverId"));
                d.put("sightId", id(story));
                d.put("typeId", 2);
                d.put("sort", c.getIntValue("sort"));
                d.put("data", c.getString("content"));
                added.add(d);
            }
            if (added.isEmpty()) throw Reply.fail(1, "请选择图片");
            return Reply.ok(added);
        });
        catalog.on("/receiver/story/setHeadPic", r -> {
            JSONObject c = ownContent(r, r.get("storyContentId"));
            if (c.getIntValue("contentTypeId") != 2) throw Reply.fail(1, "只能把图片设为封面");
            stories.get(c.getLongValue("storyId")).put("headId", id(c));
            return Reply.ok("设置成功");
        });
        catalog.on("/receiver/story/modifyContentSort", r -> {
            List<JSONObject> ordered = new ArrayList<>();
            for (String part : r.require("contentIds", "请选择排序").split(",")) ordered.add(ownContent(r, part));
            if (ordered.isEmpty()) return Reply.ok("排序成功");
            for (JSONObject c : contentsOf(ordered.get(0).getLongValue("storyId"))) if (!ordered.contains(c)) ordered.add(c);
            renumber(ordered);
            return Reply.ok("排序成功");
        });
        catalog.on("/receiver/story/storyContentDesc", r -> {
            JSONObject story = stories.get(Catalog.number(r.get("storyId"), -1));
            Long viewer = Catalog.viewer(r);
            boolean own = story != null && viewer != null && story.getLongValue("receiverId") == viewer;
            if (story == null || story.getBooleanValue("deleted") || (!own && !story.getBooleanValue("isPublish"))) throw Reply.fail(1, "故事不存在");
            if (!own) story.put("visitAmount", story.getLongValue("visitAmount") + 1);
            JSONObject owner = server.accounts.users.get(story.getLongValue("receiverId"));
            JSONObject d = new JSONObject(true);
            d.put("storyTitle", story.getString("storyTitle"));
            d.put("storyHeadPic", storyCover(story));
            d.put("publisherNickName", owner == null ? "" : owner.getString("nickName"));
            d.put("publisherHeadPortrait", owner == null ? "" : owner.getString("headPortrait"));
            d.put("createTime", story.getLongValue("createTime"));
            d.put("visitAmount", story.getLongValue("visitAmount"));
            d.put("favoriteNum", 0);
            d.put("shareNum", story.getLongValue("shareAmount"));
            d.put("isCollect", viewer != null && catalog.favorites.has(viewer, 5, id(story)));
            d.put("logId", id(story));
            JSONArray list = new JSONArray();
            for (JSONObject c : contentsOf(id(story))) list.add(contentVo(c));
            d.put("storyContents", list);
            return Reply.ok(d);
        });
        catalog.on("/receiver/story/selectStroyByCondition", r -> {
            // the sight editor reads its sight through this path, with sightId
            if (r.get("sightId") != null && r.get("receiverId") == null) return Reply.ok(content(readable(r, r.get("sightId")), r));
            long receiverId = Catalog.number(r.get("receiverId"), -1);
            Long viewer = Catalog.viewer(r);
            boolean own = viewer != null && viewer == receiverId;
            boolean published = !"false".equalsIgnoreCase(r.get("isPublish", "true")) && !"0".equals(r.get("isPublish"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject s : stories.values()) {
                if (s.getLongValue("receiverId") != receiverId || s.getBooleanValue("deleted")) continue;
                if (s.getBooleanValue("isPublish") != published || (!own && !published)) continue;
                list.add(s);
            }
            list.sort(Comparator.comparingLong((JSONObject s) -> s.getLongValue("modifyTime")).reversed());
            JSONArray items = new JSONArray();
            for (JSONObject s : Catalog.page(list, r)) items.add(storyItem(s, viewer));
            return Reply.page(items, list.size());
        });

        // news
        catalog.on("/travelNews/homePage/news", r -> {
            List<JSONObject> list = news();
            JSONArray items = new JSONArray();
            for (JSONObject n : Catalog.page(list, r)) items.add(newsVo(n, Catalog.viewer(r)));
            return Reply.page(items, list.size());
        });
    }

    // ---------------------------------------------------------------- Java API (tests, favourites, user pages)

    /** The review of a published sight: state 3 (approved) or 4 (rejected, with the cause shown to its author). */
    public void review(long sightId, boolean approve, String cause) {
        synchronized (catalog) {
            JSONObject s = sights.get(sightId);
            if (s == null || s.getIntValue("published") != 1) throw new IllegalArgumentException("no published sight " + sightId);
            s.put("stateId", approve ? 3 : 4);
            s.put("cause", approve ? null : cause);
            touch(s);
        }
    }

    /** Publishes an approved sight as a user would write it: a title, a text and a place. Returns its id. */
    public long publishSight(long userId, String title, String text, String districtId, double lat, double lng, String address) {
        synchronized (catalog) {
            JSONObject s = createSight(userId, title);
            addFragment(s, 2, text, 0);
            s.put("districtId", Catalog.number(districtId, 0));
            s.put("lat", lat);
            s.put("lng", lng);
            s.put("address", address);
            s.put("published", 1);
            s.put("stateId", 3);
            s.put("publishTime", System.currentTimeMillis());
            return id(s);
        }
    }

    /** The themes of a sight, as its author picks them (addAnySort typeId 5). */
    public void setTypes(long sightId, long... typeIds) {
        synchronized (catalog) {
            JSONArray types = new JSONArray();
            for (long t : typeIds) if (typeName(t) != null) types.add(t);
            sights.get(sightId).put("types", types);
        }
    }

    /** Publishes a story as its author writes it: a title and one paragraph (contentTypeId 4). Returns its id. */
    public long publishStory(long userId, String title, String text) {
        synchronized (catalog) {
            JSONObject story = createStory(userId);
            addContent(story, 4, text, 0);
            story.put("storyTitle", title);
            story.put("isPublish", true);
            story.put("publishTime", System.currentTimeMillis());
            return id(story);
        }
    }

    /** Adds a picture (a stored file's address) after a sight's fragments, as its author uploads one. */
    public void addPicture(long sightId, String path) {
        synchronized (catalog) {
            addFragment(sights.get(sightId), 4, path, Integer.MAX_VALUE);
        }
    }

    /** A sight as lists show it (SightVo), seen by viewerId (null: nobody logged in). */
    public JSONObject sightVo(long sightId, Long viewerId) {
        synchronized (catalog) {
            JSONObject s = sights.get(sightId);
            return s == null ? null : sightVo(s, viewerId);
        }
    }

    /** A story as lists show it (StoryItem). */
    public JSONObject storyItem(long storyId, Long viewerId) {
        synchronized (catalog) {
            JSONObject s = stories.get(storyId);
            return s == null ? null : storyItem(s, viewerId);
        }
    }

    /** A news item as lists show it (ConsultVor). */
    public JSONObject newsVo(long travelNewsId, Long viewerId) {
        for (JSONObject n : news()) if (n.getLongValue("travelNewsId") == travelNewsId) return newsVo(n, viewerId);
        return null;
    }

    /** A user's sights that others may see (UserInfoVo.sightVo). */
    public JSONArray publicSightsOf(long userId, Long viewerId) {
        synchronized (catalog) {
            JSONArray out = new JSONArray();
            for (JSONObject s : sights.values()) if (s.getLongValue("userId") == userId && isPublic(s)) out.add(sightVo(s, viewerId));
            return out;
        }
    }

    /** A user's published stories (UserInfoVo.receiverStory). */
    public JSONArray publishedStoriesOf(long userId, Long viewerId) {
        synchronized (catalog) {
            JSONArray out = new JSONArray();
            for (JSONObject s : stories.values()) {
                if (s.getLongValue("receiverId") == userId && s.getBooleanValue("isPublish") && !s.getBooleanValue("deleted")) out.add(storyItem(s, viewerId));
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- for Catalog (searches, hot cities)

    Set<String> publicSightCities() {
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject s : sights.values()) if (isPublic(s) && cityOf(s) != null) out.add(cityOf(s));
        return out;
    }

    Reply searchSights(String title, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : sights.values()) if (isPublic(s) && Catalog.contains(s.getString("title"), title)) list.add(s);
        return Reply.page(sightVos(Catalog.page(list, r), r), list.size());
    }

    Reply searchNews(String title, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : news()) if (Catalog.contains(n.getString("travelNewsTitle"), title)) list.add(n);
        JSONArray items = new JSONArray();
        for (JSONObject n : Catalog.page(list, r)) items.add(newsVo(n, Catalog.viewer(r)));
        return Reply.page(items, list.size());
    }

    JSONArray titleSearch(String title, Long viewer) {
        JSONArray out = new JSONArray();
        for (JSONObject s : sights.values()) {
            if (!isPublic(s) || !Catalog.contains(s.getString("title"), title)) continue;
            JSONObject vo = new JSONObject(true);
            vo.put("id", id(s));
            vo.put("title", s.getString("title"));
            vo.put("type", "景点");
            vo.put("sightVo", sightVo(s, viewer));
            out.add(vo);
        }
        for (JSONObject n : news()) {
            if (!Catalog.contains(n.getString("travelNewsTitle"), title)) continue;
            JSONObject vo = new JSONObject(true);
            vo.put("id", n.getLongValue("travelNewsId"));
            vo.put("title", n.getString("travelNewsTitle"));
            vo.put("type", "旅游资讯");
            vo.put("travelNews", newsVo(n, viewer));
            out.add(vo);
        }
        return out;
    }

    // ---------------------------------------------------------------- sights

    private JSONObject createSight(long userId, String title) {
        long id = nextSightId++;
        JSONObject s = new JSONObject(true);
        s.put("id", id);
        s.put("userId", userId);
        s.put("title", title);
        s.put("address", null);
        s.put("lat", 0d);
        s.put("lng", 0d);
        s.put("districtId", 0L);
        s.put("published", 0);
        s.put("stateId", 1);
        s.put("cause", null);
        s.put("lined", true);
        s.put("headId", 0L);
        s.put("types", new JSONArray());
        s.put("click", 0L);
        s.put("referrals", 0);
        s.put("createTime", System.currentTimeMillis());
        s.put("updateTim", System.currentTimeMillis());
        s.put("publishTime", 0L);
        sights.put(id, s);
        catalog.on("/api/sight/" + id + "/set", r -> {
            JSONObject sight = ownSight(r, String.valueOf(id));
            if ("2".equals(r.get("published"))) {
                sight.put("published", 2);
                touch(sight);
                return Reply.ok("删除成功");
            }
            if (Catalog.present(r.get("lng"))) sight.put("lng", Catalog.coordinate(r.get("lng")));
            if (Catalog.present(r.get("lat"))) sight.put("lat", Catalog.coordinate(r.get("lat")));
            if (r.get("address") != null) sight.put("address", r.get("address").trim());
            if (Catalog.present(r.get("districtId"))) sight.put("districtId", Catalog.number(r.get("districtId"), 0));
            touch(sight);
            JSONObject d = new JSONObject(true);
            d.put("id", id);
            d.put("address", sight.getString("address"));
            return Reply.ok(d);
        });
        return s;
    }

    /** Adds a fragment after the one at position sort (0: first) and renumbers the sight's fragments from 1. */
    private JSONObject addFragment(JSONObject s, int typeId, String data, int sort) {
        JSONObject f = new JSONObject(true);
        f.put("id", nextFragmentId++);
        f.put("sightId", id(s));
        f.put("userId", s.getLongValue("userId"));
        f.put("typeId", typeId);
        f.put("data", data);
        f.put("createTime", System.currentTimeMillis());
        List<JSONObject> list = fragmentsOf(id(s));
        list.add(Math.max(0, Math.min(sort, list.size())), f);
        fragments.put(id(f), f);
        renumber(list);
        touch(s);
        return f;
    }

    private Reply sightHeadPic(Req r) {
        JSONObject s = ownSight(r, r.get("sightId"));
        JSONObject f = fragments.get(Catalog.number(r.get("id"), -1));
        // the sight editor names the chosen picture by its address
        for (JSONObject p : fragmentsOf(id(s))) if (p.getIntValue("typeId") == 4 && p.getString("data").equals(r.get("data"))) f = p;
        if (f == null || f.getLongValue("sightId") != id(s) || f.getIntValue("typeId") != 4) throw Reply.fail(1, "请选择图片");
        s.put("headId", id(f));
        touch(s);
        return Reply.ok("设置成功");
    }

    private List<JSONObject> fragmentsOf(long sightId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : fragments.values()) if (f.getLongValue("sightId") == sightId) out.add(f);
        out.sort(Comparator.comparingInt((JSONObject f) -> f.getIntValue("sort")));
        return out;
    }

    private static void renumber(List<JSONObject> ordered) {
        for (int i = 0; i < ordered.size(); i++) ordered.get(i).put("sort", i + 1);
    }

    private boolean isPublic(JSONObject s) {
        return s.getIntValue("published") == 1 && s.getIntValue("stateId") == 3 && s.getBooleanValue("lined");
    }

    /** A sight that the request may read: the author's in any state but deleted, anyone's once public. */
    private JSONObject readable(Req r, String sightId) {
        JSONObject s = sights.get(Catalog.number(sightId, -1));
        Long viewer = Catalog.viewer(r);
        boolean own = s != null && viewer != null && s.getLongValue("userId") == viewer;
        if (s == null || s.getIntValue("published") == 2 || (!own && !isPublic(s))) throw Reply.fail(1, "景点不存在");
        return s;
    }

    private JSONObject ownSight(Req r, String sightId) {
        long userId = server.userId(r);
        JSONObject s = sights.get(Catalog.number(sightId, -1));
        if (s == null || s.getLongValue("userId") != userId || s.getIntValue("published") == 2) throw Reply.fail(1, "景点不存在");
        return s;
    }

    private JSONObject ownFragment(Req r) {
        JSONObject s = ownSight(r, r.get("sightId"));
        JSONObject f = fragments.get(Catalog.number(r.get("id"), -1));
        if (f == null || f.getLongValue("sightId") != id(s)) throw Reply.fail(1, "片段不存在");
        return f;
    }

    /** SceneryContent: the sight and its fragments (titles, texts, pictures) in order. */
    private JSONObject content(JSONObject s, Req r) {
        Long viewer = Catalog.viewer(r);
        if (viewer == null || s.getLongValue("userId") != viewer) s.put("click", s.getLongValue("click") + 1);
        JSONObject d = new JSONObject(true);
        d.put("sightVo", sightVo(s, viewer));
        JSONArray list = new JSONArray();
        for (JSONObject f : fragmentsOf(id(s))) {
            JSONObject vo = new JSONObject(true);
            vo.put("id", id(f));
            vo.put("userId", f.getLongValue("userId"));
            vo.put("sightId", id(s));
            vo.put("logId", id(s));
            vo.put("typeId", f.getIntValue("typeId"));
            vo.put("sort", f.getIntValue("sort"));
            vo.put("data", f.getString("data"));
            vo.put("smallPic", f.getIntValue("typeId") == 4 ? f.getString("data") : null);
            vo.put("headPic", id(f) == s.getLongValue("headId") ? 1 : 0);
            vo.put("createTime", f.getLongValue("createTime"));
            list.add(vo);
        }
        d.put("sightFragments", list);
        return d;
    }

    private JSONArray sightVos(List<JSONObject> list, Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject s : list) out.add(sightVo(s, Catalog.viewer(r)));
        return out;
    }

    private JSONObject sightVo(JSONObject s, Long viewer) {
        JSONObject owner = server.accounts.users.get(s.getLongValue("userId"));
        String cityId = cityOf(s);
        JSONObject vo = new JSONObject(true);
        vo.put("id", id(s));
        vo.put("sightId", id(s));
        vo.put("title", s.getString("title"));
        vo.put("address", s.getString("address"));
        vo.put("data", cover(s));
        vo.put("smallPic", cover(s));
        vo.put("des", firstText(s));
        vo.put("click", s.getLongValue("click"));
        vo.put("referrals", s.getIntValue("referrals"));
        vo.put("published", s.getIntValue("published"));
        vo.put("stateId", s.getIntValue("stateId"));
        vo.put("cause", s.getString("cause"));
        vo.put("lined", s.getBooleanValue("lined"));
        vo.put("createTime", s.getLongValue("createTime"));
        vo.put("updateTim", s.getLongValue("updateTim"));
        vo.put("lat", s.getDoubleValue("lat"));
        vo.put("lng", s.getDoubleValue("lng"));
        vo.put("districtId", s.getLongValue("districtId"));
        vo.put("shiId", cityId);
        vo.put("cityName", cityId == null ? null : catalog.cityName(cityId));
        vo.put("userId", s.getLongValue("userId"));
        vo.put("userUame", owner == null ? "" : owner.getString("nickName"));
        vo.put("userHeadPortrait", owner == null ? "" : owner.getString("headPortrait"));
        vo.put("isCollect", viewer != null && catalog.favorites.has(viewer, 4, id(s)));
        vo.put("logId", id(s));
        StringBuilder types = new StringBuilder();
        for (Object t : s.getJSONArray("types")) {
            if (types.length() > 0) types.append(',');
            types.append(typeName(((Number) t).longValue()));
        }
        vo.put("tstypeName", types.length() == 0 ? null : types.toString());
        return vo;
    }

    /** The cover: the picture chosen as cover, else the first picture, else "". */
    private String cover(JSONObject s) {
        JSONObject head = fragments.get(s.getLongValue("headId"));
        if (head != null) return head.getString("data");
        for (JSONObject f : fragmentsOf(id(s))) if (f.getIntValue("typeId") == 4) return f.getString("data");
        return "";
    }

    private String firstText(JSONObject s) {
        for (JSONObject f : fragmentsOf(id(s))) if (f.getIntValue("typeId") == 2) return f.getString("data");
        return null;
    }

    private String cityOf(JSONObject s) {
        return catalog.cityOfDistrict(String.valueOf(s.getLongValue("districtId")));
    }

    private String typeName(long type) {
        for (Object o : server.reference.getJSONArray("sightTypes")) {
            if (((JSONObject) o).getLongValue("id") == type) return ((JSONObject) o).getString("title");
        }
        return null;
    }

    private static double distance(JSONObject s, double lng, double lat) {
        return Catalog.distance(s.getDoubleValue("lat"), s.getDoubleValue("lng"), lat, lng);
    }

    private static JSONObject uploadResult(JSONObject f) {
        JSONObject d = new JSONObject(true);
        d.put("id", id(f));
        d.put("userId", f.getLongValue("userId"));
        d.put("sightId", f.getLongValue("sightId"));
        d.put("dirId", 0);
        d.put("typeId", f.getIntValue("typeId"));
        d.put("sort", f.getIntValue("sort"));
        d.put("data", f.getString("data"));
        d.put("headPic", 0);
        d.put("logId", f.getLongValue("sightId"));
        return d;
    }

    private static void touch(JSONObject s) {
        s.put("updateTim", System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- stories

    private JSONObject createStory(long userId) {
        long id = nextStoryId++;
        JSONObject s = new JSONObject(true);
        s.put("id", id);
        s.put("receiverId", userId);
        s.put("storyTitle", null);
        s.put("isPublish", false);
        s.put("isOffline", false);
        s.put("offlineReason", null);
        s.put("deleted", false);
        s.put("headId", 0L);
        s.put("visitAmount", 0L);
        s.put("shareAmount", 0L);
        s.put("createTime", System.currentTimeMillis());
        s.put("modifyTime", System.currentTimeMillis());
        stories.put(id, s);
        catalog.on("/api/receiverStory/" + id + "/del", r -> {
            JSONObject story = ownStory(r, String.valueOf(id));
            story.put("deleted", true);
            return Reply.ok("删除成功");
        });
        return s;
    }

    private JSONObject addContent(JSONObject story, int contentTypeId, String content, int sort) {
        long id = nextContentId++;
        JSONObject c = new JSONObject(true);
        c.put("id", id);
        c.put("storyId", id(story));
        c.put("content", content);
        c.put("contentTypeId", contentTypeId);
        c.put("createTime", System.currentTimeMillis());
        List<JSONObject> list = contentsOf(id(story));
        list.add(Math.max(0, Math.min(sort, list.size())), c);
        contents.put(id, c);
        renumber(list);
        story.put("modifyTime", System.currentTimeMillis());
        catalog.on("/api/receiverStoryContent/" + id + "/del", r -> {
            JSONObject own = ownContent(r, String.valueOf(id));
            contents.remove(id);
            JSONObject st = stories.get(own.getLongValue("storyId"));
            if (st.getLongValue("headId") == id) st.put("headId", 0L);
            renumber(contentsOf(id(st)));
            return Reply.ok("删除成功");
        });
        return c;
    }

    private List<JSONObject> contentsOf(long storyId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : contents.values()) if (c.getLongValue("storyId") == storyId) out.add(c);
        out.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("sort")));
        return out;
    }

    private JSONObject ownStory(Req r, String storyId) {
        long userId = server.userId(r);
        JSONObject s = stories.get(Catalog.number(storyId, -1));
        if (s == null || s.getLongValue("receiverId") != userId || s.getBooleanValue("deleted")) throw Reply.fail(1, "故事不存在");
        return s;
    }

    private JSONObject ownContent(Req r, String contentId) {
        JSONObject c = contents.get(Catalog.number(contentId, -1));
        if (c == null) throw Reply.fail(1, "内容不存在");
        ownStory(r, String.valueOf(c.getLongValue("storyId")));
        return c;
    }

    /** StoryContents; item_Type is how the editor shows it: 0 picture, 1 text, 3 subtitle. */
    private static JSONObject contentVo(JSONObject c) {
        int type = c.getIntValue("contentTypeId");
        JSONObject d = new JSONObject(true);
        d.put("id", id(c));
        d.put("storyId", c.getLongValue("storyId"));
        d.put("content", c.getString("content"));
        d.put("contentTypeId", type);
        d.put("sort", c.getIntValue("sort"));
        d.put("createTime", c.getLongValue("createTime"));
        d.put("logId", c.getLongValue("storyId"));
        d.put("smallPic", type == 2 ? c.getString("content") : null);
        d.put("item_Type", type == 2 ? 0 : type == 1 ? 3 : 1);
        return d;
    }

    private String storyCover(JSONObject story) {
        JSONObject head = contents.get(story.getLongValue("headId"));
        if (head != null) return head.getString("content");
        for (JSONObject c : contentsOf(id(story))) if (c.getIntValue("contentTypeId") == 2) return c.getString("content");
        return "";
    }

    private String firstContent(JSONObject story, int contentTypeId) {
        for (JSONObject c : contentsOf(id(story))) if (c.getIntValue("contentTypeId") == contentTypeId) return c.getString("content");
        return null;
    }

    private JSONObject storyItem(JSONObject s, Long viewer) {
        JSONObject owner = server.accounts.users.get(s.getLongValue("receiverId"));
        JSONObject d = new JSONObject(true);
        d.put("id", id(s));
        d.put("receiverId", s.getLongValue("receiverId"));
        d.put("storyTitle", s.getString("storyTitle"));
        d.put("storySmallTitle", firstContent(s, 1));
        d.put("storyContent", firstContent(s, 4));
        d.put("coverPlanUrl", storyCover(s));
        d.put("smallPic", storyCover(s));
        d.put("publisherNickName", owner == null ? "" : owner.getString("nickName"));
        d.put("publisherHeadPortrait", owner == null ? "" : owner.getString("headPortrait"));
        d.put("visitAmount", s.getLongValue("visitAmount"));
        d.put("collectAmount", 0);
        d.put("shareAmount", s.getLongValue("shareAmount"));
        d.put("isPublish", s.getBooleanValue("isPublish"));
        d.put("isOffline", s.getBooleanValue("isOffline"));
        d.put("offlineReason", s.getString("offlineReason"));
        d.put("createTime", s.getLongValue("createTime"));
        d.put("modifyTime", s.getLongValue("modifyTime"));
        d.put("logId", id(s));
        d.put("isCollect", viewer != null && catalog.favorites.has(viewer, 5, id(s)));
        return d;
    }

    // ---------------------------------------------------------------- news

    private List<JSONObject> news() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : server.reference.getJSONArray("news")) list.add((JSONObject) o);
        list.sort(Comparator.comparing((JSONObject n) -> n.getString("publishTime")).reversed());
        return list;
    }

    private JSONObject newsVo(JSONObject n, Long viewer) {
        JSONObject d = new JSONObject(true);
        for (String key : new String[]{"travelNewsId", "travelNewsTitle", "travelNewsUUId", "coverPlanUrl", "foreword", "publishTime", "contentHtmlUri"}) {
            d.put(key, n.get(key));
        }
        d.put("commentNum", 0);
        d.put("favorite", viewer != null && catalog.favorites.has(viewer, 6, n.getLongValue("travelNewsId")));
        return d;
    }

    private static long id(JSONObject o) {
        return o.getLongValue("id");
    }

    private static JSONArray list(Object o) {
        JSONArray a = new JSONArray();
        a.add(o);
        return a;
    }
}
