/*
 * Base for tests that need a logged-in user. Before each test it starts a server on a free port,
 * points the Retrofit client at it, and registers PHONE with the SMS code the server recorded. It
 * then logs in and stores the user in the session. After each test it stops the server and clears
 * the property.
 */
package com.sj.hichat88.function.tabmine;

import static org.junit.Assert.assertEquals;
import static support.Backend.reply;

import com.sj.hichat88.bean.UserInfo;

import org.junit.After;
import org.junit.Before;

import api.ApiRequests;
import api.AppSession;
import app.chat.network.AppConfig2;
import app.chat.network.RetrofitClient;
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
        // Must follow setProperty, so the client is built against this test's address.
        RetrofitClient.getInstance().init();
        AppSession.getInstance().clearSession();
        assertEquals(0, reply(ApiRequests.getSmsCode("86", PHONE, "register", 0)).getCode());
        // Registration needs the code just sent, which is read back from the server.
        String code = server.lastSmsCode(PHONE);
        assertEquals(0, reply(ApiRequests.registerAccount(code, "86", "小明", PASSWORD, PHONE, 0)).getCode());
        me = reply(ApiRequests.loginByAccount(PHONE, PASSWORD, "acc", "86", "")).getData();
        AppSession.getInstance().saveUserInfo(me);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }
}
