/*
 * Caches four views of a list row, icon, title, subtitle and time, looked up once by id at
 * construction. They are the same four discuss ids that DetailItemViewHolder uses for its first
 * four fields.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hichat88.R;

import adapter.BaseHolder;

public class ItemViewHolder extends BaseHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.discuss_icon);
        titleView = itemView.findViewById(R.id.discuss_title);
        subtitleView = itemView.findViewById(R.id.discuss_subtitle);
        timeView = itemView.findViewById(R.id.discuss_time);
    }
}
