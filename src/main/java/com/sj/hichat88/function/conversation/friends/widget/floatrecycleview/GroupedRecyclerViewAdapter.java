/*
 * Flattens groups into one RecyclerView list. Each group takes an optional header row, then its
 * child rows, then an optional footer row, and subclasses supply the counts, layouts and binding.
 * An adapter position is mapped back to its group, row type and child index by walking the groups
 * from the start on every call. Item count, view type and binding therefore all follow whatever
 * the counts return at that moment. Header and child rows get click listeners at bind time, which
 * pass the group and child index to listeners the caller has set.
 */
package com.sj.hichat88.function.conversation.friends.widget.floatrecycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of groups, each with an optional header, its children and an optional footer. Positions
 * are worked out from getGroupCount/getChildrenCount on every call, so any change is shown by
 * notifyDataChanged.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Row types returned by getItemViewType and passed to onCreateViewHolder to pick the layout.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;
    private OnGroupClickListener groupClickListener;
    private OnGroupLongClickListener groupLongClickListener;
    private OnChildClickListener childClickListener;

    public interface OnGroupClickListener {
        void onGroupClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnGroupLongClickListener {
        void onGroupLongClick(int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    private int groupSize(int groupPosition) {
        // The number of rows one group takes, e.g. a header plus 3 children and no footer is 4.
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /** {groupPosition, TYPE_*, childPosition} of an adapter position. */
    private int[] locate(int position) {
        // Walks the groups, subtracting each size until the position falls inside one. E.g. with
        // groups of size 3 (header, 2 children) and 2 (header, 1 child), position 4 leaves 1 after
        // the first group. That is not 0, so it is not the header, and it maps to child 0 of group
        // 1.
        for (int g = 0; g < getGroupCount(); g++) {
            int size = groupSize(g);
            if (position < size) {
                if (hasHeader(g) && position == 0) {
                    return new int[]{g, TYPE_HEADER, -1};
                }
                int child = position - (hasHeader(g) ? 1 : 0);
                if (child < getChildrenCount(g)) {
                    return new int[]{g, TYPE_CHILD, child};
                }
                return new int[]{g, TYPE_FOOTER, -1};
            }
            position -= size;
        }
        // A position past the last row yields group -1, typed as a child.
        return new int[]{-1, TYPE_CHILD, -1};
    }

    @Override
    public int getItemCount() {
        // Sums the group sizes, so the cost grows with the group count on every call.
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += groupSize(g);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int[] at = locate(position);
        int group = at[0];
        if (at[1] == TYPE_HEADER) {
            // Listeners are set on every bind because holders are recycled between rows. The group
            // index is fixed at bind time, so after the data changes notifyDataChanged must rebind
            // the rows for clicks to report the new positions.
            holder.itemView.setOnClickListener(v -> {
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(this, holder, group);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (groupLongClickListener != null) {
                    groupLongClickListener.onGroupLongClick(group);
                }
                // Consumes the long press only when a listener is set, leaving default handling
                // otherwise.
                return groupLongClickListener != null;
            });
            onBindHeaderViewHolder(holder, group);
        } else if (at[1] == TYPE_FOOTER) {
            // Footers get no click listeners.
            onBindFooterViewHolder(holder, group);
        } else {
            int child = at[2];
            holder.itemView.setOnClickListener(v -> {
                if (childClickListener != null) {
                    childClickListener.onChildClick(this, holder, group, child);
                }
            });
            onBindChildViewHolder(holder, group, child);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyChildrenInserted(int groupPosition) {
        notifyDataSetChanged();
    }

    public void notifyChildrenRemoved(int groupPosition) {
        notifyDataSetChanged();
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    public void setOnGroupLongClickListener(OnGroupLongClickListener listener) {
        groupLongClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        childClickListener = listener;
    }
}
