package tabs;

import support.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.pushorder.PublishOrderActivity;
import com.sj.hichat88.function.pushorder.PushOrderListActivity;
import com.sj.hichat88.function.pushorder.SettlementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** An anchor publishes a push order (no group chosen is refused), finds it in the records and settles it as "other" with a remark. */
@RunWith(RobolectricTestRunner.class)
public class PushOrderTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000047");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void publishesAndSettlesAnOrder() {
        PublishOrderActivity form = Robolectric.buildActivity(PublishOrderActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.editContest)).setText("英超");
        ((EditText) form.findViewById(R.id.editMatch)).setText("阿森纳vs切尔西");
        ((EditText) form.findViewById(R.id.editAnchorRecommend)).setText("主胜");
        form.findViewById(R.id.tvSavePush).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("推送群组不能为空", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.cbMember).performClick();
        form.findViewById(R.id.tvSavePush).performClick();
        Backend.awaitMain(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(PushOrderListActivity.class.getName(), next.getComponent().getClassName());

        PushOrderListActivity list = Robolectric.buildActivity(PushOrderListActivity.class, next).setup().get();
        View row = firstRow(list);
        assertEquals("英超[阿森纳vs切尔西]", text(row, R.id.tvScore));
        assertEquals("推送群组：会员群", text(row, R.id.tvGroup));
        TextView state = row.findViewById(R.id.tvSettlementState);
        assertEquals("结算状态：未结算", state.getText().toString());

        Spanned link = (Spanned) state.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(state);
        Intent settle = shadowOf(list).getNextStartedActivity();
        SettlementActivity settlement = Robolectric.buildActivity(SettlementActivity.class, settle).setup().get();
        assertEquals("初盘", ((TextView) settlement.findViewById(R.id.tvPlayType)).getText().toString());
        settlement.findViewById(R.id.rbCancel).performClick();
        settlement.findViewById(R.id.tvSettlement).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入结算备注", ShadowToast.getTextOfLatestToast());
        assertFalse(settlement.isFinishing());

        ((EditText) settlement.findViewById(R.id.edRemarks)).setText("比赛延期");
        settlement.findViewById(R.id.tvSettlement).performClick();
        Backend.awaitMain(settlement::isFinishing);

        row = firstRow(Robolectric.buildActivity(PushOrderListActivity.class).setup().get());
        assertEquals("结算状态：其他", text(row, R.id.tvSettlementState));
        assertEquals("结算备注：比赛延期", text(row, R.id.tvSettlementRemarks));
    }

    private static View firstRow(PushOrderListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rvPushOrder);
        Backend.awaitMain(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
