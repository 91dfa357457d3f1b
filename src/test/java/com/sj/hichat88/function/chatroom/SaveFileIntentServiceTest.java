/*
 * Checks that SaveFileIntentService copies a chat picture from the server into the app's download
 * folder and repoints the stored message at the local copy. The test uploads a file to get its
 * server download path and stores a message with id 77 in ChatMessageStore. It hands the service
 * one LocalFile carrying that message id, the file name and the download path as its origin. It
 * runs the service synchronously, waits until the stored message has file info, then compares the
 * saved bytes and the stored path.
 */
package com.sj.hichat88.function.chatroom;

import support.Backend;

import static support.Backend.awaitMain;
import static support.Backend.result;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evnetor.baseframe.network.bean.TDataBean;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.manage.db.ChatMessageStore;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;
import app.util2.FileUtils;

/** The picked media of a chat are saved from the server into the download folder. */
@RunWith(RobolectricTestRunner.class)
public class SaveFileIntentServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000009");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void receivedPictureIsSavedAndTheMessagePointsAtIt() throws Exception {
        // The bytes are kept so the downloaded copy can be compared with exactly what was
        // uploaded.
        byte[] bytes = "a picture".getBytes(StandardCharsets.UTF_8);
        File picture = tmp.newFile("beach.png");
        Files.write(picture.toPath(), bytes);
        TDataBean<List<LocalFile>> uploaded = result(ApiRequests.uploadFileWithMeta(picture, "0", "3", "private", "beach.png", ""));

        ChatMessage message = new ChatMessage();
        message.setMsgId(77L);
        message.setContentType(13000);
        message.setConversationType("private");
        // The message is stored before the service runs, so the later lookups by id 77 find a row
        // to check.
        ChatMessageStore.saveMessage(message);

        // what the chat's multi-select save hands over (ChatRoomPresenter.saveMediaMessages)
        LocalFile file = new LocalFile();
        // The same id 77 ties this file to the stored message.
        file.setMsgId(77L);
        file.setFileName("beach.png");
        // The origin starts as the server download path from the upload result; the last assertion
        // expects it to be replaced by the local path.
        file.setOriginPath(uploaded.getData().get(0).getDownloadPath());
        ArrayList<LocalFile> fileInfos = new ArrayList<>();
        fileInfos.add(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveFileIntentService.class);
        // An ArrayList is Serializable, so this picks Intent.putExtra(String, Serializable).
        intent.putExtra("fileinfos", fileInfos);
        // handleIntent runs the service's work on the test thread instead of a worker thread.
        Robolectric.buildIntentService(SaveFileIntentService.class, intent).create().handleIntent();

        File saved = new File(FileUtils.getDownloadDir(RuntimeEnvironment.getApplication()), "beach.png");
        // The service's work counts as done once message 77 has a non-empty file list, so the file
        // checks wait for that.
        awaitMain(() -> {
            ChatMessage stored = ChatMessageStore.getMessage(77L);
            return stored.getFileInfo() != null && !stored.getFileInfo().isEmpty();
        });
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        LocalFile stored = ChatMessageStore.getMessage(77L).getFileInfo().get(0);
        // The stored origin path now equals the file inside the download folder, no longer the
        // server path.
        assertEquals(saved.getPath(), stored.getOriginPath());
    }
}
