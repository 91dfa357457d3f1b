/*
 * Drives an open chat room under Robolectric against a local Backend and a socket-connected second
 * user, B. It checks that pictures, videos, voice recordings and files reach B with downloadable
 * files, and that their rows open viewers, play or save. setUp makes A and B friends, has B leave
 * one message, opens the room and waits until the history's first page has replaced the list, then
 * empties B's received queue. The helpers share the fields chat and userB: pickAndSend walks the
 * More panel and picker activities and returns the frame B got, row waits for a row of a content
 * type to be bound, and tap clicks it. tearDown closes B's socket before stopping the backend.
 */
package com.sj.hichat88.function.chatroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.awaitMain;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.lk.chat.comm.model.im.proto.MessageHead.LkMessageHead;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.adapter.BaseMessageAdapter;
import com.sj.hichat88.function.chatroom.filepick.FilePickActivity;
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity;
import com.sj.hichat88.function.chatroom.view.ShowChatVideoActivity;
import com.sj.hichat88.view.MicTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import api.AudioRecorder;
import support.Backend;
import support.SocketUser;
import support.MainTabs;

/** Media and files sent from an open chat room reach the friend, their rows open them, multi-select saves them. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    /**
     * A fresh folder for each test that holds the picked files; the viewer test compares the video
     * path against its root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;
    private SocketUser userB;
    /**
     * The room opened in setUp; every helper looks its views up here.
     */
    private Activity chat;
    /**
     * B's registered info; back() signs B's frames with its mobile token.
     */
    private UserInfo b;

    @Before
    public void setUp() throws Exception {
        backend = new Backend("13800000091");
        b = backend.register("13800000092", "小红");
        // The server is told directly that A and B are friends, so the room can be opened by B's
        // name with no request flow.
        backend.server.makeFriends(Integer.parseInt(backend.user.getId()), Integer.parseInt(b.getId()));
        userB = new SocketUser(b);
        // B's one stored message is what setUp waits for below, as the single row of the list.
        userB.write("private", Integer.parseInt(backend.user.getId()), "在吗");
        chat = MainTabs.openChat(MainTabs.main(), "小红");
        // the history's first page replaces the list when it comes (setDiffNewData): a row sent before
        // then is dropped from it, so nothing is sent until it has come (小红's stored message shows at once)
        awaitMain(() -> ((BaseMessageAdapter) ((RecyclerView) chat.findViewById(R.id.messageRecycleView)).getAdapter()).getData().size() == 1);
        Backend.settle();
        // B's queue is emptied so that it starts each test holding only frames the test body
        // caused.
        userB.received.clear();
    }

    @After
    public void tearDown() throws Exception {
        userB.closeBlocking();
        backend.stop();
    }

    @Test
    public void imageVideoAndVoiceReachTheFriendWithTheirFiles() throws Exception {
        byte[] image = bytes("a picture");
        // pickAndSend returns the frame B received with content type 13000 for the picture;
        // download fetches its downloadPath, and the bytes must match what was written to the
        // picked file.
        assertArrayEquals(image, download(pickAndSend(file("beach.png", image), 13000)));
        byte[] video = bytes("a video");
        // The same round trip for the video, which B receives with content type 13001.
        assertArrayEquals(video, download(pickAndSend(file("clip.mp4", video), 13001)));

        // empty input: the right button switches to hold-to-record; a press of over a second sends the recording
        chat.findViewById(R.id.ivBtnRight).performClick();
        MicTextView mic = chat.findViewById(R.id.tvMicRecord);
        assertEquals(View.VISIBLE, mic.getVisibility());
        mic.onTouchEvent(touch(MotionEvent.ACTION_DOWN));
        byte[] voice = bytes("a voice");
        // The recorder's target path is read from the AudioRecorder singleton between press and
        // release, so the upload on release reads these known bytes.
        Files.write(new File(recordPath()).toPath(), voice);   // what the microphone recorded
        Thread.sleep(1100);   // held for over a second
        mic.onTouchEvent(touch(MotionEvent.ACTION_UP));
        // With 1.1 s held, the whole seconds are 1, plus one gives 2, so the duration asserted
        // below is at least 2000 ms.
        LkMessageHead atB = userB.next(13004);
        assertArrayEquals(voice, download(atB));
        // whole seconds held, plus one, in milliseconds
        assertTrue(atB.getBusinessBody().getRemoteFileInfoBody().getDuration() >= 2000);
    }

    /** The friend's file row downloads and opens in a viewer; the friend's voice row plays. */
    @Test
    public void aReceivedFileOpensAndAReceivedVoicePlays() throws Exception {
        byte[] doc = bytes("a report");
        // The picked file's content is a report's bytes; its upload is reused below so B can send
        // the same file back under other types.
        LkMessageHead sent = pickAndSend(file("beach.png", doc), 13000);
        // the friend sends the same upload back as a file and as a voice message
        userB.send(back(sent, 13002, "report.pdf"));
        userB.send(back(sent, 13004, "voice.amr"));
        // back() turns that frame around: content type 13002 makes a file row and 13004 a voice
        // row in A's list.
        RecyclerView list = chat.findViewById(R.id.messageRecycleView);

        // Tapping the file row's root downloads the file and then starts an ACTION_VIEW activity
        // on it.
        tap(row(list, 13002, R.id.rootView));
        // A one-element array, because the lambda cannot assign a local; it keeps the first view
        // intent seen.
        Intent[] view = {null};
        awaitMain(() -> {
            // getNextStartedActivity removes each intent it returns, so activities other than the
            // view are passed over while the wait keeps polling.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The URI is the failure message, so a wrong file name shows in the report.
        assertTrue(view[0].getData().toString(), view[0].getData().toString().endsWith("report.pdf"));

        List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // Every player's data source reports a 1000 ms duration and a 0 ms preparation delay, so
        // preparing the voice file succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each MediaPlayer the app creates is collected here, so the wait below can see its state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(row(list, 13004, R.id.llyMerge));
        // The voice row has played once the first player created reaches STARTED.
        awaitMain(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The friend's file whose name has no dot shows its row with the name. */
    @Test
    public void aReceivedFileWithoutAnExtensionShowsItsName() throws Exception {
        // The upload is reused and sent back as a file named README, a name with no dot.
        LkMessageHead sent = pickAndSend(file("beach.png", bytes("a readme")), 13000);
        userB.send(back(sent, 13002, "README"));
        // row waits until the 13002 row is bound before reading its file_name view.
        View name = row(chat.findViewById(R.id.messageRecycleView), 13002, R.id.file_name);
        assertEquals("README", ((TextView) name).getText().toString());
    }

    /** A file: More → send file → the file tab lists what the device's media store holds; a ticked row is sent. */
    @Test
    public void aFilePickedInTheFileTabReachesTheFriend() throws Exception {
        // a document the device's scanner has put in its media store (the store fills _data from the name and folder)
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "report.pdf");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);
        // Inserting into the external files collection makes the store choose the file's path; the
        // DATA column read below gives that path.
        Uri uri = chat.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        // 300 bytes of 'r', written to the path the store picked so that the file row has real
        // content to upload.
        byte[] doc = new byte[300];
        Arrays.fill(doc, (byte) 'r');
        File stored;
        try (Cursor c = chat.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            stored = new File(c.getString(0));   // the store gives the name a number: report-N.pdf
        }
        // The documents folder may not exist yet, so it is made before the bytes are written.
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), doc);

        chat.findViewById(R.id.ivBtnMore).performClick();
        // The send-file item starts FilePickActivity; its intent is taken and the activity is
        // built from it.
        chat.findViewById(R.id.tvFunctionSendFile).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        FilePickActivity pick = Robolectric.buildActivity(FilePickActivity.class, open).setup().get();
        ((TabLayout) pick.findViewById(R.id.tabTypes)).getTabAt(2).select();
        // The third fragment backs the file tab selected just above; its list is filled from the
        // media store.
        RecyclerView files = pick.getFragments().get(2).recycleView;
        // One row is expected: the document inserted above.
        awaitMain(() -> files.getChildCount() == 1);
        assertEquals(stored.getName(), ((TextView) files.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());
        // Tapping the row ticks it, and tv_sure confirms; the picker then finishes.
        tap(files.getChildAt(0));
        pick.findViewById(R.id.tv_sure).performClick();
        assertTrue(pick.isFinishing());

        // The right button sends the picked file, which B receives as content type 13002 under the
        // name the store chose.
        chat.findViewById(R.id.ivBtnRight).performClick();
        LkMessageHead atB = userB.next(13002);
        assertEquals(stored.getName(), atB.getBusinessBody().getRemoteFileInfoBody().getFileName());
        assertArrayEquals(doc, download(atB));
    }

    /** The friend's frame carrying the file of a message the friend got, under another type and name. */
    private byte[] back(LkMessageHead got, int contentType, String name) {
        // Sender and receiver swap, the conversation becomes the original sender (A), and the
        // token becomes B's; the business body, with its downloadPath, is kept, so B's message
        // points to A's upload. The local id "b-" plus the name differs between the file and the
        // voice frame.
        LkMessageHead.Builder head = got.toBuilder().setContentType(contentType).setSenderId(got.getReceiverId())
                .setReceiverId(got.getSenderId()).setConversationId(got.getSenderId())
                .setToken(b.getMobileToken()).setLocalMsgId("b-" + name).clearSendInfo();
        // Only the file name changes in the remote file info, so a row can show a name the upload
        // never had.
        head.getBusinessBodyBuilder().getRemoteFileInfoBodyBuilder().setFileName(name);
        return head.build().toByteArray();
    }

    @Test
    public void imageAndVideoRowsOpenTheirViewers() throws Exception {
        File picture = file("beach.png", bytes("a picture"));
        pickAndSend(picture, 13000);
        pickAndSend(file("clip.mp4", bytes("a video")), 13001);
        RecyclerView list = chat.findViewById(R.id.messageRecycleView);

        // Tapping the picture's card starts ShowChatImagesActivity with the image list and the
        // clicked position as extras.
        tap(row(list, 13000, R.id.cardview));
        Intent images = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowChatImagesActivity.class.getName(), images.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ImgUrl> urls = (List<ImgUrl>) images.getSerializableExtra("IMG_LIST_KEY");
        // The default of -1 makes get throw when the position extra is missing; the URL at the
        // clicked position is the local picked path.
        assertEquals(picture.getPath(), urls.get(images.getIntExtra("IMG_CLICK_POSITION", -1)).getUrl());
        // Building the viewer from that intent checks that it starts with these extras.
        Robolectric.buildActivity(ShowChatImagesActivity.class, images).setup();

        // The video row's frame starts ShowChatVideoActivity; its private videoUrl is read by
        // reflection and must be the local clip path.
        tap(row(list, 13001, R.id.flyVideo));
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowChatVideoActivity.class.getName(), video.getComponent().getClassName());
        ShowChatVideoActivity player = Robolectric.buildActivity(ShowChatVideoActivity.class, video).setup().get();
        Field url = ShowChatVideoActivity.class.getDeclaredField("videoUrl");
        url.setAccessible(true);
        assertEquals(new File(tmp.getRoot(), "clip.mp4").getPath(), url.get(player));
    }

    @Test
    public void multiSelectSavesTheImageToTheDownloadFolder() throws Exception {
        byte[] image = bytes("a picture");
        pickAndSend(file("beach.png", image), 13000);
        // once the row has its server's answer (sent), the message menu's multi-select, then the bar's save button
        RecyclerView list = chat.findViewById(R.id.messageRecycleView);
        // Status 1 is the server's answer; multi-select is entered only after it.
        awaitMain(() -> ((BaseMessageAdapter) list.getAdapter()).getData().get(position(list, 13000)).getMsgSendStatus() == 1);
        ((ChatRoomActivity) chat).enterMultiSelect(position(list, 13000));
        // The looper is run 200 ms ahead so that posts delayed by entering multi-select have run
        // before the bar is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // In multi-select the input area shows the action bar, and its btn_voice_change button is
        // the save action here.
        tap(chat.findViewById(R.id.msg_et_view).findViewById(R.id.btn_voice_change));
        // Robolectric only records started services, so SaveFileIntentService is built from that
        // intent and its handleIntent is run directly.
        Intent save = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SaveFileIntentService.class.getName(), save.getComponent().getClassName());
        Robolectric.buildIntentService(SaveFileIntentService.class, save).create().handleIntent();
        File saved = new File(app.util2.FileUtils.getDownloadDir(RuntimeEnvironment.getApplication()), "beach.png");
        // The save is polled; readOrNull gives null until the file can be read, which keeps the
        // wait going.
        awaitMain(() -> Arrays.equals(image, readOrNull(saved)));
    }

    /**
     * Returns null on any read failure, such as a file not yet written, so callers can poll on it.
     */
    private static byte[] readOrNull(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** More → album: the picker answers with the file, the send button uploads and sends it. */
    private LkMessageHead pickAndSend(File picked, int contentType) throws Exception {
        chat.findViewById(R.id.ivBtnMore).performClick();
        chat.findViewById(R.id.tvFunctionPickImage).performClick();
        // The chat starts its picker for a result; that request intent is needed again below to
        // deliver the answer.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The picker's class is loaded from the intent's component name and built as a real
        // activity from that intent.
        Activity picker = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(pick.getComponent().getClassName()).asSubclass(Activity.class), pick).setup().get();
        // The picker in turn asks the system for a file for a result; that request is answered
        // with the picked file's URI.
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picker's result code and intent are handed to the chat as the answer to its original
        // request.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        chat.findViewById(R.id.ivBtnRight).performClick();
        // Blocks until B receives a frame with the given content type and returns that frame.
        return userB.next(contentType);
    }

    private static byte[] download(LkMessageHead head) throws Exception {
        // The download path in the frame is a URL on the backend; all of its bytes are read.
        String path = head.getBusinessBody().getRemoteFileInfoBody().getDownloadPath();
        try (InputStream in = new URL(path).openStream()) {
            return in.readAllBytes();
        }
    }

    private File file(String name, byte[] content) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), content);
        return f;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static MotionEvent touch(int action) {
        // released 100 px below the button's top: send (above it would cancel)
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 100, 0);
    }

    private static String recordPath() throws ReflectiveOperationException {
        // recordPath is private in the AudioRecorder singleton and is read by reflection; the test
        // writes to it.
        Field f = AudioRecorder.class.getDeclaredField("recordPath");
        f.setAccessible(true);
        return (String) f.get(AudioRecorder.getInstance());
    }

    /**
     * Returns the index in the adapter's data, not counting header views, of the first row of that
     * type; it throws if there is none.
     */
    private static int position(RecyclerView list, int contentType) {
        List<ChatMessage> rows = ((BaseMessageAdapter) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getContentType() == contentType) return i;
        throw new AssertionError("no " + contentType + " row");
    }

    /** The view {@code id} in the list's first row of a content type, scrolled into sight. */
    private static View row(RecyclerView list, int contentType, int id) {
        // Waits until such a row is in the data, scrolls to it and waits until the layout manager
        // has bound it, since findViewByPosition is null until then.
        awaitMain(() -> ((BaseMessageAdapter) list.getAdapter()).getData().stream().anyMatch(m -> m.getContentType() == contentType));
        int position = position(list, contentType);
        list.scrollToPosition(position);
        awaitMain(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    private static void tap(View view) throws ReflectiveOperationException {
        // MainTabs.pastFastClick runs before every tap; assertNotNull then fails clearly when row
        // found no view with that id.
        MainTabs.pastFastClick();
        assertNotNull(view);
        view.performClick();
    }
}
