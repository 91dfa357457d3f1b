package com.sj.hichat88.function.chatroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.manage.db.DbManager;
import com.sj.hichat88.function.manage.db.ChatMessageStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

import api.ApiRequests;
import api.AppSession;
import app.chat.network.AppConfig2;
import app.chat.network.ResultObserver;
import app.chat.network.RetrofitClient;
import app.util2.FileUtils;
import core.AppHolder;
import io.reactivex.Observable;
import stub.server.StubServer;

/** Issue 9, job 7: the picked media of a chat are saved from the server into the download folder. */
@RunWith(RobolectricTestRunner.class)
public class SaveFileIntentServiceTest {
    private static final BaseView VIEW = (BaseView) Proxy.newProxyInstance(BaseView.class.getClassLoader(),
            new Class<?>[]{BaseView.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() {
        android.app.Application context = RuntimeEnvironment.getApplication();
        AppHolder.init(context, null);
        DbManager.getInstance().init(context);
        server = StubServer.start(0);
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        RetrofitClient.getInstance().init();
        AppSession.getInstance().clearSession();
        String phone = "13800000009";
        result(ApiRequests.getSmsCode("86", phone, "register", 0));
        result(ApiRequests.registerAccount(server.lastSmsCode(phone), "86", "小明", "secret1", phone, 0));
        AppSession.getInstance().saveUserInfo(result(ApiRequests.loginByAccount(phone, "secret1", "acc", "86", "")).getData());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    @Test
    public void receivedPictureIsSavedAndTheMessagePointsAtIt() throws Exception {
        byte[] bytes = "a picture".getBytes(StandardCharsets.UTF_8);
        File picture = tmp.newFile("beach.png");
        Files.write(picture.toPath(), bytes);
        TDataBean<List<LocalFile>> uploaded = result(ApiRequests.uploadFileWithMeta(picture, "0", "3", "private", "beach.png", ""));

        ChatMessage message = new ChatMessage();
        message.setMsgId(77L);
        message.setContentType(13000);
        message.setConversationType("private");
        ChatMessageStore.saveMessage(message);

        // what the chat's multi-select save hands over (ChatRoomPresenter.saveMediaMessages)
        LocalFile file = new LocalFile();
        file.setMsgId(77L);
        file.setFileName("beach.png");
        file.setOriginPath(uploaded.getData().get(0).getDownloadPath());
        ArrayList<LocalFile> fileInfos = new ArrayList<>();
        fileInfos.add(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveFileIntentService.class);
        intent.putExtra("fileinfos", fileInfos);
        Robolectric.buildIntentService(SaveFileIntentService.class, intent).create().handleIntent();

        File saved = new File(FileUtils.getDownloadDir(RuntimeEnvironment.getApplication()), "beach.png");
        awaitMain(() -> {
            ChatMessage stored = ChatMessageStore.getMessage(77L);
            return stored.getFileInfo() != null && !stored.getFileInfo().isEmpty();
        });
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        LocalFile stored = ChatMessageStore.getMessage(77L).getFileInfo().get(0);
        assertEquals(saved.getPath(), stored.getOriginPath());
    }

    private static <T extends BaseResult> T result(Observable<T> request) {
        AtomicReference<T> reply = new AtomicReference<>();
        request.subscribe(new ResultObserver<T>(VIEW) {
            @Override
            public void onSucceed(T t) {
                reply.set(t);
            }
        });
        awaitMain(() -> reply.get() != null);
        assertNotNull(reply.get());
        return reply.get();
    }

    private static void awaitMain(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
