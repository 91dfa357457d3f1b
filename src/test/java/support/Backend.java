package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evnetor.baseframe.base.BaseView;
import com.evnetor.baseframe.network.bean.BaseResult;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.manage.db.ConversationHelperKt;
import com.sj.hichat88.function.manage.db.DbManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import api.ApiRequests;
import api.AppSession;
import app.chat.network.AppConfig2;
import app.chat.network.ResultObserver;
import app.chat.network.RetrofitClient;
import app.chat.util.TaskExecutor2;
import app.util.SpUtils;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import stub.server.StubServer;

/** The stand-in server started in-process, the local store, and a user registered and logged in on it. */
public final class Backend {
    public final StubServer server;
    public final UserInfo user;

    /** Live workers of RxJava's io scheduler made since this start, where the app's HTTP calls run (see settle). */
    private static volatile AtomicInteger ioWorkers = new AtomicInteger();

    private static final BaseView VIEW = (BaseView) Proxy.newProxyInstance(BaseView.class.getClassLoader(),
            new Class<?>[]{BaseView.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);

    public Backend(String phone) {
        DbManager.getInstance().init(RuntimeEnvironment.getApplication());
        // a new start keeps nothing in memory from a test before: no cached rooms, and a fresh event bus (the old
        // one's main-thread poster may still wait for a message the last test's looper dropped, and it
        // still holds that test's screens)
        ConversationHelperKt.clearCache();
        forgetObservers();
        clearPendingPost();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // counted afresh: an earlier test's observeOn(io) worker, whose main-thread delivery that test's looper dropped
        // at its end, never ends
        AtomicInteger workers = ioWorkers = new AtomicInteger();
        RxJavaPlugins.setIoSchedulerHandler(io -> new CountedIo(io, workers));
        server = StubServer.start(0);
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        RetrofitClient.getInstance().init();
        AppSession.getInstance().clearSession();
        user = register(phone, "小明");
        AppSession.getInstance().saveUserInfo(user);
        // as a login leaves it: the conversation list redraws its rows once the friends are stored (event 2003)
        SpUtils.putBoolean("isLoginFirst", true);
    }

    /** Registers and logs in another user on the stand-in; the app's session stays as it is. */
    public UserInfo register(String phone, String name) {
        result(ApiRequests.getSmsCode("86", phone, "register", 0));
        result(ApiRequests.registerAccount(server.lastSmsCode(phone), "86", name, "secret1", phone, 0));
        return result(ApiRequests.loginByAccount(phone, "secret1", "acc", "86", "")).getData();
    }

    /**
     * Apploader's LiveData outlives each test, while Robolectric drops the main looper's queue at a
     * test's end: a post cut off there leaves LiveData's pending slot full, and no later post of the
     * process would arrive (not even the start's own session sync). A new start begins with it empty, as
     * in a new process: with the queue run and nothing more queued, a full slot can only be such a leftover.
     */
    public static void clearPendingPost() {
        LiveData<Integer> data = Apploader.getActiveCountLiveData();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field lock = LiveData.class.getDeclaredField("mDataLock");
            Field pending = LiveData.class.getDeclaredField("mPendingData");
            Field notSet = LiveData.class.getDeclaredField("NOT_SET");
            lock.setAccessible(true);
            pending.setAccessible(true);
            notSet.setAccessible(true);
            synchronized (lock.get(data)) {
                if (pending.get(data) != notSet.get(null) && shadowOf(Looper.getMainLooper()).isIdle()) {
                    pending.set(data, notSet.get(null));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The screens of the tests before are never destroyed, so their observers of Apploader's LiveData stay
     * active: each would answer this start's values (a -1 starts a session sync from every one of them).
     * A new process has none.
     */
    private static void forgetObservers() {
        LiveData<Integer> data = Apploader.getActiveCountLiveData();
        try {
            Field field = LiveData.class.getDeclaredField("mObservers");
            field.setAccessible(true);
            List<Observer<? super Integer>> observers = new ArrayList<>();
            for (Object entry : (Iterable<?>) field.get(data)) {
                observers.add((Observer<? super Integer>) ((Map.Entry<?, ?>) entry).getKey());
            }
            observers.forEach(data::removeObserver);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the session's user out as well, so that the next test's app starts as a new process, with no one logged in:
     *  else its Apploader.onCreate syncs this user's rooms with the stopped server, and that failure's -1 starts a
     *  second sync in the next test, beside its start's own (two syncs may each store a room's last message). */
    public void stop() {
        AppSession.getInstance().clearSession();
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    public static <T extends BaseResult> T result(Observable<T> request) {
        T reply = reply(request);
        assertEquals(reply.getMsg(), 0, reply.getCode());
        return reply;
    }

    /** The reply as a presenter's ResultObserver sees it, succeeded or not (a failure comes to handleLoginExpired). */
    public static <T extends BaseResult> T reply(Observable<T> request) {
        AtomicReference<T> reply = new AtomicReference<>();
        request.subscribe(new ResultObserver<T>(VIEW) {
            @Override
            public void onSucceed(T t) {
                reply.set(t);
            }

            @Override
            public void handleLoginExpired(T t) {
                reply.set(t);
            }
        });
        awaitMain(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Waits until none of the app's HTTP calls is queued or in flight, nor a TaskExecutor2 task (a reply's caching),
     * and the main looper has run what their replies posted (and the calls those started). A call counts from its
     * subscription: under load, the io thread that runs it may start it long after.
     */
    public static void settle() {
        try {
            Field field = RetrofitClient.class.getDeclaredField("client");
            field.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) field.get(RetrofitClient.getInstance())).dispatcher();
            Field executor = TaskExecutor2.class.getDeclaredField("executor");
            executor.setAccessible(true);
            ThreadPoolExecutor tasks = (ThreadPoolExecutor) executor.get(TaskExecutor2.getInstance());
            AtomicInteger workers = ioWorkers;
            BooleanSupplier idle = () -> workers.get() == 0 && calls.runningCallsCount() == 0
                    && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            do {
                awaitMain(idle);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            } while (!idle.getAsBoolean());
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** RxJava's io scheduler, counting its workers while they live: one per subscribeOn task, or per observeOn(io) until it ends. */
    private static final class CountedIo extends Scheduler {
        private final Scheduler io;
        private final AtomicInteger workers;

        CountedIo(Scheduler io, AtomicInteger workers) {
            this.io = io;
            this.workers = workers;
        }

        @Override
        public Worker createWorker() {
            Worker worker = io.createWorker();
            AtomicBoolean live = new AtomicBoolean(true);
            workers.incrementAndGet();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    return worker.schedule(run, delay, unit);
                }

                @Override
                public void dispose() {
                    worker.dispose();
                    if (live.compareAndSet(true, false)) workers.decrementAndGet();
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }
    }

    public static void awaitMain(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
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
