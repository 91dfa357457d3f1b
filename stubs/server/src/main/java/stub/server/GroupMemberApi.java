// Stand-in for the app's backend (tests and local runs only): a group's members. Listing them,
// inviting (groupAccount/save), removing (groupAccount/remove), quitting or, for the owner,
// disbanding (groupAccount/delete); the announcement; finding groups; and the group history each
// change leaves, listed as system notices (groupNoticeMessage/listPage).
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
import stub.server.Store.Account;
import stub.server.Store.Group;
import stub.server.Store.GroupNotice;
import stub.server.Store.Member;

/**
 * Serves eight authenticated POST routes over the same Store and SessionApi as GroupApi. Most
 * handlers first resolve the group by groupId, rejecting missing or status-0 groups, and then the
 * caller's membership. accountIds is shared with GroupApi.editMembers and throws when the field is
 * absent or not an array. Invite, remove and quit append notices to store.groupNotices, which
 * listNotices reads back newest first, keeping those whose audience holds the caller. It pages
 * them with pageSize and page, each raised to at least 1. For example, with 120 matches, pageSize
 * 50 and page 3, it starts at 100, returns 20 items and reports a totalPage of 3. remove checks
 * every id before removing any.
 */
final class GroupMemberApi {

    private final Store store;
    private final SessionApi session;

    GroupMemberApi(Store store, SessionApi session) {
        this.store = store;
        this.session = session;
    }

    void register(Router r) {
        r.post("/chat/api/groupAccount/listPage", true, this::listMembers);
        r.post("/chat/api/groupAccount/save", true, this::invite);
        r.post("/chat/api/groupAccount/remove", true, this::remove);
        r.post("/chat/api/groupAccount/delete", true, this::quit);
        r.post("/chat/api/groupNotice/save", true, this::saveNotice);
        r.post("/chat/api/groupNotice/getByGroupId", true, this::getNotice);
        r.post("/chat/api/groupNoticeMessage/listPage", true, this::listNotices);
        r.post("/chat/api/group/searchGroup", true, this::searchGroups);
    }

    private Group group(Req q) {
        Group g = store.groups.get(q.intOr("groupId", -1));
        if (g == null || g.status == 0) throw new ApiException(-42, "群聊不存在");
        return g;
    }

    private static Member member(Group g, int id) {
        Member m = g.members.get(id);
        if (m == null) throw new ApiException(-42, "你不在群内");
        return m;
    }

    static List<Integer> accountIds(Req q) {
        List<Integer> ids = new ArrayList<>();
        JsonElement list = q.json != null && q.json.isJsonObject() ? ((JsonObject) q.json).get("accountIds") : null;
        if (list == null || !list.isJsonArray()) throw new ApiException(-1, "参数格式错误: accountIds");
        for (JsonElement e : (JsonArray) list) ids.add(Integer.parseInt(e.getAsString()));
        return ids;
    }

