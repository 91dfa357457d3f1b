// Stand-in for the app's backend (tests and local runs only). The real backend can't be had, so
// this small HTTP server does the same work in memory: accounts, tokens, SMS codes, profile,
// files, and the conversation-list endpoints the main screen loads, and the chat socket. All of
// the app's base URLs (webUrl and japiUrl) and its socket (ws://…/ws) point at one port; requests
// are routed by path. Binds 127.0.0.1 only.
package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private final Store store = new Store();
    private final NoticeApi notices = new NoticeApi();
    private final WalletApi wallet = new WalletApi();
    private final ExchangeApi exchange = new ExchangeApi(wallet);
    private final RewardApi rewards = new RewardApi(store, wallet);
    private final CommentApi comments = new CommentApi(store);
    private final VipApi vip = new VipApi();
    private final HttpServer http;
    private final ExecutorService executor;
    private final SocketApi socket = new SocketApi(store);
    private final OfficialApi official = new OfficialApi();
    private SharedPort shared;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Router router = new Router(store);
        new AccountApi(store).register(router);
        SessionApi session = new SessionApi(store);
        session.register(router);
        new MessageApi(store, session, socket).register(router);
        new FriendApi(store, session, socket).register(router);
        new GroupApi(store, session).register(router);
        new GroupMemberApi(store, session).register(router);
        new AnchorFamilyApi(store, session).register(router);
        notices.register(router);
        wallet.register(router);
        exchange.register(router);
        rewards.register(router);
        comments.register(router);
        vip.register(router);
        new PushOrderApi(store).register(router);
        new ProfileApi(store).register(router);
        official.register(router);
        new DelMsgApi(store).register(router);
        FileApi files = new FileApi(store, this::baseUrl);
        files.register(router);
        router.post("/chat/api/message/batchForwd", true, q -> socket.forward(q.user.id, q.json));
        http.createContext("/", ex -> {
            try (ex) {
                if (ex.getRequestURI().getRawPath().startsWith(FileApi.DOWNLOAD_PREFIX)) files.serve(ex);
                else if (ex.getRequestURI().getRawPath().startsWith(WebPages.PREFIX)) WebPages.serve(ex);
                else if (ex.getRequestURI().getRawPath().equals("/details-discount")) synchronized (store) { notices.discountPage(ex); }
                else router.dispatch(ex);
            }
        });
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer();
            s.http.start();
            s.socket.startAndWait();
            s.shared = new SharedPort(port, s.http.getAddress().getPort(), s.socket.getPort(), s.executor);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return shared.port();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        shared.close();
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code generated for this phone (any type), or null if none was sent. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastSmsByPhone.get(Store.normalizePhone(phone));
        }
    }

    /** Marks the password of this phone's account as expired (pwdStatus 1): the next login must change it. */
    public void expirePassword(String phone) {
        synchronized (store) {
            store.accountByPhone(phone).pwdStatus = 1;
        }
    }

    /** Makes the two accounts friends of each other. */
    public void makeFriends(int accountA, int accountB) {
        synchronized (store) {
            store.addFriendship(accountA, accountB);
        }
    }

    /** Publishes an app version; checkVersion offers the newest one above the caller's code. */
    public void publishVersion(int versionCode, String versionName, String introduction, boolean forced,
                               String downloadUrl) {
        synchronized (store) {
            store.versions.add(new Store.Version(versionCode, versionName, introduction, forced ? 1 : 0,
                    downloadUrl, 0L, System.currentTimeMillis()));
        }
    }

    /** Publishes a system notice (NotifyActivity's list); the users on the socket are told of it (17081). */
    public void publishSysNotice(String title, String content) {
        synchronized (store) {
            notices.publishSysNotice(title, content);
            for (int id : store.accounts.keySet()) socket.push(id, SocketApi.sysNotice(store.newMsgId(), title, content));
        }
    }

    /** Adds a news category (the notice board's tabs); returns its id. */
    public int addNewsCategory(String name) {
        synchronized (store) {
            return notices.addNewsCategory(name);
        }
    }

    /** Publishes a text-only entry on the notice board in that category; linkH5 (may be null) is its detail page. */
    public void publishNews(int categoryId, String title, String linkH5) {
        synchronized (store) {
            notices.publishNews(categoryId, title, linkH5);
        }
    }

    /** Adds a condition under a top-level category (a discount tab's condition row); returns its id. */
    public int addNewsCategory(String name, int parentId) {
        synchronized (store) {
            return notices.addNewsCategory(name, parentId);
        }
    }

    /** Publishes a discount entry: discountType 1 platform recommended, 2 VIP only, 0 neither; cooperateId 0: any platform. */
    public void publishDiscount(int categoryId, String title, int discountType, int cooperateId) {
        publishDiscount(categoryId, title, "", discountType, cooperateId);
    }

    /** Publishes a discount entry with content, the text of its page (details-discount). */
    public void publishDiscount(int categoryId, String title, String content, int discountType, int cooperateId) {
        synchronized (store) {
            notices.publishNews(categoryId, title, null, content, discountType, cooperateId);
        }
    }

    /** Gives this phone's account a VIP level on a platform (cooperative 1 MX, 2 LD, 3 VS, 4 GB). */
    public void setVipDeposit(String phone, int cooperative, int level, String account, String totalDeposit) {
        synchronized (store) {
            vip.setDeposit(store.accountByPhone(phone).id, cooperative, level, account, totalDeposit);
        }
    }

    /** Gives that platform's account (setVipDeposit first) its 成长值, what it still misses to the next level, its highest level and its points. */
    public void setVipGrowth(String phone, int cooperative, String deposit, String lastMonthly, int gradeLevel, String thisPoints) {
        synchronized (store) {
            vip.setGrowth(store.accountByPhone(phone).id, cooperative, deposit, lastMonthly, gradeLevel, thisPoints);
        }
    }

    /** The reservations this phone's account made: "cooperative date gameAccount", oldest first. */
    public List<String> reservations(String phone) {
        synchronized (store) {
            return new ArrayList<>(vip.reservations.getOrDefault(store.accountByPhone(phone).id, List.of()));
        }
    }

    /** Makes the account an anchor: its user info says so, and users can give it gifts (the reward lists and ranking). */
    public void makeAnchor(int accountId) {
        synchronized (store) {
            store.accounts.get(accountId).anchor = true;
            rewards.makeAnchor(accountId);
        }
    }

    /** Adds a reviewed platform (the review site's lists and search); returns its id. */
    public int addPlatform(String name, String introduction, float avgScore) {
        synchronized (store) {
            return comments.addPlatform(name, introduction, avgScore);
        }
    }

    /** Puts a platform in a category (CommentListActivity's filter), made when new; returns the category id. */
    public String categorizePlatform(int platformId, String category) {
        synchronized (store) {
            return comments.categorize(platformId, category);
        }
    }

    /** Adds a label reviews can carry (getCommentLabel); returns its id. */
    public String addCommentLabel(String name) {
        synchronized (store) {
            return comments.addLabel(name);
        }
    }

    /** Marks a review featured (精选: the reviews listed with ischeck=1). */
    public void featureReview(int reviewId) {
        synchronized (store) {
            comments.feature(reviewId);
        }
    }

    /** Adds a quick function (QuickConversationBean) to the comments tab's grid. */
    public void addQuickFunction(String name, String imgUrl, String pointUrl) {
        synchronized (store) {
            comments.addQuickFunction(name, imgUrl, pointUrl);
        }
    }

    /** Adds a monthly task of the redemption centre (classify 1-3; reward 1 cash, 2 lottery tickets, 3 diamonds); returns its id. */
    public int addTask(int classify, String name, int rewardType, int rewardAmount, int taskNums, int taskAmount) {
        synchronized (store) {
            return exchange.addTask(classify, name, rewardType, rewardAmount, taskNums, taskAmount);
        }
    }

    /** Puts a group in a class, as the server's admins do (主播家族 "1" with its push orders, 会员群 "3" ...). */
    public void setGroupClass(int groupId, String className, String classType, int isOpenPushOrder) {
        synchronized (store) {
            Store.Group g = store.groups.get(groupId);
            g.className = className;
            g.classType = classType;
            g.isOpenPushOrder = isOpenPushOrder;
        }
    }

    /** Sets this phone's account type (3: a platform member, who has MainActivity's tab bar). */
    public void setAccountType(String phone, int accountType) {
        synchronized (store) {
            store.accountByPhone(phone).accountType = accountType;
        }
    }

    /** Makes the account of assistantPhone this phone's assistant (assistantAccountVo; "assistant" rooms between them). */
    public void setAssistant(String phone, String assistantPhone) {
        synchronized (store) {
            store.accountByPhone(phone).assistantId = store.accountByPhone(assistantPhone).id;
        }
    }

    /** Makes the account of assistantPhone this phone's VIP assistant (vipAssistant; "vipAssistant" rooms between them). */
    public void setVipAssistant(String phone, String assistantPhone) {
        synchronized (store) {
            store.accountByPhone(phone).vipAssistantId = store.accountByPhone(assistantPhone).id;
        }
    }

    /** Sets this phone's privacy stepStatus (1: the new-user guide still to show on the discount tab). */
    public void setStepStatus(String phone, int stepStatus) {
        synchronized (store) {
            store.accountByPhone(phone).privacy.put("stepStatus", stepStatus);
        }
    }

    /** Makes the account questionnaire pop up for this phone's account (myselfInfo isPopup "1"). */
    public void askQuestionnaire(String phone) {
        synchronized (store) {
            store.accountByPhone(phone).popup = true;
        }
    }

    /** The crash logs sent by this phone's account (recordLog), oldest first. */
    public List<String> crashLogs(String phone) {
        synchronized (store) {
            int id = store.accountByPhone(phone).id;
            List<String> logs = new ArrayList<>();
            for (Store.CrashLog l : store.crashLogs) if (l.accountId() == id) logs.add(l.logs());
            return logs;
        }
    }

    /** The feedback this phone's account sent, oldest first: "content | pictures | email". */
    public List<String> feedbacks(String phone) {
        synchronized (store) {
            int id = store.accountByPhone(phone).id;
            List<String> list = new ArrayList<>();
            for (Store.Feedback f : store.feedbacks) {
                if (f.accountId() == id) list.add(f.content() + " | " + f.pictureUrl() + " | " + f.contactEmail());
            }
            return list;
        }
    }

    /** Adds a banner (BannersBean) shown at showPlace (4 main screen, 3 a group's chat, 0 the comments tab). */
    public void addBanner(int showPlace, String name, String imageUrl, String targetUrl) {
        synchronized (store) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", store.banners.size() + 1);
            b.put("showPlace", showPlace);
            b.put("name", name);
            b.put("bannerName", name);
            b.put("imageUrl", imageUrl);
            b.put("imgUrl", imageUrl);
            b.put("targetUrl", targetUrl);
            b.put("pointUrl", targetUrl);
            b.put("isShow", 1);
            b.put("createdAt", (int) (System.currentTimeMillis() / 1000));
            store.banners.add(b);
        }
    }

    /**
     * Publishes an official mail (messageType 1 h5 page, 2 image, 4 link; url goes with the type); the
     * users on the socket are told of it (17080 with its title and the mailbox's count).
     */
    public void publishOfficialMail(int messageType, String title, String content, String url) {
        synchronized (store) {
            int count = official.publishMail(messageType, title, content, url);
            for (int id : store.accounts.keySet()) socket.push(id, SocketApi.mailNotice(store.newMsgId(), title, count));
        }
    }

    /** Whether the account has a connection logged in on the socket. */
    public boolean online(int accountId) {
        return socket.online(accountId);
    }

    /** What one account keeps about another: "topMark delMsgStatus cycleType", or null without a relation. */
    public String relationMarks(int ownerId, int peerId) {
        synchronized (store) {
            Store.Relation r = store.relation(ownerId, peerId, false);
            return r == null ? null : r.topMark + " " + r.delMsgStatus + " " + r.cycleType;
        }
    }

    /** How many stored messages the two accounts exchanged; the unread count of the chat for the first one. */
    public int[] privateMessages(int accountA, int accountB) {
        synchronized (store) {
            int count = 0, unread = 0;
            long read = store.readPointer(accountA, Store.PRIVATE, accountB);
            for (Store.Message m : store.messages) {
                if (m.conversationType.equals(Store.PRIVATE) && store.conversationIdFor(accountA, m) == accountB) {
                    count++;
                    if (m.senderId == accountB && m.msgId > read) unread++;
                }
            }
            return new int[]{count, unread};
        }
    }

    /** The account's saved conversation order (modifySessionSort). */
    public int sessionSort(String phone) {
        synchronized (store) {
            return store.accountByPhone(phone).sessionSort;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }
}
