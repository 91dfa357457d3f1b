/*
 * Holds one inflated row and caches the views it finds by id, so rebinding a recycled row skips
 * findViewById. setText returns the holder so calls can chain.
 */
package com.sj.hichat88.function.conversation.friends.widget.floatrecycleview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of GroupedRecyclerViewAdapter; looked-up views are kept by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * An id with no matching view caches null, and SparseArray.get cannot tell that apart from a
     * missing entry, so such an id is searched again on each call.
     */
    public View get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) get(id)).setText(text);
        return this;
    }
}
