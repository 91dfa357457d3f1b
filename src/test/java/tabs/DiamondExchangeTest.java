package tabs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sj.hichat88.R;
import com.sj.hichat88.function.hb.ExchangeRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ApiRequests;

/** Issue 17 job 5: an exchange credits the balance and shows in the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class DiamondExchangeTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000017");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void exchangesMoveTheBalanceAndListNewestFirst() {
        // the exchange form (ExchangeBlackBeanActivity) sends this request
        Backend.result(ApiRequests.submitRecharge("胜利体育", "acc-1", 300, "2024-05-01 10:00", ""));
        Backend.result(ApiRequests.submitRecharge("乐动", "acc-2", 50, "2024-05-02 10:00", ""));
        assertEquals("350", Backend.result(ApiRequests.getUserInfo()).getData().getDiamonds());

        ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        RecyclerView rv = records.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        Backend.awaitMain(() -> adapter.getData().size() == 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals(2, adapter.getData().size());
        assertEquals("50", ((TextView) rv.getChildAt(0).findViewById(R.id.tvCoinBlack)).getText().toString());
        assertEquals("已同意", ((TextView) rv.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
    }
}
