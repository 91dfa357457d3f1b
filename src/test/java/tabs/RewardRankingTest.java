/*
 * Checks gifting in the reward area. Two anchors are registered and the test user gets 300
 * diamonds; a gift sent to the second anchor must cost 100 and put her first in the ranking. The
 * gift dialog's pager is laid out on each wait until its first page shows three gifts. Sending
 * with none chosen must raise a toast before the third gift is picked and sent.
 */
package tabs;

import static support.Views.layout;
import support.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sj.hichat88.R;
import com.sj.hichat88.function.hb.RewardActivity;
import com.sj.hichat88.function.hb.RewardRankingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiRequests;
import support.MainTabs;
import support.Views;

/** From the personal centre, a gift to an anchor costs diamonds and orders the anchors' ranking; 送出 with no gift chosen asks for one. */
@RunWith(RobolectricTestRunner.class)
public class RewardRankingTest {
    private static final String PHONE = "13800000016";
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
    public void giftsMoveTheBalanceAndOrderTheRanking() throws Exception {
        // Registered in this order, so the second anchor is row 1 of the reward list and must
        // overtake the first in the ranking.
        anchor("13800000161", "安娜");
        anchor("13800000162", "贝拉");
        // 300 diamonds to start: one gift costing 100 leaves the 200 asserted below.
        Backend.result(ApiRequests.exchangeDiamond("乐动", "acc", 300, "2024-05-01 10:00", ""));

        Activity centre = CommentTabTest.openCentre(CommentTabTest.startAsPlatformMember(backend, PHONE));
        Activity reward = MainTabs.tapOpen(centre, R.id.tvRewardArea, RewardActivity.class);

        RecyclerView anchors = reward.findViewById(R.id.recyclerView);
        Backend.awaitMain(() -> anchors.getAdapter().getItemCount() == 2);
        // go_to_chat on the second row opens the gift dialog, picked up as the latest dialog.
        layout(anchors).getChildAt(1).findViewById(R.id.go_to_chat).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        ViewPager pager = gifts.findViewById(R.id.mp_gift_gallery);
        // The layout call sits in the condition only to force a layout pass on each try, so the
        // pager's first page gets its three gift views.
        Backend.awaitMain(() -> pager.getChildCount() > 0 && layout(gifts.getWindow().getDecorView()) != null
                && ((RecyclerView) pager.getChildAt(0)).getChildCount() == 3);
        // The third gift, the car, whose cost takes the balance from 300 to 200.
        View car = ((RecyclerView) pager.getChildAt(0)).getChildAt(2);
        assertEquals("跑车", ((TextView) car.findViewById(R.id.text_gift_name)).getText().toString());
        // 送出 with no gift chosen asks for one (the count starts at 1)
        Views.withText(gifts.getWindow().getDecorView(), "送出").performClick();
        Backend.awaitMain(() -> ShadowToast.showedToast("请选择赠送的礼物~"));
        car.performClick();
        // Sending with the car selected closes the dialog once the gift has gone through.
        gifts.findViewById(R.id.tv_gift_gallery_send).performClick();
        Backend.awaitMain(() -> !gifts.isShowing());
        assertEquals("200", Backend.result(ApiRequests.getUserInfo()).getData().getDiamonds());

        Views.withText(reward.getWindow().getDecorView(), "排行榜").performClick();
        // The ranking is built from the intent Robolectric recorded, so it gets the extras the
        // reward screen gave it.
        Activity ranking = Robolectric.buildActivity(RewardRankingActivity.class, shadowOf(reward).getNextStartedActivity()).setup().get();
        RecyclerView rv = ranking.findViewById(R.id.recycler_view);
        Backend.awaitMain(() -> rv.getAdapter().getItemCount() == 2);
        // Laid out so rows exist: row 0 is the gifted anchor with 100, row 1 the other with 0.
        layout(rv);
        assertEquals("贝拉", ((TextView) rv.getChildAt(0).findViewById(R.id.reward_current_nick_name)).getText().toString());
        assertEquals("100", ((TextView) rv.getChildAt(0).findViewById(R.id.reward_red_packet_money)).getText().toString());
        assertEquals("0", ((TextView) rv.getChildAt(1).findViewById(R.id.reward_red_packet_money)).getText().toString());
    }

    /**
     * Registers a user and makes them an anchor by id, parsed from the string id that register
     * returns.
     */
    private void anchor(String phone, String name) {
        backend.server.makeAnchor(Integer.parseInt(backend.register(phone, name).getId()));
    }
}
