/*
 * Checks the VIP tab against deposits, growth and discounts set on the server per phone and
 * platform number. vipTab opens the tab from the main screen and waits for its views. The tests
 * then switch platforms with the MX, LD and VS buttons, pull to reload, and send a reservation
 * through a popup. A platform with no deposit set shows a placeholder account and the non-member
 * note, and switching back hides the note again.
 */
package tabs;

import static support.Views.layout;
import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import support.Backend;
import support.Views;

/** The VIP tab from the tab bar: level and account from getAccountDeposit, the VIP discounts, a reservation. */
@RunWith(RobolectricTestRunner.class)
public class VipTabTest {
    /**
     * Also the key for setVipDeposit, setVipGrowth and reservations on the server.
     */
    private static final String PHONE = "13800000152";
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
    public void levelDiscountsAndReservation() {
        // Platform 1 at level 3: the MX account the tab shows first.
        backend.server.setVipDeposit(PHONE, 1, 3, "mx_player", "50000");
        int hot = backend.server.addNewsCategory("热门");
        // Only one of the two discounts is expected in the list: the one published with 2 as its
        // third argument.
        backend.server.publishDiscount(hot, "VIP周末返水", 2, 1);
        backend.server.publishDiscount(hot, "新人首存", 1, 1);

        Activity main = vipTab();
        TextView account = main.findViewById(R.id.tvAcount);
        RecyclerView discounts = main.findViewById(R.id.rvDiscount);
        // Both load later, so the wait covers the account and the one discount row together.
        Backend.awaitMain(() -> "mx_player".contentEquals(account.getText()) && discounts.getAdapter().getItemCount() == 1);
        // No growth is set for this phone, so the tip shows 0, with VIP4 as the level after 3.
        assertEquals("成长值0,距VIP4还差0", ((TextView) main.findViewById(R.id.tvTip)).getText().toString());
        layoutAll(discounts);
        assertEquals("VIP周末返水", ((TextView) discounts.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // Opens the reservation popup; its platform field opens a second popup, fetched again as
        // the latest one.
        main.findViewById(R.id.tvSubscribeService).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tvPlatform).performClick();
        ViewGroup platforms = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Views.withText(platforms, "MX").performClick();
        popup.findViewById(R.id.tvSelectDate).performClick();
        // The date dialog is confirmed with its Button, and the date asserted below is today's.
        Views.ofType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class).performClick();
        ((EditText) popup.findViewById(R.id.etAccount)).setText("mx 01");
        // The account was typed as "mx 01"; the stored reservation holds mx01 without the space.
        popup.findViewById(R.id.tvConfirm).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Backend.awaitMain(() -> !backend.server.reservations(PHONE).isEmpty());
        // The one reservation is stored as platform number, date and account joined by spaces.
        assertEquals(Collections.singletonList("1 " + today + " mx01"), backend.server.reservations(PHONE));
    }

    /** Picking LD then VS shows that platform's account and deposit, one under the other; a pull reloads it. */
    @Test
    public void platformButtonsSwitchTheAccountAndAPullReloadsIt() {
        // LD and VS are platforms 2 and 3, told apart by the account each shows.
        backend.server.setVipDeposit(PHONE, 2, 1, "ld_player", "3000");
        backend.server.setVipDeposit(PHONE, 3, 2, "vs_player", "8000");

        Activity main = vipTab();
        TextView account = main.findViewById(R.id.tvAcount);
        TextView deposit = main.findViewById(R.id.tvTotalDeposits);
        Views.withText(main.getWindow().getDecorView(), "LD").performClick();
        Backend.awaitMain(() -> "ld_player".contentEquals(account.getText()));
        assertEquals("3000", deposit.getText().toString());
        Views.withText(main.getWindow().getDecorView(), "VS").performClick();
        Backend.awaitMain(() -> "vs_player".contentEquals(account.getText()));
        assertEquals("8000", deposit.getText().toString());
        layout(main.getWindow().getDecorView());
        // After layout, the deposit's top is at or below the account's bottom, so the two are
        // stacked, not side by side.
        assertTrue(top(deposit) >= top(account) + account.getHeight());

        // Only the deposit changes on the server; the screen shows it after the pull alone.
        backend.server.setVipDeposit(PHONE, 3, 2, "vs_player", "9000");
        SmartRefreshLayout refresh = Views.refreshOf(account);
        assertEquals(R.id.mRefreshLayout, refresh.getId());
        // Views.pull drags the refresh layout to start a reload.
        Views.pull(refresh);
        Backend.awaitMain(() -> "9000".contentEquals(deposit.getText()));
    }

    /** A platform where the user has no account shows none and the non-member state; the figures are the account's. */
    @Test
    public void aPlatformWithoutAnAccountShowsNoneAndTheFiguresAreTheAccounts() {
        backend.server.setVipDeposit(PHONE, 1, 3, "mx_player", "50000");
        backend.server.setVipDeposit(PHONE, 2, 2, "ld_player", "3000");
        // Growth for platform 2: 3000 so far, 2000 still needed, then the figures shown as highest
        // level (4) and gems (120).
        backend.server.setVipGrowth(PHONE, 2, "3000", "2000", 4, "120");

        Activity main = vipTab();
        TextView account = main.findViewById(R.id.tvAcount);
        TextView notOpen = main.findViewById(R.id.tvNotOpen);
        Backend.awaitMain(() -> "mx_player".contentEquals(account.getText()));
        Views.withText(main.getWindow().getDecorView(), "LD").performClick();
        Backend.awaitMain(() -> "ld_player".contentEquals(account.getText()));
        // VIP3 is the level after LD's level 2, with 2000 still to go.
        assertEquals("成长值3000,距VIP3还差2000", ((TextView) main.findViewById(R.id.tvTip)).getText().toString());
        // 60 is 3000 of the 5000 needed (3000 + 2000), as a percentage.
        assertEquals(60, ((ProgressBar) main.findViewById(R.id.progressBar)).getProgress());
        assertEquals("3000", ((TextView) main.findViewById(R.id.tvMaxDeposit)).getText().toString());
        assertEquals("VIP4", ((TextView) main.findViewById(R.id.tvHighestLevel)).getText().toString());
        assertEquals("120", ((TextView) main.findViewById(R.id.tvGems)).getText().toString());
        assertEquals(View.GONE, notOpen.getVisibility());

        Views.withText(main.getWindow().getDecorView(), "VS").performClick();
        // No deposit is set for platform 3 in this test, so the account shows the placeholder.
        Backend.awaitMain(() -> "暂无账号".contentEquals(account.getText()));
        assertEquals(View.VISIBLE, notOpen.getVisibility());
        assertEquals("亲爱的用户，您尚未是VIP的一员", notOpen.getText().toString());
        Views.withText(main.getWindow().getDecorView(), "LD").performClick();
        Backend.awaitMain(() -> "ld_player".contentEquals(account.getText()));
        assertEquals(View.GONE, notOpen.getVisibility());
    }

    /** The VIP tab of the platform member's start. */
    private Activity vipTab() {
        Activity main = CommentTabTest.startAsPlatformMember(backend, PHONE);
        // rb_discounts opens the VIP tab; tvAcount exists only once the tab's views are there.
        main.findViewById(R.id.rb_discounts).performClick();
        Backend.awaitMain(() -> main.findViewById(R.id.tvAcount) != null);
        return main;
    }

    /**
     * The top edge in window coordinates, so views with different parents can be compared.
     */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }
}
