/*
 * An ExpandableListView that pins a header for the group of the first visible row over the top of
 * the list. On every scroll and layout, the first visible flat position is turned into a group and
 * child. The HeaderAdapter then returns a state: 0 hides the header, 1 pins it at full opacity,
 * and 2 pushes it up and fades it as the first row scrolls away. The header is never added as a
 * child. It is measured in onMeasure, laid out by hand and drawn last in dispatchDraw. A tap
 * inside its bounds collapses that group. The adapter given to setAdapter must implement
 * HeaderAdapter.
 */
package com.sj.hichat88.function.chatroom.forward.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 置顶显示group
 */
public class FloatCustomExpandableList extends ExpandableListView
        implements AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

    /**
     * The same object passed to setAdapter, kept under the header interface.
     */
    private HeaderAdapter adapter;
    private View headerView;
    /**
     * Set only by updateHeader. It controls both drawing and touch interception.
     */
    private boolean headerVisible;
    /**
     * Header size from the last onMeasure. Both stay zero until a header view has been measured.
     */
    private int headerWidth;
    private int headerHeight;

    public FloatCustomExpandableList(Context context) {
        super(context);
        // Each constructor makes the list its own scroll and group-click listener.
        registerListeners();
    }

    public FloatCustomExpandableList(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListeners();
    }

    public FloatCustomExpandableList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerListeners();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null && headerVisible) {
            // Drawn after the rows so it covers them. The header has no parent, so it must be
            // drawn explicitly here.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    private float downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (headerVisible) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // A press inside the rectangle from (0,0) to the header size is consumed, so
                    // the row under the header never receives it. The rectangle ignores the upward
                    // offset applied in state 2.
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    float x = event.getX();
                    float y = event.getY();
                    float absX = Math.abs(x - downX);
                    float absY = Math.abs(y - downY);
                    // The release counts as a header tap only when it lands inside the header
                    // rectangle and the finger moved no more than the header's width and height
                    // from the press.
                    if (x <= headerWidth && y <= headerHeight
                            && absX <= headerWidth
                            && absY <= headerHeight) {
                        if (headerView != null) {
                            collapseTopGroup();
                        }
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void collapseTopGroup() {
        // Uses the first visible flat row, the same row the header stands for.
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int group = ExpandableListView.getPackedPositionGroup(pos);
        collapseGroup(group);
        // Scrolls so the collapsed group's row sits at the top of the list.
        setSelectedGroup(group);

    }

    private void registerListeners() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Throws ClassCastException for an adapter that does not implement HeaderAdapter.
        this.adapter = (HeaderAdapter) adapter;
    }

    public void setHeaderView(View view) {
        if (view == null) {
            this.headerView = null;
            return;
        }
        headerView = view;
        // LayoutParams here is AbsListView's. The MATCH_PARENT width lets measureChild size the
        // header to the list's full width.
        headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        // Triggers onMeasure so the new header gets a size before it is laid out.
        requestLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The state at which the header was last reset in onLayout. -1 makes the first real state
     * count as a change.
     */
    private int lastHeaderState = -1;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The child index is -1 when the first visible row is a group row.
        long flatPos = getExpandableListPosition(firstVisibleItem);
        updateHeader(ExpandableListView.getPackedPositionGroup(flatPos),
                ExpandableListView.getPackedPositionChild(flatPos));
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        // Toggles the group itself and returns true so the default handling does not toggle it a
        // second time.
        if (this.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }

        return true;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        long flatPos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPos = ExpandableListView.getPackedPositionChild(flatPos);

        // With no adapter, state equals lastHeaderState, so the reset below is skipped.
        int state = adapter == null ? lastHeaderState : adapter.getHeaderState(groupPos, childPos);
        if (headerView != null && adapter != null && state != lastHeaderState) {
            lastHeaderState = state;
            // A state change resets the header to the top before updateHeader positions it.
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        updateHeader(groupPos, childPos);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    public void updateHeader(int groupPos, int childPos) {
        // Returning early leaves headerVisible as it was, including when the adapter has no
        // groups.
        if (headerView == null || adapter == null || ((ExpandableListAdapter) adapter).getGroupCount() == 0)
            return;

        int state = adapter.getHeaderState(groupPos, childPos);
        switch (state) {
            case 0:
                headerVisible = false;
                break;

            case 1: {
                adapter.configureHeader(headerView, groupPos, childPos, MAX_ALPHA);

                // Re-lays out only when the header has moved, so steady scrolling does no extra
                // layout work.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            }

            case 2: {
                // The first visible row decides how far the header is pushed.
                View firstView = getChildAt(0);
                int bottom = firstView.getBottom();

                int itemHeight = headerView.getHeight();

                int y;
                int alpha;

                // Example: header height 60 and first row bottom 20 give y = -40 and alpha = 255 *
                // 20 / 60 = 85. When the bottom is 60 or more, the header stays at 0 with alpha
                // 255.
                if (bottom < itemHeight) {
                    y = (bottom - itemHeight);
                    alpha = MAX_ALPHA * (itemHeight + y) / itemHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }

                adapter.configureHeader(headerView, groupPos, childPos, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            }
        }
    }

    /**
     * Full opacity for configureHeader.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * getHeaderState must return 0, 1 or 2. Any other value leaves the header's visibility and
     * position unchanged.
     */
    public interface HeaderAdapter {
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        int getHeaderState(int groupPosition, int childPosition);
    }
}
