package tabs;

import support.Backend;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.hb.RewardRankingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ApiRequests;

/** Issue 17 job 6: gifts cost diamonds and order the anchors' ranking. */
@RunWith(RobolectricTestRunner.class)
public class RewardRankingTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000016");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void giftsMoveTheBalanceAndOrderTheRanking() {
        int anna = anchor("13800000161", "安娜");
        int bella = anchor("13800000162", "贝拉");
        Backend.result(ApiRequests.submitRecharge("乐动", "acc", 300, "2024-05-01 10:00", ""));
        // RewardGiftDialog (not in the build yet: it needs ChatRoomActivity) sends these
        Backend.result(ApiRequests.rewardAnchorGift(anna, 2, 3));
        assertEquals("170", Backend.result(ApiRequests.rewardAnchorGift(bella, 3, 1)).getData().getDiamond());

        RewardRankingActivity ranking = Robolectric.buildActivity(RewardRankingActivity.class).setup().get();
        RecyclerView rv = ranking.findViewById(R.id.recycler_view);
        Backend.awaitMain(() -> rv.getAdapter().getItemCount() == 2);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals("贝拉", ((TextView) rv.getChildAt(0).findViewById(R.id.reward_current_nick_name)).getText().toString());
        assertEquals("100", ((TextView) rv.getChildAt(0).findViewById(R.id.reward_red_packet_money)).getText().toString());
        assertEquals("30", ((TextView) rv.getChildAt(1).findViewById(R.id.reward_red_packet_money)).getText().toString());
    }

    private int anchor(String phone, String name) {
        Backend.result(ApiRequests.getSmsCode("86", phone, "register", 0));
        int id = Integer.parseInt(Backend.result(ApiRequests.registerAccount(backend.server.lastSmsCode(phone), "86", name, "secret1", phone, 0))
                .getData().getId());
        backend.server.makeAnchor(id);
        return id;
    }
}
