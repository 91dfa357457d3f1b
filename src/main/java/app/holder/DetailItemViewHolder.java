package app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseHolder;

public class DetailItemViewHolder extends BaseHolder {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;
    public TextView priceView;
    public TextView countView;

    /**
     * Uses the same IDs as ItemViewHolder for the four shared views, plus price and count. Any ID
     * absent from the item layout leaves that field null.
     */
    public DetailItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(2131296816);
        titleView = itemView.findViewById(2131297782);
        subtitleView = itemView.findViewById(2131297700);
        timeView = itemView.findViewById(2131297880);
        priceView = itemView.findViewById(2131297663);
        countView = itemView.findViewById(2131297668);
    }
}
