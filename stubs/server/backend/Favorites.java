/*
 * Stand-in for the app's own backend: favourites. One endpoint per kind both adds and removes (the
 * app's collect buttons call the same path to collect and to uncollect); the collection page lists
 * them, newest first, with the item as it is now (deleted or offline ones stay listed, marked so).
 * Kinds: 1 house, 2 food (private kitchen or dish), 3 vehicle, 4 sight, 5 story, 6 news. The catalog
 * and the sights read them (Catalog.favorites) for the collect flags of their lists, without a lock.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

public class Favorites {
    public static final int HOUSE = 1, FOOD = 2, VEHICLE = 3, SIGHT = 4, STORY = 5, NEWS = 6;

    private final BackendServer server;
    /** "userId:kind:id" → the order in which it was collected. */
    private final Map<String, Long> marks = new ConcurrentHashMap<>();
    private long next = 1;

    Favorites(BackendServer server) {
        this.server = server;
        server.catalog.favorites = this::has;
        server.on("/favorites/operateCivilianDorm", r -> toggle(r, HOUSE));
        server.on("/favorites/operateCate", r -> toggle(r, FOOD));
        server.on("/favorites/operateVehicle", r -> toggle(r, VEHICLE));
        server.on("/favorites/operateSight", r -> toggle(r, SIGHT));
        server.on("/favorites/operateStory", r -> toggle(r, STORY));
        server.on("/favorites/operateTravelNews", r -> toggle(r, NEWS));
        server.on("/favorites/selectFavorites", r -> {
            long user = server.userId(r);
            int kind = r.getInt("favoriteType", 0);
            String prefix = user + ":";
            List<Map.Entry<String, Long>> mine = new ArrayList<>();
            for (Map.Entry<String, Long> e : marks.entrySet()) {
                if (!e.getKey().startsWith(prefix)) continue;
                if (kind != 0 && Integer.parseInt(e.getKey().split(":")[1]) != kind) continue;
                mine.add(e);
            }
            mine.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<JSONObject> items = new ArrayList<>();
            for (Map.Entry<String, Long> e : Catalog.page(mine, r)) {
                String[] k = e.getKey().split(":");
                items.add(favoriteVo(user, Integer.parseInt(k[1]), Long.parseLong(k[2])));
            }
            return Reply.page(items, mine.size());
        });
    }

    /** Whether a user keeps an item of a kind. */
    public boolean has(long userId, int kind, long id) {
        return marks.containsKey(userId + ":" + kind + ":" + id);
    }

    /** Collects an item, or lets it go when it was collected; only an item that exists can be collected. */
    private synchronized Reply toggle(Req r, int kind) {
        long user = server.userId(r);
        String target = Catalog.present(r.get("url")) ? r.get("url") : r.get("sightId");
        long id = Catalog.number(target, -1);
        String key = user + ":" + kind + ":" + id;
        if (marks.remove(key) != null) return Reply.ok("已取消收藏");
        if (!exists(kind, id)) throw Reply.fail(1, "收藏的内容不存在");
        marks.put(key, next++);
        return Reply.ok("收藏成功");
    }

    private boolean exists(int kind, long id) {
        if (kind == SIGHT) return server.catalog.sights.sightVo(id, null) != null;
        if (kind == STORY) return server.catalog.sights.storyItem(id, null) != null;
        if (kind == NEWS) return server.catalog.sights.newsVo(id, null) != null;
        JSONObject p = server.catalog.product(id);
        if (p == null || p.getBooleanValue("deleted")) return false;
        int typeId = p.getIntValue("typeId");
        return kind == HOUSE ? typeId == 1 : kind == VEHICLE ? typeId == 4 : typeId == 2 || typeId == 3;
    }

    /** A collected item as the collection page reads it (FavoriteVo); deleted and lined tell whether it may still be opened. */
    private JSONObject favoriteVo(long user, int kind, long id) {
        JSONObject d = new JSONObject(true);
        d.put("favoriteType", kind);
        d.put("favoriteId", id);
        boolean deleted, lined;
        if (kind == SIGHT) {
            JSONObject vo = server.catalog.sights.sightVo(id, user);
            deleted = vo == null || vo.getIntValue("published") == 2;
            lined = vo != null && vo.getIntValue("published") == 1 && vo.getIntValue("stateId") == 3 && vo.getBooleanValue("lined");
            d.put("sightVo", vo);
        } else if (kind == STORY) {
            JSONObject vo = server.catalog.sights.storyItem(id, user);
            deleted = vo == null || vo.getBooleanValue("deleted");
            lined = vo != null && vo.getBooleanValue("isPublish") && !vo.getBooleanValue("isOffline");
            d.put("storyVo", vo);
        } else if (kind == NEWS) {
            JSONObject vo = server.catalog.sights.newsVo(id, user);
            deleted = vo == null;
            lined = vo != null;
            d.put("travelNewsVo", vo);
        } else {
            JSONObject vo = server.catalog.productVo(id, user);
            JSONObject product = vo == null ? null : vo.getJSONObject("product");
            deleted = product == null || product.getBooleanValue("deleted");
            lined = product != null && product.getBooleanValue("published");
            d.put("productVo", vo);
        }
        d.put("deleted", deleted);
        d.put("lined", lined);
        return d;
    }
}
