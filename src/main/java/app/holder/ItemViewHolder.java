package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseHolder;

public class ItemViewHolder extends BaseHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;

    /**
     * Looks up the four child views once, so binding doesn't search again. An ID missing from the
     * layout leaves its field null.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(2131296816);
        titleView = itemView.findViewById(2131297782);
        subtitleView = itemView.findViewById(2131297700);
        timeView = itemView.findViewById(2131297880);
    }
}
