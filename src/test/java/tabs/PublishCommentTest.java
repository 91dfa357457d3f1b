/*
 * Tests publishing a review from the comments tab's publish button. It picks the second label,
 * checks the video picker's limit, sets the service rating, writes text and submits. It then
 * checks the Intent for the success screen and reads the review back from the server by its label
 * and platform, matching the comment id.
 */
package tabs;

import support.Backend;
import support.Views;
import support.MainTabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.comment.CommentVoListBean;
import com.sj.hichat88.function.main.comment.PublishCommentActivity;
import com.sj.hichat88.function.main.comment.PublishSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import api.ApiRequests;

/** Rate a platform, pick a label, write and submit; the success screen gets what was sent. */
@RunWith(RobolectricTestRunner.class)
public class PublishCommentTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000056");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void submitsTheReview() {
        int platform = backend.server.addPlatform("乐动体育", "老牌平台", 8);
        backend.server.addCommentLabel("出款快");
        String service = backend.server.addCommentLabel("客服好");

        // the comments tab's platform row: its publish button
        Activity main = CommentTabTest.startAsPlatformMember(backend, "13800000056");
        CommentTabTest.platformRows(main).getChildAt(0).findViewById(R.id.platform_comment_publish).performClick();
        PublishCommentActivity screen = MainTabs.next(main, PublishCommentActivity.class);
        // The screen's label list must hold both seeded labels before one can be picked.
        RecyclerView labels = screen.findViewById(R.id.rvLabel);
        Backend.awaitMain(() -> labels.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand at 1080 px wide so its children exist; the
        // second child is 客服好.
        labels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        labels.layout(0, 0, 1080, 400);
        labels.getChildAt(1).performClick();
        // the video tile's picker takes one video, as a review holds one
        RecyclerView files = Views.layoutAll(screen.findViewById(R.id.rvImgVideo));
        files.getChildAt(1).findViewById(R.id.baseview).performClick();
        // Reading the picker's Intent also consumes it, so the next start seen is the success
        // screen.
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("maxCount", 0));
        ((RatingBar) screen.findViewById(R.id.avgService)).setRating(3f);
        ((EditText) screen.findViewById(R.id.etComment)).setText("客服回复很快");
        screen.findViewById(R.id.submitView).performClick();

        // peek waits without consuming, leaving the Intent for the read below.
        Backend.awaitMain(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("客服回复很快", next.getStringExtra("content"));
        // The labels extra holds the picked label's name, not its id.
        assertEquals(List.of("客服好"), next.getStringArrayListExtra("Labels"));
        assertEquals(3f, next.getFloatExtra("service", 0f), 0f);

        // The review is fetched back filtered by the picked label's id and the platform, taking
        // the first record.
        CommentVoListBean.RecordsBean posted = Backend.result(
                ApiRequests.getCommentVoList(5, 0, 0, 0, service, platform)).getData().getRecords().get(0);
        assertEquals(next.getIntExtra("commentId", 0), Integer.parseInt(posted.getId()));
        // The server holds 6.0 for the 3 stars set on the bar, twice the bar's value.
        assertEquals("6.0", posted.getService());
    }
}
