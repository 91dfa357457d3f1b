// Stand-in for the app's backend (tests and local runs only): an anchor's push orders (推单). An
// order is saved from the publish form (push/order/save; pictures come as the comma-joined
// download paths of earlier uploads), listed to its author newest first (push/order/listPage) and
// settled by its author (push/order/settlePushOrder: 0 unsettled, 1 red, 2 black, 3 other with a
// remark). Anchors are the accounts that published; an anchor's winning streak counts its newest red
// settlements in a row. Orders pushed to "会员群" make the VIP list; a group's orders are its members'; an
// order's body is seen by its author and by anyone sharing a group with it; each user likes an order once
// (a second like takes it back).
package stub.server;

import stub.server.Router.ApiException;
import stub.server.Router.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PushOrderApi {

    /** Orders (PushOrder.ListBean fields) in the order saved. */
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private long lastId;
    private final Store store;
    /** Order id -> the accounts that like it. */
    private final Map<Object, Set<Integer>> likes = new LinkedHashMap<>();

    PushOrderApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/chat/api/push/order/getAnchorData", true, q -> anchors(q, null));
        r.post("/chat/api/push/order/getAnchorDetail", true, this::anchorPage);
        r.post("/chat/api/push/order/getAnchorWinData", true, this::anchorOrders);
        r.post("/chat/api/push/order/getAnchorPushOrder", true, q -> orderPage(q, null));
        r.post("/chat/api/push/order/getPushAndRedList", true, q -> orderPage(q, q.intOr("groupId", 0)));
        r.post("/chat/api/push/order/like", true, this::like);
        r.post("/chat/api/push/order/save", true, this::save);
        r.post("/chat/api/push/order/listPage", true, this::listPage);
        r.post("/chat/api/push/order/settlePushOrder", true, this::settle);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // {pushGroup, playType, contest, matchAgainst+anchorRecommend (0, 1) | content [+picture] (2), [explainRemark]}
    private Object save(Req q) {
        int playType = q.intOr("playType", -1);
        if (playType < 0 || playType > 2) throw new ApiException(-1, "玩法类型不能为空");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", ++lastId);
        o.put("uid", String.valueOf(q.user.id));
        o.put("nickName", q.user.nickName);
        o.put("avatar", q.user.avatar);
        o.put("pushGroup", q.required("pushGroup"));
        o.put("playType", playType);
        o.put("contest", q.required("contest"));
        if (playType == 2) {
            o.put("content", q.required("content"));
            List<String> pictures = new ArrayList<>();
            for (String p : q.str("picture", "").split(",")) if (!p.isEmpty()) pictures.add(p);
            o.put("pictures", pictures);
        } else {
            o.put("matchAgainst", q.required("matchAgainst"));
            o.put("anchorRecommend", q.required("anchorRecommend"));
        }
        o.put("explainRemark", q.str("explainRemark"));
        String time = now();
        o.put("createTime", time);
        // Nothing here holds an order back, so it goes out to its groups at once.
        o.put("pushStatus", 1);
        o.put("pushTime", time);
        o.put("settlementStatus", 0);
        o.put("redOrderPush", 0);
        orders.add(o);
        return null;
    }

    // {pageSize, page, uid} -> PushOrder.PushOrderBean
    private Object listPage(Req q) {
        String uid = q.str("uid", String.valueOf(q.user.id));
        int page = Math.max(1, q.intOr("page", 1));
        int pageSize = Math.max(1, q.intOr("pageSize", 15));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (uid.equals(orders.get(i).get("uid"))) mine.add(orders.get(i));
        }
        int from = Math.min((page - 1) * pageSize, mine.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("pageNo", page);
        out.put("pageSize", pageSize);
        out.put("totalNum", mine.size());
        out.put("totalPage", (mine.size() + pageSize - 1) / pageSize);
        out.put("list", new ArrayList<>(mine.subList(from, Math.min(from + pageSize, mine.size()))));
        return out;
    }

    // {id, settlementStatus, [settlementRemarks] (required for 3)}
    private Object settle(Req q) {
        String id = q.required("id");
        Map<String, Object> order = null;
        for (Map<String, Object> o : orders) {
            if (String.valueOf(o.get("id")).equals(id)) order = o;
        }
        if (order == null) throw new ApiException(-1, "推单不存在");
        if (!String.valueOf(q.user.id).equals(order.get("uid"))) throw new ApiException(-1, "只能结算自己的推单");
        int status = q.intOr("settlementStatus", -1);
        if (status < 0 || status > 3) throw new ApiException(-1, "请选择结算");
        order.put("settlementStatus", status);
        order.put("settlementRemarks", status == 3 ? q.required("settlementRemarks") : null);
        order.put("settleTime", now());
        return null;
    }

    /** The authors of orders, first publisher first; only a group's members when groupId is given. */
    private List<Map<String, Object>> anchors(Req q, Integer groupId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map<String, Object> o : orders) {
            String uid = (String) o.get("uid");
            if (!seen.add(uid) || !inGroup(groupId, uid)) continue;
            Store.Account a = store.accounts.get(Integer.parseInt(uid));
            List<Integer> results = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0 && results.size() < 5; i--) {
                Map<String, Object> mine = orders.get(i);
                int st = (int) mine.get("settlementStatus");
                if (uid.equals(mine.get("uid")) && st != 0) results.add(st);
            }
            int streak = 0;
            while (streak < results.size() && results.get(streak) == 1) streak++;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", uid);
            m.put("uid", uid);
            m.put("nickName", a.nickName);
            m.put("avatar", a.avatar);
            m.put("successNum", streak);
            m.put("isHot", streak >= 3 ? 1 : 0);
            m.put("successData", results);
            out.add(m);
        }
        return out;
    }

    private boolean inGroup(Integer groupId, String uid) {
        if (groupId == null) return true;
        Store.Group g = store.groups.get(groupId);
        return g != null && g.members.containsKey(Integer.parseInt(uid));
    }

    // {page, pageSize, [groupId]} -> page of AnchorBean
    private Object anchorPage(Req q) {
        Integer groupId = q.intOrNull("groupId");
        return page(anchors(q, groupId), q.intOr("page", 1), q.intOr("pageSize", 15));
    }

    // {uid} -> the anchor's orders, newest first
    private Object anchorOrders(Req q) {
        String uid = q.required("uid");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (uid.equals(orders.get(i).get("uid"))) out.add(seenBy(orders.get(i), q.user));
        }
        return out;
    }

    // {page, pageSize, type (2/1 newest, 3/4 newest red; 1/4 the VIP orders), [uid], [playType], [groupId]} -> PushOrder
    private Object orderPage(Req q, Integer groupId) {
        int type = q.intOr("type", 2);
        String uid = q.str("uid", "");
        Integer playType = q.intOrNull("playType");
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> news = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = orders.get(i);
            if (!inGroup(groupId, (String) o.get("uid"))) continue;
            if (news.size() < 10) {
                news.add(Map.of("id", o.get("id"), "nickName", o.get("nickName"), "description", "发布了新推单：" + o.get("contest")));
            }
            if ((type == 1 || type == 4) && !String.valueOf(o.get("pushGroup")).contains("会员群")) continue;
            if ((type == 3 || type == 4) && (int) o.get("settlementStatus") != 1) continue;
            if (!uid.isEmpty() && !uid.equals(o.get("uid"))) continue;
            if (playType != null && playType != (int) o.get("playType")) continue;
            list.add(seenBy(o, q.user));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isOpenOrder", 0);
        out.put("pushOrderList", page(list, q.intOr("page", 1), q.intOr("pageSize", 15)));
        out.put("newOrderList", news);
        return out;
    }

    /** The order as this viewer sees it: its likes, and whether its body shows. */
    private Map<String, Object> seenBy(Map<String, Object> o, Store.Account viewer) {
        Map<String, Object> m = new LinkedHashMap<>(o);
        Set<Integer> by = likes.getOrDefault(o.get("id"), Set.of());
        m.put("total", by.size());
        m.put("like", by.contains(viewer.id));
        int author = Integer.parseInt((String) o.get("uid"));
        boolean shared = author == viewer.id;
        for (Store.Group g : store.groups.values()) {
            shared |= g.status == 1 && g.members.containsKey(author) && g.members.containsKey(viewer.id);
        }
        m.put("canSee", shared ? 1 : 0);
        return m;
    }

    // {id}: likes the order, or takes the like back
    private Object like(Req q) {
        String id = q.required("id");
        for (Map<String, Object> o : orders) {
            if (!String.valueOf(o.get("id")).equals(id)) continue;
            Set<Integer> by = likes.computeIfAbsent(o.get("id"), k -> new HashSet<>());
            if (!by.remove(q.user.id)) by.add(q.user.id);
            return null;
        }
        throw new ApiException(-1, "推单不存在");
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("pageNo", page);
        out.put("pageSize", size);
        out.put("totalNum", all.size());
        out.put("totalPage", (all.size() + size - 1) / size);
        out.put("list", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        return out;
    }
}
