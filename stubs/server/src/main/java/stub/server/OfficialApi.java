// Stand-in for the app's backend (tests and local runs only): the official mailbox. Mails the
// backend publishes, served newest first by pages (LqbOfficialActivity).
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Router.Req;

final class OfficialApi {

    /** Published mails, oldest first; each is an OfficialMsgBean.DataBean. */
    private final List<Map<String, Object>> mails = new ArrayList<>();

    void register(Router r) {
        r.post("/chat/api/official/conversation/queryMailList", true, this::mailList);
    }

    /** messageType: 1 h5 page, 2 image, 4 link; url is the h5Url, imagePath or pointUrl by type. Returns how many mails there are now. */
    int publishMail(int messageType, String title, String content, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", mails.size() + 1);
        m.put("messageType", messageType);
        m.put("title", title);
        m.put("content", content);
        m.put("h5Url", messageType == 1 ? url : "");
        m.put("imagePath", messageType == 2 ? url : "");
        m.put("pointUrl", messageType == 4 ? url : "");
        m.put("createTime", System.currentTimeMillis());
        mails.add(m);
        return mails.size();
    }

    // {page, pageSize} -> {list: that page, newest first; totalPage}
    private Object mailList(Req q) {
        int page = Math.max(1, q.intOr("page", 1));
        int size = Math.max(1, q.intOr("pageSize", 10));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = mails.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
            list.add(mails.get(i));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("totalPage", (mails.size() + size - 1) / size);
        return data;
    }
}
