package com.sj.hichat88.function.conversation.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.base.activity.BaseActivity;
import com.evnetor.baseframe.network.bean.BaseResult;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.conversation.group.groupinfosetting.GroupInfoSettingPresenter;
import com.sj.hichat88.function.conversation.group.groupnotity.refuse.RefuseActivity;
import com.sj.hichat88.function.groupinfo.GroupIntroduceActivity;
import com.sj.hichat88.function.manage.db.DbManager;
import com.sj.hichat88.function.manage.db.GroupManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import api.ApiRequests;
import api.AppSession;
import app.chat.network.AppConfig2;
import app.chat.network.ResultObserver;
import app.chat.network.RetrofitClient;
import app.event.EventMessage;
import core.AppHolder;
import io.reactivex.Observable;
import stub.server.StubServer;

/** Group screens driven by their owner and an applicant, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    private StubServer server;
    private UserInfo owner;
    private UserInfo other;
    private GroupInfo group;
    private final List<EventMessage<?>> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage<?> event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication(), null);
        server = StubServer.start(0);
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        RetrofitClient.getInstance().init();
        AppSession.getInstance().clearSession();
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        other = register("13800000002", "小红");
        owner = register("13800000001", "小明");
        group = send(ApiRequests.getGroupsByVipFlag(0, new long[0])).getData();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    @Test
    public void ownerRefusesAJoinRequestWithAReasonAndTheApplicantSeesIt() {
        AppSession.getInstance().saveUserInfo(other);
        send(ApiRequests.applyToJoinGroup("", "", "2", "0", "3", "", "我想加入", String.valueOf(group.getId())));
        AppSession.getInstance().saveUserInfo(owner);
        Notify request = send(ApiRequests.getNotifyPage(2, 1, -1)).data.list.get(0);
        assertEquals("我想加入", request.getRemark());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefuseActivity.class).putExtra("notify", request);
        Activity screen = Robolectric.buildActivity(RefuseActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edRefuse)).setText("  人满了 ");
        assertEquals("3/20", ((TextView) screen.findViewById(R.id.tvRefuseCount)).getText().toString());
        clickTitleText((BaseActivity) screen, "发送");
        awaitMain(screen::isFinishing);

        AppSession.getInstance().saveUserInfo(other);
        Notify mine = send(ApiRequests.getNotifyPage(2, 1, 1)).data.list.get(0);
        assertEquals(-1, mine.getStatus());
        assertEquals("  人满了 ", mine.getRefuseReason());
    }

    @Test
    public void ownerEditsTheIntroduction() {
        GroupManager.addGroups(Collections.singletonList(group));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupIntroduceActivity.class)
                .putExtra("EXTRA_CONTACT_GROUP_INFO", group);
        BaseActivity screen = Robolectric.buildActivity(GroupIntroduceActivity.class, intent).setup().get();
        clickTitleText(screen, "编辑");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_edit).getVisibility());
        ((EditText) screen.findViewById(R.id.et_input)).setText("周末一起爬山");
        clickTitleText(screen, "完成");
        awaitMain(screen::isFinishing);

        assertEquals("周末一起爬山", send(ApiRequests.getGroupByNumOrName((int) group.getId(), 0, "")).getData().getDescription());
        assertEquals("周末一起爬山", GroupManager.getGroup((int) group.getId()).getDescription());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ownerDisbandsTheGroupAndItsLocalDataGoes() throws ClassNotFoundException {
        GroupManager.addGroups(Collections.singletonList(group));
        EventBus.getDefault().register(this);
        GroupInfoSettingPresenter presenter = new GroupInfoSettingPresenter();
        Class<?> type = Class.forName(GroupInfoSettingPresenter.class.getPackage().getName() + ".GroupInfoSettingView");
        ((com.evnetor.baseframe.base.BasePresenterImpl<Object>) (Object) presenter).attachView(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        presenter.dismissGroup(String.valueOf(group.getId()));
        awaitMain(() -> !events.isEmpty());
        EventBus.getDefault().unregister(this);

        assertEquals(213, events.get(0).getCode());
        assertNull(GroupManager.getGroup((int) group.getId()));
        assertEquals(0, GroupManager.getGroups().size());
    }

    private static void clickTitleText(BaseActivity screen, String text) {
        View found = find(screen.getTitleBar(), text);
        assertNotNull(text, found);
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private UserInfo register(String phone, String name) {
        send(ApiRequests.getSmsCode("86", phone, "register", 0));
        send(ApiRequests.registerAccount(server.lastSmsCode(phone), "86", name, "secret1", phone, 0));
        UserInfo user = send(ApiRequests.loginByAccount(phone, "secret1", "acc", "86", "")).getData();
        AppSession.getInstance().saveUserInfo(user);
        return user;
    }

    /** A request's reply as a ResultObserver sees it. */
    private <T extends BaseResult> T send(Observable<T> request) {
        AtomicReference<T> reply = new AtomicReference<>();
        BaseView view = (BaseView) Proxy.newProxyInstance(BaseView.class.getClassLoader(), new Class<?>[]{BaseView.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        request.subscribe(new ResultObserver<T>(view) {
            @Override
            public void onSucceed(T t) {
                reply.set(t);
            }

            @Override
            public void handleLoginExpired(T t) {
                throw new AssertionError(t.getMsg());
            }
        });
        awaitMain(() -> reply.get() != null);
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
        assertTrue("timed out", done.getAsBoolean());
    }
}
