/*
 * Drives a custom pull-down header through the refresh library's states by calling its callbacks
 * directly against a bare SmartRefreshLayout. After each state the tip text is checked. The
 * image's frame animation must run from onStartAnimator until onFinish, which must then return a
 * delay and show the success text.
 */
package com.dralanex.azhibo.utils.view.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnetor.baseframe.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull-down header tells each refresh state and runs its frames only while refreshing. */
@RunWith(RobolectricTestRunner.class)
public class CustomListHeaderTest {

    @Test
    public void headerFollowsTheRefresh() {
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        CustomListHeader header = new CustomListHeader(RuntimeEnvironment.getApplication());
        TextView tip = header.findViewById(R.id.tv_tip);
        // The cast assumes the image view's drawable is an AnimationDrawable; any other drawable
        // fails the test with ClassCastException.
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) header.findViewById(R.id.iv_image)).getDrawable();

        // Each call passes the old and the new state, in the order the layout moves through them:
        // none, pulling, release, refreshing.
        header.onStateChanged(layout, RefreshState.None, RefreshState.PullDownToRefresh);
        assertEquals("下拉刷新", tip.getText().toString());
        // The title is only checked to be non-empty.
        assertTrue(((TextView) header.findViewById(R.id.tv_title)).getText().length() > 0);
        header.onStateChanged(layout, RefreshState.PullDownToRefresh, RefreshState.ReleaseToRefresh);
        assertEquals("松开刷新", tip.getText().toString());
        header.onStateChanged(layout, RefreshState.ReleaseToRefresh, RefreshState.Refreshing);
        assertEquals("正在刷新…", tip.getText().toString());
        // The two numbers are the header height and the maximum drag height the library passes in.
        header.onStartAnimator(layout, 100, 200);
        assertTrue(frames.isRunning());

        // The library takes the returned value as the milliseconds to wait before the header
        // closes; the frames must already have stopped and the tip must show the success text.
        assertEquals(500, header.onFinish(layout, true));
        assertFalse(frames.isRunning());
        assertEquals("刷新成功", tip.getText().toString());
    }
}
