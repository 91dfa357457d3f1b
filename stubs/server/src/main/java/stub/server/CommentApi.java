// Stand-in for the app's backend (tests and local runs only): the review site ("commBase" /api/...).
// Platforms are added by tests (StubServer.addPlatform); a search finds platforms whose name holds
// the value, remembers it in the user's recent searches, and the popular searches are the values
// the most users have searched. Users post reviews of platforms, reply to a review or to a reply,
// and like (or unlike) reviews and replies.
package stub.server;

import stub.server.Router.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CommentApi {
    private static final int RECENT_MAX = 10;

    /** Platforms (CommentListBean.RecordsBean fields) in the order added. */
    private final List<Map<String, Object>> platforms = new ArrayList<>();
    /** Account id -> searched values, the newest first. */
    private final Map<Integer, List<String>> recent = new HashMap<>();
    private final Store store;
    private final List<Review> reviews = new ArrayList<>();
    private final List<ReplyTo> replies = new ArrayList<>();

    private static final class Review {
        int id, websiteId, userId, browse;
        float reputation, service, depositExtract, evaluation;
        String content, video;
        List<String> urls = new ArrayList<>();
        long created = System.currentTimeMillis();
        final Set<Integer> likes = new HashSet<>();
    }

    /** A reply to a review (parentId 0) or to one of its top replies (parentId = that reply). */
    private static final class ReplyTo {
        int id, commentId, parentId, userId;
        String content, targetUserId;
        long created = System.currentTimeMillis();
        final Set<Integer> likes = new HashSet<>();
    }

    CommentApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/api/search/clickSearch", true, this::search);
        r.post("/api/search/getLately", true, q -> values(recent.getOrDefault(q.user.id, List.of())));
        r.post("/api/search/getPopular", true, q -> popular());
        r.post("/api/comment/comment", true, this::post);
        r.post("/api/websiteInformation/getWebsiteCommentDetails", true, q -> reviewOut(review(q.intOr("id", 0)), q.user.id, true));
        r.get("/api/websiteInformation/introduceContent/{id}", true, q -> platformOut(review(q.intOr("id", 0)).websiteId));
        r.post("/api/comment/getWebsiteCommentReply", true, this::repliesPage);
        r.post("/api/comment/commentReply", true, this::reply);
        r.get("/api/websiteCommentPraise/comment", true, q -> like(review(q.intOr("id", 0)).likes, q));
        r.get("/api/commentReplyPraise/commentReply", true, q -> like(replyById(q.intOr("id", 0)).likes, q));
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

    // {websiteId, content, reputation, service, depositExtract, evaluation, [video], [url]} -> {commentId}
    private Object post(Req q) {
        Map<String, Object> platform = platform(q.intOr("websiteId", 0));
        Review v = new Review();
        v.id = reviews.size() + 1;
        v.websiteId = (int) platform.get("id");
        v.userId = q.user.id;
        v.content = q.required("content");
        v.reputation = q.intOr("reputation", 0);
        v.service = q.intOr("service", 0);
        v.depositExtract = q.intOr("depositExtract", 0);
        v.evaluation = q.intOr("evaluation", 0);
        v.video = q.str("video", "");
        if (q.str("url") != null) v.urls.addAll(List.of(q.str("url").split(",")));
        reviews.add(v);
        platform.put("commentTotal", (int) platform.get("commentTotal") + 1);
        return Map.of("commentId", v.id);
    }

    // {commentId, offset, limit} -> CommsBean {records: top replies, each with its subset}
    private Object repliesPage(Req q) {
        Review v = review(q.intOr("commentId", 0));
        int offset = Math.max(0, q.intOr("offset", 0));
        int limit = Math.max(1, q.intOr("limit", 10));
        List<Map<String, Object>> top = new ArrayList<>();
        for (ReplyTo r : replies) {
            if (r.commentId != v.id || r.parentId != 0) continue;
            Map<String, Object> m = replyOut(r, q.user.id);
            List<Map<String, Object>> subset = new ArrayList<>();
            for (ReplyTo c : replies) if (c.parentId == r.id) subset.add(replyOut(c, q.user.id));
            m.put("subset", subset);
            m.put("commentTotal", subset.size());
            top.add(m);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", top.size());
        page.put("records", top.subList(Math.min(offset, top.size()), Math.min(offset + limit, top.size())));
        return page;
    }

    // {parentId, parentReplyId, commentId, content, targetUserId}
    private Object reply(Req q) {
        Review v = review(q.intOr("commentId", 0));
        int parentId = q.intOr("parentId", 0);
        if (parentId != 0 && replyById(parentId).commentId != v.id) throw new Router.ApiException(-1, "回复不存在");
        ReplyTo r = new ReplyTo();
        r.id = replies.size() + 1;
        r.commentId = v.id;
        r.parentId = parentId;
        r.userId = q.user.id;
        r.content = q.required("content");
        r.targetUserId = q.str("targetUserId", "");
        replies.add(r);
        return null;
    }

    // {id, type}: type is the like status the user sees (1 liked): 1 unlikes, anything else likes
    private Object like(Set<Integer> likes, Req q) {
        if (q.intOr("type", 0) == 1) likes.remove(q.user.id);
        else likes.add(q.user.id);
        return null;
    }

    private Map<String, Object> platform(int id) {
        if (id < 1 || id > platforms.size()) throw new Router.ApiException(-1, "平台不存在");
        return platforms.get(id - 1);
    }

    private Review review(int id) {
        if (id < 1 || id > reviews.size()) throw new Router.ApiException(-1, "点评不存在");
        return reviews.get(id - 1);
    }

    private ReplyTo replyById(int id) {
        if (id < 1 || id > replies.size()) throw new Router.ApiException(-1, "回复不存在");
        return replies.get(id - 1);
    }

    private Object reviewOut(Review v, int viewer, boolean browsed) {
        if (browsed) v.browse++;
        Store.Account a = store.accounts.get(v.userId);
        int total = 0;
        for (ReplyTo r : replies) if (r.commentId == v.id) total++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("userId", String.valueOf(v.userId));
        m.put("userNicename", a.nickName);
        m.put("avatar", a.avatar);
        m.put("content", v.content);
        m.put("createdFormat", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(v.created));
        m.put("score", (v.reputation + v.service + v.depositExtract + v.evaluation) / 4);
        m.put("reputation", v.reputation);
        m.put("service", v.service);
        m.put("depositExtract", v.depositExtract);
        m.put("evaluation", v.evaluation);
        m.put("video", v.video);
        m.put("urlList", v.urls);
        m.put("counts", v.likes.size());
        m.put("countsStatus", v.likes.contains(viewer) ? 1 : 0);
        m.put("commentTotal", total);
        m.put("browseTotal", v.browse);
        return m;
    }

    private Object platformOut(int websiteId) {
        Map<String, Object> p = platform(websiteId);
        Map<String, Object> m = new LinkedHashMap<>(p);
        m.put("id", String.valueOf(p.get("id")));
        m.put("counts", p.get("avgScore"));
        return m;
    }

    private Map<String, Object> replyOut(ReplyTo r, int viewer) {
        Store.Account a = store.accounts.get(r.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("avatar", a.avatar);
        m.put("content", r.content);
        m.put("replyUserId", String.valueOf(r.userId));
        m.put("replyPropleName", a.nickName);
        m.put("replyTargetUserId", r.targetUserId);
        m.put("createDateStr", new java.text.SimpleDateFormat("MM-dd HH:mm").format(r.created));
        m.put("counts", r.likes.size());
        m.put("countsStatus", r.likes.contains(viewer) ? 1 : 0);
        return m;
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
