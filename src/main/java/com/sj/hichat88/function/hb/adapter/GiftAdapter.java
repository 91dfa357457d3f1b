/*
 * Binds a list of reward gifts into a grid, one inflated item per gift, showing each gift's name,
 * price, picture and selected state. Clicks on an item are forwarded with its position and gift to
 * a listener set through setOnItemClickListener, which may be left unset. The adapter keeps the
 * caller's list and reads it on every bind, so changes to that list appear only after the adapter
 * is notified.
 */
package com.sj.hichat88.function.hb.adapter;

import transform.RoundedCornersTransform;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.RewardGiftBean;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    private List<RewardGiftBean.Gift> gifts;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public GiftAdapter(Context context, List<RewardGiftBean.Gift> gifts) {
        this.gifts = gifts;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final RewardGiftBean.Gift gift = gifts.get(position);
        // The cast holds because onCreateViewHolder only ever creates ViewHolderGift.
        ViewHolderGift viewHolderGift = ((ViewHolderGift) holder);
        viewHolderGift.setName(gift.getGiftName());
        viewHolderGift.setSelected(gift.isGiftSelect());
        viewHolderGift.setPicture(gift.getGiftPicture());
        // Appending an empty string turns the price into text, so setPrice never receives null
        // from here.
        viewHolderGift.setPrice(gift.getGiftPrice() + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click is ignored.
                if (listener != null) {
                    listener.onItemClick(v, position, gift);
                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View gridItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_gift_gridview_item, parent, false);
        ViewHolderGift holder = new ViewHolderGift(gridItemView);
        return holder;
    }

    public class ViewHolderGift extends RecyclerView.ViewHolder {
        private ImageView imageView, background;
        private TextView cmidText, roomNameText, countText, districtText, tagText, desText;
        private RelativeLayout rootLayout;

        public ViewHolderGift(View view) {
            super(view);
            //块
            rootLayout = view.findViewById(R.id.rewardGiftLayout);
            //礼物背景
            background = view.findViewById(R.id.image_gift_background);
            imageView = view.findViewById(R.id.image_room_icon);
            //名称
            cmidText = view.findViewById(R.id.text_gift_name);
            //价格
            roomNameText = view.findViewById(R.id.text_gift_price);
            countText = view.findViewById(R.id.text_chat_room_count);
            districtText = view.findViewById(R.id.text_room_district_label);
            tagText = view.findViewById(R.id.text_room_district);
            //房间描述
            desText = view.findViewById(R.id.text_chat_room_description);
        }

        public void setPicture(String url) {
            // A null url starts no load, so the image view keeps whatever it showed before.
            if(url != null){
                // Applies RoundedCornersTransform with the value 15 and sizes the loaded image to
                // 300 by 300 pixels before drawing it into the background view.
                RequestOptions requestOptions =RequestOptions.bitmapTransform(new RoundedCornersTransform(15)).override(300,300);
                Glide.with(context)
                        .load(url)
                        .apply( requestOptions)
                        .into(background);
            }

        }

        /**
         * Only the background differs between the two states: selected items get the gift_shape
         * drawable and unselected ones a fully transparent color, while both branches set the same
         * text colors.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                background.setBackgroundResource(R.drawable.gift_shape);
                cmidText.setTextColor(Color.parseColor("#3D3E4C"));
                roomNameText.setTextColor(Color.parseColor("#F6573D"));
            } else {
                background.setBackgroundColor(Color.parseColor("#00000000"));
                cmidText.setTextColor(Color.parseColor("#3D3E4C"));
                roomNameText.setTextColor(Color.parseColor("#F6573D"));
            }
        }

        public void setName(String name) {
            // A null name returns early and leaves the text already in the view.
            if(name == null){
                return;
            }
            cmidText.setText(name);
        }

        public void setPrice(String price) {
            if(price == null){
                return;
            }
            roomNameText.setText(price);
        }
    }

    /**
     * Receives the clicked item view, its adapter position and the gift bound there.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, RewardGiftBean.Gift gift);
    }

}
