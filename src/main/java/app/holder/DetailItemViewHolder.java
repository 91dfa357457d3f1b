/*
 * Caches the six views of a list row, looked up once by id when the holder is constructed, so an
 * adapter can bind them without repeated lookups. An id missing from the row layout leaves its
 * field null.
 */
package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hichat88.R;

import adapter.BaseHolder;

public class DetailItemViewHolder extends BaseHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;
    public TextView priceView;
    public TextView countView;

    public DetailItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.discuss_icon);
        titleView = itemView.findViewById(R.id.discuss_title);
        subtitleView = itemView.findViewById(R.id.discuss_subtitle);
        timeView = itemView.findViewById(R.id.discuss_time);
        // The field names differ from the ids they hold: priceView reads discuss_praise and
        // countView reads discuss_reply.
        priceView = itemView.findViewById(R.id.discuss_praise);
        countView = itemView.findViewById(R.id.discuss_reply);
    }
}
