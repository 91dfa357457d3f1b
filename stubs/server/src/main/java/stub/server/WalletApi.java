// Stand-in for the app's backend (tests and local runs only): diamonds. An exchange of the red
// coins deposited on a partner platform credits the same number of diamonds to the account at
// once and is kept as an approved exchange record. Every move of the balance is kept as a flow
// entry of a type (classification), listed per month and type.
package stub.server;

import stub.server.Router.ApiException;
import stub.server.Router.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletApi {

    private static final int APPROVED = 3;
    /** Flow types: id -> name; type 1 of a flow entry is a credit, 2 a debit. */
    static final String EXCHANGE = "1";
    static final String REWARD = "2";
    private static final Map<String, String> FLOW_TYPES = Map.of(EXCHANGE, "兑换", REWARD, "打赏");

    /** Exchange records per account id, oldest first. */
    private final Map<Integer, List<Map<String, Object>>> exchanges = new LinkedHashMap<>();
    /** Balance moves per account id, oldest first. */
    private final Map<Integer, List<Map<String, Object>>> flows = new LinkedHashMap<>();

    void register(Router r) {
        r.post("/chat/api/hb/diamond/exchange", true, this::exchange);
        // the app's path really has the double slash
        r.post("/chat/api/hb/diamond//exchange/records", true, this::exchangeRecords);
        r.post("/chat/api/hb/diamond/records/classification", true, q -> classification());
        r.post("/chat/api/hb/diamond/records", true, this::records);
    }

    // {cooperate, platform, rechargeCoin, depositTime, remarks} -> BaseResult
    private Object exchange(Req q) {
        q.required("cooperate");
        q.required("platform");
        int coins = q.intOr("rechargeCoin", 0);
        if (coins <= 0) throw new ApiException(-1, "兑换数量错误");
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("createTime", System.currentTimeMillis());
        rec.put("rechargeCoin", String.valueOf(coins));
        rec.put("diamondCoin", String.valueOf(coins));
        rec.put("status", APPROVED);
        rec.put("depositTime", q.str("depositTime", ""));
        rec.put("remarks", q.str("remarks", ""));
        exchanges.computeIfAbsent(q.user.id, k -> new ArrayList<>()).add(rec);
        q.user.diamonds += coins;
        addFlow(q.user.id, EXCHANGE, q.str("cooperate") + " " + q.str("platform"), 1, coins);
        return new LinkedHashMap<>();
    }

    /** Keeps one move of an account's balance: kind 1 credits, 2 debits. */
    synchronized void addFlow(int accountId, String typeId, String desc, int kind, int num) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("exchangeType", typeId);
        f.put("exchangeTypeName", FLOW_TYPES.get(typeId));
        f.put("exchangeDesc", desc);
        f.put("createTime", System.currentTimeMillis());
        f.put("imageUrl", "");
        f.put("type", kind);
        f.put("num", String.valueOf(num));
        flows.computeIfAbsent(accountId, k -> new ArrayList<>()).add(f);
    }

    /** An account's exchanges in a month "yyyy-MM": {how many, coins in all}. */
    synchronized int[] exchangesIn(int accountId, String month) {
        int[] out = new int[2];
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM");
        for (Map<String, Object> e : exchanges.getOrDefault(accountId, List.of())) {
            if (!month.equals(fmt.format(new Date((Long) e.get("createTime"))))) continue;
            out[0]++;
            out[1] += Integer.parseInt((String) e.get("rechargeCoin"));
        }
        return out;
    }

    // {} -> TransactionTypeBean {list: [{id, name}]}
    private Object classification() {
        List<Map<String, Object>> list = new ArrayList<>();
        new java.util.TreeMap<>(FLOW_TYPES).forEach((id, name) -> list.add(new LinkedHashMap<>(Map.of("id", id, "name", name))));
        return Map.of("list", list);
    }

    // {page, pageSize, exchangeType?, month "yyyy-MM"?} -> BlackBeanDetailBean {list, totalPage}, newest first
    private synchronized Object records(Req q) {
        String type = q.str("exchangeType");
        String month = q.str("month");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> f : flows.getOrDefault(q.user.id, List.of())) {
            if (type != null && !type.isEmpty() && !type.equals(f.get("exchangeType"))) continue;
            if (month != null && !month.isEmpty() && !month.equals(fmt.format(new Date((Long) f.get("createTime"))))) continue;
            all.add(f);
        }
        Collections.reverse(all);
        return page(all, Math.max(1, q.intOr("page", 1)), Math.max(1, q.intOr("pageSize", 20)));
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int page, int size) {
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        data.put("totalPage", (all.size() + size - 1) / size);
        return data;
    }

    // {page, pageSize} -> ExchangeRecordBean {list, totalPage}, newest first
    private Object exchangeRecords(Req q) {
        int page = Math.max(1, q.intOr("page", 1));
        int size = Math.max(1, q.intOr("pageSize", 20));
        List<Map<String, Object>> all = new ArrayList<>(exchanges.getOrDefault(q.user.id, List.of()));
        Collections.reverse(all);
        return page(all, page, size);
    }
}
