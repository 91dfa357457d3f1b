package com.sj.hichat88.function.chatroom;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.sj.hichat88.function.manage.db.DbManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import api.ApiRequests;
import api.AppSession;
import app.chat.network.AppConfig2;
import app.chat.network.ResultObserver;
import app.chat.network.RetrofitClient;
import core.AppHolder;
import io.reactivex.Observable;
import stub.server.StubServer;

/** The stand-in server in-process, the local store, and one user registered and logged in. */
final class ChatBackend {
    private static final BaseView VIEW = (BaseView) Proxy.newProxyInstance(BaseView.class.getClassLoader(),
            new Class<?>[]{BaseView.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);

    final StubServer server;

    ChatBackend(String phone) {
        AppHolder.init(RuntimeEnvironment.getApplication(), null);
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        RetrofitClient.getInstance().init();
        AppSession.getInstance().clearSession();
        result(ApiRequests.getSmsCode("86", phone, "register", 0));
        result(ApiRequests.registerAccount(server.lastSmsCode(phone), "86", "小明", "secret1", phone, 0));
        AppSession.getInstance().saveUserInfo(result(ApiRequests.loginByAccount(phone, "secret1", "acc", "86", "")).getData());
    }

    void stop() {
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    static <T extends BaseResult> T result(Observable<T> request) {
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

    static void awaitMain(BooleanSupplier done) {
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
