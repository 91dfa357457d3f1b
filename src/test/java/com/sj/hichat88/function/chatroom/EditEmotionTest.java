/*
 * Drives the sticker-favourites flow end to end under Robolectric. setUp registers 小红, makes her a
 * friend of the backend's user and has her send one private message, so the main tab has a chat
 * with her to open. The test uploads three files and saves each as a favourite through the API. It
 * then reaches the edit screen through the chat's emotion panel, moves one favourite to the front
 * and deletes another. After each step it checks the adapter order and the title count, and at the
 * end it checks that the server's list matches what is shown.
 */
package com.sj.hichat88.function.chatroom;

import support.Backend;
import support.MainTabs;
import support.SocketUser;

import static support.Backend.awaitMain;
import static support.Backend.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.emotion.editemotion.EditEmotionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import adapter.DownloadFileAdapter;
import api.ApiRequests;
import support.Views;

/** Sticker favourites added from received pictures, then moved and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EditEmotionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;
    private SocketUser userB;

    @Before
    public void setUp() throws Exception {
        backend = new Backend("13800000011");
        UserInfo b = backend.register("13800000012", "小红");
        // UserInfo holds ids as strings while makeFriends takes ints, so both ids are parsed.
        backend.server.makeFriends(Integer.parseInt(backend.user.getId()), Integer.parseInt(b.getId()));
        userB = new SocketUser(b);
        // This single message is what puts a conversation named 小红 on the main tab for
        // MainTabs.openChat to find.
        userB.write("private", Integer.parseInt(backend.user.getId()), "在吗");
    }

    @After
    public void tearDown() throws Exception {
        // The socket user is closed first, while the backend it is connected to is still running.
        userB.closeBlocking();
        backend.stop();
    }

    @Test
    public void favouritesMoveToTheFrontAndAreDeleted() throws Exception {
        List<Long> ids = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File f = tmp.newFile(name);
            // Each file's content is its own name, so the three uploads differ in bytes as well as
            // in name.
            Files.write(f.toPath(), name.getBytes());
            // The file id comes from the first entry of the upload result. The ids list keeps
            // upload order a, b, c, which the later order checks rely on.
            long id = result(ApiRequests.uploadFileWithMeta(f, "0", "1", "private", name, "")).getData().get(0).getFileId();
            // the message menu's "添加至表情" (ChatRoomPresenter.saveExpression)
            result(ApiRequests.saveExpression(String.valueOf(id)));
            ids.add(id);
        }

        // the chat room's faces button, the panel's favourites tab, then its first cell (the add/edit cell);
        // the pager builds its pages in the layout pass the looper runs once the panel shows (awaitMain idles it)
        ChatRoomActivity chat = MainTabs.openChat(MainTabs.main(), "小红");
        chat.findViewById(R.id.ivBtnShowFaces).performClick();
        chat.findViewById(R.id.ivEmotionTypeThree).performClick();
        ViewGroup panel = chat.findViewById(R.id.flyRootEmotionContentContainer);
        // The grid is held in a one-element array so the lambda given to awaitMain can assign it.
        GridView[] grid = {null};
        awaitMain(() -> (grid[0] = Views.ofType(panel, GridView.class)) != null
                && grid[0].getAdapter() instanceof DownloadFileAdapter && grid[0].getChildCount() == 4);
        grid[0].performItemClick(grid[0].getChildAt(0), 0, 0);
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(EditEmotionActivity.class.getName(), next.getComponent().getClassName());
        EditEmotionActivity screen = Robolectric.buildActivity(EditEmotionActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        awaitMain(() -> list.getAdapter().getItemCount() == 3);
        assertNotNull(Views.withText(screen.getTitleBar(), "收藏表情(3)"));

        // The list starts in upload order [a, b, c], so position 2 selects c. Confirming moves it
        // to the front, giving [c, a, b].
        tap(list, 2);
        screen.findViewById(R.id.confirmButton).performClick();
        // The left side is a Long and the right a long, so == unboxes and compares values rather
        // than object identity.
        awaitMain(() -> shown(screen).get(0) == (long) ids.get(2));
        assertEquals(List.of(ids.get(2), ids.get(0), ids.get(1)), shown(screen));

        // After the move, position 1 holds a. Deleting it leaves [c, b], and the title count drops
        // from 3 to 2.
        tap(list, 1);
        screen.findViewById(R.id.deleteButton).performClick();
        awaitMain(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of(ids.get(2), ids.get(1)), shown(screen));
        assertNotNull(Views.withText(screen.getTitleBar(), "收藏表情(2)"));
        List<Long> onServer = new ArrayList<>();
        for (LocalFile f : result(ApiRequests.listExpressions()).getData()) onServer.add(f.getFileId());
        // Comparing with the server's list in order shows that both the move and the delete were
        // stored, not only shown.
        assertEquals(shown(screen), onServer);
    }

    private static void tap(RecyclerView list, int position) {
        // A view holder exists only once the list has laid that position out, so the tap waits for
        // it first.
        awaitMain(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static List<Long> shown(EditEmotionActivity screen) {
        List<Long> out = new ArrayList<>();
        // Reads the ids in the order the screen's adapter holds them, which is the order the
        // assertions compare.
        for (LocalFile f : screen.getEmotionAdapter().getData()) out.add(f.getFileId());
        return out;
    }
}