    // {groupId} -> List<HGroupMember>
    private Object listMembers(Req q) {
        Group g = group(q);
        member(g, q.user.id);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Member m : g.members.values()) out.add(groupMember(g, m));
        return out;
    }

    private Map<String, Object> groupMember(Group g, Member m) {
        Account a = store.accounts.get(m.accountId);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("id", String.valueOf(a.id));
        vo.put("nickName", a.nickName);
        vo.put("avatar", a.avatar);
        vo.put("sosoNo", a.sosoNo);
        vo.put("sign", a.sign);
        vo.put("gender", a.gender);
        vo.put("accountType", a.accountType);
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("id", m.id);
        h.put("accountId", m.accountId);
        h.put("status", m.role);
        h.put("groupId", g.id);
        h.put("groupClassificationId", m.classificationId);
        h.put("joinTime", m.joinTime);
        h.put("topMark", m.topMark);
        h.put("shieldMark", m.shieldMark);
        h.put("groupNote", m.groupNote);
        h.put("accountSpeak", String.valueOf(m.accountSpeak));
        h.put("groupRemarks", m.groupRemarks);
        h.put("accountVo", vo);
        return h;
    }

    // {groupId, accountIds}: members may invite when the group lets them (inviteFlag 1)
    private Object invite(Req q) {
        Group g = group(q);
        Member me = member(g, q.user.id);
        if (me.role < 1 && g.inviteFlag != 1) throw new ApiException(-1, "只有群主和管理员可以邀请");
        List<Integer> added = new ArrayList<>();
        for (int id : accountIds(q)) {
            if (!store.accounts.containsKey(id)) throw new ApiException(-1, "用户不存在");
            if (!g.members.containsKey(id)) {
                store.addMember(g, id, 0);
                added.add(id);
            }
        }
        if (!added.isEmpty()) store.addGroupNotice(g, q.user.id, 17011, added);
        return null;
    }

    // {groupId, accountIds}: the owner removes anyone else, an admin only plain members
    private Object remove(Req q) {
        Group g = group(q);
        Member me = member(g, q.user.id);
        List<Integer> ids = accountIds(q);
        for (int id : ids) {
            Member m = g.members.get(id);
            if (m == null) throw new ApiException(-1, "该用户不在群内");
            if (me.role < 1 || m.role >= me.role) throw new ApiException(-1, "没有权限移除该成员");
        }
        for (int id : ids) g.members.remove(id);
        store.addGroupNotice(g, q.user.id, 17014, ids);
        return null;
    }

    // {groupId}: a member quits; the owner's quitting disbands the group
    private Object quit(Req q) {
        Group g = group(q);
        Member me = member(g, q.user.id);
        if (me.role == 2) {
            store.addGroupNotice(g, q.user.id, 17023, new ArrayList<>());
            g.status = 0;
        } else {
            g.members.remove(q.user.id);
            store.addGroupNotice(g, q.user.id, 17013, new ArrayList<>());
        }
        return null;
    }

    // {groupId, content}
    private Object saveNotice(Req q) {
        Group g = group(q);
        if (member(g, q.user.id).role < 1) throw new ApiException(-1, "只有群主和管理员可以发布群公告");
        g.notice = q.str("content", "");
        g.noticeBy = q.user.id;
        g.noticeTime = System.currentTimeMillis();
        return null;
    }

    // {groupId} -> NoticeBean, or no data while there is none
    private Object getNotice(Req q) {
        Group g = group(q);
        member(g, q.user.id);
        if (g.notice.isEmpty()) return null;
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("content", g.notice);
        n.put("accountId", g.noticeBy);
        n.put("postTime", String.valueOf(g.noticeTime));
        return n;
    }

    // {pageSize, page} -> TPageList<SysNotify>: what happened in groups I was in, newest first
    private Object listNotices(Req q) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = store.groupNotices.size() - 1; i >= 0; i--) {
            GroupNotice n = store.groupNotices.get(i);
            if (n.audience.contains(q.user.id)) all.add(sysNotify(n));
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

    private Map<String, Object> sysNotify(GroupNotice n) {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (int id : n.recipientIds) {
            if (ids.length() > 0) {
                ids.append(',');
                names.append('、');
            }
            ids.append(id);
            names.append(store.accounts.get(id).nickName);
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", n.id);
        s.put("groupId", n.groupId);
        s.put("groupName", store.groups.get(n.groupId).groupName);
        s.put("recipientIdStr", ids.toString());
        s.put("recipientNameStr", names.toString());
        s.put("createdTime", n.createdTime);
        s.put("executorId", n.executorId);
        s.put("executorName", store.accounts.get(n.executorId).nickName);
        s.put("noticeType", n.noticeType);
        return s;
    }

    // {[id], [groupNum], [groupName]} -> List<GroupInfo>: by id or number exactly, by a part of the name
    private Object searchGroups(Req q) {
        String id = q.str("id");
        String num = q.str("groupNum");
        String name = q.str("groupName");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Group g : store.groups.values()) {
            if (g.status == 0) continue;
            if ((id != null && id.equals(String.valueOf(g.id))) || (num != null && num.equals(g.groupNum))
                    || (name != null && !name.isEmpty() && g.groupName.contains(name))) {
                out.add(session.groupInfo(g, q.user.id));
            }
        }
        return out;
    }
}
