/*
 * Tests forwarding, the picture viewer and favourites against a stub backend. setUp gives the app
 * user two friends, each writing through a SocketUser client. The second friend writes first, then
 * the first friend sends a text and a picture. The picture is a small file uploaded through the
 * API, whose served paths go into a 13000 frame's file body. The chat with the first friend is
 * then opened and the test waits for both rows: text at 0, picture at 1. The helpers find rows,
 * open a row's long-press menu and tap through MainTabs.pastFastClick.
 */
package com.sj.hichat88.function.chatroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.awaitMain;
import static support.Backend.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lk.chat.comm.model.im.proto.BusinessBody.LKBusinessBody;
import com.lk.chat.comm.model.im.proto.RemoteFileInfoBody.LkRemoteFileInfoBody;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter;
import com.sj.hichat88.function.chatroom.forward.ForwardActivity;
import com.sj.hichat88.function.chatroom.forward.ForwardSecondActivity;
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import api.ApiRequests;
import support.Backend;
import support.MainTabs;
import support.SocketUser;

/** A friend's text and picture forwarded, the picture opened and kept among the favourites. */
@RunWith(RobolectricTestRunner.class)
public class ChatForwardTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;
    private SocketUser userB;
    private SocketUser userC;
    private ChatRoomActivity chat;
    private LocalFile picture;

    @Before
    public void setUp() throws Exception {
        backend = new Backend("13800000071");
        int a = Integer.parseInt(backend.user.getId());
        UserInfo b = backend.register("13800000072", "小红");
        UserInfo c = backend.register("13800000073", "小刚");
        backend.server.makeFriends(a, Integer.parseInt(b.getId()));
        backend.server.makeFriends(a, Integer.parseInt(c.getId()));
        userB = new SocketUser(b);
        userC = new SocketUser(c);
        // The second friend writes first, so the forward screen has a row for him.
        userC.write("private", a, "你好");
        userB.write("private", a, "在吗");
        // 小红 sends a picture the stand-in serves
        File f = tmp.newFile("beach.png");
        Files.write(f.toPath(), "a picture".getBytes());
        // The first file record the upload returns; its id and paths go into the picture frame
        // below.
        picture = result(ApiRequests.uploadFileWithMeta(f, "0", "1", "private", "beach.png", "")).getData().get(0);
        // Content type 13000 with empty text, and a file body holding the file id cast to int and
        // the served download and thumbnail paths.
        userB.write("private", a, 13000, "", LKBusinessBody.newBuilder().setRemoteFileInfoBody(LkRemoteFileInfoBody.newBuilder()
                .setFileId((int) picture.getFileId()).setFileName("beach.png").setDownloadPath(picture.getDownloadPath())
                .setThumbnailPath(picture.getThumbnailPath())).build());
        chat = MainTabs.openChat(MainTabs.main(), "小红");
        awaitMain(() -> shown().size() == 2);
    }

    @After
    public void tearDown() throws Exception {
        userB.closeBlocking();
        userC.closeBlocking();
        backend.stop();
    }

    /** The menu's 转发 to a recent chat; then both messages, multi-selected, to a friend picked by subgroup. */
    @Test
    public void oneMessageAndASelectionReachTheChosenFriend() throws Exception {
        // Row 0 is the text; its menu's forward item opens ForwardActivity.
        menu(0, R.id.tv_content, "转发");
        ForwardActivity forward = next(ForwardActivity.class);
        tap(row(forward.findViewById(R.id.fore_el), R.id.name, "小刚"));
        forward.findViewById(R.id.forward_second_selection_cfm_btn).performClick();
        // The forwarded text reaches the second friend as an 11000 frame.
        assertEquals("在吗", userC.next(11000).getContent());
        awaitMain(forward::isFinishing);

        menu(0, R.id.tv_content, "多选");
        // Lets 200 ms of posted work run, so the chat has switched to selection mode before a row
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The long-pressed text row is already selected, which is why both messages arrive below
        // after only the picture is tapped.
        tap(rowView(1));   // the picture joins the selection
        // In selection mode this button inside the input bar starts ForwardActivity.
        tap(chat.findViewById(R.id.msg_et_view).findViewById(R.id.btn_emoji_change));
        ForwardActivity again = next(ForwardActivity.class);
        tap(row(again.findViewById(R.id.fore_el), R.id.topicName, "按分组选择"));
        ForwardSecondActivity byFriend = next(ForwardSecondActivity.class);
        ViewGroup friends = byFriend.findViewById(R.id.activity_forward_select_list);
        // The friend list loads after the screen opens, so the test waits for the row.
        awaitMain(() -> row(friends, R.id.name, "小刚") != null);
        tap(row(friends, R.id.name, "小刚"));
        byFriend.findViewById(R.id.activity_forward_select_confirm_text).performClick();
        // The two messages arrive in list order, each with its own content type, and the picture
        // keeps its download path.
        assertEquals("在吗", userC.next(11000).getContent());
        assertEquals(picture.getDownloadPath(), userC.next(13000).getBusinessBody().getRemoteFileInfoBody().getDownloadPath());
        awaitMain(byFriend::isFinishing);
    }

    /** The friend's picture opens the viewer on its served file; 添加至表情 puts it among the favourites. */
    @Test
    public void theFriendsPictureOpensAndIsAddedToTheFavourites() throws Exception {
        tap(rowView(1).findViewById(R.id.cardview));
        Intent images = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowChatImagesActivity.class.getName(), images.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ImgUrl> urls = (List<ImgUrl>) images.getSerializableExtra("IMG_LIST_KEY");
        // The viewer gets the list and the index of the tapped picture; the default of -1 makes
        // get throw if the index is missing.
        assertEquals(picture.getDownloadPath(), urls.get(images.getIntExtra("IMG_CLICK_POSITION", -1)).getUrl());
        Robolectric.buildActivity(ShowChatImagesActivity.class, images).setup();

        menu(1, R.id.cardview, "添加至表情");
        // Favourites are read back from the server; the wait ends once exactly one is listed.
        awaitMain(() -> result(ApiRequests.listExpressions()).getData().size() == 1);
        assertEquals(picture.getFileId(), result(ApiRequests.listExpressions()).getData().get(0).getFileId());
    }

    private List<ChatMessage> shown() {
        return ((BaseMessageAdapter) ((RecyclerView) chat.findViewById(R.id.messageRecycleView)).getAdapter()).getData();
    }

    private View rowView(int position) {
        RecyclerView list = chat.findViewById(R.id.messageRecycleView);
        // A RecyclerView binds only the rows near the screen, so the row is scrolled to and the
        // test waits until its holder is bound.
        list.scrollToPosition(position);
        awaitMain(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a view of the row and taps that item of the message menu. */
    private void menu(int position, int viewId, String item) {
        rowView(position).findViewById(viewId).performLongClick();
        // Idling lets the popup open before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_menu);
        // The menu item is found by its title; idling again runs its action before the caller goes
        // on.
        row((ViewGroup) items, R.id.tv_menu_title, item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child of a list whose text view {@code id} shows {@code text}, or null. */
    private static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null && text.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static <T extends Activity> T next(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Checks the recorded start is the expected screen and builds that screen from it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void tap(View view) throws ReflectiveOperationException {
        // Each tap first goes through MainTabs.pastFastClick, which can throw a reflective
        // exception; that is why the method throws ReflectiveOperationException.
        MainTabs.pastFastClick();
        view.performClick();
    }
}
