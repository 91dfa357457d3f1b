// Stand-in for the app's backend (tests and local runs only): accounts and sign-in. SMS codes,
// register, login (password or SMS code), forgotten password, password change, logout, profile,
// privacy, login log, device token, app config and version check.
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.Router.ApiException;
import stub.server.Router.Req;
import stub.server.Store.Account;

final class AccountApi {

    /** Wrong password or SMS code: the login/register/reset screens react to this code. */
    static final int CODE_BAD_CREDENTIALS = -65;
    static final int CODE_FAILED = -1;

    private static final Set<String> PRIVACY_FIELDS = Set.of("searchPhone", "searchQrcode", "searchSosoNo",
            "liveStatus", "displayPhone", "orderStatus", "pushInGroup", "stepStatus");

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("/chat/api/mobile/sms/sendSms", false, this::sendSms);
        r.post("/chat/api/mobile/account/register", false, this::registerAccount);
        r.post("/chat/api/mobile/account/login", false, this::login);
        r.post("/chat/api/mobile/account/retrievePassword", false, this::retrievePassword);
        r.post("/chat/api/mobile/account/modifyPwd", true, this::modifyPwd);
        r.post("/chat/api/mobile/account/logout", true, this::logout);
        r.post("/chat/api/mobile/account/myselfInfo", true, q -> userInfo(q.user, q.token));
        r.post("/chat/api/mobile/account/modifyAccount", true, this::modifyAccount);
        r.get("/chat/api/mobile/account/config/getConfig", false, q -> new LinkedHashMap<>(store.appConfig));
        r.post("/chat/api/mobile/index/checkVersion", false, this::checkVersion);
        r.post("/chat/api/account/addDeviceTokenLog", true, this::addDeviceTokenLog);
        r.post("/chat/api/account/getAccountPrivacy", true, q -> privacy(q.user));
        r.post("/chat/api/account/modifyPrivacy", true, this::modifyPrivacy);
        r.post("/chat/api/account/getUserLoginLog", true, this::loginLog);
        r.get("/chat/api/account/modifySessionSort", true, this::modifySessionSort);
        // Test/dev helper: the last SMS code generated for a phone (there is no real SMS gateway).
        r.get("/stub/sms", false, q -> {
            String code = store.lastSmsByPhone.get(Store.normalizePhone(q.required("phone")));
            if (code == null) throw new ApiException(CODE_FAILED, "没有发给该手机号的验证码");
            return Map.of("phone", q.required("phone"), "code", code);
        });
    }

    // {phone, type: login|register|retrieve|..., areaCode, [platformSource]}
    private Object sendSms(Req q) {
        String phone = q.required("phone");
        String type = q.required("type");
        if (!phone.matches("\\d{5,15}")) throw new ApiException(CODE_FAILED, "手机号格式错误");
        boolean exists = store.accountByPhone(phone) != null;
        if (type.equals("register") && exists) throw new ApiException(CODE_FAILED, "该手机号已注册");
        if ((type.equals("login") || type.equals("retrieve")) && !exists) {
            throw new ApiException(CODE_FAILED, "该手机号未注册");
        }
        store.newSmsCode(phone, type);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("phone", phone);
        data.put("areaCode", Store.normalizeAreaCode(q.str("areaCode")));
        data.put("type", type);
        data.put("expireSeconds", 300);
        return data;
    }

    // {code, password, areaCode, nickName, phone, platformSource}
    private Object registerAccount(Req q) {
        String phone = q.required("phone");
        String password = q.required("password");
        if (store.accountByPhone(phone) != null) throw new ApiException(CODE_FAILED, "该手机号已注册");
        if (password.length() < 6) throw new ApiException(CODE_FAILED, "密码至少6位");
        store.useSmsCode(phone, "register", q.str("code"));
        String nick = q.str("nickName", "").trim();
        Account a = store.createAccount(phone, q.str("areaCode"), password,
                nick.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : nick,
                q.intOr("platformSource", 0));
        return userInfo(a, null);
    }

    // {phone, areaCode, terminal, type: "acc" (password) | other (SMS code), password | code}
    private Object login(Req q) {
        String phone = q.required("phone");
        String type = q.str("type", "acc");
        Account a = store.accountByPhone(phone);
        if (type.equals("acc")) {
            if (a == null || !store.checkPassword(a, q.str("password"))) {
                throw new ApiException(CODE_BAD_CREDENTIALS, "账号或密码错误");
            }
        } else {
            if (a == null) throw new ApiException(CODE_BAD_CREDENTIALS, "该手机号未注册");
            store.useSmsCode(phone, "login", q.str("code"));
        }
        String terminal = q.str("terminal", q.header("X-CHAT-TERMINAL"));
        terminal = terminal == null ? "ANDROID" : terminal.toUpperCase();
        String token = store.issueToken(a, terminal);
        a.lastLoginTime = System.currentTimeMillis();
        a.lastLoginIp = q.remoteIp;
        store.loginLogs.add(new Store.LoginLog(a.id, a.sosoNo, q.remoteIp, a.lastLoginTime, terminal));
        return userInfo(a, token);
    }

    // {code, phone, newPassword}
    private Object retrievePassword(Req q) {
        String phone = q.required("phone");
        String newPassword = q.required("newPassword");
        Account a = store.accountByPhone(phone);
        if (a == null) throw new ApiException(CODE_FAILED, "该手机号未注册");
        if (newPassword.length() < 6) throw new ApiException(CODE_FAILED, "密码至少6位");
        store.useSmsCode(phone, "retrieve", q.str("code"));
        store.setPassword(a, newPassword);
        a.pwdStatus = 0;
        store.revokeAllTokens(a);
        return "密码已重置";
    }

    // {phone, oldPassword, newPassword}
    private Object modifyPwd(Req q) {
        Account a = q.user;
        String phone = q.str("phone");
        if (phone != null && !phone.isBlank() && !Store.normalizePhone(phone).equals(a.phone)) {
            throw new ApiException(CODE_FAILED, "手机号与当前账号不符");
        }
        if (!store.checkPassword(a, q.str("oldPassword"))) throw new ApiException(CODE_BAD_CREDENTIALS, "原密码错误");
        String newPassword = q.required("newPassword");
        if (newPassword.length() < 6) throw new ApiException(CODE_FAILED, "密码至少6位");
        store.setPassword(a, newPassword);
        a.pwdStatus = 0;
        return "密码修改成功";
    }

    private Object logout(Req q) {
        store.tokens.remove(q.token);
        return "退出成功";
    }

    // {audioCues, gender, id, sign, nickName, vibratesCues, sosoNo, birthday}, all strings, each optional
    private Object modifyAccount(Req q) {
        Account a = q.user;
        String id = q.str("id");
        if (id != null && !id.isBlank() && !id.equals(String.valueOf(a.id))) {
            throw new ApiException(CODE_FAILED, "只能修改自己的资料");
        }
        String sosoNo = q.str("sosoNo");
        if (sosoNo != null && !sosoNo.isBlank() && !sosoNo.equals(a.sosoNo)) {
            if (a.sosoNoChanged) throw new ApiException(CODE_FAILED, "账号只能修改一次");
            if (!sosoNo.matches("[A-Za-z0-9_]{4,20}")) throw new ApiException(CODE_FAILED, "账号格式错误");
            if (store.accountBySosoNo(sosoNo) != null) throw new ApiException(CODE_FAILED, "该账号已被使用");
            a.sosoNo = sosoNo;
            a.sosoNoChanged = true;
        }
        String nick = q.str("nickName");
        if (nick != null && !nick.isBlank()) a.nickName = nick.trim();
        if (q.str("sign") != null) a.sign = q.str("sign");
        if (q.str("birthday") != null) a.birthday = q.str("birthday");
        a.gender = q.intOr("gender", a.gender);
        a.audioCues = q.intOr("audioCues", a.audioCues);
        a.vibratesCues = q.intOr("vibratesCues", a.vibratesCues);
        return null;
    }

    // {terminal: "android", versionCode} -> the newest published version above versionCode, or null
    private Object checkVersion(Req q) {
        int current = q.intOr("versionCode", 0);
        Store.Version best = null;
        for (Store.Version v : store.versions) {
            if (v.versionCode() > current && (best == null || v.versionCode() > best.versionCode())) best = v;
        }
        if (best == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("versionCode", best.versionCode());
        m.put("version", best.version());
        m.put("introduction", best.introduction());
        m.put("status", best.status());
        m.put("appDownloadUrl", best.appDownloadUrl());
        m.put("appSize", best.appSize());
        m.put("terminal", q.str("terminal", "android"));
        m.put("createTime", best.createTime());
        return m;
    }

    // {terminalType, msgToken, type: phone brand}
    private Object addDeviceTokenLog(Req q) {
        q.user.deviceToken = q.str("msgToken", "");
        q.user.deviceBrand = q.str("type", "");
        return null;
    }

    private Map<String, Object> privacy(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("accountId", a.id);
        m.putAll(a.privacy);
        return m;
    }

    // one or more of searchPhone|searchQrcode|searchSosoNo|liveStatus|displayPhone|orderStatus|pushInGroup: "n"
    private Object modifyPrivacy(Req q) {
        int changed = 0;
        for (String f : PRIVACY_FIELDS) {
            Integer v = q.intOrNull(f);
            if (v != null) {
                q.user.privacy.put(f, v);
                changed++;
            }
        }
        if (changed == 0) throw new ApiException(CODE_FAILED, "没有要修改的设置");
        return null;
    }

    private Object loginLog(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = store.loginLogs.size() - 1; i >= 0; i--) {
            Store.LoginLog l = store.loginLogs.get(i);
            if (l.accountId() != q.user.id) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", String.valueOf(l.accountId()));
            m.put("account", l.account());
            m.put("ip", l.ip());
            m.put("loginDate", l.loginDate());
            m.put("terminal", l.terminal());
            list.add(m);
        }
        return new Router.Reply(list).with("total", list.size());
    }

    // GET ?sort=1|2
    private Object modifySessionSort(Req q) {
        Integer sort = q.intOrNull("sort");
        if (sort == null) throw new ApiException(CODE_FAILED, "缺少参数: sort");
        q.user.sessionSort = sort;
        return null;
    }

    /** The account as the app's UserInfo bean; token only on login/myselfInfo. */
    Map<String, Object> userInfo(Account a, String token) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(a.id));
        m.put("sosoNo", a.sosoNo);
        m.put("account", a.sosoNo);
        // the app shows username as the display name and edits it back as nickName (EditNickName)
        m.put("username", a.nickName);
        m.put("phone", a.phone);
        m.put("areaCode", parseIntOr(a.areaCode, 0));
        m.put("countryCode", a.areaCode);
        m.put("nickName", a.nickName);
        m.put("avatar", a.avatar);
        m.put("gender", a.gender);
        m.put("sign", a.sign);
        m.put("birthday", a.birthday);
        m.put("audioCues", a.audioCues);
        m.put("vibratesCues", a.vibratesCues);
        m.put("sessionSort", a.sessionSort);
        m.put("accountType", a.accountType);
        m.put("pwdStatus", a.pwdStatus);
        m.put("phoneDisplayMark", a.privacy.getOrDefault("displayPhone", 1));
        m.put("isPopup", a.popup ? "1" : "0");
        m.put("isVip", "0");
        m.put("isAnchor", a.anchor ? "1" : "0");
        m.put("isOpenOrder", 1);
        m.put("showNotice", 2);
        Account vip = store.accounts.get(a.vipAssistantId);
        m.put("haveVipAssistant", vip == null ? 0 : 1);
        if (vip != null) {
            m.put("vipAssistant", Map.of("id", vip.id, "nickName", vip.nickName, "avatar", vip.avatar));
        }
        Account assistant = store.accounts.get(a.assistantId);
        if (assistant != null) {
            m.put("assistantAccountVo", Map.of("id", assistant.id, "nickName", assistant.nickName, "avatar", assistant.avatar));
        }
        m.put("systemFriendFlag", 0);
        m.put("status", "0");
        m.put("diamonds", String.valueOf(a.diamonds));
        m.put("sourceFlag", "1");
        m.put("source", 1);
        m.put("qrCode", "hichat88://app/card?type=private&accountId=" + a.id); // the link MainActivity reads
        m.put("userCenterId", String.valueOf(a.id));
        m.put("lastLoginIp", a.lastLoginIp);
        m.put("lastLoginTime", a.lastLoginTime == 0 ? "" : String.valueOf(a.lastLoginTime));
        m.put("mobileToken", token);
        return m;
    }

    static int parseIntOr(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
