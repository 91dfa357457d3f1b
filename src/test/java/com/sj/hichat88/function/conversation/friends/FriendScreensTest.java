package com.sj.hichat88.function.conversation.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Backend.awaitMain;
import static support.Backend.result;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.Subgroup;
import com.sj.hichat88.bean.UserInfo;
import com.sj.hichat88.function.conversation.friends.friendgroup.FriendGroupFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequests;
import api.AppSession;
import support.Backend;
import support.MainTabs;

/** The contacts tab's subgroup page, friend info, requests and QR cards, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = new Backend("13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aSubgroupIsRenamedAndDeletedFromTheSubgroupPage() {
        result(ApiRequests.createSubgroupByName("同学"));
        Activity main = MainTabs.main();
        RecyclerView groups = subgroupPage(main);
        awaitMain(() -> names(groups).contains("同学"));

        longPress(groups, "同学");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list)).performItemClick(null, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("老同学");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        awaitMain(() -> names(groups).contains("老同学"));

        longPress(groups, "老同学");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_list)).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.abup_updater_dialog_update_button).performClick();
        awaitMain(() -> !names(groups).contains("老同学"));
        for (Subgroup s : result(ApiRequests.getSubgroupList()).getData()) assertFalse(s.getClassificationName().startsWith("老"));
    }

    /** The first tab's 好友 page, then its 分组 page: the subgroup list. */
    private static RecyclerView subgroupPage(Activity main) {
        ((TabLayout) main.findViewById(R.id.tab_message)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment friends = find(((FragmentActivity) main).getSupportFragmentManager(), TabFriendsFragment.class);
        ((TabLayout) friends.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return find(friends.getChildFragmentManager(), FriendGroupFragment.class).getView().findViewById(R.id.recycler_view);
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static List<String> names(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_class_name);
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    private static void longPress(RecyclerView list, String name) {
        names(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_class_name);
            if (tv != null && name.contentEquals(tv.getText())) list.getChildAt(i).performLongClick();
        }
    }
}
