/*
 * Drives the discount tab end to end against the Backend fixture, which is created before the test
 * and stopped after it. The test seeds a category with two children and twelve discount entries on
 * the test server. It then starts the main screen as a platform member, switches to the tab, and
 * checks the guide dialog, the category tabs, the first page of ten and the second page reached by
 * load-more. Finally it taps the newest entry, builds the web view activity from the captured
 * Intent and fetches the URL its WebView loaded over real HTTP.
 */
package tabs;

import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.function.chatroom.view.ActivityLinksWebViewActivity;
import com.sj.hichat88.view.dialog.AssistantGuideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.util.SpUtils;
import support.Backend;
import support.Views;

/** The discount tab from the tab bar: category tabs, the notice board paged, an item's page, the guide. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTabTest {
    /**
     * One number is shared by the Backend, the server-side step status and the member start, so
     * all three act on the same user.
     */
    private static final String PHONE = "13800000151";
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
    public void tabsListPagesOpenAnItemAndShowTheGuide() throws Exception {
        // addNewsCategory returns the new category's id; the next two calls pass it as a second
        // argument, and the test later expects exactly two conditions, matching those two entries.
        int sports = backend.server.addNewsCategory("体育");
        int football = backend.server.addNewsCategory("足球", sports);
        backend.server.addNewsCategory("篮球", sports);
        // Twelve entries, one more page than the ten first shown; for i = 12 the title is 首充送12
        // and the text 充值满1200送彩金, both checked at the end.
        for (int i = 1; i <= 12; i++) backend.server.publishDiscount(football, "首充送" + i, "充值满" + i + "00送彩金", 0, 0);
        backend.server.setStepStatus(PHONE, 1);

        Activity main = CommentTabTest.startAsPlatformMember(backend, PHONE);
        // Waits until the app has stored the step status the server was given before switching
        // tabs.
        Backend.awaitMain(() -> SpUtils.getInt("step_status", -1) == 1);
        main.findViewById(R.id.rb_exchange).performClick();
        Backend.awaitMain(() -> main.findViewById(R.id.rvContent) != null);
        // The guide dialog is expected to be the latest dialog as soon as the tab's content list
        // exists.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AssistantGuideDialog);

        TabLayout tabs = main.findViewById(R.id.tab);
        RecyclerView conditions = main.findViewById(R.id.rvCondition);
        RecyclerView content = main.findViewById(R.id.rvContent);
        // Both conditions are polled together because tabs and the first page of ten arrive
        // asynchronously.
        Backend.awaitMain(() -> tabs.getTabCount() == 3 && content.getAdapter().getItemCount() == 10);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("体育", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tvName)).getText().toString());
        // Two conditions, one for each category created under 体育.
        assertEquals(2, conditions.getAdapter().getItemCount());
        ((SmartRefreshLayout) content.getParent()).autoLoadMore();
        // Advancing the main looper's clock by three seconds lets delayed load-more work run
        // before the wait for all twelve rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Backend.awaitMain(() -> content.getAdapter().getItemCount() == 12);

        layoutAll(content);
        // The last entry published heads the list.
        assertEquals("首充送12", ((TextView) content.getChildAt(0).findViewById(R.id.tvNewsTitle)).getText().toString());
        content.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        while (page != null && page.getComponent() == null) page = shadowOf(main).getNextStartedActivity();
        // Implicit intents without a component are skipped first, so this is the first explicit
        // start.
        assertEquals(ActivityLinksWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The param query value carries the clicked entry's data; it must name noticeId 12.
        String param = Uri.parse(page.getStringExtra("url")).getQueryParameter("param");
        assertTrue(page.getStringExtra("url").startsWith(backend.server.baseUrl() + "details-discount?param="));
        assertTrue(param, param.contains("\"noticeId\":12"));
        // its web view loads the entry's page: its title and text
        Activity web = Robolectric.buildActivity(ActivityLinksWebViewActivity.class, page).setup().get();
        // Robolectric does not launch started activities itself, so the activity is built from the
        // captured Intent, and its WebView shadow records the URL it was asked to load.
        String url = shadowOf(Views.ofType(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // A real GET against the test server confirms the page exists and holds the entry's title
        // and text.
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, get.getResponseCode());
        String html = new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<title>首充送12</title>") && html.contains("充值满1200送彩金"));
    }
}
