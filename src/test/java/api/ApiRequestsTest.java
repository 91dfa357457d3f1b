/*
 * Robolectric tests that send ApiRequests calls through RetrofitClient to a StubServer started for
 * each test, and look at each reply as a presenter's ResultObserver receives it. setUp puts the
 * server URL into the AppConfig2 system property, initialises RetrofitClient, and clears
 * AppSession, so every test starts logged out. The result helper subscribes with a ResultObserver
 * bound to a proxy BaseView that records hints, then waits with awaitMain until either a reply or
 * a hint appears. The tests cover login and token reuse, a wrong password, a token replaced by a
 * second login, and a file that is uploaded and then downloaded.
 */
package api;

import static org.junit.Assert.assertArrayEquals;
import static support.Backend.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.LocalFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.chat.network.AppConfig2;
import app.chat.network.ResultObserver;
import app.chat.network.RetrofitClient;
import app.event.EventMessage;
import io.reactivex.Observable;
import stub.server.StubServer;

/** Requests made as the presenters make them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    /**
     * Fixed credentials. registerAndLogIn registers this number anew on the server started for
     * each test.
     */
    private static final String PHONE = "13800000001";
    private static final String PASSWORD = "secret1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    /**
     * Text the view was asked to show as a hint. result and the download wait treat any entry as
     * failure and stop waiting.
     */
    private final List<String> hints = new ArrayList<>();
    private final List<EventMessage<?>> events = new ArrayList<>();
    /**
     * The proxy answers every BaseView method. showHint records its text, methods returning
     * boolean get false, and all others get null.
     */
    private final BaseView view = (BaseView) Proxy.newProxyInstance(BaseView.class.getClassLoader(),
            new Class<?>[]{BaseView.class}, (proxy, method, args) -> {
                if (method.getName().equals("showHint")) hints.add((String) args[0]);
                return method.getReturnType() == boolean.class ? false : null;
            });

    @Subscribe
    public void onEvent(EventMessage<?> event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The URL is set before RetrofitClient.getInstance().init() runs, the order this setup
        // keeps for each test.
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        RetrofitClient.getInstance().init();
        AppSession.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property keeps the next test from reaching this
        // server or inheriting its URL.
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    @Test
    public void registeredUserLogsInAndTheTokenGoesWithTheNextRequest() {
        UserInfo user = registerAndLogIn();
        assertFalse(TextUtils.isEmpty(user.getMobileToken()));
        assertEquals(user.getMobileToken(), AppSession.getInstance().getUserInfo().getMobileToken());

        // getUserInfo takes no token argument. A code-0 reply carrying the same id is what this
        // test counts on to show the saved token went with the request.
        TDataBean<UserInfo> me = result(ApiRequests.getUserInfo());
        assertEquals(0, me.getCode());
        assertEquals(user.getId(), me.getData().getId());
    }

    @Test
    public void wrongPasswordReachesTheObserverAsMinus65() {
        registerAndLogIn();
        // Clearing the session makes the failed login start logged out. isLogin staying false then
        // shows the reply did not log anyone in.
        AppSession.getInstance().clearSession();

        // result records only replies passed to onSucceed or handleLoginExpired. This assertion
        // therefore needs the -65 reply to arrive through one of them, not only as a hint.
        TDataBean<UserInfo> reply = result(ApiRequests.loginByAccount(PHONE, "wrong-1", "acc", "86", ""));
        assertEquals(-65, reply.getCode());
        assertFalse(AppSession.getInstance().isLogin());
    }

    @Test
    public void expiredTokenLogsTheSessionOut() {
        registerAndLogIn();
        // a login on another phone replaces this one's token
        result(ApiRequests.loginByAccount(PHONE, PASSWORD, "acc", "86", ""));

        // The test subscribes only around this request, so events from the logins above are not
        // collected. events.get(0) is then the first event the expired reply causes.
        EventBus.getDefault().register(this);
        TDataBean<UserInfo> reply = result(ApiRequests.getUserInfo());
        EventBus.getDefault().unregister(this);

        assertEquals(-84, reply.getCode());
        assertFalse(AppSession.getInstance().isLogin());
        // 165 is also the code AppSessionTest expects from AppSession.logout.
        assertEquals(165, events.get(0).getCode());
    }

    @Test
    public void uploadedFileDownloadsWithTheSameBytes() throws Exception {
        registerAndLogIn();
        // Non-ASCII text, so the byte comparison also covers multi-byte UTF-8.
        byte[] bytes = "聊天文件 contents".getBytes(StandardCharsets.UTF_8);
        File file = tmp.newFile("note.txt");
        Files.write(file.toPath(), bytes);

        TDataBean<List<LocalFile>> reply = result(ApiRequests.uploadFileWithMeta(file, "0", "3", "private", "note.txt", ""));
        assertEquals(0, reply.getCode());

        // An AtomicReference lets the anonymous listener hand the file back. The wait ends on
        // either a file or the "download failed" hint.
        AtomicReference<File> copy = new AtomicReference<>();
        RetrofitClient.getInstance().downloadFile(reply.getData().get(0).getDownloadPath(),
                tmp.newFolder().getPath(), "note.txt", new RetrofitClient.DownloadListener2() {
                    @Override
                    public void onSuccess(File f) {
                        copy.set(f);
                    }

                    @Override
                    public void onProgress(long contentLength, int percent) {
                    }

                    @Override
                    public void onFailure2() {
                        hints.add("download failed");
                    }
                });
        awaitMain(() -> copy.get() != null || !hints.isEmpty());
        // The hints are the failure message, so a failed download shows what was reported.
        assertNotNull(hints.toString(), copy.get());
        assertArrayEquals(bytes, Files.readAllBytes(copy.get().toPath()));
    }

    /** What the register screen does, then the login screen on success. */
    private UserInfo registerAndLogIn() {
        // The SMS code is read back from the server with lastSmsCode, since there is no phone to
        // receive it. Every step must answer code 0.
        assertEquals(0, result(ApiRequests.getSmsCode("86", PHONE, "register", 0)).getCode());
        String code = server.lastSmsCode(PHONE);
        assertEquals(0, result(ApiRequests.registerAccount(code, "86", "小明", PASSWORD, PHONE, 0)).getCode());
        UserInfo user = result(ApiRequests.loginByAccount(PHONE, PASSWORD, "acc", "86", "")).getData();
        // The user is saved in AppSession, which the token assertions and later requests in each
        // test rely on.
        AppSession.getInstance().saveUserInfo(user);
        return user;
    }

    /** The reply as a presenter's ResultObserver sees it, on success or failure. */
    private <T extends BaseResult> T result(Observable<T> request) {
        AtomicReference<T> reply = new AtomicReference<>();
        request.subscribe(new ResultObserver<T>(view) {
            @Override
            public void onSucceed(T t) {
                reply.set(t);
            }

            @Override
            public void handleLoginExpired(T t) {
                // super runs first, so the observer's own expiry handling happens before the reply
                // is recorded. The expiry test depends on it logging out and posting its event.
                super.handleLoginExpired(t);
                reply.set(t);
            }
        });
        // A failure that only shows a hint also ends the wait. assertNotNull then fails, with the
        // hints as its message.
        awaitMain(() -> reply.get() != null || !hints.isEmpty());
        assertNotNull(hints.toString(), reply.get());
        return reply.get();
    }

}
