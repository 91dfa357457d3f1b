// Stand-in for the app's backend (tests and local runs only): groups. Creating one, reading one,
// the owner's and admins' edits (name, avatar, introduction, flags, ways to join, disbanding),
// a member's own settings (pin, mute, group note, its group subgroup) and group subgroups.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stub.server.Router.ApiException;
import stub.server.Router.Req;
import stub.server.Store.Classification;
import stub.server.Store.Group;
import stub.server.Store.Member;

/**
 * Serves seven authenticated POST routes over the shared Store, covering group creation, lookup,
 * edits, a member's own settings, and group-kind classifications. Each handler returns a
 * session.groupInfo map, a subgroup map or null. The helper group() rejects any id that is missing
 * or whose status is 0, so a disbanded group cannot be reached by later calls that use it. Edits
 * first check the caller's member role; only role 2 may disband or hand over ownership. editMember
 * passes to editMembers when the body has accountIds, and editMembers checks every id before
 * changing any, so a rejected batch changes nothing. Changes that others must learn of append a
 * group notice to the store.
 */
final class GroupApi {

    private final Store store;
    private final SessionApi session;

    GroupApi(Store store, SessionApi session) {
        this.store = store;
        this.session = session;
    }

    void register(Router r) {
        r.post("/chat/api/group/save", true, this::saveGroup);
        r.post("/chat/api/group/getById", true, this::getGroup);
        r.post("/chat/api/group/edit", true, this::editGroup);
        r.post("/chat/api/groupAccount/edit", true, this::editMember);
        r.post("/chat/api/groupClassification/save", true, this::saveClassification);
        r.post("/chat/api/groupClassification/edit", true, this::editClassification);
        r.post("/chat/api/groupClassification/delete", true, this::deleteClassification);
    }

