/*
 * Checks the system notices screen against notices published directly on the server. Two notices
 * must list with the later one first, and a row must open its details. Seventeen must load as a
 * first page of 15, then, after a load-more, the remaining 2, announced to the RecyclerView as
 * insertions.
 */
package tabs;

import support.Backend;

import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sj.hichat88.R;
import com.sj.hichat88.function.conversation.notify.NotifyActivity;
import com.sj.hichat88.function.conversation.notify.NotifyDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system notices list, newest first, and one notice's details. */
@RunWith(RobolectricTestRunner.class)
public class SysNoticeTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000013");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void noticesListNewestFirstAndARowOpensItsDetails() {
        // Published in this order, so 新版本 is the newer notice and must be row 0.
        backend.server.publishSysNotice("维护通知", "今晚 23:00 维护一小时");
        backend.server.publishSysNotice("新版本", "3.0 已发布");

        NotifyActivity list = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycleview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Waits on the adapter's data rather than on child views, which only exist after
        // layoutAll.
        Backend.awaitMain(() -> adapter.getData().size() == 2);
        layoutAll(rv);
        assertEquals(2, adapter.getData().size());
        TextView first = rv.getChildAt(0).findViewById(R.id.tvTitle);
        assertEquals("新版本", first.getText().toString());

        // The row click starts NotifyDetailsActivity; which notice the recorded intent carries is
        // checked through the body it shows.
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NotifyDetailsActivity.class.getName(), next.getComponent().getClassName());
        NotifyDetailsActivity details = Robolectric.buildActivity(NotifyDetailsActivity.class, next).setup().get();
        assertEquals("3.0 已发布", ((TextView) details.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void theNextPageIsAddedToTheList() {
        // Seventeen notices: the first page awaited below holds 15, leaving 2 for the next.
        for (int i = 1; i <= 17; i++) {
            backend.server.publishSysNotice("通知" + i, "内容" + i);
        }
        NotifyActivity list = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycleview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        Backend.awaitMain(() -> adapter.getData().size() == 15);
        // A one-slot array, so the anonymous observer can add to it.
        int[] inserted = {0};
        // Registered only after the first page has loaded, so only the next page's insertions are
        // counted.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        // loadMoreToLoading starts the load-more as if the list had reached its end.
        adapter.getLoadMoreModule().loadMoreToLoading();
        Backend.awaitMain(() -> adapter.getData().size() == 17);
        // the list is told of the two rows, so it shows them
        assertEquals(2, inserted[0]);
    }
}
