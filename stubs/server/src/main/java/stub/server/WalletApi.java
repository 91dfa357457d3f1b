// Stand-in for the app's backend (tests and local runs only): diamonds. An exchange of the red
// coins deposited on a partner platform credits the same number of diamonds to the account at
// once and is kept as an approved exchange record.
package stub.server;

import stub.server.Router.ApiException;
import stub.server.Router.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletApi {

    private static final int APPROVED = 3;

    /** Exchange records per account id, oldest first. */
    private final Map<Integer, List<Map<String, Object>>> exchanges = new LinkedHashMap<>();

    void register(Router r) {
        r.post("/chat/api/hb/diamond/exchange", true, this::exchange);
        // the app's path really has the double slash
        r.post("/chat/api/hb/diamond//exchange/records", true, this::exchangeRecords);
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
        return new LinkedHashMap<>();
    }

    // {page, pageSize} -> ExchangeRecordBean {list, totalPage}, newest first
    private Object exchangeRecords(Req q) {
        int page = Math.max(1, q.intOr("page", 1));
        int size = Math.max(1, q.intOr("pageSize", 20));
        List<Map<String, Object>> all = new ArrayList<>(exchanges.getOrDefault(q.user.id, List.of()));
        Collections.reverse(all);
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", all.subList(from, Math.min(from + size, all.size())));
        data.put("totalPage", (all.size() + size - 1) / size);
        return data;
    }
}
