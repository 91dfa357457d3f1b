// Stand-in for the app's backend (tests and local runs only): friends. Friend subgroups
// (classifications), one friend's card, friend settings (note, pin, mute, block, subgroup,
// delete), temporary contacts' marks, finding an account by its number, and applications
// (Notify): friend requests (type 1) and requests to join a group (type 2), sent, listed,
// agreed or refused, deleted. An agreed friend request is pushed to the requester (17010).
package stub.server;

import com.lk.chat.comm.model.im.proto.BusinessBody.LKBusinessBody;
import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.lk.chat.comm.model.im.proto.SystemCategoryInfo.LkSystemCategoryInfo;
import com.lk.chat.comm.model.im.proto.SystemFriendAgreeBody.LkSystemFriendAgreeBody;
import com.lk.chat.comm.model.im.proto.SystemUserInfo.LkSystemUserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Router.ApiException;
import stub.server.Router.Req;
import stub.server.Store.Account;
import stub.server.Store.Application;
import stub.server.Store.Classification;
import stub.server.Store.Group;
import stub.server.Store.Member;
import stub.server.Store.Relation;

final class FriendApi {

    private final Store store;
    private final SessionApi session;
    private final SocketApi socket;

    FriendApi(Store store, SessionApi session, SocketApi socket) {
        this.store = store;
        this.session = session;
        this.socket = socket;
    }

    void register(Router r) {
        r.post("/chat/api/friendClassification/listPage", true, q -> classifications(q.user.id));
        r.post("/chat/api/friendClassification/save", true, this::saveClassification);
        r.post("/chat/api/friendClassification/edit", true, this::editClassification);
        r.post("/chat/api/friendClassification/delete", true, this::deleteClassification);
        r.post("/chat/api/friend/getFriendAccount", true, this::friendAccount);
        r.post("/chat/api/friend/edit", true, this::editFriend);
        r.post("/chat/api/friend/updateTempFriend", true, this::updateTempFriend);
        r.post("/chat/api/account/getAccountById", true, this::accountBySosoNo);
        r.post("/chat/api/message/save", true, this::saveApplication);
        r.post("/chat/api/message/edit", true, this::editApplication);
        r.post("/chat/api/message/delete", true, this::deleteApplication);
        r.post("/chat/api/message/listPage", true, this::listApplications);
    }

    // ---------------------------------------------------------------- subgroups

