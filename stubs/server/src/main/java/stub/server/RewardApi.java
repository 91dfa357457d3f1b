// Stand-in for the app's backend (tests and local runs only): rewards. Anchors are accounts made
// anchors (StubServer.makeAnchor); a gift costs its price times the count in diamonds, moves the
// giver's balance (kept as a flow entry) and adds to the anchor's total, which orders the ranking.
package stub.server;

import stub.server.Router.ApiException;
import stub.server.Router.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RewardApi {
    /** The gift catalogue: id -> {name, price}. */
    private static final Object[][] GIFTS = {{1, "鲜花", 1}, {2, "啤酒", 10}, {3, "跑车", 100}};

    private final Store store;
    private final WalletApi wallet;
    /** Anchor account id -> diamonds received, in the order made anchors. */
    private final Map<Integer, Integer> anchors = new LinkedHashMap<>();

    RewardApi(Store store, WalletApi wallet) {
        this.store = store;
        this.wallet = wallet;
    }

    void register(Router r) {
        r.get("/chat/api/reward/giftList", true, q -> giftList());
        r.post("/chat/api/reward/giftGiving", true, this::giveGift);
        r.post("/chat/api/reward/getAnchorList", true, q -> anchorList(q));
        r.post("/chat/api/reward/getAnchorRanking", true, q -> ranking(q));
    }

    void makeAnchor(int accountId) {
        anchors.putIfAbsent(accountId, 0);
    }

    // -> RewardGiftBean {dictValue: the counts offered, list: [{id, giftName, giftPicture, giftPrice, giftType}]}
    private Object giftList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] g : GIFTS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g[0]);
            m.put("giftName", g[1]);
            m.put("giftPicture", "");
            m.put("giftPrice", g[2]);
            m.put("giftType", 1);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dictValue", "1,10,99");
        data.put("list", list);
        return data;
    }

    // {uid, anchorId, giftId, rewardNum} -> DiamondBean {diamond: the balance left}
    private Object giveGift(Req q) {
        int anchorId = q.intOr("anchorId", 0);
        if (!anchors.containsKey(anchorId)) throw new ApiException(-1, "主播不存在");
        int giftId = q.intOr("giftId", 0);
        int num = q.intOr("rewardNum", 0);
        Object[] gift = null;
        for (Object[] g : GIFTS) if ((int) g[0] == giftId) gift = g;
        if (gift == null || num <= 0) throw new ApiException(-1, "礼物错误");
        int cost = (int) gift[2] * num;
        if (q.user.diamonds < cost) throw new ApiException(-1, "黑豆不足");
        q.user.diamonds -= cost;
        anchors.merge(anchorId, cost, Integer::sum);
        wallet.addFlow(q.user.id, WalletApi.REWARD, gift[1] + " x" + num + " " + store.accounts.get(anchorId).nickName, 2, cost);
        return Map.of("diamond", String.valueOf(q.user.diamonds));
    }

    // {pageNo, pageSize, platformSource} -> page of RewardBean {uid, username, avatar, isOpen}
    private Object anchorList(Req q) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (int id : anchors.keySet()) {
            Store.Account a = store.accounts.get(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", a.id);
            m.put("username", a.nickName);
            m.put("avatar", a.avatar);
            m.put("isOpen", 1);
            all.add(m);
        }
        return page(all, q.intOr("pageNo", 1), q.intOr("pageSize", 15));
    }

    // {page, pageSize} -> page of RewardRankingBean {anchorId, nickName, avatar, moneyTotal}, most received first
    private Object ranking(Req q) {
        List<Map<String, Object>> all = new ArrayList<>();
        anchors.entrySet().stream().sorted(Map.Entry.<Integer, Integer>comparingByValue(Comparator.reverseOrder()))
                .forEach(e -> {
                    Store.Account a = store.accounts.get(e.getKey());
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("anchorId", a.id);
                    m.put("nickName", a.nickName);
                    m.put("avatar", a.avatar);
                    m.put("moneyTotal", e.getValue());
                    all.add(m);
                });
        return page(all, q.intOr("page", 1), q.intOr("pageSize", 20));
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        data.put("totalPage", (all.size() + size - 1) / size);
        return data;
    }
}
