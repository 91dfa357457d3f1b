// Stand-in for the app's backend (tests and local runs only): VIP groups' categories and the
// anchor families / activity groups built on them. The categories (groupExchangeClassify/list) are
// the server's configuration; a VIP group is created under one (group/save exchangeClassifyId);
// group/queryGroup lists the VIP groups of a kind (type 1 anchor families, 2 activity groups) and
// message/saveBatch applies to several at once, where one may be in only one anchor family.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Router.ApiException;
import stub.server.Router.Req;
import stub.server.Store.Group;

final class AnchorFamilyApi {

    static final String[] KINDS = {"", "主播家族", "活动群"};

    private final Store store;
    private final SessionApi session;
    private final List<Map<String, Object>> classifies = new ArrayList<>();

    AnchorFamilyApi(Store store, SessionApi session) {
        this.store = store;
        this.session = session;
        classify(1, KINDS[1], "娱乐主播", "");
        classify(2, KINDS[1], "游戏主播", "");
        classify(3, KINDS[2], "周末活动", "星星平台");
    }

    private void classify(int id, String groupCategories, String secondCategories, String cooperate) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("groupCategories", groupCategories);
        c.put("secondCategories", secondCategories);
        c.put("cooperate", cooperate);
        c.put("status", 1);
        classifies.add(c);
    }

    void register(Router r) {
        r.post("/chat/api/groupExchangeClassify/list", true, q -> classifies);
        r.post("/chat/api/group/queryGroup", true, this::queryGroups);
        r.post("/chat/api/message/saveBatch", true, this::applyToMany);
    }

    /** The kind (1, 2) of a VIP group, from its category; 0 for the others. */
    private int kind(Group g) {
        if (g.vipFlag != 1) return 0;
        for (Map<String, Object> c : classifies) {
            if (c.get("id").equals(g.exchangeClassifyId)) {
                return KINDS[1].equals(c.get("groupCategories")) ? 1 : KINDS[2].equals(c.get("groupCategories")) ? 2 : 0;
            }
        }
        return 0;
    }

    // {type} -> List<GroupInfo> with isJoin
    private Object queryGroups(Req q) {
        int type = q.intOr("type", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.status == 0 || kind(g) != type || type == 0) continue;
            Map<String, Object> info = session.groupInfo(g, q.user.id);
            info.put("isJoin", g.members.containsKey(q.user.id) ? 1 : 0);
            out.add(info);
        }
        return out;
    }

    // {type: "2", remark, groupIds} -> AnchorFamilyInfo {mstatus: "0" sent | "-1" refused, refuse, sameGroup}
    private Object applyToMany(Req q) {
        JsonElement list = q.json != null && q.json.isJsonObject() ? ((JsonObject) q.json).get("groupIds") : null;
        if (list == null || !list.isJsonArray()) throw new ApiException(-1, "参数格式错误: groupIds");
        List<Group> targets = new ArrayList<>();
        for (JsonElement e : (JsonArray) list) {
            Group g = store.groups.get(Integer.parseInt(e.getAsString()));
            if (g == null || g.status == 0) throw new ApiException(-42, "群聊不存在");
            if (!g.members.containsKey(q.user.id)) targets.add(g);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        for (Group g : store.groups.values()) {
            if (g.status != 0 && kind(g) == 1 && g.members.containsKey(q.user.id)) {
                for (Group t : targets) {
                    if (kind(t) == 1) {
                        reply.put("mstatus", "-1");
                        reply.put("refuse", "2");
                        reply.put("sameGroup", g.groupName);
                        return reply;
                    }
                }
            }
        }
        int families = 0;
        for (Group t : targets) if (kind(t) == 1) families++;
        if (families > 1) {
            reply.put("mstatus", "-1");
            reply.put("refuse", "2");
            reply.put("sameGroup", "");
            return reply;
        }
        for (Group t : targets) store.addApplication(2, q.user.id, 0, t.id, q.str("remark"));
        reply.put("mstatus", "0");
        return reply;
    }
}
