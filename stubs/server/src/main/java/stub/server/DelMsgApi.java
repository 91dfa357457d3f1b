// Stand-in for the app's backend (tests and local runs only): scheduled deletion of a chat's
// messages (the cycle kept per friend relation or group) and deleting a chat's messages now.
package stub.server;

import stub.server.Router.ApiException;
import stub.server.Router.Req;
import stub.server.Store.Group;
import stub.server.Store.Message;
import stub.server.Store.Relation;

final class DelMsgApi {

    private final Store store;

    DelMsgApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/chat/api/group/setDelMsgConfig", true, this::setConfig);
        r.post("/chat/api/sys/delMsg/delForPrivate", true, q -> delete(q, Store.PRIVATE, q.required("friendId")));
        r.post("/chat/api/sys/delMsg/delForGroup", true, q -> delete(q, Store.GROUP, q.required("groupId")));
    }

    // {groupId (the friend's id when type is 1), status: 1 on / 2 off, cycleType, type: 1 private, 2 group}
    private Object setConfig(Req q) {
        int id = q.intOr("groupId", 0);
        int status = q.intOr("status", 2);
        int cycle = q.intOr("cycleType", 0);
        if (q.intOr("type", 1) == 2) {
            Group g = store.groups.get(id);
            if (g == null || !g.members.containsKey(q.user.id)) throw new ApiException(-42, "群聊不存在");
            g.delMsgStatus = status;
            g.cycleType = cycle;
        } else {
            Relation r = store.relation(q.user.id, id, false);
            if (r == null) throw new ApiException(-1, "好友不存在");
            r.delMsgStatus = status;
            r.cycleType = cycle;
        }
        return null;
    }

    /** Drops the conversation's messages; answers how many went. */
    private Object delete(Req q, String type, String idText) {
        int id = AccountApi.parseIntOr(idText, 0);
        if (type.equals(Store.GROUP)) {
            Group g = store.groups.get(id);
            if (g == null || !g.members.containsKey(q.user.id)) throw new ApiException(-42, "群聊不存在");
        }
        long removed = 0;
        for (int i = store.messages.size() - 1; i >= 0; i--) {
            Message m = store.messages.get(i);
            if (m.conversationType.equals(type) && store.conversationIdFor(q.user.id, m) == id) {
                store.messages.remove(i);
                removed++;
            }
        }
        return removed;
    }
}
