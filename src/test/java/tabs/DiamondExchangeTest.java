/*
 * Opens the personal centre as a platform member, then the balance screen, which starts at 0. It
 * fills the exchange form by picking the first partner in a list dialog, typing an account and an
 * amount and confirming the date picker, then submits. It checks that the form is cleared, a popup
 * shows and the account's diamonds rise to 300. The records and detail screens each list the one
 * exchange, and choosing the third type in the detail panel empties the list and closes the panel.
 * open() builds each screen the balance screen starts from its intent.
 */
package tabs;

import static support.Views.layoutAll;
import support.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sj.hichat88.R;
import com.sj.hichat88.function.hb.MyBlackBeanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import api.ApiRequests;
import support.MainTabs;

/** From the personal centre: my balance, an exchange through the form, the records and the detail list by type. */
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
    public void exchangeCreditsTheBalanceAndListsInRecordsAndDetails() throws Exception {
        // openCentre goes through the comments tab's head; the fresh account's balance reads 0.
        Activity centre = CommentTabTest.openCentre(CommentTabTest.startAsPlatformMember(backend, "13800000017"));
        Activity mine = MainTabs.tapOpen(centre, R.id.rlHd, MyBlackBeanActivity.class);
        assertEquals("0", text(mine, R.id.tvBlackBean));
        mine.findViewById(R.id.tvExchange).performClick();
        // open() takes the class from the intent, so it builds whichever screen the button
        // started.
        Activity form = open(shadowOf(mine).getNextStartedActivity());

        form.findViewById(R.id.tvPartner).performClick();
        // The partner picker is an alert list, and its first item is the partner asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) form.findViewById(R.id.etAccount)).setText("acc-1");
        ((EditText) form.findViewById(R.id.etMoney)).setText("300");
        // The last child of the first column in the date picker's content is taken as its
        // confirming button.
        form.findViewById(R.id.tvDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup pickerRoot = (ViewGroup) picker.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) pickerRoot.getChildAt(0);
        ((Button) column.getChildAt(column.getChildCount() - 1)).performClick();
        assertEquals("胜利体育", text(form, R.id.tvPartner));
        // With partner, account, amount and date all set, submit must be enabled.
        assertTrue(form.findViewById(R.id.tvSubmit).isEnabled());
        form.findViewById(R.id.tvSubmit).performClick();
        // The popup is looked up on the application, so it is found whichever screen showed it.
        Backend.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // An empty partner label shows that the form was reset after the exchange succeeded.
        assertEquals("", text(form, R.id.tvPartner));
        // The balance is read back through the API, which gives the diamonds as text.
        assertEquals("300", Backend.result(ApiRequests.getUserInfo()).getData().getDiamonds());

        mine.findViewById(R.id.tvExchangeRecord).performClick();
        Activity records = open(shadowOf(mine).getNextStartedActivity());
        // The records list holds the one exchange, with its amount and its status text.
        RecyclerView rv = shown(records, 1);
        assertEquals("300", ((TextView) rv.getChildAt(0).findViewById(R.id.tvCoinBlack)).getText().toString());
        assertEquals("已同意", ((TextView) rv.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());

        mine.findViewById(R.id.tvBlackBeanDetail).performClick();
        Activity details = open(shadowOf(mine).getNextStartedActivity());
        // The detail list shows the same exchange as a credit with a plus sign.
        rv = shown(details, 1);
        assertEquals("+300", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        // the type panel: 全部, 兑换, 打赏; picking 打赏 leaves no entry this month
        Backend.settle(); // the page's own loads answered (its type list among them), so that the panel holds the types
        // The type list's third entry, after the all and exchange types, is the reward type.
        details.findViewById(R.id.exchangeRecord).performClick();
        RecyclerView types = details.findViewById(R.id.rvTransactionType);
        layoutAll(types);
        assertEquals("打赏", ((TextView) types.getChildAt(2)).getText().toString());
        types.getChildAt(2).performClick();
        // shown waits for the list to empty, and the panel has closed after the pick.
        shown(details, 0);
        assertEquals(View.GONE, details.findViewById(R.id.transactionTypeView).getVisibility());
    }

    private static Activity open(Intent intent) {
        try {
            // A class name in the intent that cannot be loaded fails the test through the
            // AssertionError below.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's list holds that many rows, and lays it out. */
    private static RecyclerView shown(Activity a, int rows) {
        // The wait counts the adapter's data, not the bound views; layoutAll then binds the rows
        // so that getChildAt finds them.
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        Backend.awaitMain(() -> adapter.getData().size() == rows);
        assertEquals(rows, adapter.getData().size());
        layoutAll(rv);
        return rv;
    }
}
