/*
 * Draws grouped headers for a friend list whose entries carry a tag. getItemOffsets opens a
 * headerHeight gap (46dp) above position 0 and above each item whose tag differs from the previous
 * one, onDraw paints the header background and tag text into those gaps, and onDrawOver paints a
 * sticky header for the first visible item's tag over the list. The friends list must follow the
 * adapter's positions, and the layout manager must be a LinearLayoutManager. When the sticky tag
 * changes, the registered listener is told.
 */
package com.sj.hichat88.function.conversation.friends.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.bean.FriendInfo;

import java.util.List;

import app.util.DeviceUtils;

public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private static int headerBackgroundColor = Color.parseColor("#ffffff");
    private static int stickyTextColor = Color.parseColor("#FF00CAFC");
    private static int titleTextColor = Color.parseColor("#878B99");
    /**
     * Shared by all instances and reset by each constructor to 12sp converted to pixels.
     */
    private static int titleTextSize;

    private OnTitleChangeListener titleChangeListener;
    private List<FriendInfo> friends;
    private Paint paint;
    private Rect textBounds;
    private int headerHeight;
    /**
     * Last tag reported to the listener; it starts null, so the first onDrawOver with a tag always
     * reports.
     */
    private String currentTag;//当前显示的tag

    public TitleItemDecoration(Context context, List<FriendInfo> friends) {
        this.friends = friends;
        paint = new Paint();
        textBounds = new Rect();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46,
                context.getResources().getDisplayMetrics());
        titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(titleTextSize);
        paint.setAntiAlias(true);
    }


    /**
     * Fills the gap above view between left and right with the background color and draws the tag
     * of friends at pos; a null tag leaves the gap blank.
     */
    private void drawHeader(Canvas canvas, int left, int right, View view, RecyclerView.LayoutParams params, int pos) {
        if (friends.size() <= 0) {
            return;
        }
        if (friends.get(pos).getTag() == null) {
            return;
        }

        paint.setColor(headerBackgroundColor);
        canvas.drawRect(left, view.getTop() - params.topMargin - headerHeight, right, view.getTop() - params.topMargin, paint);

        paint.setColor(titleTextColor);
        paint.getTextBounds(friends.get(pos).getTag(), 0, friends.get(pos).getTag().length(), textBounds);
        // The baseline sits headerHeight/2 - textHeight/2 above the item's top, which centres the
        // text in the gap: with headerHeight 138px and text 30px tall, the baseline is 54px above
        // the top and the glyphs span 84px to 54px above it, around the gap's midpoint at 69px.
        canvas.drawText(friends.get(pos).getTag(), view.getPaddingLeft() + DeviceUtils.dpToPx(15), view.getTop() - params.topMargin - (headerHeight / 2 - textBounds.height() / 2), paint);
    }

    public void setOnTitleChangeListener(OnTitleChangeListener listener) {
        this.titleChangeListener = listener;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (pos > -1) { // 判断位置是否有效
            if (pos == 0) { // 第一个列表项如果用于显示header，就执行计算
                outRect.set(0, headerHeight, 0, 0);
            } else if (pos < friends.size()) { // 若不是第一个列表项且adapter里面的数据存在，就执行计算

                // Comparing with the previous item's tag marks where a group starts, e.g. tags A,
                // A, B give a gap only above the third item; positions at or beyond friends.size()
                // keep super's zero offsets.
                if (friends.get(pos).getTag() != null && !friends.get(pos).getTag().equals(friends.get(pos - 1).getTag())) {
                    outRect.set(0, headerHeight, 0, 0); // 给header布局预留位置
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int startX = parent.getPaddingLeft();
        int endX = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) { // 遍历每一个Item项，确定Section的边界
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int pos = params.getViewLayoutPosition();
            if (pos > -1) {
                if (pos == 0) {
                    drawHeader(canvas, startX, endX, view, params, pos);
                } else {
                    // Returning here ends the whole loop, so no child after this one gets a header
                    // either.
                    if (pos >= friends.size()) {
                        return;
                    }
                    if (friends.get(pos).getTag() != null && !friends.get(pos).getTag().equals(friends.get(pos - 1).getTag())) { // 符合条件的边界

                        drawHeader(canvas, startX, endX, view, params, pos);
                    }
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The cast needs a LinearLayoutManager; it returns -1 when no item is visible, which is
        // handled just below.
        int firstVisibleIndex = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstVisibleIndex == -1) {
            return;
        }
        if (firstVisibleIndex >= friends.size()) {
            return;
        }
        String beginWord = friends.get(firstVisibleIndex).getTag();
        if (beginWord == null) {
            return;
        }
        // 利用itemview的特性来确认一个范围，在范围内就调整y轴
        View itemView = parent.findViewHolderForLayoutPosition(firstVisibleIndex).itemView;
        boolean flag = false;
        // The push-up applies only when the next item starts a new group and the first item's
        // bottom has risen above headerHeight: with headerHeight 138 and the bottom at 100, the
        // canvas shifts by -38, so the sticky header ends exactly where the next group's header
        // begins.
        if ((firstVisibleIndex + 1) < friends.size() && (beginWord != null && !beginWord.equals(friends.get(firstVisibleIndex + 1).getTag())) && itemView.getHeight() + itemView.getTop() < headerHeight) {
            // 下一组的header顶上来时，把当前悬浮header往上推
            canvas.save();
            flag = true;
            canvas.translate(0, itemView.getHeight() + itemView.getTop() - headerHeight);
        }

        // 绘制悬浮在顶部的header
        paint.setColor(headerBackgroundColor);
        canvas.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + headerHeight, paint);
        paint.setColor(stickyTextColor);
        paint.getTextBounds(beginWord, 0, beginWord.length(), textBounds);
        canvas.drawText(beginWord, itemView.getPaddingLeft() + DeviceUtils.dpToPx(15), parent.getPaddingTop() + headerHeight - (headerHeight / 2 - textBounds.height() / 2), paint);
        if (flag) { // 让下一个item从原本的位置开始画画
            canvas.restore();
        }
        // The listener fires only when the tag changes, ignoring case, so scrolling within one
        // group does not repeat the callback.
        if (!beginWord.equalsIgnoreCase(currentTag)) {
            currentTag = beginWord;
            if (titleChangeListener != null) {
                titleChangeListener.onTitleChanged(beginWord);
            }
        }
    }

    public interface OnTitleChangeListener {
        void onTitleChanged(String title);
    }
}
