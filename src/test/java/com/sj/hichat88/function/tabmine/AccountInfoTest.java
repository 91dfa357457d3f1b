/*
 * Drives the account questionnaire from start to end. The server first marks PHONE as asked, then
 * the main screen started for that member launches AccountInfoActivity, and the test answers both
 * questions, attaches a picked image and submits. Each test builds its own Backend and stops it
 * afterwards, so server, session and static app state begin empty. The submit button tracks
 * progress: it is disabled while the form is incomplete, enabled once the image is in, and
 * relabelled after the server accepts.
 */
package com.sj.hichat88.function.tabmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.tabmine.personaldata.accountinfo.AccountInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import api.ApiRequests;
import support.Backend;
import tabs.CommentTabTest;

/** The account questionnaire the main screen opens (isPopup "1"): answers, an image, submit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountInfoTest {
    /**
     * Passed both to Backend and to askQuestionnaire, so the questionnaire is set for the account
     * the app is logged in as.
     */
    private static final String PHONE = "13800000064";
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend(PHONE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void questionnaireIsAnsweredWithAnImageAndEndsThePopup() throws Exception {
        // Set before the main screen starts, so the launch awaited below comes from that screen's
        // own load.
        backend.server.askQuestionnaire(PHONE);
        Activity main = CommentTabTest.startAsPlatformMember(backend, PHONE);
        // The launch follows asynchronous replies, so the main looper is pumped until a started
        // intent is recorded.
        Backend.awaitMain(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records the start; building from the captured intent gives the screen
        // the extras the main screen passed.
        ActivityController<AccountInfoActivity> c = Robolectric.buildActivity(AccountInfoActivity.class, open).setup();
        AccountInfoActivity screen = c.get();
        ViewGroup questions = screen.findViewById(R.id.llyQuestion);
        // Rows are added from a server reply, so two rows appear only after the looper runs it.
        Backend.awaitMain(() -> questions.getChildCount() == 2);
        assertEquals("1.旺旺平台", ((TextView) questions.getChildAt(0).findViewById(R.id.tvPlatform)).getText().toString());
        TextView submit = screen.findViewById(R.id.tvSubmit);

        View first = questions.getChildAt(0);
        first.findViewById(R.id.rbLogin).performClick();
        ((EditText) first.findViewById(R.id.etAccount)).setText("wang01");
        questions.getChildAt(1).findViewById(R.id.rbUnLogin).performClick();
        // Both questions are answered, but the logged-in answer still lacks its image, so submit
        // must stay disabled.
        assertFalse(submit.isEnabled());
        first.findViewById(R.id.ivLogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_album).performClick();
        File shot = new File(screen.getCacheDir(), "account.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker result is a one-element list of paths under "selectItems"; a real 64x64 PNG
        // was written above so the file can be read.
        Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(shot.getPath())));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, picked);
        Backend.awaitMain(submit::isEnabled);

        // Back must not close the questionnaire before it is submitted.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        submit.performClick();
        Backend.awaitMain(() -> "关闭".contentEquals(submit.getText()));
        assertEquals("资料已提交，感谢配合", ((TextView) screen.findViewById(R.id.tvTip)).getText().toString());
        // Read from the server, not the session, to prove the submission cleared isPopup there.
        assertEquals("0", Backend.result(ApiRequests.getUserInfo()).getData().getIsPopup());
    }
}
