/*
 * Adds two platforms and gives one of them a category, opens the platform list from the comments
 * tab's more link and checks that it lists both. A third platform added on the server shows only
 * after a pull on the list's refresh layout. Picking the first category in the panel then narrows
 * the list to the one categorized platform.
 */
package tabs;

import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.main.comment.CommentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.Views;

/** The comments tab's "more" opens the platform list, which filters by category; a pull reloads it. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {
    /**
     * The same number starts the backend and is made a platform member, so both calls must share
     * it.
     */
    private static final String PHONE = "13800000062";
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
    public void categoryNarrowsThePlatformList() {
        // Only this platform gets a category, which is why the filter below leaves exactly one
        // row.
        int sport = backend.server.addPlatform("乐动体育", "老牌平台", 8);
        backend.server.addPlatform("开云娱乐", "新平台", 6);
        backend.server.categorizePlatform(sport, "体育");

        Activity main = CommentTabTest.startAsPlatformMember(backend, PHONE);
        main.findViewById(R.id.rb_comment).performClick();
        Backend.awaitMain(() -> main.findViewById(R.id.tv_comm_more) != null);
        main.findViewById(R.id.tv_comm_more).performClick();
        // The more link must have started CommentListActivity; its intent is then built into the
        // screen under test.
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), more.getComponent().getClassName());
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, more).setup().get();
        RecyclerView platforms = list.findViewById(R.id.rvComm);
        Backend.awaitMain(() -> platforms.getAdapter().getItemCount() == 2);
        // the list sits in the refresh layout, whose pull reloads it
        assertEquals(R.id.commRefresh, Views.refreshOf(platforms).getId());
        // Added after the first load, so a count of three shows that the pull fetched the list
        // again.
        backend.server.addPlatform("新葡京", "老平台", 7);
        Views.pull(Views.refreshOf(platforms));
        Backend.awaitMain(() -> platforms.getAdapter().getItemCount() == 3);

        // The all-platforms label opens the category panel; its first entry is the only category
        // given.
        list.findViewById(R.id.tvAllPlatforms).performClick();
        RecyclerView categories = list.findViewById(R.id.rvScreen);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals("体育", ((TextView) layoutAll(categories).getChildAt(0).findViewById(R.id.tvText)).getText().toString());
        categories.getChildAt(0).performClick();
        // The category tap reloads the list: of the three platforms only the categorized one
        // remains.
        Backend.awaitMain(() -> platforms.getAdapter().getItemCount() == 1);
        assertEquals("乐动体育", ((TextView) layoutAll(platforms).getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }
}