    // {[groupClassificationId], [exchangeClassifyId], vipFlag, groupValid: 0, accountIds: [..]}
    private Object saveGroup(Req q) {
        List<Integer> ids = new ArrayList<>();
        JsonElement list = q.json != null && q.json.isJsonObject() ? ((JsonObject) q.json).get("accountIds") : null;
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : (JsonArray) list) {
                if (!store.accounts.containsKey(e.getAsInt())) throw new ApiException(-1, "用户不存在");
                ids.add(e.getAsInt());
            }
        }
        StringBuilder name = new StringBuilder(q.user.nickName);
        for (int i = 0; i < ids.size() && i < 2; i++) name.append("、").append(store.accounts.get(ids.get(i)).nickName);
        Group g = store.createGroup(q.user.id, name.toString(), ids);
        g.vipFlag = q.intOr("vipFlag", 0);
        g.exchangeClassifyId = q.intOr("exchangeClassifyId", 0);
        ids.remove((Integer) q.user.id);
        // members added (17011), as an invitation tells them: the app learns of the new group from it
        if (!ids.isEmpty()) store.addGroupNotice(g, q.user.id, 17011, ids);
        return session.groupInfo(g, q.user.id);
    }

    private Group group(Req q, String key) {
        Group g = store.groups.get(q.intOr(key, -1));
        if (g == null || g.status == 0) throw new ApiException(-42, "群聊不存在");
        return g;
    }

    // {[id], [groupNum], [groupName]}
    private Object getGroup(Req q) {
        Group found = null;
        String num = q.str("groupNum");
        String name = q.str("groupName");
        for (Group g : store.groups.values()) {
            if (g.status == 0) continue;
            if ((q.str("id") != null && String.valueOf(g.id).equals(q.str("id")))
                    || (num != null && g.groupNum.equals(num)) || (name != null && g.groupName.equals(name))) {
                found = g;
            }
        }
        if (found == null) throw new ApiException(-42, "群聊不存在");
        return session.groupInfo(found, q.user.id);
    }

    // {id, [groupName, avatar, description, inviteFlag, addFriendFlag, searchFlag, groupSpeak,
    //  enterType, questionType, question, answer, status: 0 disband, accountId: new owner]}
    private Object editGroup(Req q) {
        Group g = group(q, "id");
        Member me = g.members.get(q.user.id);
        if (me == null || me.role < 1) throw new ApiException(-1, "只有群主和管理员可以修改");
        g.groupName = q.str("groupName", g.groupName);
        g.avatar = q.str("avatar", g.avatar);
        g.description = q.str("description", g.description);
        // pushed after the change: the frame carries the group's new name, sign and avatar
        if (q.str("groupName") != null) store.addGroupNotice(g, q.user.id, 17015, new ArrayList<>());
        if (q.str("description") != null) store.addGroupNotice(g, q.user.id, 17018, new ArrayList<>());
        if (q.str("avatar") != null) store.addGroupNotice(g, q.user.id, 17019, new ArrayList<>());
        g.inviteFlag = q.intOr("inviteFlag", g.inviteFlag);
        g.addFriendFlag = q.intOr("addFriendFlag", g.addFriendFlag);
        g.searchFlag = q.intOr("searchFlag", g.searchFlag);
        int speak = g.groupSpeak;
        g.groupSpeak = q.intOr("groupSpeak", g.groupSpeak);
        // all muted (17020) or not (17021), to the members as the app reads it (the group in the body)
        if (g.groupSpeak != speak) store.addGroupNotice(g, q.user.id, g.groupSpeak == 0 ? 17020 : 17021, new ArrayList<>());
        g.enterType = q.intOr("enterType", g.enterType);
        g.questionType = q.intOr("questionType", g.questionType);
        g.question = q.str("question", g.question);
        g.answer = q.str("answer", g.answer);
        Integer status = q.intOrNull("status");
        Integer owner = q.intOrNull("accountId");
        if ((status != null && status == 0) || owner != null) {
            if (me.role != 2) throw new ApiException(-1, "只有群主可以操作");
            if (status != null && status == 0) {
                store.addGroupNotice(g, q.user.id, 17023, new ArrayList<>());
                g.status = 0;
            }
            if (owner != null) {
                Member next = g.members.get(owner);
                if (next == null) throw new ApiException(-1, "该用户不在群内");
                store.addGroupNotice(g, q.user.id, 17022, List.of(owner));
                me.role = 0;
                next.role = 2;
                g.ownerId = owner;
            }
        }
        return null;
    }

    // {groupId, [topMark, shieldMark, groupNote, groupClassificationId]}: my own settings in the group;
    // with accountIds, an admin's settings of those members (see editMembers)
    private Object editMember(Req q) {
        Group g = group(q, "groupId");
        Member me = g.members.get(q.user.id);
        if (me == null) throw new ApiException(-42, "你不在群内");
        if (q.json != null && q.json.isJsonObject() && ((JsonObject) q.json).has("accountIds")) return editMembers(q, g, me);
        me.topMark = q.intOr("topMark", me.topMark);
        me.shieldMark = q.intOr("shieldMark", me.shieldMark);
        me.groupNote = q.str("groupNote", me.groupNote);
        Integer cls = q.intOrNull("groupClassificationId");
        if (cls != null) {
            Classification c = store.classifications.get(cls);
            if (c == null || c.ownerId != q.user.id || c.kind != Classification.GROUP) {
                throw new ApiException(-1, "分组不存在");
            }
            me.classificationId = cls;
        }
        return null;
    }

    // {groupId, accountIds, [status: 1 admin | 0 member (owner only)], [accountSpeak: 0 muted | 1], [groupRemarks]}
    private Object editMembers(Req q, Group g, Member me) {
        if (me.role < 1) throw new ApiException(-1, "只有群主和管理员可以修改");
        List<Integer> ids = GroupMemberApi.accountIds(q);
        Integer status = q.intOrNull("status");
        Integer speak = q.intOrNull("accountSpeak");
        for (int id : ids) {
            Member m = g.members.get(id);
            if (m == null) throw new ApiException(-1, "该用户不在群内");
            if ((status != null && (me.role != 2 || m.role == 2)) || (speak != null && m.role >= me.role)) {
                throw new ApiException(-1, "没有权限");
            }
        }
        for (int id : ids) {
            Member m = g.members.get(id);
            if (status != null) m.role = status == 1 ? 1 : 0;
            if (speak != null) m.accountSpeak = speak == 0 ? 0 : 1;
            m.groupRemarks = q.str("groupRemarks", m.groupRemarks);
        }
        if (status != null) store.addGroupNotice(g, q.user.id, status == 1 ? 17016 : 17017, ids);
        if (speak != null) store.addGroupNotice(g, q.user.id, speak == 0 ? 17030 : 17031, ids);
        return null;
    }

    // {classificationName, isDefault: 0} -> Subgroup
    private Object saveClassification(Req q) {
        String name = q.required("classificationName");
        for (Classification c : store.classificationsOf(q.user.id, Classification.GROUP)) {
            if (c.name.equals(name)) throw new ApiException(-1, "分组已存在");
        }
        return FriendApi.subgroup(store.addClassification(q.user.id, Classification.GROUP, name, Store.CLS_CUSTOM));
    }

    // {id, classificationName}
    private Object editClassification(Req q) {
        Classification c = FriendApi.ownCustom(store, q, Classification.GROUP);
        c.name = q.required("classificationName");
        return FriendApi.subgroup(c);
    }

    // {id}: its groups go back to the default subgroup
    private Object deleteClassification(Req q) {
        Classification c = FriendApi.ownCustom(store, q, Classification.GROUP);
        int def = store.defaultClassification(q.user.id, Classification.GROUP).id;
        for (Group g : store.groups.values()) {
            Member m = g.members.get(q.user.id);
            if (m != null && m.classificationId == c.id) m.classificationId = def;
        }
        store.classifications.remove(c.id);
        return null;
    }
}
