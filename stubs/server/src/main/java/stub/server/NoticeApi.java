// Stand-in for the app's backend (tests and local runs only): system notices (the "系统通知"
// list), kept in memory, newest first.
package stub.server;

import stub.server.Router.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NoticeApi {

    /** System notices, in the order published. */
    final List<Map<String, Object>> sysNotices = new ArrayList<>();

    void register(Router r) {
        r.post("/chat/api/sys/notify/querySysNotifyList", true, this::sysNotifyList);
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
