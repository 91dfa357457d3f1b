// Stand-in for the app's backend (tests and local runs only): system notices (the "系统通知"
// list) and the notice board (news categories and their pages, a discount entry's own page), kept in
// memory, newest first.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import stub.server.Router.Req;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NoticeApi {

    /** System notices, in the order published. */
    final List<Map<String, Object>> sysNotices = new ArrayList<>();

    /** News categories (NewsType) and notice-board entries (MultiItemNewsBean), in the order added. */
    final List<Map<String, Object>> newsCategories = new ArrayList<>();
    final List<Map<String, Object>> news = new ArrayList<>();

    void register(Router r) {
        r.post("/chat/api/sys/notify/querySysNotifyList", true, this::sysNotifyList);
        r.post("/chat/api/notice/queryNoticeCategory", true, q -> topCategories());
        r.post("/chat/api/notice/queryNoticeBoardList", true, this::noticeBoardList);
    }

    int addNewsCategory(String name) {
        return addNewsCategory(name, 0);
    }

    /** parentId 0: a top-level category (a news type, a discount tab); else a condition under that one. */
    int addNewsCategory(String name, int parentId) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("categoryId", newsCategories.size() + 1);
        c.put("categoryName", name);
        c.put("name", name);
        c.put("parentId", parentId);
        newsCategories.add(c);
        return newsCategories.size();
    }

    // queryNoticeCategory: the top-level categories, each with its conditions (DiscountTabBean.noticeCategoryVOS)
    private List<Map<String, Object>> topCategories() {
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> c : newsCategories) {
            if (!c.get("parentId").equals(0)) continue;
            Map<String, Object> t = new LinkedHashMap<>(c);
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> k : newsCategories) if (k.get("parentId").equals(c.get("categoryId"))) children.add(k);
            t.put("noticeCategoryVOS", children);
            top.add(t);
        }
        return top;
    }

    /** A text-only entry (styleType 1) of an existing category; linkH5 may be null. */
    void publishNews(int categoryId, String title, String linkH5) {
        publishNews(categoryId, title, linkH5, "", 0, 0);
    }

    /** discountType 1: platform recommended, 2: VIP only, 0 neither; cooperateId the platform (0: none). */
    void publishNews(int categoryId, String title, String linkH5, String content, int discountType, int cooperateId) {
        Map<String, Object> category = newsCategories.get(categoryId - 1);
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("noticeId", news.size() + 1);
        n.put("categoryId", categoryId);
        n.put("categoryName", category.get("categoryName"));
        n.put("title", title);
        n.put("content", content);
        n.put("noticeType", 1);
        n.put("styleType", 1);
        n.put("linkH5", linkH5);
        n.put("discountType", discountType);
        n.put("cooperateId", cooperateId);
        n.put("noticeStatus", 1);
        n.put("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        news.add(n);
    }

    // {page, pageSize, [categoryId], [type], [cooperateId]} -> TPageList<MultiItemNewsBean>, newest first
    private Object noticeBoardList(Req q) {
        int page = Math.max(1, q.intOr("page", 1));
        int size = Math.max(1, q.intOr("pageSize", 10));
        Integer categoryId = q.intOrNull("categoryId");
        Integer type = q.intOrNull("type");
        Integer cooperateId = q.intOrNull("cooperateId");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0; i--) {
            Map<String, Object> n = news.get(i);
            if ((categoryId == null || categoryId.equals(n.get("categoryId")))
                    && (type == null || type.equals(n.get("discountType")))
                    && (cooperateId == null || n.get("cooperateId").equals(0) || cooperateId.equals(n.get("cooperateId")))) {
                all.add(n);
            }
        }
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        data.put("totalPage", (all.size() + size - 1) / size);
        data.put("total", all.size());
        return data;
    }

    // details-discount?param={"noticeId": N, "token": ...}: the entry's page, its title and text
    void discountPage(HttpExchange ex) throws IOException {
        JsonObject param = JsonParser.parseString(Req.parse(ex).query.get("param")).getAsJsonObject();
        Map<String, Object> n = news.get(param.get("noticeId").getAsInt() - 1);
        WebPages.page(ex, (String) n.get("title"), (String) n.get("content"));
    }

    void publishSysNotice(String title, String content) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", sysNotices.size() + 1);
        n.put("title", title);
        n.put("content", content);
        n.put("createTime", System.currentTimeMillis());
        sysNotices.add(n);
    }

    // {page, pageSize} -> SysNotifyListBean {list}
    private Object sysNotifyList(Req q) {
        int page = Math.max(1, q.intOr("page", 1));
        int size = Math.max(1, q.intOr("pageSize", 15));
        List<Map<String, Object>> newest = new ArrayList<>(sysNotices);
        Collections.reverse(newest);
        int from = Math.min((page - 1) * size, newest.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", newest.subList(from, Math.min(from + size, newest.size())));
        return data;
    }
}
