/*
 * Starts the news screen directly. One test checks that the server's categories become tabs and
 * pager pages; the other checks that the first tab lists only its own category's entries, newest
 * first, and that only an entry with a URL opens a web page.
 */
package tabs;

import support.Backend;

import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evnetor.baseframe.view.webview.BaseWebViewActivity;
import com.google.android.material.tabs.TabLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.function.main.tabnews.TabNewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news screen (nothing in the app opens it yet, so the test starts it). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000015");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newsTypesBecomeTabs() {
        backend.server.addNewsCategory("行业");
        backend.server.addNewsCategory("活动");

        TabNewsActivity news = Robolectric.buildActivity(TabNewsActivity.class).setup().get();
        TabLayout tabs = news.findViewById(R.id.tabTypes);
        // Two categories give two tabs, filled asynchronously.
        Backend.awaitMain(() -> tabs.getTabCount() == 2);
        // The tab's custom view shows the name padded with a space on each side.
        assertEquals(" 活动 ", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        // One pager page per category.
        assertEquals(2, ((ViewPager) news.findViewById(R.id.viewPageNotice)).getAdapter().getCount());
    }

    @Test
    public void newsListPageLoadsAndOpensAnItem() {
        int trade = backend.server.addNewsCategory("行业");
        int events = backend.server.addNewsCategory("活动");
        // This entry sits in the second category; the first tab, 行业, must not list it.
        backend.server.publishNews(events, "别的板块", null);
        backend.server.publishNews(trade, "旧闻", null);
        // Only this entry has a page URL; 旧闻 has none.
        backend.server.publishNews(trade, "新闻", backend.server.baseUrl() + "pages/news1");

        TabNewsActivity news = Robolectric.buildActivity(TabNewsActivity.class).setup().get();
        Backend.awaitMain(() -> news.findViewById(R.id.recycleview) != null);
        RecyclerView list = news.findViewById(R.id.recycleview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Two rows: only 行业's entries.
        Backend.awaitMain(() -> adapter.getData().size() == 2);
        layoutAll(list);
        // The last one published comes first, tagged with its category after a #.
        assertEquals("新闻", ((TextView) list.getChildAt(0).findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("#行业", ((TextView) list.getChildAt(0).findViewById(R.id.category_text_view)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web view gets the entry's URL unchanged.
        assertEquals(backend.server.baseUrl() + "pages/news1", next.getStringExtra("url"));
        list.getChildAt(1).performClick();
        // Tapping an entry without a URL starts nothing.
        assertTrue(shadowOf(news).getNextStartedActivity() == null);
    }
}
