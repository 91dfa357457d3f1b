// Stand-in for the app's backend (tests and local runs only): the redemption centre. Monthly tasks
// (StubServer.addTask) count a user's diamond exchanges of that month (how many, how much); a
// complete task is applied for once and pays its reward: a cash gift (1), lottery tickets (2) or
// diamonds (3), each kept as an entry of that month listed by exchange/getCashDrawLottery.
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

final class ExchangeApi {
    private static final String[] CLASSIFY_NAMES = {"", "存款活动", "参与活动", "月任务"};

    private final WalletApi wallet;
    /** Tasks {id, taskClassify, taskName, rewardType, rewardAmount, taskNums, taskAmount}. */
    private final List<Map<String, Object>> tasks = new ArrayList<>();
    /** "accountId|month|taskId" of the tasks applied for. */
    private final Set<String> applied = new HashSet<>();
    /** Rewards paid per account id: {month, rewardType, ... DataBean fields}. */
    private final Map<Integer, List<Map<String, Object>>> rewards = new LinkedHashMap<>();

    ExchangeApi(WalletApi wallet) {
        this.wallet = wallet;
    }

    void register(Router r) {
        r.post("/chat/api/exchange/info", true, this::info);
        r.post("/chat/api/exchange/taskList", true, this::taskList);
        r.post("/chat/api/exchange/activityApply", true, this::apply);
        r.post("/chat/api/exchange/getCashDrawLottery", true, this::rewardList);
    }

