/*
 * Walks one push order through its life as an anchor. The user is made an anchor on the server and
 * logged in again, and the publish form is filled with a picture supplied through a faked album
 * result. The save is refused once for lack of a group, then accepted with the member group. The
 * records list opened after saving shows the order unsettled, and its clickable state opens
 * settlement. Settlement refuses the "other" result until a remark is given, after which a
 * reloaded list shows the new state and remark.
 */
package tabs;

import static support.Views.layoutAll;
import api.ApiRequests;
import api.AppSession;
import support.Backend;
import support.MainTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.pushorder.PublishOrderActivity;
import com.sj.hichat88.function.pushorder.PushOrderListActivity;
import com.sj.hichat88.function.pushorder.SettlementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** An anchor publishes a push order with a picture from the conversation list's button (no group chosen is refused), finds it in the records and settles it as "other" with a remark. */
@RunWith(RobolectricTestRunner.class)
public class PushOrderTest {
    private Backend backend;

    @Before
    public void setUp() {
        // This phone is also the login account used after makeAnchor.
        backend = new Backend("13800000047");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void publishesAndSettlesAnOrder() throws Exception {
        // an anchor (isAnchor "1" in the user info of the login) has the conversation list's publish button
        backend.server.makeAnchor(Integer.parseInt(backend.user.getId()));
        // The login's user info replaces the session's, so the session now carries the anchor flag
        // set just above.
        AppSession.getInstance().saveUserInfo(Backend.result(ApiRequests.loginByAccount("13800000047", "secret1", "acc", "86", "")).getData());
        // Tab 0 holds the floating dragFloatButton; open returns the PublishOrderActivity it
        // starts.
        PublishOrderActivity form = MainTabs.open(MainTabs.main(), 0, R.id.dragFloatButton, PublishOrderActivity.class);
        // cascadeRadio picks the play type that settlement later shows back as 串关.
        form.findViewById(R.id.cascadeRadio).performClick();
        ((EditText) form.findViewById(R.id.editContest)).setText("英超");
        ((EditText) form.findViewById(R.id.editDescription)).setText("阿森纳胜+切尔西平");
        // the picture tile opens the album; one picture chosen
        RecyclerView pictures = form.findViewById(R.id.rvPicture);
        // The first tile of the picture list starts the album; its intent is answered below with a
        // chosen file.
        layoutAll(pictures).getChildAt(0).findViewById(R.id.itemImg).performClick();
        // A real 64×64 PNG in the cache dir, so a file exists at the path handed back.
        File shot = new File(form.getCacheDir(), "order.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // selectItems carries the chosen paths, one here.
        Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(List.of(shot.getPath())));
        // receiveResult answers the album's intent as if one picture was chosen, delivering
        // RESULT_OK to the form.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals(2, pictures.getAdapter().getItemCount());
        form.findViewById(R.id.tvSavePush).performClick(); // the pictures upload first, then the form is checked
        // No group is ticked yet, so the save is refused with the empty-group toast.
        Backend.awaitMain(() -> ShadowToast.showedToast("推送群组不能为空"));

        // cbMember ticks the member group, which the row below shows as 会员群.
        form.findViewById(R.id.cbMember).performClick();
        form.findViewById(R.id.tvSavePush).performClick();
        // Saving finishes the form and starts the records list, whose intent is built into an
        // activity below.
        Backend.awaitMain(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(PushOrderListActivity.class.getName(), next.getComponent().getClassName());

        PushOrderListActivity list = Robolectric.buildActivity(PushOrderListActivity.class, next).setup().get();
        View row = firstRow(list);
        assertEquals("英超", text(row, R.id.tvScore));
        // The picture line reads 串关.jpg rather than the picked file's name.
        assertEquals("串关图片：串关.jpg", text(row, R.id.tvPictures));
        assertEquals("推送群组：会员群", text(row, R.id.tvGroup));
        TextView state = row.findViewById(R.id.tvSettlementState);
        assertEquals("结算状态：未结算", state.getText().toString());

        // The state text is a Spanned whose ClickableSpan is called directly, standing in for a
        // tap on the link that starts SettlementActivity.
        Spanned link = (Spanned) state.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(state);
        Intent settle = shadowOf(list).getNextStartedActivity();
        SettlementActivity settlement = Robolectric.buildActivity(SettlementActivity.class, settle).setup().get();
        assertEquals("串关", ((TextView) settlement.findViewById(R.id.tvPlayType)).getText().toString());
        // rbCancel picks the "other" result, which needs a remark: the first settle is refused
        // with a toast and the screen stays open.
        settlement.findViewById(R.id.rbCancel).performClick();
        settlement.findViewById(R.id.tvSettlement).performClick();
        // Runs the posted main-looper work so the toast is shown before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("请输入结算备注"));
        assertFalse(settlement.isFinishing());

        ((EditText) settlement.findViewById(R.id.edRemarks)).setText("比赛延期");
        settlement.findViewById(R.id.tvSettlement).performClick();
        Backend.awaitMain(settlement::isFinishing);

        // A new list activity, built without an intent, loads the records again and so shows the
        // settled state.
        row = firstRow(Robolectric.buildActivity(PushOrderListActivity.class).setup().get());
        assertEquals("结算状态：其他", text(row, R.id.tvSettlementState));
        assertEquals("结算备注：比赛延期", text(row, R.id.tvSettlementRemarks));
    }

    /**
     * Waits until the list has at least one record, then lays it out and returns its first row.
     */
    private static View firstRow(PushOrderListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rvPushOrder);
        Backend.awaitMain(() -> rv.getAdapter().getItemCount() > 0);
        return layoutAll(rv).getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
