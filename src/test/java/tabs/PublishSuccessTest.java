/*
 * Builds the success screen from a hand-made Intent carrying a review's ids, scores, labels and
 * text, then checks the content, the service rating and the second label, and that the detail link
 * passes the comment and platform ids on.
 */
package tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.main.comment.MyCommentDetailActivity;
import com.sj.hichat88.function.main.comment.PublishSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


/** The success screen shows what was sent and leads to the posted review. */
@RunWith(RobolectricTestRunner.class)
public class PublishSuccessTest {

    /**
     * No Backend is needed: the screen is driven only by the Intent.
     */
    @Before
    public void setUp() {
    }

    @Test
    public void showsTheReviewSentAndOpensIt() {
        // the Intent PublishCommentActivity sends after posting
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), PublishSuccessActivity.class)
                .putExtra("id", 3).putExtra("commentId", 12)
                .putStringArrayListExtra("Labels", new ArrayList<>(List.of("出款快", "客服好")))
                .putExtra("reputation", 4f).putExtra("service", 3f).putExtra("depositExtract", 4f).putExtra("evaluation", 5f)
                .putExtra("content", "出款很快");
        // setup runs the activity through its start-up lifecycle so the views are filled from the
        // extras.
        PublishSuccessActivity screen = Robolectric.buildActivity(PublishSuccessActivity.class, sent).setup().get();
        assertEquals("出款很快", ((TextView) screen.findViewById(R.id.tvContent)).getText().toString());
        // The service bar takes the service extra, 3.
        assertEquals(3f, ((RatingBar) screen.findViewById(R.id.avgService)).getRating(), 0f);
        RecyclerView labels = screen.findViewById(R.id.rvLabel);
        // Laid out by hand at 1080 px wide so the label rows exist.
        labels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        labels.layout(0, 0, 1080, 400);
        assertEquals("客服好", ((TextView) labels.getChildAt(1).findViewById(R.id.tvLabel)).getText().toString());

        screen.findViewById(R.id.tvViewDetail).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCommentDetailActivity.class.getName(), next.getComponent().getClassName());
        // commentId 12 is passed on as discussId, and id 3 as websiteId.
        assertEquals(12, next.getIntExtra("discussId", 0));
        assertEquals(3, next.getIntExtra("websiteId", 0));
    }
}
