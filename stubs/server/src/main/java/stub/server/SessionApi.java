// Stand-in for the app's backend (tests and local runs only): what the main screen loads. The
// conversation list (initSession1, computed from stored messages and read pointers), friend and
// group lists by classification, temporary contacts, red-point counts, banners, pending deletion
// receipts, read marks, a conversation's history by pages.
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.Router.ApiException;
import stub.server.Router.Req;
import stub.server.Store.Account;
import stub.server.Store.Classification;
import stub.server.Store.Group;
import stub.server.Store.Member;
import stub.server.Store.Message;
import stub.server.Store.Relation;

final class SessionApi {

    private final Store store;

    SessionApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/chat/api/mobile/index/initSession1", true, this::initSession);
        r.post("/chat/api/friend/listPage", true, this::friendList);
        r.post("/chat/api/group/listPage", true, this::groupList);
        r.post("/chat/api/friend/getTempFriendList", true, this::tempFriends);
        r.post("/chat/api/message/countFriendRead", true, q -> countApplications(q.user.id, 1));
        r.post("/chat/api/message/countGroupRead", true, q -> countApplications(q.user.id, 2));
        r.post("/chat/api/functionConfig/queryBannerList", true, this::banners);
        r.post("/chat/api/account/getDelIds", true, this::deletedAccounts);
        r.post("/chat/api/message/getdelMsg", true, this::pendingDeletes);
        r.post("/chat/api/message/setMessageRead", true, this::setMessageRead);
        r.post("/chat/api/mobile/message/messageConversationSearch", true, this::conversationMessages);
    }

    // ---------------------------------------------------------------- conversation list

    // {localSessionStr: "id_type,id_type,..."} -> {accountConversationVos, accountDelSessionVos}
    private Object initSession(Req q) {
        int me = q.user.id;
        // Newest message of each conversation the user is in, keyed by type|conversationId.
        Map<String, Message> latest = new LinkedHashMap<>();
        for (Message m : store.messages) {
            int cid = store.conversationIdFor(me, m);
            if (cid >= 0) latest.put(m.conversationType + "|" + cid, m);
        }
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Map.Entry<String, Message> e : latest.entrySet()) {
            Message last = e.getValue();
            rooms.add(room(me, last.conversationType, store.conversationIdFor(me, last), last));
        }
        rooms.sort(Comparator.<Map<String, Object>>comparingInt(m -> -(int) m.get("topMark"))
                .thenComparing(m -> -(long) m.get("lastMsgTime")));

        // Rooms the device listed last time that the server no longer has for this user.
        List<Map<String, Object>> deleted = new ArrayList<>();
        String local = q.str("localSessionStr", "");
        Set<String> seen = new HashSet<>();
        for (String item : local.split(",")) {
            int us = item.trim().indexOf('_');
            if (us <= 0) continue;
            String type = item.trim().substring(us + 1);
            int cid = AccountApi.parseIntOr(item.trim().substring(0, us), 0);
            if (!(type.equals(Store.PRIVATE) || type.equals(Store.GROUP))) continue; // assistants are local
            if (latest.containsKey(type + "|" + cid) || !seen.add(type + "|" + cid)) continue;
            Group g = type.equals(Store.GROUP) ? store.groups.get(cid) : null;
            boolean leftGroup = type.equals(Store.GROUP) && (g == null || g.status == 0 || !g.members.containsKey(me));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("conversationId", cid);
            d.put("conversationType", type);
            d.put("userId", String.valueOf(me));
            d.put("deleteMark", 1);
            d.put("type", leftGroup ? 1 : 2); // 1: also drop messages and group data, 2: room only
            deleted.add(d);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accountConversationVos", rooms);
        data.put("accountDelSessionVos", deleted);
        return data;
    }

    /** One HChatRoom for user me. */
    private Map<String, Object> room(int me, String type, int cid, Message last) {
        long readUpTo = store.readPointer(me, type, cid);
        int unread = 0;
        for (Message m : store.messages) {
            if (m.msgId > readUpTo && m.senderId != me && m.conversationType.equals(type)
                    && store.conversationIdFor(me, m) == cid) unread++;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("conversationId", cid);
        r.put("conversationType", type);
        r.put("userId", String.valueOf(me));
        int top = 0, shield = 0;
        if (type.equals(Store.GROUP)) {
            Group g = store.groups.get(cid);
            Member mine = g.members.get(me);
            r.put("nickName", g.groupName);
            r.put("avatar", g.avatar);
            r.put("groupNote", mine.groupNote);
            r.put("groupGrade", mine.role);
            top = mine.topMark;
            shield = mine.shieldMark;
        } else {
            Account peer = store.accounts.get(cid);
            Relation rel = store.relation(me, cid, false);
            r.put("nickName", peer == null ? "" : peer.nickName);
            r.put("avatar", peer == null ? "" : peer.avatar);
            r.put("friendNote", rel == null ? "" : rel.friendNote);
            r.put("blackMark", rel == null ? 0 : rel.blackMark);
            r.put("friendshipMark", rel == null ? 0 : rel.isFriend);
            if (rel != null) {
                top = rel.topMark;
                shield = rel.shieldMark;
            }
        }
        r.put("topMark", top);
        r.put("shieldMark", shield);
        r.put("isPush", shield == 1 ? 2 : 1);
        r.put("unreadNum", unread);
        r.put("atMark", 0);
        r.put("lastMsgId", last.msgId);
        r.put("lastMsgTime", last.createTimestamp);
        r.put("createSessionTime", last.createTimestamp);
        r.put("type", 0);
        r.put("latestMessage", chatMessage(me, last));
        return r;
    }

    /** A stored message as the app's ChatMessage, seen by user me (businessBody stays a string). */
    Map<String, Object> chatMessage(int me, Message m) {
        Account sender = store.accounts.get(m.senderId);
        Map<String, Object> sendInfo = new LinkedHashMap<>();
        sendInfo.put("senderId", m.senderId);
        sendInfo.put("avatar", sender == null ? "" : sender.avatar);
        sendInfo.put("nickname", sender == null ? "" : sender.nickName);
        sendInfo.put("isAssistant", 0);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("msgId", m.msgId);
        c.put("senderId", m.senderId);
        c.put("receiverId", m.receiverId);
        c.put("contentType", m.contentType);
        c.put("conversationId", store.conversationIdFor(me, m));
        c.put("conversationType", m.conversationType);
        c.put("terminal", m.terminal);
        c.put("localMsgId", m.localMsgId);
        c.put("createTimestamp", m.createTimestamp);
        c.put("msgSendStatus", 1);
        c.put("content", m.content);
        c.put("businessBody", m.businessBody);
        c.put("userId", String.valueOf(me));
        // Private: has the receiver read it.
        boolean read = m.conversationType.equals(Store.PRIVATE)
                && store.readPointer(m.receiverId, Store.PRIVATE, m.senderId) >= m.msgId;
        c.put("readMark", read ? 1 : 0);
        c.put("sendInfo", sendInfo);
        return c;
    }

    // {conversationId, conversationType}
    private Object setMessageRead(Req q) {
        String type = q.required("conversationType");
        Integer cid = q.intOrNull("conversationId");
        if (cid == null) throw new ApiException(-1, "缺少参数: conversationId");
        if (type.equals(Store.GROUP)) {
            Group g = store.groups.get(cid);
            if (g == null || !g.members.containsKey(q.user.id)) throw new ApiException(-42, "群聊不存在");
        } else if (!store.accounts.containsKey(cid)) {
            throw new ApiException(-1, "会话不存在");
        }
        store.markRead(q.user.id, type, cid);
        return null;
    }

    // {conversationId, conversationType, firstMark, limit, rules: "up", msgId unless firstMark == 1}
    // -> the newest page (firstMark 1) or the page older than msgId, oldest first
    private Object conversationMessages(Req q) {
        int me = q.user.id;
        String type = q.required("conversationType");
        int cid = q.intOr("conversationId", 0);
        int limit = q.intOr("limit", 20);
        long before = q.intOr("firstMark", 0) == 1 ? Long.MAX_VALUE : Long.parseLong(q.required("msgId"));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = store.messages.size() - 1; i >= 0 && page.size() < limit; i--) {
            Message m = store.messages.get(i);
            if (m.msgId < before && m.conversationType.equals(type) && store.conversationIdFor(me, m) == cid) {
                page.add(0, chatMessage(me, m));
            }
        }
        return page;
    }

    // ---------------------------------------------------------------- friends and groups

    // {} -> List<Subgroup> with friendVOList
    private Object friendList(Req q) {
        int me = q.user.id;
        List<Classification> classes = store.classificationsOf(me, Classification.FRIEND);
        Classification blacklist = null;
        for (Classification c : classes) if (c.isDefault == Store.CLS_BLACKLIST) blacklist = c;
        Map<Integer, List<Map<String, Object>>> byClass = new LinkedHashMap<>();
        for (Relation r : store.relationsOf(me).values()) {
            if (r.isFriend != 1) continue;
            int cls = r.blackMark == 1 && blacklist != null ? blacklist.id
                    : store.classifications.containsKey(r.classificationId) ? r.classificationId
                    : store.defaultClassification(me, Classification.FRIEND).id;
            byClass.computeIfAbsent(cls, k -> new ArrayList<>()).add(friendInfo(r));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Classification c : classes) {
            Map<String, Object> s = subgroup(c);
            List<Map<String, Object>> friends = byClass.getOrDefault(c.id, new ArrayList<>());
            s.put("groupCount", friends.size());
            s.put("friendVOList", friends);
            out.add(s);
        }
        return out;
    }

    // {groupNum: ""} -> List<Subgroup> with groupVOList (groupNum filters when not empty)
    private Object groupList(Req q) {
        int me = q.user.id;
        String groupNum = q.str("groupNum", "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Classification c : store.classificationsOf(me, Classification.GROUP)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Group g : store.groups.values()) {
                Member m = g.members.get(me);
                if (m == null || g.status == 0 || (!groupNum.isEmpty() && !groupNum.equals(g.groupNum))) continue;
                int cls = store.classifications.containsKey(m.classificationId) ? m.classificationId
                        : store.defaultClassification(me, Classification.GROUP).id;
                if (cls == c.id) list.add(groupInfo(g, me));
            }
            Map<String, Object> s = subgroup(c);
            s.put("groupCount", list.size());
            s.put("groupVOList", list);
            out.add(s);
        }
        return out;
    }

    private Object tempFriends(Req q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Relation r : store.relationsOf(q.user.id).values()) {
            if (r.isFriend == 0) out.add(friendInfo(r));
        }
        return out;
    }

    private Map<String, Object> subgroup(Classification c) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", String.valueOf(c.id));
        s.put("accountId", String.valueOf(c.ownerId));
        s.put("type", c.isDefault); // 0 custom, 1 default, 2 blacklist
        s.put("isDefault", c.isDefault);
        s.put("classificationName", c.name);
        s.put("buildTime", c.buildTime);
        return s;
    }

    /** The app's FriendInfo: id is the relation's id, friendId the other account. */
    Map<String, Object> friendInfo(Relation r) {
        Account p = store.accounts.get(r.peerId);
        Relation back = store.relation(r.peerId, r.ownerId, false);
        Classification c = store.classifications.get(r.classificationId);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", r.id);
        f.put("accountId", String.valueOf(r.ownerId));
        f.put("userId", String.valueOf(r.ownerId));
        f.put("friendId", String.valueOf(r.peerId));
        f.put("nickName", p.nickName);
        f.put("avatar", p.avatar);
        f.put("sosoNo", p.sosoNo);
        f.put("sign", p.sign);
        f.put("gender", p.gender);
        f.put("phone", p.privacy.getOrDefault("displayPhone", 1) == 1 ? p.phone : "");
        f.put("areaCode", p.areaCode);
        f.put("accountType", p.accountType);
        f.put("isFriend", r.isFriend);
        f.put("classificationId", String.valueOf(r.classificationId));
        f.put("classificationName", c == null ? "" : c.name);
        f.put("friendNote", r.friendNote);
        f.put("topMark", r.topMark);
        f.put("blackMark", r.blackMark);
        f.put("shieldMark", r.shieldMark);
        f.put("oneSideMark", back == null || back.isFriend == 0 ? 1 : 0);
        f.put("delFriendFlag", 0);
        f.put("delMsgStatus", r.delMsgStatus);
        f.put("cycleType", r.cycleType);
        f.put("buildTime", r.buildTime);
        return f;
    }

    /** The app's GroupInfo, seen by member me. */
    Map<String, Object> groupInfo(Group g, int me) {
        Member m = g.members.get(me);
        Classification c = m == null ? null : store.classifications.get(m.classificationId);
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("id", g.id);
        i.put("groupNum", g.groupNum);
        i.put("groupName", g.groupName);
        i.put("avatar", g.avatar);
        i.put("description", g.description);
        i.put("accountId", g.ownerId);
        i.put("buildTime", g.buildTime);
        i.put("groupMax", 500);
        i.put("groupNums", g.members.size());
        i.put("status", m == null ? -1 : m.role);   // my grade here (GroupInfo.TYPE_GRADE_*)
        i.put("isAdmin", m == null ? 0 : m.role);   // 2 the owner, as the app reads it (GroupInfoSettingActivity)
        i.put("isInGroup", m != null ? "1" : "0");
        i.put("selfId", String.valueOf(me));
        i.put("userId", String.valueOf(me));
        i.put("groupClassificationId", c == null ? 0 : c.id);
        i.put("groupClassificationName", c == null ? "" : c.name);
        i.put("groupNote", m == null ? "" : m.groupNote);
        i.put("topMark", m == null ? 0 : m.topMark);
        i.put("shieldMark", m == null ? 0 : m.shieldMark);
        i.put("delMsgStatus", g.delMsgStatus);
        i.put("cycleType", g.cycleType);
        i.put("vipFlag", g.vipFlag);
        i.put("inviteFlag", g.inviteFlag);
        i.put("addFriendFlag", g.addFriendFlag);
        i.put("searchFlag", g.searchFlag);
        i.put("groupSpeak", g.groupSpeak);
        i.put("enterType", g.enterType);
        i.put("questionType", g.questionType);
        i.put("question", g.question);
        i.put("className", g.className);
        i.put("classType", g.classType);
        i.put("isOpenPushOrder", g.isOpenPushOrder);
        return i;
    }

    // ---------------------------------------------------------------- counts, banners, deletions

    /** Unread, undecided applications: type 1 friend requests to me, type 2 joins to groups I run. */
    private int countApplications(int me, int type) {
        int n = 0;
        for (Store.Application a : store.applications.values()) {
            if (a.type != type || a.read != 0 || a.status != 0) continue;
            if (type == 1 && a.toId == me) n++;
            if (type == 2) {
                Group g = store.groups.get(a.groupId);
                Member m = g == null ? null : g.members.get(me);
                if (m != null && m.role >= 1) n++;
            }
        }
        return n;
    }

    // {showPlace, [groupId when showPlace == 3]}
    private Object banners(Req q) {
        int place = q.intOr("showPlace", 0);
        String groupId = q.str("groupId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : store.banners) {
            if (((Number) b.getOrDefault("showPlace", 0)).intValue() != place) continue;
            if (((Number) b.getOrDefault("isShow", 1)).intValue() != 1) continue;
            if (place == 3 && groupId != null && b.get("groupId") != null
                    && !String.valueOf(b.get("groupId")).equals(groupId)) continue;
            out.add(b);
        }
        return out;
    }

    // -> List<DeleteMsgBean>: accounts the backend removed that this user knew, told once
    private Object deletedAccounts(Req q) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.DeletedAccount d : store.deletedAccounts) {
            if (!d.toNotify.remove((Integer) q.user.id)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(d.id));
            m.put("merchantId", "");
            m.put("accountId", String.valueOf(d.accountId));
            m.put("groupIds", d.groupIds);
            m.put("friendIds", d.friendIds);
            out.add(m);
        }
        return out;
    }

    // -> List<SynchronizeDeleteMsgBean> queued for this user, told once
    private Object pendingDeletes(Req q) {
        List<Map<String, Object>> list = store.pendingDeletes.remove(q.user.id);
        return list == null ? new ArrayList<>() : list;
    }
}
