/*
 * Tests a platform's detail screen. It seeds a platform, two labels and three reviews, two of them
 * featured, and opens the detail from the comments tab's platform row. It then checks the name,
 * the two labels and the featured count, filters by the first label, and opens the full list for
 * the same platform.
 */
package tabs;

import static support.Views.layoutAll;
import support.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.main.comment.CommentDetailActivity;
import com.sj.hichat88.function.main.comment.DiscussListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequests;
import support.MainTabs;

/** A platform's detail, its labels, its featured reviews filtered by label, and the full list. */
@RunWith(RobolectricTestRunner.class)
public class PlatformDetailTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000046");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void detailLabelsAndFilteredReviews() {
        int websiteId = backend.server.addPlatform("乐动体育", "<p>老牌平台</p>", 8);
        // The label id comes back as a string and is sent in a review's labels as "id,".
        String fast = backend.server.addCommentLabel("出款快");
        backend.server.addCommentLabel("客服好");
        // featureReview takes the comment id that post returns.
        backend.server.featureReview(post(websiteId, "出款很快", fast + ","));
        backend.server.featureReview(post(websiteId, "还行", ""));
        // Same label, but not featured, so neither the detail nor the filter shows it.
        post(websiteId, "没精选", fast + ",");

        // the comments tab's platform row
        Activity main = CommentTabTest.startAsPlatformMember(backend, "13800000046");
        CommentTabTest.platformRows(main).getChildAt(0).performClick();
        CommentDetailActivity detail = MainTabs.next(main, CommentDetailActivity.class);
        RecyclerView labels = detail.findViewById(R.id.rvLabel);
        RecyclerView reviews = detail.findViewById(R.id.rvDiscuss);
        TextView name = detail.findViewById(R.id.tvName);
        // Name, labels and reviews load separately, so all three are polled together.
        Backend.awaitMain(() -> name.length() > 0 && labels.getAdapter().getItemCount() == 2
                && reviews.getAdapter().getItemCount() == 2);
        assertEquals("乐动体育", name.getText().toString());
        // The count covers featured reviews only: 2 of the 3 posted.
        assertEquals("精选点评(2)", ((TextView) detail.findViewById(R.id.tvCommentCount)).getText().toString());

        // The first label, 出款快, filters the featured reviews down to the one carrying it.
        layoutAll(labels).getChildAt(0).performClick();
        Backend.awaitMain(() -> reviews.getAdapter().getItemCount() == 1);
        assertEquals("出款很快", ((TextView) layoutAll(reviews).getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        detail.findViewById(R.id.tvMore).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DiscussListActivity.class.getName(), next.getComponent().getClassName());
        // The full list is opened for the same platform id.
        assertEquals(websiteId, next.getIntExtra("websiteId", 0));
    }

    /**
     * Posts a review under the session's user, with all four scores at 8 and the given label
     * string, and returns its comment id.
     */
    private static int post(int websiteId, String content, String labels) {
        Map<String, Object> review = new HashMap<>();
        review.put("websiteId", websiteId);
        review.put("content", content);
        review.put("reputation", 8);
        review.put("service", 8);
        review.put("depositExtract", 8);
        review.put("evaluation", 8);
        review.put("commentLabels", labels);
        return Backend.result(ApiRequests.publishComment(review)).getData().getCommentId();
    }
}
