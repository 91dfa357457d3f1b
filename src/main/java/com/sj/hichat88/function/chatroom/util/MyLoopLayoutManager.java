/*
 * A LinearLayoutManager that, once scrolling stops and loopEnabled is true, jumps from the end of
 * the list back to the start or from the start to the end.
 */
package com.sj.hichat88.function.chatroom.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLoopLayoutManager extends LinearLayoutManager {

    public MyLoopLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    /**
     * Looping happens only while this is true.
     */
    private boolean loopEnabled = false;

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        int itemCount = 0;
        if (state == RecyclerView.SCROLL_STATE_IDLE && loopEnabled) {
            itemCount = getItemCount();
            // Despite the names, lastItem holds the first visible position and firstItem the last.
            // With 5 items, a first visible index of 4 jumps to 0. Otherwise, a last visible index
            // of 0 jumps to 4.
            int lastItem = findFirstVisibleItemPosition();
            int firstItem = findLastVisibleItemPosition();
            if (lastItem == itemCount - 1) {
                scrollToPosition(0);
            } else if (firstItem == 0) {
                scrollToPosition(itemCount - 1);
            }
        }
    }

}
