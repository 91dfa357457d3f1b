/*
 * Seeds a platform with one review, three quick-menu functions and a banner, starts the app as a
 * platform member and opens the comments tab. It checks each list's count and first row, the
 * banner count, and that a pull reloads the platforms. It also checks where each quick tile leads:
 * two codes open screens of the app and a link opens the web view carrying it. Its static helpers
 * start as a platform member, open the tab's platform list and open the personal centre, and the
 * other tab tests use them.
 */
package tabs;

import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.anchorfamily.AnchorFamilyActivity;
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity;
import com.sj.hichat88.function.main.DecorateActivity;
import com.sj.hichat88.function.tabmine.PersonalCenterActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequests;
import api.AppSession;
import support.Backend;
import support.MainTabs;
import support.Views;

/** The comments tab from the main screen: reviews, latest comments, quick menu, banners; a pull reloads them. */
@RunWith(RobolectricTestRunner.class)
public class CommentTabTest {
    private static final String PHONE = "13800000061";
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
    public void tabListsReviewsCommentsQuickMenuAndBanners() {
        // The description is wrapped in a paragraph tag; the latest-comments row below shows it
        // without the tags.
        int site = backend.server.addPlatform("乐动体育", "<p>老牌平台</p>", 8);
        Map<String, Object> review = new HashMap<>();
        review.put("websiteId", site);
        review.put("content", "出款很快");
        review.put("reputation", 8);
        // Only websiteId, content and reputation are given, and the review still counts as the one
        // latest comment.
        Backend.result(ApiRequests.publishComment(review));
        // None of the three has a picture; two carry screen codes and the third a link.
        backend.server.addQuickFunction("主播家族", "", "ZBJZ");
        backend.server.addQuickFunction("兑换中心", "", "DHZX");
        backend.server.addQuickFunction("官网", "", "https://example.com/");
        backend.server.addBanner(0, "活动", "https://example.com/a.png", "https://example.com/a");

        Activity main = startAsPlatformMember(backend, PHONE);
        main.findViewById(R.id.rb_comment).performClick();
        // The tab's views exist only once it is shown, so the lookup waits for them.
        Backend.awaitMain(() -> main.findViewById(R.id.rv_comm_quick) != null);
        RecyclerView quick = main.findViewById(R.id.rv_comm_quick);
        RecyclerView platforms = main.findViewById(R.id.rv_platform_comm);
        RecyclerView comments = main.findViewById(R.id.rv_comm);
        // The three lists load separately, so a single wait covers all three counts.
        Backend.awaitMain(() -> quick.getAdapter().getItemCount() == 3 && platforms.getAdapter().getItemCount() == 1
                && comments.getAdapter().getItemCount() == 1);
        assertEquals("乐动体育", ((TextView) layoutAll(platforms).getChildAt(0).findViewById(R.id.platform_comment_name)).getText().toString());
        assertEquals("老牌平台", ((TextView) layoutAll(comments).getChildAt(0).findViewById(R.id.comment_title)).getText().toString());
        // The banner fills on its own, so it gets its own wait.
        Backend.awaitMain(() -> ((Banner<?, ?>) main.findViewById(R.id.banner_comm)).getRealCount() == 1);
        // the tab's lists sit in its refresh layout, whose pull reloads them
        assertEquals(R.id.refreshLayout, Views.refreshOf(comments).getId());
        // Added after the first load, so two rows show that the pull through the platforms'
        // refresh layout fetched again.
        backend.server.addPlatform("开云娱乐", "新平台", 6);
        Views.pull(Views.refreshOf(platforms));
        Backend.awaitMain(() -> platforms.getAdapter().getItemCount() == 2);

        // a tile without a picture still shows its name
        assertEquals("主播家族", ((TextView) layoutAll(quick).getChildAt(0).findViewById(R.id.quick_name)).getText().toString());
        // The tiles keep the order in which the functions were added, so each child index matches
        // one of them.
        quick.getChildAt(0).performClick();
        assertEquals(AnchorFamilyActivity.class.getName(), next(main).getComponent().getClassName());
        quick.getChildAt(1).performClick();
        assertEquals(DecorateActivity.class.getName(), next(main).getComponent().getClassName());
        quick.getChildAt(2).performClick();
        // The link tile opens the web view with the link in its url extra.
        Intent web = next(main);
        assertEquals(ActivityLinksWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/", web.getStringExtra("url"));
    }

    /** A platform member's (account type 3) start: MainActivity with its tab bar. */
    public static Activity startAsPlatformMember(Backend backend, String phone) {
        // Account type 3 is set on the server and in the local user, and saved to the session
        // before the start so that the start reads it.
        backend.server.setAccountType(phone, 3);
        backend.user.setAccountType(3);
        AppSession.getInstance().saveUserInfo(backend.user);
        return MainTabs.main();
    }

    /** The comments tab on that start's main screen: its platform rows once the first is bound. */
    public static RecyclerView platformRows(Activity main) {
        // The comments tab's list exists only once the tab is shown, so the lookup waits for it.
        main.findViewById(R.id.rb_comment).performClick();
        Backend.awaitMain(() -> main.findViewById(R.id.rv_platform_comm) != null);
        RecyclerView platforms = main.findViewById(R.id.rv_platform_comm);
        Backend.awaitMain(() -> platforms.getAdapter().getItemCount() > 0);
        // Laid out so that callers can take rows by child index.
        return layoutAll(platforms);
    }

    /** The comments tab's head on that start's main screen: the personal centre it opens. */
    public static PersonalCenterActivity openCentre(Activity main) {
        // Forgets the last tap's time, so that the head tap is not held back as a double tap.
        MainTabs.forgetLastTap();
        main.findViewById(R.id.rb_comment).performClick();
        Backend.awaitMain(() -> main.findViewById(R.id.rivHead) != null);
        main.findViewById(R.id.rivHead).performClick();
        return MainTabs.next(main, PersonalCenterActivity.class);
    }

    /**
     * Skips started intents without a component and returns the first one naming a screen, or null
     * once none is left.
     */
    private static Intent next(Activity main) {
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }
}
