// Stand-in for the app's backend (tests and local runs only): the review site ("commBase" /api/...).
// Platforms, their categories, review labels and quick functions are added by tests (StubServer);
// a search finds platforms whose name holds the value, remembers it in the user's recent searches,
// and the popular searches are the values the most users have searched. Users post reviews of
// platforms (ratings, labels, pictures or a video, their account on that platform), reply to a
// review or to a reply, and like (or unlike) reviews and replies. A platform's score is the mean of
// its reviews' scores once it has any; its reviews list by time, likes or reputation, filtered by
// label and by featured (StubServer.featureReview).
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
    /** Platform categories (CommentCategoryBean.ListBean), the review labels and quick functions. */
    private final List<Map<String, Object>> categories = new ArrayList<>(), labels = new ArrayList<>(),
            quickFunctions = new ArrayList<>();

    private static final class Review {
        int id, websiteId, userId, browse;
        float reputation, service, depositExtract, evaluation;
        String content, video, gameAccount;
        boolean featured;
        List<String> urls = new ArrayList<>(), labels = new ArrayList<>();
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
        r.get("/api/websiteInformation/getWebsiteByCategory/2", true,
                q -> List.of(Map.of("name", "平台分类", "key", "cateId", "list", categories)));
        r.post("/api/websiteInformation/list", true, this::platformPage);
        r.get("/api/websiteInformation/allDetail", true, this::latestPage);
        r.get("/api/websiteInformation/detail/{id}", true, q -> detail(q.intOr("id", 0)));
        r.post("/api/websiteConfig/getCommentLabel", true, q -> labels);
        r.post("/api/websiteInformation/getWebsiteComment", true, this::reviewPage);
        r.get("/api/user/getMemberPlatformAccount", true, this::platformAccount);
        r.post("/api/common/banner", true, q -> banners());
        r.post("/chat/api/functionConfig/queryQuickFunctionList", true, this::quick);
    }

    int addPlatform(String name, String introduction, float avgScore) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", platforms.size() + 1);
        p.put("name", name);
        p.put("logo", "");
        p.put("introduction", introduction);
        p.put("avgScore", avgScore);
        p.put("commentTotal", 0);
        p.put("browse", 0);
        p.put("cateId", "");
        platforms.add(p);
        return platforms.size();
    }

    /** Puts the platform in the category of that name (made when new); returns the category id. */
    String categorize(int platformId, String category) {
        String id = null;
        for (Map<String, Object> c : categories) if (c.get("name").equals(category)) id = (String) c.get("id");
        if (id == null) categories.add(named(id = String.valueOf(categories.size() + 1), category));
        platform(platformId).put("cateId", id);
        return id;
    }

    String addLabel(String name) {
        labels.add(named(String.valueOf(labels.size() + 1), name));
        return String.valueOf(labels.size());
    }

    void addQuickFunction(String name, String imgUrl, String pointUrl) {
        quickFunctions.add(Map.of("name", name, "imgUrl", imgUrl, "pointUrl", pointUrl));
    }

    void feature(int reviewId) {
        review(reviewId).featured = true;
    }

    private static Map<String, Object> named(String id, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        return m;
    }

    /** Review-site banners: the shown ones at showPlace 0 (the app sends no place here). */
    private Object banners() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : store.banners) {
            if (((Number) b.getOrDefault("showPlace", 0)).intValue() == 0
                    && ((Number) b.getOrDefault("isShow", 1)).intValue() == 1) out.add(b);
        }
        return out;
    }

    // {[name]} -> quick functions whose name holds it
    private Object quick(Req q) {
        String name = q.str("name", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : quickFunctions) if (((String) f.get("name")).contains(name)) out.add(f);
        return out;
    }

    // {offset, limit, [a platform field: value]} -> CommentListBean page of platforms
    private Object platformPage(Req q) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : platforms) {
            boolean match = true;
            for (String key : p.keySet()) {
                String want = q.str(key);
                if (want != null && !want.isEmpty() && !want.equals(String.valueOf(p.get(key)))) match = false;
            }
            if (match) hits.add(platformRow(p));
        }
        return page(hits, q);
    }

    // {offset, limit} -> CommentsBean: platforms, each with its latest reviews (commentVoList)
    private Object latestPage(Req q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : platforms) {
            Map<String, Object> m = platformRow(p);
            List<Object> latest = new ArrayList<>();
            for (int i = reviews.size() - 1; i >= 0; i--) {
                Review v = reviews.get(i);
                if (v.websiteId != (int) p.get("id")) continue;
                @SuppressWarnings("unchecked")
                Map<String, Object> r = (Map<String, Object>) reviewOut(v, q.user.id, false);
                r.put("urlList", String.join(",", v.urls));   // a string in CommentsBean's rows
                latest.add(r);
            }
            m.put("commentVoList", latest);
            rows.add(m);
        }
        return page(rows, q);
    }

    private Map<String, Object> platformRow(Map<String, Object> p) {
        Map<String, Object> m = new LinkedHashMap<>(p);
        m.put("avgScore", score(p));
        return m;
    }

    /** The mean of the platform's reviews' scores, or its given score while it has none. */
    private float score(Map<String, Object> p) {
        float sum = 0;
        int n = 0;
        for (Review v : reviews) {
            if (v.websiteId != (int) p.get("id")) continue;
            sum += (v.reputation + v.service + v.depositExtract + v.evaluation) / 4;
            n++;
        }
        return n == 0 ? (float) p.get("avgScore") : sum / n;
    }

    // -> CommentDetailBean; each call is a visit
    private Object detail(int id) {
        Map<String, Object> p = platform(id);
        p.put("browse", (int) p.get("browse") + 1);
        Map<String, Object> m = new LinkedHashMap<>(p);
        m.put("id", String.valueOf(id));
        m.put("counts", score(p));
        float[] sums = new float[4];
        int n = 0;
        for (Review v : reviews) {
            if (v.websiteId != id) continue;
            sums[0] += v.reputation;
            sums[1] += v.depositExtract;
            sums[2] += v.service;
            sums[3] += v.evaluation;
            n++;
        }
        String[] keys = {"reputation", "depositExtract", "service", "evaluation"};
        for (int i = 0; i < 4; i++) m.put(keys[i], n == 0 ? 0f : sums[i] / n);
        m.put("commentTotal", String.valueOf(n));
        return m;
    }

    // {websiteId, offset, limit, type (0 newest, 1 most liked, 2 best reputation), [ischeck], [commentLabels]}
    private Object reviewPage(Req q) {
        int websiteId = (int) platform(q.intOr("websiteId", 0)).get("id");
        boolean featuredOnly = q.intOr("ischeck", 0) == 1;
        List<String> wanted = new ArrayList<>();
        for (String l : q.str("commentLabels", "").split(",")) if (!l.isEmpty()) wanted.add(l);
        List<Review> hits = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            Review v = reviews.get(i);
            if (v.websiteId == websiteId && (!featuredOnly || v.featured) && v.labels.containsAll(wanted)) hits.add(v);
        }
        int type = q.intOr("type", 0);
        if (type == 1) hits.sort((a, b) -> b.likes.size() - a.likes.size());
        if (type == 2) hits.sort((a, b) -> Float.compare(b.reputation, a.reputation));
        List<Object> rows = new ArrayList<>();
        for (Review v : hits) rows.add(reviewOut(v, q.user.id, false));
        return page(rows, q);
    }

    // {platformType (a category id), uId} -> AccountSubmitItem: the account given in the user's latest review there
    private Object platformAccount(Req q) {
        String cateId = q.str("platformType", "");
        for (int i = reviews.size() - 1; i >= 0; i--) {
            Review v = reviews.get(i);
            if (v.userId == q.user.id && cateId.equals(platform(v.websiteId).get("cateId"))
                    && v.gameAccount != null && !v.gameAccount.isEmpty()) {
                return Map.of("platformAccount", v.gameAccount);
            }
        }
        return null;
    }

    private static Map<String, Object> page(List<?> rows, Req q) {
        int offset = Math.max(0, q.intOr("offset", 0));
        int limit = Math.max(1, q.intOr("limit", 15));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", String.valueOf(rows.size()));
        page.put("size", limit);
        page.put("current", offset / limit + 1);
        page.put("pages", String.valueOf((rows.size() + limit - 1) / limit));
        page.put("records", rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size())));
        return page;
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
        v.gameAccount = q.str("gameAccount", "");
        for (String u : q.str("url", "").split(",")) if (!u.isEmpty()) v.urls.add(u);
        for (String l : q.str("commentLabels", "").split(",")) if (!l.isEmpty()) v.labels.add(l);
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
        m.put("ischeck", v.featured ? 1 : 0);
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
