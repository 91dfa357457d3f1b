/*
 * Exercises each profile editor as the logged-in user from LoggedInTest: nickname, account number,
 * avatar, gender, birthday and signature. Every edit is driven through its screen, then checked in
 * up to three places: the view, the session's UserInfo and the server's getUserInfo reply. The
 * test also subscribes itself to EventBus to record event codes. openProfile reaches the profile
 * through the centre, and shownUrl reads what Glide last loaded into a view.
 */
package com.sj.hichat88.function.tabmine;

import static support.Backend.reply;
import static support.Backend.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import com.sj.hichat88.R;
import com.sj.hichat88.function.tabmine.personaldata.EditPersonalDataActivity;
import com.sj.hichat88.function.tabmine.personaldata.editSoSo.EditSoSoActivity;
import com.sj.hichat88.function.tabmine.personaldata.editsign.EditSignActivity;
import com.sj.hichat88.function.tabmine.personaldata.editnickname.EditNickNameActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;
import api.AppSession;
import app.event.EventMessage;
import support.Backend;
import support.MainTabs;
import support.Views;

/** Editing my profile, logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends LoggedInTest {
    /**
     * Codes of events received while this test is registered on the bus, in arrival order.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage<?> event) {
        events.add(event.getCode());
    }

    @Test
    public void newNicknameIsSavedAndSeenOnTheNextMyselfInfo() {
        EditNickNameActivity screen = Robolectric.buildActivity(EditNickNameActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.edNickname);
        assertEquals("小明", name.getText().toString());
        // Registered after setup, so only events from the save are recorded.
        EventBus.getDefault().register(this);

        // Padded with spaces: the expected saved value below is the trimmed "小红".
        name.setText(" 小红 ");
        Views.withText(screen.getWindow().getDecorView(), "保存").performClick();
        // The screen finishes only after the save, so the session and server checks below see its
        // result.
        awaitMain(screen::isFinishing);
        EventBus.getDefault().unregister(this);

        assertEquals("小红", AppSession.getInstance().getUserInfo().getUsername());
        assertEquals("小红", reply(ApiRequests.getUserInfo()).getData().getUsername());
        assertTrue(events.contains(4));
    }

    @Test
    public void accountNumberChangesOnceThenTheGateCloses() {
        // Before a change the server allows editing the number (code 0); after one change it
        // answers -1.
        assertEquals(0, reply(ApiRequests.validateSoSoNo()).getCode());
        EditSoSoActivity screen = Robolectric.buildActivity(EditSoSoActivity.class).setup().get();
        EditText number = screen.findViewById(R.id.soso_no);
        // The editor opens prefilled with the current number.
        assertEquals(me.getSosoNo(), number.getText().toString());

        number.setText("hi_2024");
        Views.withText(screen.getWindow().getDecorView(), "保存").performClick();
        awaitMain(screen::isFinishing);

        assertEquals("hi_2024", reply(ApiRequests.getUserInfo()).getData().getSosoNo());
        assertEquals("hi_2024", AppSession.getInstance().getUserInfo().getSosoNo());
        assertEquals(-1, reply(ApiRequests.validateSoSoNo()).getCode());
    }

    @Test
    public void newAvatarIsUploadedAndTheCentreShowsIt() throws Exception {
        // The centre is kept so the avatar it shows can be checked after the upload.
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        EditPersonalDataActivity profile = openProfile(centre);
        profile.findViewById(R.id.fl_edit_personal_avatar).performClick();
        // Choosing album starts the picker; its result is faked below with a written PNG under
        // "selectItems".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_album).performClick();
        File shot = new File(profile.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(shot.getPath())));
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, picked);

        // String.valueOf turns a missing avatar into "null", so the wait below also works for a
        // user without one.
        String before = me.getAvatar();
        awaitMain(() -> !String.valueOf(before).equals(AppSession.getInstance().getUserInfo().getAvatar()));
        String avatar = AppSession.getInstance().getUserInfo().getAvatar();
        // The server must hold the same address the session now has.
        assertEquals(avatar, reply(ApiRequests.getUserInfo()).getData().getAvatar());
        // event 11 redraws the centre from the session
        awaitMain(() -> avatar.equals(shownUrl(centre.findViewById(R.id.ivUser))));
    }

    @Test
    public void sexAndBirthdayPickedOnTheProfileAreSaved() {
        // Sets account type 3 on the server and copies the user back into the session, so the
        // profile opens with it; the birthday row is asserted visible under it.
        server.setAccountType(PHONE, 3);
        AppSession.getInstance().saveUserInfo(reply(ApiRequests.getUserInfo()).getData());
        EditPersonalDataActivity profile = openProfile(Robolectric.buildActivity(PersonalCenterActivity.class).setup().get());
        // Without this, a late centre reply could overwrite the session after the profile's edits.
        Backend.settle(); // the centre's own loads answered, so that none lands after the profile's replies

        profile.findViewById(R.id.fl_edit_personal_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sex_woman).performClick();
        TextView sex = profile.findViewById(R.id.tv_edit_personal_gender);
        // Both the label and the session must change; the test pairs the woman label with gender
        // 2.
        awaitMain(() -> profile.getString(R.string.woman).contentEquals(sex.getText()) && AppSession.getInstance().getUserInfo().getGender() == 2);
        assertEquals(2, reply(ApiRequests.getUserInfo()).getData().getGender());

        assertEquals(View.VISIBLE, profile.findViewById(R.id.fl_edit_personal_birth).getVisibility());
        profile.findViewById(R.id.fl_edit_personal_birth).performClick();
        // Relies on the dialog's layout: a container whose first child is the DatePicker and whose
        // last child is the confirm control.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) picker.getChildAt(0)).updateDate(1990, 4, 17);
        picker.getChildAt(picker.getChildCount() - 1).performClick();
        awaitMain(() -> "1990-05-17".equals(AppSession.getInstance().getUserInfo().getBirthday()));
        assertEquals("1990-05-17", ((TextView) profile.findViewById(R.id.tv_edit_personal_birth)).getText().toString());
        assertEquals("1990-05-17", reply(ApiRequests.getUserInfo()).getData().getBirthday());
        // Gender is rechecked so the birthday save is shown not to have reset it.
        assertEquals(2, reply(ApiRequests.getUserInfo()).getData().getGender());
    }

    @Test
    public void newSignatureIsSavedAndShownOnTheProfile() {
        EditPersonalDataActivity profile = openProfile(Robolectric.buildActivity(PersonalCenterActivity.class).setup().get());
        profile.findViewById(R.id.fl_edit_personal_sign).performClick();
        // Built from the intent the profile started, so the editor gets the extras the profile
        // passed.
        EditSignActivity screen = Robolectric.buildActivity(EditSignActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.edSign)).setText(" 天天向上 ");
        Views.withText(screen.getWindow().getDecorView(), "保存").performClick();
        awaitMain(screen::isFinishing);

        // The profile updates its text without being reopened.
        assertEquals("天天向上", ((TextView) profile.findViewById(R.id.tv_edit_personal_sign)).getText().toString());
        assertEquals("天天向上", reply(ApiRequests.getUserInfo()).getData().getSign());
    }

    /** The centre's head row opens my profile (past the centre's double-tap guard). */
    private static EditPersonalDataActivity openProfile(PersonalCenterActivity centre) {
        MainTabs.pastFastClick();
        centre.findViewById(R.id.rlUser).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(EditPersonalDataActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(EditPersonalDataActivity.class, open).setup().get();
    }

    /** The address an image view was last asked to show (its Glide request's model). */
    private static Object shownUrl(ImageView view) {
        // A fresh target reads the request Glide tagged on the view; null means nothing was
        // requested for it.
        Request request = new DrawableImageViewTarget(view).getRequest();
        if (request == null) return null;
        try {
            // model is read by reflection from Glide's request class. If the field is missing, the
            // test fails with an AssertionError instead of silently passing.
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(request);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
