// Stand-in for the app's backend (tests and local runs only): personal-centre extras. The account
// number may be changed once (validSoSoNo says whether it still may), the account questionnaire
// (its questions, and the answers that end the popup), and crash logs sent from the centre.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Router.ApiException;
import stub.server.Router.Req;
import stub.server.Store.Account;

final class ProfileApi {

    private final Store store;

    ProfileApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/chat/api/account/validSoSoNo", true, this::validSoSoNo);
        r.post("/chat/api/accounloginConfig/get", true, q -> new ArrayList<>(store.accountQuestions));
        r.post("/chat/api/account/addLqbMemberPlatformInit", true, this::submitQuestionnaire);
        r.post("/chat/api/account/recordLog", true, this::recordLog);
        r.post("/chat/api/account/feedback", true, q -> {
            store.feedbacks.add(new Store.Feedback(q.user.id, q.required("content"), q.str("pictureUrl", ""), q.str("contactEmail", "")));
            return null;
        });
    }

    private Object validSoSoNo(Req q) {
        if (q.user.sosoNoChanged) throw new ApiException(AccountApi.CODE_FAILED, "账号只能修改一次");
        return null;
    }

    // {platformAccountInitDTOs: [{accountLoginConfigId, platformAccount?, platformAccountImg?}]}
    private Object submitQuestionnaire(Req q) {
        JsonElement list = q.json != null && q.json.isJsonObject()
                ? q.json.getAsJsonObject().get("platformAccountInitDTOs") : null;
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) {
            throw new ApiException(AccountApi.CODE_FAILED, "缺少参数: platformAccountInitDTOs");
        }
        List<Map<String, Object>> answers = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String id = o.has("accountLoginConfigId") ? o.get("accountLoginConfigId").getAsString() : null;
            if (question(id) == null) throw new ApiException(AccountApi.CODE_FAILED, "问题不存在: " + id);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("accountLoginConfigId", id);
            a.put("platformAccount", o.has("platformAccount") ? o.get("platformAccount").getAsString() : null);
            a.put("platformAccountImg", o.has("platformAccountImg") ? o.get("platformAccountImg").getAsString() : null);
            answers.add(a);
        }
        q.user.platformAccounts = answers;
        q.user.popup = false;
        return null;
    }

    private Map<String, Object> question(String id) {
        if (id == null) return null;
        for (Map<String, Object> m : store.accountQuestions) if (id.equals(m.get("id"))) return m;
        return null;
    }

    // {logs, remark: device info}
    private Object recordLog(Req q) {
        Account a = q.user;
        store.crashLogs.add(new Store.CrashLog(a.id, q.required("logs"), q.str("remark", ""), System.currentTimeMillis()));
        return null;
    }
}
