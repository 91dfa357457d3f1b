/*
 * Publishes a review for a newly added platform through the API and features it on the server,
 * then walks from the comments tab's platform row to the platform's detail and on to the review's
 * detail. It checks the review's text, platform name and rating line. It then posts a reply
 * through the reply dialog, replies to that reply, likes the first reply and likes the review
 * itself. Each step waits for the list or label to change before it asserts, and each test creates
 * its own Backend and stops it afterwards.
 */
package tabs;

import support.Backend;

import static org.junit.Assert.assertEquals;
import static support.Views.layoutAll;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.main.comment.CommentDetailActivity;
import com.sj.hichat88.function.main.comment.MyCommentDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequests;
import support.MainTabs;

/** A review's detail, its replies, replying (also to a reply) and likes. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest {
    /**
     * Created anew for each test and stopped after it; its server is where the test adds the
     * platform and features the review.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000036");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void repliesAndLikes() {
        // The id the server gives the platform is what ties the review below to it.
        int websiteId = backend.server.addPlatform("乐动体育", "老牌平台", 8);
        // what PublishCommentActivity sends
        Map<String, Object> review = new HashMap<>();
        review.put("websiteId", websiteId);
        review.put("content", "出款很快");
        review.put("reputation", 8);
        review.put("service", 6);
        review.put("depositExtract", 8);
        review.put("evaluation", 10);
        // The comment id in the API's answer is what featureReview needs, so that the review shows
        // among the platform's featured ones.
        int discussId = Backend.result(ApiRequests.publishComment(review)).getData().getCommentId();

        backend.server.featureReview(discussId);

        // the comments tab's platform row, then the review among the platform's featured ones
        Activity main = CommentTabTest.startAsPlatformMember(backend, "13800000036");
        // Tapping the first platform row opens CommentDetailActivity, which next() checks by class
        // name and builds from the started intent.
        CommentTabTest.platformRows(main).getChildAt(0).performClick();
        CommentDetailActivity platform = MainTabs.next(main, CommentDetailActivity.class);
        RecyclerView reviews = platform.findViewById(R.id.rvDiscuss);
        // The review list fills after the screen's own load; the one expected row is the featured
        // review.
        Backend.awaitMain(() -> reviews.getAdapter().getItemCount() == 1);
        // layoutAll binds the rows, without which getChildAt(0) would find no child to tap.
        layoutAll(reviews).getChildAt(0).performClick();
        MyCommentDetailActivity detail = MainTabs.next(platform, MyCommentDetailActivity.class);
        TextView content = detail.findViewById(R.id.info_txt);
        TextView title = detail.findViewById(R.id.title_txt);
        // Both labels fill only after the detail loads, so the wait is for non-empty text before
        // the asserts.
        Backend.awaitMain(() -> content.length() > 0 && title.length() > 0);
        assertEquals("出款很快", content.getText().toString());
        assertEquals("乐动体育", title.getText().toString());
        // Reputation 8 and service 6 were sent as integers and come back with one decimal each;
        // depositExtract and evaluation do not appear in this label.
        assertEquals("信誉：8.0 服务：6.0", ((TextView) detail.findViewById(R.id.rating_txt)).getText().toString());
        Backend.settle(); // the page's own loads answered (its replies among them), so that none replaces the list after a reply

        // Opens the reply dialog from the page's reply bar, types the text and presses send.
        send(detail.findViewById(R.id.text_reply), "说得对");
        // The replies list is found by position, as the first child of the commentView container,
        // not by its own id.
        ListView list = (ListView) ((ViewGroup) detail.findViewById(R.id.commentView)).getChildAt(0);
        // The adapter may still be null before the replies first load, so it is checked before
        // counting.
        Backend.awaitMain(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("说得对", ((TextView) row.findViewById(R.id.discuss_subtitle)).getText().toString());
        assertEquals("小明", ((TextView) row.findViewById(R.id.discuss_title)).getText().toString());

        // Replying to a reply uses that row's own reply button; the answer lands as a second row
        // of the same flat list, at position 1.
        send(row.findViewById(R.id.discuss_reply), "同意");
        Backend.awaitMain(() -> list.getAdapter().getCount() == 2);
        assertEquals("同意", ((TextView) row(list, 1).findViewById(R.id.discuss_subtitle)).getText().toString());

        // Liking the first reply turns its count label to 1 and selects the button once the server
        // answers.
        row(list, 0).findViewById(R.id.discuss_praise).performClick();
        Backend.awaitMain(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.discuss_praise)).getText().toString()));
        assertTrue(row(list, 0).findViewById(R.id.discuss_praise).isSelected());

        // The review's own like is separate from the replies' likes and is checked the same way.
        TextView like = detail.findViewById(R.id.txt_called);
        like.performClick();
        Backend.awaitMain(() -> like.isSelected());
        assertEquals("1", like.getText().toString());
    }

    /**
     * Assumes the click shows that dialog at once, so that the latest dialog holds et_content and
     * btn_send.
     */
    private static void send(View opener, String text) {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Lays the list out at screen size on each call, so that rows added since the last layout
     * exist as children; the positions index those children.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }
}
