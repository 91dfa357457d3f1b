// Stand-in for the app's backend (tests and local runs only): an anchor's push orders (推单). An
// order is saved from the publish form (push/order/save; pictures come as the comma-joined
// download paths of earlier uploads), listed to its author newest first (push/order/listPage) and
// settled by its author (push/order/settlePushOrder: 0 unsettled, 1 red, 2 black, 3 other with a
// remark).
package stub.server;

import stub.server.Router.ApiException;
import stub.server.Router.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PushOrderApi {

    /** Orders (PushOrder.ListBean fields) in the order saved. */
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private long lastId;

    void register(Router r) {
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
}
