package com.sj.hichat88.function.tabmine;

import static support.Backend.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sj.hichat88.R;
import com.sj.hichat88.function.tabmine.personaldata.editSoSo.EditSoSoActivity;
import com.sj.hichat88.function.tabmine.personaldata.editnickname.EditNickNameActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;
import api.AppSession;
import app.event.EventMessage;

/** Editing my profile, logged in, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends LoggedInTest {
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
        EventBus.getDefault().register(this);

        name.setText(" 小红 ");
        findText(screen.getWindow().getDecorView(), "保存").performClick();
        awaitMain(screen::isFinishing);
        EventBus.getDefault().unregister(this);

        assertEquals("小红", AppSession.getInstance().getUserInfo().getUsername());
        assertEquals("小红", result(ApiRequests.getUserInfo()).getData().getUsername());
        assertTrue(events.contains(4));
    }

    @Test
    public void accountNumberChangesOnceThenTheGateCloses() {
        assertEquals(0, result(ApiRequests.fetchBaseStatus()).getCode());
        EditSoSoActivity screen = Robolectric.buildActivity(EditSoSoActivity.class).setup().get();
        EditText number = screen.findViewById(R.id.soso_no);
        assertEquals(me.getSosoNo(), number.getText().toString());

        number.setText("hi_2024");
        findText(screen.getWindow().getDecorView(), "保存").performClick();
        awaitMain(screen::isFinishing);

        assertEquals("hi_2024", result(ApiRequests.getUserInfo()).getData().getSosoNo());
        assertEquals("hi_2024", AppSession.getInstance().getUserInfo().getSosoNo());
        assertEquals(-1, result(ApiRequests.fetchBaseStatus()).getCode());
    }
}
