package com.sj.hichat88.function.tabmine;

import static org.junit.Assert.assertEquals;
import static support.Backend.awaitMain;
import static org.junit.Assert.assertNotNull;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.sj.hichat88.bean.UserInfo;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiRequests;
import api.AppSession;
import app.chat.network.AppConfig2;
import app.chat.network.ResultObserver;
import app.chat.network.RetrofitClient;
import io.reactivex.Observable;
import stub.server.StubServer;

/** A registered, logged-in user against the in-process stand-in server. */
public abstract class LoggedInTest {
    protected static final String PHONE = "13800000002";
    protected static final String PASSWORD = "secret1";

    protected StubServer server;
    protected UserInfo me;

    @Before
    public void logIn() {
        server = StubServer.start(0);
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        RetrofitClient.getInstance().init();
        AppSession.getInstance().clearSession();
        assertEquals(0, result(ApiRequests.getSmsCode("86", PHONE, "register", 0)).getCode());
        String code = server.lastSmsCode(PHONE);
        assertEquals(0, result(ApiRequests.registerAccount(code, "86", "小明", PASSWORD, PHONE, 0)).getCode());
        me = result(ApiRequests.loginByAccount(PHONE, PASSWORD, "acc", "86", "")).getData();
        AppSession.getInstance().saveUserInfo(me);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    /** The reply as a presenter's ResultObserver sees it, on success or failure. */
    protected static <T extends BaseResult> T result(Observable<T> request) {
        AtomicReference<T> reply = new AtomicReference<>();
        AtomicReference<String> hint = new AtomicReference<>();
        BaseView view = (BaseView) Proxy.newProxyInstance(BaseView.class.getClassLoader(),
                new Class<?>[]{BaseView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showHint")) hint.set((String) args[0]);
                    return method.getReturnType() == boolean.class ? false : null;
                });
        request.subscribe(new ResultObserver<T>(view) {
            @Override
            public void onSucceed(T t) {
                reply.set(t);
            }

            @Override
            public void handleLoginExpired(T t) {
                super.handleLoginExpired(t);
                reply.set(t);
            }
        });
        awaitMain(() -> reply.get() != null || hint.get() != null);
        assertNotNull(hint.get(), reply.get());
        return reply.get();
    }
}