    private Object classifications(int me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Classification c : store.classificationsOf(me, Classification.FRIEND)) out.add(subgroup(c));
        return out;
    }

    static Map<String, Object> subgroup(Classification c) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", String.valueOf(c.id));
        s.put("accountId", String.valueOf(c.ownerId));
        s.put("type", c.isDefault);
        s.put("isDefault", c.isDefault);
        s.put("classificationName", c.name);
        s.put("buildTime", c.buildTime);
        return s;
    }

    // {classificationName, isDefault: 0}
    private Object saveClassification(Req q) {
        String name = q.required("classificationName");
        for (Classification c : store.classificationsOf(q.user.id, Classification.FRIEND)) {
            if (c.name.equals(name)) throw new ApiException(-1, "分组已存在");
        }
        return subgroup(store.addClassification(q.user.id, Classification.FRIEND, name, Store.CLS_CUSTOM));
    }

    /** A custom subgroup of this user, of the given kind. */
    static Classification ownCustom(Store store, Req q, int kind) {
        Integer id = q.intOrNull("id");
        Classification c = id == null ? null : store.classifications.get(id);
        if (c == null || c.ownerId != q.user.id || c.kind != kind) throw new ApiException(-1, "分组不存在");
        if (c.isDefault != Store.CLS_CUSTOM) throw new ApiException(-1, "默认分组不能修改");
        return c;
    }

    // {id, classificationName, isDefault: 0}
    private Object editClassification(Req q) {
        Classification c = ownCustom(store, q, Classification.FRIEND);
        c.name = q.required("classificationName");
        return subgroup(c);
    }

    // {id}: its friends move to the default subgroup
    private Object deleteClassification(Req q) {
        Classification c = ownCustom(store, q, Classification.FRIEND);
        int def = store.defaultClassification(q.user.id, Classification.FRIEND).id;
        for (Relation r : store.relationsOf(q.user.id).values()) {
            if (r.classificationId == c.id) r.classificationId = def;
        }
        store.classifications.remove(c.id);
        return null;
    }

    // ---------------------------------------------------------------- friends

    /** The card of account peer as user me sees it: the relation when there is one. */
    private Map<String, Object> card(int me, Account peer) {
        Relation r = store.relation(me, peer.id, false);
        if (r != null) return session.friendInfo(r);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", 0);
        f.put("accountId", String.valueOf(me));
        f.put("userId", String.valueOf(me));
        f.put("friendId", String.valueOf(peer.id));
        f.put("nickName", peer.nickName);
        f.put("avatar", peer.avatar);
        f.put("sosoNo", peer.sosoNo);
        f.put("sign", peer.sign);
        f.put("gender", peer.gender);
        f.put("accountType", peer.accountType);
        f.put("isFriend", 0);
        f.put("friendNote", "");
        return f;
    }

    // {friendId, [searchSource]} -> FriendInfoList {friendVOList: [card]}
    private Object friendAccount(Req q) {
        Account peer = store.accounts.get(q.intOr("friendId", -1));
        if (peer == null) throw new ApiException(-1, "用户不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> card = new LinkedHashMap<>(card(q.user.id, peer));
        card.put("searchSource", q.str("searchSource", "")); // how it was found, as asked
        data.put("friendVOList", List.of(card));
        return data;
    }

    // {id (the relation), [delFriendFlag, blackMark, classificationId, shieldMark, topMark, friendNote]}
    private Object editFriend(Req q) {
        Relation r = null;
        int id = q.intOr("id", -1);
        for (Relation x : store.relationsOf(q.user.id).values()) if (x.id == id) r = x;
        if (r == null) throw new ApiException(-1, "好友不存在");
        Integer cls = q.intOrNull("classificationId");
        if (cls != null) {
            Classification c = store.classifications.get(cls);
            if (c == null || c.ownerId != q.user.id || c.kind != Classification.FRIEND) {
                throw new ApiException(-1, "分组不存在");
            }
            r.classificationId = cls;
        }
        r.blackMark = q.intOr("blackMark", r.blackMark);
        r.shieldMark = q.intOr("shieldMark", r.shieldMark);
        r.topMark = q.intOr("topMark", r.topMark);
        r.friendNote = q.str("friendNote", r.friendNote);
        if (q.intOr("delFriendFlag", 0) == 1) store.relationsOf(q.user.id).remove(r.peerId);
        return null;
    }

    // {friendId, [shieldMark, topMark, friendNote]}: a contact who is not a friend
    private Object updateTempFriend(Req q) {
        int peer = q.intOr("friendId", -1);
        if (!store.accounts.containsKey(peer)) throw new ApiException(-1, "用户不存在");
        Relation r = store.relation(q.user.id, peer, true);
        r.shieldMark = q.intOr("shieldMark", r.shieldMark);
        r.topMark = q.intOr("topMark", r.topMark);
        r.friendNote = q.str("friendNote", r.friendNote);
        return null;
    }

    // {sosoNo} -> FriendInfo, or no data when no account has that number or its owner hides it ("searchSosoNo")
    private Object accountBySosoNo(Req q) {
        Account a = store.accountBySosoNo(q.required("sosoNo"));
        if (a == null || (a.id != q.user.id && a.privacy.getOrDefault("searchSosoNo", 1) != 1)) return null;
        // the account as found by its number: its own id, and search source 1 (number search)
        Map<String, Object> found = new LinkedHashMap<>(card(q.user.id, a));
        found.put("id", a.id);
        found.put("searchSource", "1");
        return found;
    }

    // ---------------------------------------------------------------- applications

    // {from: target account (type 1), uid, classificationId, type: 1|2, isSystem, source,
    //  sourceGroupId, remark, groupId (type 2)}
    private Object saveApplication(Req q) {
        int type = q.intOr("type", 1);
        int me = q.user.id;
        Application ap;
        if (type == 1) {
            int to = q.intOr("from", -1);
            if (!store.accounts.containsKey(to) || to == me) throw new ApiException(-1, "用户不存在");
            Relation r = store.relation(me, to, false);
            if (r != null && r.isFriend == 1) throw new ApiException(-1, "你们已经是好友");
            ap = store.addApplication(1, me, to, 0, q.str("remark"));
            Integer cls = q.intOrNull("classificationId");
            Classification c = cls == null ? null : store.classifications.get(cls);
            ap.classificationId = c != null && c.ownerId == me ? c.id
                    : store.defaultClassification(me, Classification.FRIEND).id;
            // 17007 to the target: a new friend request (its red point)
            socket.push(to, LkMessageHead.newBuilder().setCmd(SocketApi.CMD_SEND).setContentType(17007)
                    .setSenderId(me).setReceiverId(to).setCreateTimestamp(System.currentTimeMillis()).build());
        } else {
            Group g = store.groups.get(q.intOr("groupId", -1));
            if (g == null) throw new ApiException(-42, "群聊不存在");
            if (g.members.containsKey(me)) throw new ApiException(-1, "你已在群内");
            ap = store.addApplication(2, me, 0, g.id, q.str("remark"));
        }
        ap.source = q.intOr("source", 0);
        ap.sourceGroupId = q.str("sourceGroupId", "");
        return null;
    }

    private Application application(Req q) {
        Application ap = store.applications.get(q.intOr("id", -1));
        if (ap == null) throw new ApiException(-1, "申请不存在");
        return ap;
    }

    /** Can user me decide on this application: its target, or an admin of its group. */
    private boolean decides(int me, Application ap) {
        if (ap.type == 1) return ap.toId == me;
        Group g = store.groups.get(ap.groupId);
        Member m = g == null ? null : g.members.get(me);
        return m != null && m.role >= 1;
    }

    // {id, status: 1 agree | -1 refuse, classificationId, [refuseReason, refuseSign]}
    private Object editApplication(Req q) {
        Application ap = application(q);
        int me = q.user.id;
        if (!decides(me, ap)) throw new ApiException(-1, "无权处理该申请");
        if (ap.status != 0) throw new ApiException(-1, "该申请已处理");
        int status = q.intOr("status", 0);
        if (status != 1 && status != -1) throw new ApiException(-1, "参数格式错误: status");
        ap.status = status;
        ap.read = 1;
        ap.refuseReason = q.str("refuseReason", "");
        if (status == 1 && ap.type == 1) {
            store.addFriendship(me, ap.fromId);
            Integer cls = q.intOrNull("classificationId");
            Classification c = cls == null ? null : store.classifications.get(cls);
            if (c != null && c.ownerId == me && c.kind == Classification.FRIEND) {
                store.relation(me, ap.fromId, false).classificationId = c.id;
            }
            store.relation(ap.fromId, me, false).classificationId = ap.classificationId;
            agreed(ap.fromId, store.accounts.get(me), store.relation(ap.fromId, me, false));
        } else if (status == 1) {
            Group g = store.groups.get(ap.groupId);
            if (g == null) throw new ApiException(-42, "群聊不存在");
            if (!g.members.containsKey(ap.fromId)) {
                store.addMember(g, ap.fromId, 0);
                store.addGroupNotice(g, me, 17012, List.of(ap.fromId));
            }
        }
        return null;
    }

    /** 17010 to the requester: who agreed, and the requester's subgroup the new friend is in. */
    private void agreed(int requester, Account friend, Relation mine) {
        Classification c = store.classifications.get(mine.classificationId);
        LkSystemFriendAgreeBody body = LkSystemFriendAgreeBody.newBuilder().setFriendPkId(mine.id)
                .setUserInfo(LkSystemUserInfo.newBuilder().setUserId(friend.id).setNickname(friend.nickName)
                        .setAvatar(friend.avatar).setGender(friend.gender).setSign(friend.sign)
                        .setLqbNo(friend.sosoNo).setAccountType(friend.accountType))
                .setCategoryInfo(LkSystemCategoryInfo.newBuilder().setCategoryId(mine.classificationId)
                        .setCategoryName(c == null ? "" : c.name)).build();
        socket.push(requester, LkMessageHead.newBuilder().setCmd(SocketApi.CMD_SEND).setContentType(17010)
                .setSenderId(friend.id).setReceiverId(requester).setCreateTimestamp(System.currentTimeMillis())
                .setBusinessBody(LKBusinessBody.newBuilder().setSystemFriendAgreeBody(body)).build());
    }

    // {id}
    private Object deleteApplication(Req q) {
        Application ap = application(q);
        if (ap.fromId != q.user.id && !decides(q.user.id, ap)) throw new ApiException(-1, "申请不存在");
        store.applications.remove(ap.id);
        return null;
    }

    // {pageSize, page, type: 1|2, [isMe: 1 sent by me | 2 sent to me]} -> TPageList<Notify>, newest first
    private Object listApplications(Req q) {
        int me = q.user.id;
        int type = q.intOr("type", 1);
        int isMe = q.intOr("isMe", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        List<Application> apps = new ArrayList<>(store.applications.values());
        for (int i = apps.size() - 1; i >= 0; i--) {
            Application ap = apps.get(i);
            if (ap.type != type) continue;
            boolean mine = ap.fromId == me;
            boolean toMe = decides(me, ap);
            if ((isMe == 1 && !mine) || (isMe == 2 && !toMe) || (!mine && !toMe)) continue;
            all.add(notify(me, ap));
            if (toMe) ap.read = 1;
        }
        int size = Math.max(1, q.intOr("pageSize", 50));
        int page = Math.max(1, q.intOr("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        data.put("totalPage", (all.size() + size - 1) / size);
        data.put("total", all.size());
        return data;
    }

    /** The app's Notify: uid is the requester, from the target; name and avatar are the other side's. */
    private Map<String, Object> notify(int me, Application ap) {
        Group g = ap.type == 2 ? store.groups.get(ap.groupId) : null;
        Account other = store.accounts.get(ap.fromId == me && ap.type == 1 ? ap.toId : ap.fromId);
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", String.valueOf(ap.id));
        n.put("type", ap.type);
        n.put("time", ap.time);
        n.put("uid", ap.fromId);
        n.put("from", ap.type == 1 ? ap.toId : 0);
        n.put("no", other == null ? "" : other.sosoNo);
        n.put("nickName", other == null ? "" : other.nickName);
        n.put("avatar", other == null ? "" : other.avatar);
        n.put("remark", ap.remark);
        n.put("refuseReason", ap.refuseReason);
        n.put("status", ap.status);
        n.put("source", ap.source);
        n.put("sourceGroupId", ap.sourceGroupId);
        n.put("uclassification", ap.classificationId);
        n.put("isMe", ap.fromId == me ? 1 : 0);
        n.put("read", ap.read);
        n.put("groupId", g == null ? "" : String.valueOf(g.id));
        n.put("groupName", g == null ? "" : g.groupName);
        return n;
    }
}
