/*
 * Opens a member group's room through the shared helper, with the order aimed at 会员群 and class
 * type 3, then waits for the marquee, taps its 更多 and checks that the push-order dialog lists the
 * one order.
 */
package tabs;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.view.dialog.PushOrderDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.Backend;

/** In a member group's chat (classType 3), the push-order marquee's 更多 opens the push-order dialog. */
@RunWith(RobolectricTestRunner.class)
public class MemberGroupPushOrderTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000176");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void marqueeOpensThePushOrderDialog() throws Exception {
        FragmentActivity room = GroupPushOrderTest.openRoom(backend, "会员群", "会员群", "3");
        View marquee = room.findViewById(R.id.llMrv);
        // The marquee becomes visible only once orders have loaded, so it is polled.
        Backend.awaitMain(() -> marquee.getVisibility() == View.VISIBLE);
        room.findViewById(R.id.tvMore).performClick();
        // The dialog is shown synchronously by the click, so it is the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PushOrderDialog);
        RecyclerView orders = dialog.findViewById(R.id.recy_view);
        // One order, the one the helper posted.
        Backend.awaitMain(() -> orders.getAdapter().getItemCount() == 1);
    }
}
