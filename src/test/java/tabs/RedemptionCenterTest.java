package tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.main.tabexchange.CashGiftAndLuckDrawActivity;
import com.sj.hichat88.function.main.tabexchange.RedemptionCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import api.ApiRequests;
import support.Backend;
import support.MainTabs;
import support.Views;

/** The redemption centre from the personal centre: a month's tasks, applying for one, the month tabs; the diamond records sit in their refresh layout. */
@RunWith(RobolectricTestRunner.class)
public class RedemptionCenterTest {
    private static final String PHONE = "13800000175";
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend(PHONE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void appliesForThisMonthsTaskAndSwitchesMonth() throws Exception {
        backend.server.addTask(1, "兑换一次", 3, 50, 1, 0);
        Backend.result(ApiRequests.exchangeDiamond("乐动", "acc", 300, "2024-05-01 10:00", ""));

        Activity centre = CommentTabTest.openCentre(CommentTabTest.startAsPlatformMember(backend, PHONE));
        Activity redemption = MainTabs.tapOpen(centre, R.id.tvRedemptionCenter, RedemptionCenterActivity.class);

        TextView amount = redemption.findViewById(R.id.count_amount);
        Backend.awaitMain(() -> "300".equals(amount.getText().toString()));
        Backend.awaitMain(() -> shows(redemption, "钻石奖励"));
        taskAction(redemption).performClick();
        Backend.awaitMain(() -> shows(redemption, "已领取"));
        TextView diamonds = redemption.findViewById(R.id.month_diamond);
        Backend.awaitMain(() -> "50".equals(diamonds.getText().toString()));
        assertEquals("350", Backend.result(ApiRequests.getUserInfo()).getData().getDiamonds());

        // the month's diamond rewards list the one just paid
        RecyclerView rewards = oneRecord(redemption, R.id.ll_diamond);
        assertEquals("50钻石", ((TextView) rewards.getChildAt(0).findViewById(R.id.txtCashNum)).getText().toString());
        assertEquals(R.id.smart_refresh_layout, Views.refreshOf(rewards).getId());

        // the previous month's tab: nothing exchanged then, so the task is not done
        View months = redemption.findViewById(R.id.svSegment);
        months.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        months.layout(0, 0, 600, 80);
        long now = SystemClock.uptimeMillis();
        months.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 40, 0));
        Backend.awaitMain(() -> "0".equals(amount.getText().toString()) && shows(redemption, "钻石奖励"));
        assertFalse(taskAction(redemption).isEnabled());
    }

    @Test
    public void aLotteryTicketListsWithTheTimeItIsGoodFor() {
        backend.server.addTask(1, "兑换一次", 2, 3, 1, 0);
        Backend.result(ApiRequests.exchangeDiamond("乐动", "acc", 300, "2024-05-01 10:00", ""));
        Backend.result(ApiRequests.applyActivity(new SimpleDateFormat("yyyy-MM").format(new Date()), "1"));

        Activity centre = CommentTabTest.openCentre(CommentTabTest.startAsPlatformMember(backend, PHONE));
        Activity redemption = MainTabs.tapOpen(centre, R.id.tvRedemptionCenter, RedemptionCenterActivity.class);
        TextView tickets = redemption.findViewById(R.id.month_luck_draw);
        Backend.awaitMain(() -> "3".contentEquals(tickets.getText()));
        String time = ((TextView) oneRecord(redemption, R.id.ll_luck_draw).getChildAt(0).findViewById(R.id.txtSendTime)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 至 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    /** Taps that row of the centre and returns the records list it opens (CashGiftAndLuckDrawActivity), once it shows one record. */
    private static RecyclerView oneRecord(Activity redemption, int row) {
        redemption.findViewById(row).performClick();
        Activity page = Robolectric.buildActivity(CashGiftAndLuckDrawActivity.class, shadowOf(redemption).getNextStartedActivity()).setup().get();
        Backend.awaitMain(() -> {
            layout(page.getWindow().getDecorView());
            RecyclerView list = page.findViewById(R.id.recyclerView);
            return list != null && list.getChildCount() == 1;
        });
        return page.findViewById(R.id.recyclerView);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /**
     * The action of the first task in the month's shown list, laid out now; null while it is empty. (Nothing
     * lays the list out between looper runs: a wait on its rows must lay it out on each try, or a month's
     * tasks that come after its summary are never seen.)
     */
    private static TextView taskAction(Activity redemption) {
        layout(redemption.getWindow().getDecorView());
        RecyclerView list = redemption.findViewById(R.id.recycler_view);
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.action_text);
    }

    private static boolean shows(Activity redemption, String action) {
        TextView view = taskAction(redemption);
        return view != null && action.equals(view.getText().toString());
    }
}
