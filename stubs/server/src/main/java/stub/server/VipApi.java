// Stand-in for the app's backend (tests and local runs only): the VIP club: each account's deposit level and growth
// on each cooperating platform (getAccountDeposit) and the reservations it makes (subscribeService).
package stub.server;

import stub.server.Router.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VipApi {

    /** "accountId/cooperative" -> DepositBean. */
    final Map<String, Map<String, Object>> deposits = new HashMap<>();
    /** accountId -> reservations "cooperative reservationDate phone", oldest first. */
    final Map<Integer, List<String>> reservations = new HashMap<>();

    void register(Router r) {
        r.post("/chat/api/account/getAccountDeposit", true, this::accountDeposit);
        r.post("/chat/api/account/subscribeService", true, this::subscribe);
    }

    void setDeposit(int accountId, int cooperative, int level, String account, String totalDeposit) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("isVip", level > 0 ? 1 : 0);
        d.put("account", account);
        d.put("thisLevel", String.valueOf(level));
        d.put("thisLevelName", "VIP" + level);
        d.put("lastName", "VIP" + (level + 1));   // the next level's
        d.put("totalDeposit", totalDeposit);
        d.put("thisDeposit", totalDeposit);
        d.put("cooperative", cooperative);
        deposits.put(accountId + "/" + cooperative, d);
    }

    /** The account's growth on that platform: deposit (成长值), lastMonthly (still missing to the next level), its highest level, its points. */
    void setGrowth(int accountId, int cooperative, String deposit, String lastMonthly, int gradeLevel, String thisPoints) {
        Map<String, Object> d = deposits.get(accountId + "/" + cooperative);
        d.put("deposit", deposit);
        d.put("lastMonthly", lastMonthly);
        d.put("gradeLevel", String.valueOf(gradeLevel));
        d.put("gradeName", "VIP" + gradeLevel);
        d.put("thisPoints", thisPoints);
    }

    // (form) cooperative -> VIPBean {deposit (with no account and no level: none on that platform), notice, vipUrl}
    private Object accountDeposit(Req q) {
        int cooperative = q.intOr("cooperative", 0);
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("deposit", deposits.getOrDefault(q.user.id + "/" + cooperative, Map.of("isVip", 0, "cooperative", cooperative)));
        vip.put("notice", new ArrayList<>());
        vip.put("vipUrl", "");
        return vip;
    }

    // {reservationDate, phone (the game account), cooperative}
    private Object subscribe(Req q) {
        String entry = q.required("cooperative") + " " + q.required("reservationDate") + " " + q.required("phone");
        reservations.computeIfAbsent(q.user.id, k -> new ArrayList<>()).add(entry);
        return Map.of("msg", "预约成功");
    }
}
