/*
 * Holds the title text view of a count footer row, and binding stores the given text there while
 * setting the view to GONE.
 */
package com.sj.hichat88.function.groupinfo.view;

import android.view.View;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

public class CountFooterViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;

    public CountFooterViewHolder(View v) {
        super(v);
        this.titleView = v.findViewById(R.id.title);
    }

    /**
     * The text is still set after the view is hidden, so making the view visible later would show
     * the most recent footer text.
     */
    public void bindFooter(String info) {
        titleView.setVisibility(View.GONE);
        this.titleView.setText(info);
    }
}
