// Stand-in for the app's backend (tests and local runs only): system notices (the "系统通知"
// list) and the notice board (news categories and their pages), kept in memory, newest first.
package stub.server;

import stub.server.Router.Req;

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
        r.post("/chat/api/notice/queryNoticeCategory", true, q -> newsCategories);
        r.post("/chat/api/notice/queryNoticeBoardList", true, this::noticeBoardList);
    }

    int addNewsCategory(String name) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("categoryId", newsCategories.size() + 1);
        c.put("categoryName", name);
        newsCategories.add(c);
        return newsCategories.size();
    }

    /** A text-only entry (styleType 1) of an existing category; linkH5 may be null. */
    void publishNews(int categoryId, String title, String linkH5) {
        Map<String, Object> category = newsCategories.get(categoryId - 1);
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("noticeId", news.size() + 1);
        n.put("categoryId", categoryId);
        n.put("categoryName", category.get("categoryName"));
        n.put("title", title);
        n.put("noticeType", 1);
        n.put("styleType", 1);
        n.put("linkH5", linkH5);
        n.put("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        news.add(n);
    }

    // {page, pageSize, [categoryId]} -> TPageList<MultiItemNewsBean>, newest first
    private Object noticeBoardList(Req q) {
        int page = Math.max(1, q.intOr("page", 1));
        int size = Math.max(1, q.intOr("pageSize", 10));
        Integer categoryId = q.intOrNull("categoryId");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0; i--) {
            if (categoryId == null || categoryId.equals(news.get(i).get("categoryId"))) all.add(news.get(i));
        }
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        data.put("totalPage", (all.size() + size - 1) / size);
        data.put("total", all.size());
        return data;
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
