// Stand-in for the app's backend (tests and local runs only): the in-memory state. Accounts,
// tokens, SMS codes, login log, app config and versions, banners, friend/group classifications,
// friendships, groups, applications, messages and read pointers. Callers hold the Store's
// monitor (Router does) while they read or change anything here.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final String PRIVATE = "private";
    static final String GROUP = "group";
    static final String ASSISTANT = "assistant";
    static final String VIP_ASSISTANT = "vipAssistant";

    /** Classification kinds (isDefault values the app knows: 1 default, 2 blacklist, 0 custom). */
    static final int CLS_CUSTOM = 0, CLS_DEFAULT = 1, CLS_BLACKLIST = 2;

    final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- accounts, tokens, SMS

    static final class Account {
        int id;
        String sosoNo;            // the numeric account number users see and search
        String phone;
        String areaCode;
        String salt;
        String passwordHash;
        String nickName;
        String avatar = "";
        int gender = 1;
        String sign = "";
        String birthday = "";
        int audioCues = 1, vibratesCues = 1;  // 1 on, 2 off
        int sessionSort;                      // conversation_sort: 0 by time, 1 unread first (SortPopup)
        int accountType = 1;
        boolean anchor;                       // an anchor (isAnchor "1"): publishes push orders, takes gifts
        int assistantId;                      // the account serving this platform member as its assistant (0 none)
        int vipAssistantId;                   // the account serving this VIP as its exclusive assistant (0 none)
        int pwdStatus = 0;                    // 0 ok; 1/3 forced change, 2 reminder (MainActivity)
        int platformSource;
        int diamonds;
        long buildTime;
        long lastLoginTime;
        String lastLoginIp = "";
        String deviceToken = "";
        String deviceBrand = "";
        final Map<String, Integer> privacy = new LinkedHashMap<>();
        boolean sosoNoChanged;                // the account number may be changed once
        boolean popup;                        // the account questionnaire is still to answer (isPopup)
        List<Map<String, Object>> platformAccounts = new ArrayList<>();
    }

    record Token(int accountId, String terminal, long issuedAt) {}

    record SmsCode(String code, long expiresAt) {}

    record LoginLog(int accountId, String account, String ip, long loginDate, String terminal) {}

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();     // key phone|type
    final Map<String, String> lastSmsByPhone = new HashMap<>();
    final List<LoginLog> loginLogs = new ArrayList<>();
    private int nextAccountId = 10001;

    Account accountByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Token t = tokens.get(token);
        return t == null ? null : accounts.get(t.accountId());
    }

    Account accountByPhone(String phone) {
        String p = normalizePhone(phone);
        for (Account a : accounts.values()) if (a.phone.equals(p)) return a;
        return null;
    }

    Account accountBySosoNo(String sosoNo) {
        for (Account a : accounts.values()) if (a.sosoNo.equals(sosoNo)) return a;
        return null;
    }

    Account createAccount(String phone, String areaCode, String password, String nickName, int platformSource) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.sosoNo = newSosoNo();
        a.phone = normalizePhone(phone);
        a.areaCode = normalizeAreaCode(areaCode);
        setPassword(a, password);
        a.nickName = nickName;
        a.platformSource = platformSource;
        a.buildTime = System.currentTimeMillis();
        for (String k : new String[]{"searchPhone", "searchQrcode", "searchSosoNo", "displayPhone",
                "liveStatus", "orderStatus", "pushInGroup"}) {
            a.privacy.put(k, 1);
        }
        a.privacy.put("stepStatus", 0);
        accounts.put(a.id, a);
        addClassification(a.id, Classification.FRIEND, "我的好友", CLS_DEFAULT);
        addClassification(a.id, Classification.FRIEND, "黑名单", CLS_BLACKLIST);
        addClassification(a.id, Classification.GROUP, "我的群聊", CLS_DEFAULT);
        return a;
    }

    private String newSosoNo() {
        while (true) {
            String n = String.valueOf(10_000_000 + random.nextInt(90_000_000));
            if (accountBySosoNo(n) == null) return n;
        }
    }

    void setPassword(Account a, String password) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        a.salt = HexFormat.of().formatHex(salt);
        a.passwordHash = hash(a.salt, password);
    }

    boolean checkPassword(Account a, String password) {
        return password != null && a.passwordHash.equals(hash(a.salt, password));
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new login token; earlier tokens of the same account on the same terminal stop working. */
    String issueToken(Account a, String terminal) {
        tokens.values().removeIf(t -> t.accountId() == a.id && t.terminal().equalsIgnoreCase(terminal));
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = HexFormat.of().formatHex(b);
        tokens.put(token, new Token(a.id, terminal, System.currentTimeMillis()));
        return token;
    }

    void revokeAllTokens(Account a) {
        tokens.values().removeIf(t -> t.accountId() == a.id);
    }

    String newSmsCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        String p = normalizePhone(phone);
        smsCodes.put(p + "|" + type, new SmsCode(code, System.currentTimeMillis() + 5 * 60_000));
        lastSmsByPhone.put(p, code);
        return code;
    }

    /** Checks and consumes the SMS code sent to phone for type; throws -65 when it doesn't match. */
    void useSmsCode(String phone, String type, String code) {
        String key = normalizePhone(phone) + "|" + type;
        SmsCode sent = smsCodes.get(key);
        if (sent == null || sent.expiresAt() < System.currentTimeMillis()) {
            throw new Router.ApiException(AccountApi.CODE_BAD_CREDENTIALS, "验证码已失效，请重新获取");
        }
        if (!sent.code().equals(code == null ? "" : code.trim())) {
            throw new Router.ApiException(AccountApi.CODE_BAD_CREDENTIALS, "验证码错误");
        }
        smsCodes.remove(key);
    }

    static String normalizePhone(String phone) {
        return phone == null ? "" : phone.trim();
    }

    /** "+86", " 86" and "86" are the same area code (the app sends both forms). */
    static String normalizeAreaCode(String areaCode) {
        return areaCode == null ? "" : areaCode.trim().replace("+", "");
    }

    // ---------------------------------------------------------------- app config, versions, banners

    /** Fields of the app's AppConfig bean; getConfig answers this map. */
    final Map<String, Object> appConfig = new LinkedHashMap<>();

    record Version(int versionCode, String version, String introduction, int status, String appDownloadUrl,
                   long appSize, long createTime) {}

    final List<Version> versions = new ArrayList<>();

    /** The account questionnaire (AccountInfoQuestion); an entry without id is the closing tip. */
    final List<Map<String, Object>> accountQuestions = new ArrayList<>();

    record CrashLog(int accountId, String logs, String device, long time) {}

    final List<CrashLog> crashLogs = new ArrayList<>();

    /** Feedback sent from CommentBoardActivity: content, pictures (comma-separated), email. */
    record Feedback(int accountId, String content, String pictureUrl, String contactEmail) {}

    final List<Feedback> feedbacks = new ArrayList<>();

    final List<Map<String, Object>> banners = new ArrayList<>();

    {
        appConfig.put("id", 1);
        appConfig.put("appVersion", "");
        appConfig.put("modifyPassword", 1);
        appConfig.put("modifyPhone", 1);
        appConfig.put("isShowRegist", 1);
        appConfig.put("isShowWzLogin", 0);   // third-party account login does not exist here
        appConfig.put("modifyNickName", 1);
        appConfig.put("modifyAvatar", 1);
        appConfig.put("modifySosoNo", 1);
        appConfig.put("isShowExchangeHt", 2);
        appConfig.put("isShowExchangeWz", 2);
        appConfig.put("operaterVipMsg", 0);
        appConfig.put("ordinaryVipMsg", 0);
        appConfig.put("ordinaryMsg", 0);
        appConfig.put("isopenVoiceMsg", 1);
        appConfig.put("localWzRegister", 0);
        appConfig.put("createDate", String.valueOf(System.currentTimeMillis()));
        accountQuestions.add(new LinkedHashMap<>(Map.of("id", "1", "tittle", "旺旺平台", "isImg", "1", "img", "")));
        accountQuestions.add(new LinkedHashMap<>(Map.of("id", "2", "tittle", "星星平台", "isImg", "0", "img", "")));
        accountQuestions.add(new LinkedHashMap<>(Map.of("tittle", "资料已提交，感谢配合")));
    }

    // ---------------------------------------------------------------- social graph

    static final class Classification {
        static final int FRIEND = 0, GROUP = 1;
        int id;
        int ownerId;
        int kind;
        String name;
        int isDefault;
        long buildTime;
    }

    /** What one account keeps about another: a friendship (isFriend 1) or a temporary contact. */
    static final class Relation {
        int id;
        int ownerId;
        int peerId;
        int isFriend;
        int classificationId;
        String friendNote = "";
        int topMark, shieldMark, blackMark;
        int delMsgStatus, cycleType;
        long buildTime;
    }

    static final class Member {
        int id;                   // the membership's own id
        int accountId;
        int role;                 // 0 member, 1 admin, 2 owner (GroupInfo.TYPE_GRADE_*)
        int classificationId;
        int topMark, shieldMark;
        String groupNote = "";
        String groupRemarks = "";  // the admins' remark on this member
        int accountSpeak = 1;      // 0 muted
        long joinTime;
    }

    static final class Group {
        int id;
        String groupNum;
        String groupName;
        String avatar = "";
        String description = "";
        int ownerId;
        long buildTime;
        int delMsgStatus, cycleType;
        int status = 1;           // 0 disbanded
        int vipFlag, exchangeClassifyId;
        String className, classType;             // the server's class of the group (主播家族 "1", 会员群 "3" ...)
        int isOpenPushOrder;                    // 1: the room lists its anchors' push orders
        int inviteFlag, addFriendFlag, searchFlag, enterType, questionType;
        int groupSpeak = 1;                     // 0: all muted but the owner and admins
        String question = "", answer = "";
        final List<Pin> pinned = new ArrayList<>();  // pinned messages, the newest first
        String notice = "";       // the announcement, by noticeBy at noticeTime
        int noticeBy;
        long noticeTime;
        final Map<Integer, Member> members = new LinkedHashMap<>();
    }

    /** A line of a group's history shown as a system notice (SysNotify): noticeType is the socket code. */
    static final class GroupNotice {
        long id;
        int groupId;
        int executorId;
        int noticeType;
        final List<Integer> recipientIds = new ArrayList<>();
        final List<Integer> audience = new ArrayList<>();   // members when it happened
        long createdTime;
    }

    final List<GroupNotice> groupNotices = new ArrayList<>();
    /** Told of each group notice as it is added (the socket passes it on to the group). */
    java.util.function.Consumer<GroupNotice> groupNoticeListener = n -> { };

    GroupNotice addGroupNotice(Group g, int executorId, int noticeType, List<Integer> recipients) {
        GroupNotice n = new GroupNotice();
        n.id = groupNotices.size() + 1;
        n.groupId = g.id;
        n.executorId = executorId;
        n.noticeType = noticeType;
        n.recipientIds.addAll(recipients);
        n.audience.addAll(g.members.keySet());
        for (int r : recipients) if (!n.audience.contains(r)) n.audience.add(r);
        n.createdTime = System.currentTimeMillis();
        groupNotices.add(n);
        groupNoticeListener.accept(n);
        return n;
    }

    /** A friend request (type 1) or a request to join a group (type 2); Notify on the app side. */
    static final class Application {
        int id;
        int type;
        int fromId;
        int toId;          // target account (type 1)
        int groupId;       // target group (type 2)
        String remark = "";
        int status;        // 0 waiting, 1 agreed, -1 refused
        int classificationId;   // the requester's subgroup for the new friend (type 1)
        int source;
        String sourceGroupId = "";
        String refuseReason = "";
        int read;
        long time;
    }

    final Map<Integer, Classification> classifications = new LinkedHashMap<>();
    final Map<Integer, Map<Integer, Relation>> relations = new HashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Application> applications = new LinkedHashMap<>();
    private int nextClassificationId = 1, nextRelationId = 1, nextGroupId = 20001, nextApplicationId = 1, nextMemberId = 1;

    Classification addClassification(int ownerId, int kind, String name, int isDefault) {
        Classification c = new Classification();
        c.id = nextClassificationId++;
        c.ownerId = ownerId;
        c.kind = kind;
        c.name = name;
        c.isDefault = isDefault;
        c.buildTime = System.currentTimeMillis();
        classifications.put(c.id, c);
        return c;
    }

    List<Classification> classificationsOf(int ownerId, int kind) {
        List<Classification> out = new ArrayList<>();
        for (Classification c : classifications.values()) {
            if (c.ownerId == ownerId && c.kind == kind) out.add(c);
        }
        return out;
    }

    Classification defaultClassification(int ownerId, int kind) {
        for (Classification c : classificationsOf(ownerId, kind)) if (c.isDefault == CLS_DEFAULT) return c;
        return addClassification(ownerId, kind, kind == Classification.FRIEND ? "我的好友" : "我的群聊", CLS_DEFAULT);
    }

    Map<Integer, Relation> relationsOf(int ownerId) {
        return relations.computeIfAbsent(ownerId, k -> new LinkedHashMap<>());
    }

    Relation relation(int ownerId, int peerId, boolean create) {
        Relation r = relationsOf(ownerId).get(peerId);
        if (r == null && create) {
            r = new Relation();
            r.id = nextRelationId++;
            r.ownerId = ownerId;
            r.peerId = peerId;
            r.classificationId = defaultClassification(ownerId, Classification.FRIEND).id;
            r.buildTime = System.currentTimeMillis();
            relationsOf(ownerId).put(peerId, r);
        }
        return r;
    }

    /** Makes a and b friends of each other (each in their default classification). */
    void addFriendship(int a, int b) {
        relation(a, b, true).isFriend = 1;
        relation(b, a, true).isFriend = 1;
    }

    Group createGroup(int ownerId, String name, List<Integer> memberIds) {
        Group g = new Group();
        g.id = nextGroupId++;
        g.groupNum = String.valueOf(g.id);
        g.groupName = name;
        g.ownerId = ownerId;
        g.buildTime = System.currentTimeMillis();
        groups.put(g.id, g);
        addMember(g, ownerId, 2);
        for (int id : memberIds) if (id != ownerId) addMember(g, id, 0);
        return g;
    }

    Member addMember(Group g, int accountId, int role) {
        Member m = new Member();
        m.id = nextMemberId++;
        m.accountId = accountId;
        m.role = role;
        m.classificationId = defaultClassification(accountId, Classification.GROUP).id;
        m.joinTime = System.currentTimeMillis();
        g.members.put(accountId, m);
        return m;
    }

    Application addApplication(int type, int fromId, int toId, int groupId, String remark) {
        Application ap = new Application();
        ap.id = nextApplicationId++;
        ap.type = type;
        ap.fromId = fromId;
        ap.toId = toId;
        ap.groupId = groupId;
        ap.remark = remark == null ? "" : remark;
        ap.time = System.currentTimeMillis();
        applications.put(ap.id, ap);
        return ap;
    }

    // ---------------------------------------------------------------- messages

    static final class Message {
        long msgId;
        int senderId;
        int receiverId;           // peer account (private) or group id (group)
        String conversationType;
        int contentType;
        String content = "";
        String businessBody = ""; // JSON text, as the app stores it (ChatMessage.businessBody)
        String localMsgId = "";
        String terminal = "";
        long createTimestamp;
    }

    final List<Message> messages = new ArrayList<>();

    /** A group message an admin pinned. */
    static final class Pin {
        long msgId;
        int userId;
        String content = "";
        Message message;
    }
    /** Last msgId each user has read, keyed by user|type|conversationId (user's point of view). */
    final Map<String, Long> readPointers = new HashMap<>();
    /** SynchronizeDeleteMsgBean items waiting for each user (served once by getdelMsg). */
    final Map<Integer, List<Map<String, Object>>> pendingDeletes = new HashMap<>();
    /** Accounts removed by the backend: DeleteMsgBean records with the users still to be told. */
    final List<DeletedAccount> deletedAccounts = new ArrayList<>();
    private long nextMsgId = 1_000_001L;

    static final class DeletedAccount {
        int id;
        int accountId;
        String friendIds = "";
        String groupIds = "";
        final List<Integer> toNotify = new ArrayList<>();
    }

    /** Stores a chat message; receiverId is the peer account (private) or the group id (group). */
    Message addMessage(int senderId, String conversationType, int receiverId, int contentType,
                       String content, String businessBody, String localMsgId) {
        if (GROUP.equals(conversationType)) {
            Group g = groups.get(receiverId);
            if (g == null || !g.members.containsKey(senderId)) {
                throw new Router.ApiException(-42, "群聊不存在或你不在群内");
            }
        } else if (!accounts.containsKey(receiverId)) {
            throw new Router.ApiException(-1, "用户不存在");
        }
        Message m = new Message();
        m.msgId = nextMsgId++;
        m.senderId = senderId;
        m.receiverId = receiverId;
        m.conversationType = conversationType;
        m.contentType = contentType;
        m.content = content == null ? "" : content;
        m.businessBody = businessBody == null ? "" : businessBody;
        m.localMsgId = localMsgId == null ? "" : localMsgId;
        // each message later than the one before, so a conversation's order is its time order
        m.createTimestamp = Math.max(System.currentTimeMillis(), messages.isEmpty() ? 0 : messages.get(messages.size() - 1).createTimestamp + 1);
        messages.add(m);
        // The sender has read everything up to their own message.
        readPointers.put(convKey(senderId, conversationType, conversationIdFor(senderId, m)), m.msgId);
        return m;
    }

    /** A msgId for a frame that is not kept as a chat message (the 17070/17071 notices). */
    long newMsgId() {
        return nextMsgId++;
    }

    /** The conversation id a message has for user u, or -1 when u is not in it (or its group is disbanded). */
    int conversationIdFor(int u, Message m) {
        if (GROUP.equals(m.conversationType)) {
            Group g = groups.get(m.receiverId);
            return g != null && g.status != 0 && g.members.containsKey(u) ? m.receiverId : -1;
        }
        if (m.senderId == u) return m.receiverId;
        if (m.receiverId == u) return m.senderId;
        return -1;
    }

    static String convKey(int user, String type, int conversationId) {
        return user + "|" + type + "|" + conversationId;
    }

    long readPointer(int user, String type, int conversationId) {
        return readPointers.getOrDefault(convKey(user, type, conversationId), 0L);
    }

    /** Marks a conversation read up to its newest message; returns that msgId (0 if none). */
    long markRead(int user, String type, int conversationId) {
        long last = 0;
        for (Message m : messages) {
            if (m.conversationType.equals(type) && conversationIdFor(user, m) == conversationId) last = m.msgId;
        }
        if (last > 0) readPointers.put(convKey(user, type, conversationId), last);
        return last;
    }
}
