/*
 * Seeds three platforms, two of whose names share a character, opens the search screen from the
 * comments tab and searches with a padded keyword. The matches appear in the first page of a
 * pager, which results() reaches. The test checks their order and their descriptions with the
 * markup removed, then a second keyword reruns the search on the shown page. Reopening the search
 * shows both keywords among the recent ones, newest first, and the popular platforms.
 */
package tabs;

import support.Backend;
import support.MainTabs;

import static support.Views.layoutAll;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.function.main.comment.CommentSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search platforms; the search is then among the recent and popular ones. */
@RunWith(RobolectricTestRunner.class)
public class CommentSearchTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000026");
        // The tag-wrapped description checks that the result row shows it without the tags.
        backend.server.addPlatform("乐动体育", "<p>老牌平台</p>", 8);
        backend.server.addPlatform("开云体育", "新平台", 6);
        // An empty description still lets the name match the keyword, giving two results below.
        backend.server.addPlatform("乐天堂", "", 7);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void searchShowsMatchesAndIsRemembered() {
        // the comments tab's search box
        Activity main = CommentTabTest.startAsPlatformMember(backend, "13800000026");
        main.findViewById(R.id.rb_comment).performClick();
        Backend.awaitMain(() -> main.findViewById(R.id.tvSearchComm) != null);
        CommentSearchActivity search = MainTabs.tapOpen(main, R.id.tvSearchComm, CommentSearchActivity.class);
        EditText box = search.findViewById(R.id.edSearch);
        // The spaces around the keyword are trimmed: it is remembered as the bare character, as
        // the last assert shows.
        box.setText(" 乐 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results pager shows as soon as the search is sent; its rows arrive later.
        assertEquals(View.VISIBLE, search.findViewById(R.id.vpSearch).getVisibility());
        // results() is null until the pager has laid out its first page, so the null check comes
        // before the count.
        Backend.awaitMain(() -> results(search) != null && results(search).getAdapter().getItemCount() == 2);
        RecyclerView rv = results(search);
        layoutAll(rv);
        assertEquals("乐动体育", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("老牌平台", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_about)).getText().toString());
        assertEquals("乐天堂", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // a second keyword: the shown page searches again
        box.setText("开云");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.awaitMain(() -> results(search).getAdapter().getItemCount() == 1);
        assertEquals("开云体育", ((TextView) layoutAll(results(search)).getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Finishing the screen makes the next tap open a fresh one, which loads the remembered
        // keywords.
        search.finish();

        // tapOpen waits past the double-tap guard, since this tap follows the earlier one closely.
        CommentSearchActivity again = MainTabs.tapOpen(main, R.id.tvSearchComm, CommentSearchActivity.class);
        FlexboxLayout recent = again.findViewById(R.id.flexBoxLayout);
        RecyclerView popular = again.findViewById(R.id.recyclerView);
        Backend.awaitMain(() -> recent.getChildCount() == 2 && popular.getAdapter().getItemCount() == 2);
        // Newest first: the second keyword leads and the first follows.
        assertEquals("开云", ((TextView) recent.getChildAt(0)).getText().toString());
        assertEquals("乐", ((TextView) recent.getChildAt(1)).getText().toString());
    }

    private static RecyclerView results(CommentSearchActivity a) {
        // vpSearch's first child is the RecyclerView holding the pages; page 0's recycleView is
        // the result list, or null while the pager has no layout manager or page 0 is not laid
        // out.
        RecyclerView pager = (RecyclerView) ((android.view.ViewGroup) a.findViewById(R.id.vpSearch)).getChildAt(0);
        View page = pager.getLayoutManager() == null ? null : pager.getLayoutManager().findViewByPosition(0);
        return page == null ? null : page.findViewById(R.id.recycleView);
    }
}
