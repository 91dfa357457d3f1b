/*
 * Checks the feedback screen: whitespace-only text leaves the counter at zero, while real text
 * with an email is sent, closes the screen and reaches the server's feedback list for the user.
 */
package tabs;

import support.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.conversation.commentboard.CommentBoardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Feedback with text and a contact email is sent; blank text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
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
    public void sendsFeedback() {
        CommentBoardActivity board = Robolectric.buildActivity(CommentBoardActivity.class).setup().get();
        EditText info = board.findViewById(R.id.et_info);
        // Three spaces count as nothing, so the counter stays at 0/1000 after this first, blank
        // tap on confirm.
        info.setText("   ");
        board.findViewById(R.id.tv_confirm).performClick();
        assertEquals("0/1000", ((TextView) board.findViewById(R.id.tvInfoCount)).getText().toString());

        info.setText("  消息偶尔收不到 ");
        // With two leading spaces and one trailing space around seven characters, the counter
        // reads 7, so surrounding spaces are not counted.
        assertEquals("7/1000", ((TextView) board.findViewById(R.id.tvInfoCount)).getText().toString());
        ((EditText) board.findViewById(R.id.et_email)).setText("a@b.com ");
        board.findViewById(R.id.tv_confirm).performClick();
        // A successful send finishes the activity; the wait polls for that before the server is
        // checked.
        Backend.awaitMain(board::isFinishing);
        assertTrue(board.isFinishing());
        // The server's entry holds the message and the email, the email's trailing space gone.
        assertEquals(List.of("消息偶尔收不到 |  | a@b.com"), backend.server.feedbacks("13800000046"));
    }
}
