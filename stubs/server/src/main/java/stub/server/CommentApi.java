// Stand-in for the app's backend (tests and local runs only): the review site ("commBase" /api/...).
// Platforms are added by tests (StubServer.addPlatform); a search finds platforms whose name holds
// the value, remembers it in the user's recent searches, and the popular searches are the values
// the most users have searched.
package stub.server;

import stub.server.Router.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommentApi {
    private static final int RECENT_MAX = 10;

    /** Platforms (CommentListBean.RecordsBean fields) in the order added. */
    private final List<Map<String, Object>> platforms = new ArrayList<>();
    /** Account id -> searched values, the newest first. */
    private final Map<Integer, List<String>> recent = new HashMap<>();

    void register(Router r) {
        r.post("/api/search/clickSearch", true, this::search);
        r.post("/api/search/getLately", true, q -> values(recent.getOrDefault(q.user.id, List.of())));
        r.post("/api/search/getPopular", true, q -> popular());
    }

    int addPlatform(String name, String introduction, float avgScore) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", platforms.size() + 1);
        p.put("name", name);
        p.put("logo", "");
        p.put("introduction", introduction);
        p.put("avgScore", avgScore);
        p.put("commentTotal", 0);
        platforms.add(p);
        return platforms.size();
    }

    // {searchValue, type, offset, limit} -> SearchBean {websiteData: page of platforms}
    private Object search(Req q) {
        String value = q.required("searchValue");
        int offset = Math.max(0, q.intOr("offset", 0));
        int limit = Math.max(1, q.intOr("limit", 15));
        List<String> mine = recent.computeIfAbsent(q.user.id, k -> new ArrayList<>());
        mine.remove(value);
        mine.add(0, value);
        if (mine.size() > RECENT_MAX) mine.remove(RECENT_MAX);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : platforms) if (((String) p.get("name")).contains(value)) hits.add(p);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", String.valueOf(hits.size()));
        page.put("size", limit);
        page.put("current", offset / limit + 1);
        page.put("pages", String.valueOf((hits.size() + limit - 1) / limit));
        page.put("records", hits.subList(Math.min(offset, hits.size()), Math.min(offset + limit, hits.size())));
        return Map.of("websiteData", page);
    }

    private Object popular() {
        Map<String, Integer> users = new HashMap<>();
        for (List<String> values : recent.values()) for (String v : values) users.merge(v, 1, Integer::sum);
        List<String> order = new ArrayList<>(users.keySet());
        order.sort((a, b) -> users.get(b) - users.get(a));
        return values(order);
    }

    private static List<Map<String, Object>> values(List<String> values) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String v : values) list.add(Map.of("searchValue", v));
        return list;
    }
}
