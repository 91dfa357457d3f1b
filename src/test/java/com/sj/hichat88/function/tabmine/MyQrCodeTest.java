/*
 * Checks the QR card reached from my profile: it shows my nickname, my number and a generated
 * bitmap. Its forward button both writes the card image under the external qrcode directory and
 * opens the forward screen carrying one chat message. The logged-in user and server come from
 * LoggedInTest.
 */
package com.sj.hichat88.function.tabmine;

import static support.Backend.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.function.chatroom.forward.ForwardActivity;
import com.sj.hichat88.function.qrcode.MyQRcodeActivity;
import com.sj.hichat88.function.tabmine.personaldata.EditPersonalDataActivity;

import org.junit.Test;

import app.util2.FileUtils;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** My QR card from my profile: rendered without the mask, saved, and forwarded as an uploaded image. */
@RunWith(RobolectricTestRunner.class)
public class MyQrCodeTest extends LoggedInTest {

    @Test
    public void cardIsRenderedSavedAndForwarded() throws Exception {
        // FileUtils keeps the external directory of the test that first loaded it; each test gets a new one
        Field dir = FileUtils.class.getDeclaredField("qrcodeDir");
        dir.setAccessible(true);
        // Points the static at this test's external storage, the same path the saved-file check
        // below uses.
        dir.set(null, Environment.getExternalStorageDirectory() + "/HiChat/qrcode/");
        EditPersonalDataActivity profile = Robolectric.buildActivity(EditPersonalDataActivity.class).setup().get();
        profile.findViewById(R.id.fl_edit_personal_qrcode).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(MyQRcodeActivity.class.getName(), open.getComponent().getClassName());
        MyQRcodeActivity card = Robolectric.buildActivity(MyQRcodeActivity.class, open).setup().get();
        assertEquals("小明", ((TextView) card.findViewById(R.id.nick_name)).getText().toString());
        // The id line puts a label before the number, hence endsWith.
        assertTrue(((TextView) card.findViewById(R.id.id_num)).getText().toString().endsWith(me.getSosoNo()));
        // A BitmapDrawable shows a generated image was set on the view.
        assertTrue(((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_forward).getVisibility());

        card.findViewById(R.id.ll_forward).performClick();
        // Saving and starting the forward screen happen after the click returns, so the looper is
        // pumped until the start is recorded.
        awaitMain(() -> shadowOf(card).peekNextStartedActivity() != null);
        // The name is qrcode_ plus the account number plus .jpg; a non-zero length proves content
        // was written, not just a file created.
        File saved = new File(Environment.getExternalStorageDirectory(), "HiChat/qrcode/qrcode_" + me.getSosoNo() + ".jpg");
        assertTrue(saved.length() > 0);
        Intent forward = shadowOf(card).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ChatMessage> messages = (List<ChatMessage>) forward.getSerializableExtra("chat_msg");
        assertEquals(1, messages.size());
        // One message with content set shows the card was turned into a message before forwarding.
        assertNotNull(messages.get(0).getContent());
    }
}
