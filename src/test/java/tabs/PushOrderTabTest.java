/*
 * Drives the push-order tab of the main screen against a Backend created for one phone number. An
 * anchor is registered and two of her orders are published. The test then checks the anchor list,
 * the marquee, the all and VIP pager pages, a like, and the anchor's results screen. publish
 * switches the session user to the anchor only for the save, so the screens run as the test's own
 * user. list waits for the pager to create a page before reading its RecyclerView, and find picks
 * the tab fragment from the activity's own fragment manager.
 */
package tabs;

import static support.Views.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.main.DecorateActivity;
import com.sj.hichat88.function.main.tabpushorder.PushOrderFragment;
import com.sj.hichat88.function.main.tabpushorder.TabPushOrderFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequests;
import api.AppSession;
import support.Backend;
import support.Views;

/** The push-order tab: anchors (one opens its results), the marquee of new orders, all / VIP lists, a like; the lists sit in their refresh layouts. */
@RunWith(RobolectricTestRunner.class)
public class PushOrderTabTest {
    /**
     * Phone of the account the Backend is created for; startAsPlatformMember is given the same
     * number, so the screens run as this user.
     */
    private static final String PHONE = "13800000171";
    private Backend backend;

    @Before
    public void setUp() {
        // A new Backend before each test, stopped in tearDown after it.
        backend = new Backend(PHONE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void tabListsAnchorsNewOrdersAndLikes() {
        UserInfo anna = backend.register("13800000172", "安娜");
        // a group of hers I am in lets me see her orders' bodies
        AppSession.getInstance().saveUserInfo(anna);
        // The group is saved while the session user is the anchor, and its one member is the test
        // user, whose id the Backend holds as a string.
        Backend.result(ApiRequests.saveGroup(0, new long[]{Long.parseLong(backend.user.getId())}));
        // Published in this order, so the second order is the newer one that the marquee and the
        // first row of the all list expect; only the first order goes to the member group the VIP
        // page counts.
        publish(anna, "会员群", "英超");
        publish(anna, "主播家族群", "西甲");

        // By the time the main screen starts, publish has restored the session to the test user,
        // so the tab is seen from the member's side.
        Activity main = CommentTabTest.startAsPlatformMember(backend, PHONE);
        // rb_main switches to the push-order tab, whose views are not there at once, hence the
        // wait for rvAnchorList before it is read.
        main.findViewById(R.id.rb_main).performClick();
        Backend.awaitMain(() -> main.findViewById(R.id.rvAnchorList) != null);
        RecyclerView anchors = main.findViewById(R.id.rvAnchorList);
        // A single anchor row is expected: the one that published both orders.
        Backend.awaitMain(() -> anchors.getAdapter().getItemCount() == 1);
        // refreshOf finds the refresh layout wrapping the list; the id pins which one wraps the
        // anchors.
        assertEquals(R.id.mRefreshLayout, Views.refreshOf(anchors).getId());
        assertEquals("安娜", ((TextView) layout(anchors).getChildAt(0).findViewById(R.id.tvAnchorName)).getText().toString());
        TextView marquee = main.findViewById(R.id.marqueeView);
        // The marquee fills in later, so the wait keys only on the anchor's name at the start; the
        // exact text with the newest contest is asserted after.
        Backend.awaitMain(() -> marquee.getText().toString().startsWith("安娜"));
        assertEquals("安娜发布了新推单：西甲", marquee.getText().toString());

        // find searches the activity's fragment manager, not a child one, so the tab fragment must
        // sit directly on the activity.
        TabPushOrderFragment tab = find(main, TabPushOrderFragment.class);
        // Page 0 of the pager is the all-orders list, which holds both orders.
        RecyclerView all = list(main, tab, 0);
        Backend.awaitMain(() -> all.getAdapter().getItemCount() == 2);
        assertEquals(R.id.sflPushOrder, Views.refreshOf(all).getId());
        View newest = layout(all).getChildAt(0);
        // Only the first word of tv_re2 is compared, since more text may follow after a space; the
        // newer order comes first.
        assertEquals("西甲", ((TextView) newest.findViewById(R.id.tv_re2)).getText().toString().trim().split(" ")[0]);
        newest.findViewById(R.id.iv_like).performClick();
        // The row is read again from the laid-out list on each try rather than reusing newest,
        // since the list may rebind its views after the like.
        Backend.awaitMain(() -> "1".equals(((TextView) layout(all).getChildAt(0).findViewById(R.id.tv_like)).getText().toString()));

        // the VIP list holds only the order sent to the member group
        ((TabLayout) main.findViewById(R.id.tabPushOrder)).getTabAt(1).select();
        // The VIP page is read only after its tab is selected; list waits for the pager to create
        // it.
        RecyclerView vip = list(main, tab, 1);
        Backend.awaitMain(() -> vip.getAdapter().getItemCount() == 1);

        // Robolectric records the started intent instead of launching it, so the test builds
        // DecorateActivity from that intent itself.
        layout(anchors).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DecorateActivity.class.getName(), next.getComponent().getClassName());
        Activity results = Robolectric.buildActivity(DecorateActivity.class, next).setup().get();
        assertEquals("安娜", ((TextView) results.findViewById(R.id.tvAnchorName)).getText().toString());
        RecyclerView orders = results.findViewById(R.id.rvPushOrders);
        // The results screen lists both of the anchor's orders, whichever group each went to.
        Backend.awaitMain(() -> orders.getAdapter().getItemCount() == 2);
    }

    /**
     * Publishes one order as the given anchor: the session user is set to the anchor for
     * savePushOrder and then set back to backend.user. Only group and contest vary; play type 0,
     * the match and the recommendation are fixed.
     */
    private void publish(UserInfo anchor, String group, String contest) {
        AppSession.getInstance().saveUserInfo(anchor);
        Map<String, Object> order = new HashMap<>();
        order.put("pushGroup", group);
        order.put("playType", 0);
        order.put("contest", contest);
        order.put("matchAgainst", "主队vs客队");
        order.put("anchorRecommend", "主胜");
        Backend.result(ApiRequests.savePushOrder(order));
        AppSession.getInstance().saveUserInfo(backend.user);
    }

    /** The order list of the pager's page at that position, once the pager has made it. */
    private static RecyclerView list(Activity main, TabPushOrderFragment tab, int position) {
        // Each try lays out the whole window first so the pager can create its pages; a page
        // counts only once it is a PushOrderFragment with a view.
        Backend.awaitMain(() -> {
            layout(main.getWindow().getDecorView());
            // Pages are looked up by the tag "f" followed by their position.
            Fragment page = tab.getChildFragmentManager().findFragmentByTag("f" + position);
            return page instanceof PushOrderFragment && page.getView() != null;
        });
        // requireView cannot fail here, because the wait just saw the page's view.
        return tab.getChildFragmentManager().findFragmentByTag("f" + position).requireView().findViewById(R.id.rvPushOrder);
    }

    /**
     * Returns the first fragment of the requested type, or fails the test naming the class; the
     * cast expects the main screen to be a FragmentActivity.
     */
    private static <T extends Fragment> T find(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