    int addTask(int classify, String name, int rewardType, int rewardAmount, int taskNums, int taskAmount) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", String.valueOf(tasks.size() + 1));
        t.put("taskClassify", String.valueOf(classify));
        t.put("taskCat", String.valueOf(classify));
        t.put("taskCatName", CLASSIFY_NAMES[classify]);
        t.put("taskName", name);
        t.put("rewardType", rewardType);
        t.put("rewardAmount", String.valueOf(rewardAmount));
        t.put("taskNums", taskNums);
        t.put("taskAmount", taskAmount);
        t.put("isSettingTaskNums", taskNums > 0 ? 1 : 0);
        t.put("isSettingAmount", taskAmount > 0 ? 1 : 0);
        t.put("taskIcon", "");
        tasks.add(t);
        return tasks.size();
    }

    private static String month(Req q) {
        return q.str("month", new SimpleDateFormat("yyyy-MM").format(new Date()));
    }

    /** The task as this account stands with it in that month. */
    private Map<String, Object> progress(Map<String, Object> t, int accountId, String month) {
        int[] done = wallet.exchangesIn(accountId, month);
        Map<String, Object> m = new LinkedHashMap<>(t);
        m.put("hasNums", done[0]);
        m.put("hasAmount", done[1]);
        m.put("isComplete", done[0] >= (int) t.get("taskNums") && done[1] >= (int) t.get("taskAmount") ? 1 : 0);
        m.put("isReceive", applied.contains(accountId + "|" + month + "|" + t.get("id")) ? 1 : 0);
        m.put("isExpire", month.compareTo(previousMonth()) < 0 ? 1 : 0);
        return m;
    }

    private static String previousMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    // {month, page, pageSize, taskClassify} -> page of TaskBean
    private Object taskList(Req q) {
        String month = month(q);
        String classify = q.str("taskClassify", "");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> t : tasks) {
            if (classify.isEmpty() || classify.equals(t.get("taskClassify"))) all.add(progress(t, q.user.id, month));
        }
        int page = Math.max(1, q.intOr("page", 1)), size = Math.max(1, q.intOr("pageSize", 20));
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("list", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        out.put("totalPage", (all.size() + size - 1) / size);
        return out;
    }

    // {month, taskId}: pays a complete task's reward once
    private Object apply(Req q) {
        String month = month(q);
        String id = q.required("taskId");
        Map<String, Object> task = null;
        for (Map<String, Object> t : tasks) if (t.get("id").equals(id)) task = progress(t, q.user.id, month);
        if (task == null) throw new ApiException(-1, "任务不存在");
        if ((int) task.get("isExpire") == 1) throw new ApiException(-1, "任务已过期");
        if ((int) task.get("isReceive") == 1) throw new ApiException(-1, "奖励已领取");
        if ((int) task.get("isComplete") == 0) throw new ApiException(-1, "任务未完成");
        applied.add(q.user.id + "|" + month + "|" + id);
        int type = (int) task.get("rewardType");
        int amount = Integer.parseInt((String) task.get("rewardAmount"));
        if (type == 3) {
            q.user.diamonds += amount;
            wallet.addFlow(q.user.id, WalletApi.EXCHANGE, (String) task.get("taskName"), 1, amount);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(rewards.values().stream().mapToInt(List::size).sum() + 1));
        r.put("month", month);
        r.put("rewardType", type);
        r.put("taskCat", task.get("taskCat"));
        r.put("taskCatName", task.get("taskCatName"));
        r.put("taskName", task.get("taskName"));
        r.put("rewardAmount", amount);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        r.put("rewardReceiveTime", time.format(new Date()));
        if (type == 2) { // a lottery ticket is good for 30 days from now
            r.put("useStartTime", r.get("rewardReceiveTime"));
            r.put("useEndTime", time.format(new Date(System.currentTimeMillis() + 30L * 86_400_000)));
        }
        r.put("receiveStatus", 1);
        r.put("dataStatusName", type == 2 ? "未使用" : "已发放");
        r.put("sendStatus", "1");
        r.put("sendRemark", "");
        rewards.computeIfAbsent(q.user.id, k -> new ArrayList<>()).add(r);
        return null;
    }

    // {page, pageSize, rewardType, month, dataStatus} -> CashDrawLotteryBean {data, count, amount, hasNext}
    private Object rewardList(Req q) {
        String month = month(q);
        int type = q.intOr("rewardType", 1);
        List<Map<String, Object>> all = new ArrayList<>();
        int amount = 0;
        for (Map<String, Object> r : rewards.getOrDefault(q.user.id, List.of())) {
            if (r.get("month").equals(month) && (int) r.get("rewardType") == type) {
                all.add(r);
                amount += (int) r.get("rewardAmount");
            }
        }
        int page = Math.max(1, q.intOr("page", 1)), size = Math.max(1, q.intOr("pageSize", 20));
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        out.put("count", all.size());
        out.put("amount", amount);
        out.put("pageNo", page);
        out.put("pageSize", size);
        out.put("hasNext", from + size < all.size() ? 1 : 0);
        return out;
    }

    // {month} -> ExchangeInfo: the month's exchanges and the rewards paid in it
    private Object info(Req q) {
        String month = month(q);
        int[] done = wallet.exchangesIn(q.user.id, month);
        int cash = 0, tickets = 0, diamonds = 0, applies = 0;
        for (Map<String, Object> r : rewards.getOrDefault(q.user.id, List.of())) {
            if (!r.get("month").equals(month)) continue;
            applies++;
            int type = (int) r.get("rewardType"), amount = (int) r.get("rewardAmount");
            if (type == 1) cash += amount;
            if (type == 2) tickets += amount;
            if (type == 3) diamonds += amount;
        }
        boolean prevOpen = false;
        for (Map<String, Object> t : tasks) {
            Map<String, Object> p = progress(t, q.user.id, previousMonth());
            prevOpen |= (int) p.get("isComplete") == 1 && (int) p.get("isReceive") == 0;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("monthAmount", done[1]);
        out.put("monthFlow", done[0]);
        out.put("activityNums", applies);
        out.put("monthRewardAmount", cash);
        out.put("monthLuckDraw", tickets);
        out.put("monthDiamond", diamonds);
        out.put("prevMonthIsHasReward", prevOpen ? 1 : 0);
        out.put("centerRuleDesc", "完成当月任务即可领取奖励");
        out.put("nowMonthAmountDesc", "本月兑换金额");
        out.put("monthDataDesc", "本月数据");
        return out;
    }
}
