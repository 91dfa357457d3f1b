/*
 * Lists reward recipients with avatar and user name, and marks each one whose open flag equals 1
 * with a visible icon and an enabled button. Button clicks report the row position to an optional
 * listener. The adapter holds the caller's list and reports zero items while that list is null.
 */
package com.sj.hichat88.function.hb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.RewardBean;

import java.util.List;

import app.chat.util.ImageLoader;

public class RewardLvAdapter extends RecyclerView.Adapter<RewardLvAdapter.ViewHolder> {

    private OnItemClickListener listener;
    private List<RewardBean> rewards;
    private final Context context;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public RewardLvAdapter(Context context,List<RewardBean> rewards){
        this.context=context;
        this.rewards=rewards;
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        RewardBean rewardBean = rewards.get(position);
        ImageLoader.loadImageInContext(context,rewardBean.getAvatar(),holder.avatar);
        // Only the value 1 counts as open; any other value hides the icon and disables the button,
        // and a disabled view does not deliver clicks, so the listener fires only for open rows.
        // Both branches set both views, so a recycled row never keeps the state of the row it
        // showed before.
        if(rewardBean.getIsOpen() ==1){
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.button.setEnabled(true);
        }else{
            holder.button.setEnabled(false);
            holder.openIcon.setVisibility(View.GONE);
        }

        holder.name.setText(rewardBean.getUsername());

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item keeps its layout parameters
        // and RecyclerView adds it itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.reward_res_lv_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public int getItemCount() {
        if(rewards ==null){
            return 0;
        }
        return rewards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar,openIcon;
        private TextView name,button;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar =itemView.findViewById(R.id.hb_user_avatar);
            openIcon =itemView.findViewById(R.id.reward_opened_icon);
            name =itemView.findViewById(R.id.reward_person_name);
            button =itemView.findViewById(R.id.go_to_chat);
        }
    }

    /**
     * Reports only the row position, not the RewardBean itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
