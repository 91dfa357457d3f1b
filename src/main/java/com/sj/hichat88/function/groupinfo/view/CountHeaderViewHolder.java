/*
 * Holds the title text view of a count header row, and binding writes the given title straight
 * into it.
 */
package com.sj.hichat88.function.groupinfo.view;

import android.view.View;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;

    public CountHeaderViewHolder(View v) {
        super(v);
        this.titleView = v.findViewById(R.id.title);
    }

    /**
     * The text is replaced on every bind, so a recycled holder never keeps the previous section's
     * title.
     */
    public void bindTitle(String title) {
        this.titleView.setText(title);
    }
}
