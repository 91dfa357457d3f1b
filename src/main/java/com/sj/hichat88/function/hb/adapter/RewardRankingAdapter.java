/*
 * Shows a ranking list where each row has a rank mark, avatar, nick name and total money. The
 * first three rows show medal images instead of a number, and later rows show their 1-based rank
 * as text. Rank follows list position, so the caller's list must already be in rank order. A null
 * list gives zero rows.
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
import com.sj.hichat88.bean.RewardRankingBean;

import java.util.List;

import app.chat.util.ImageLoader;

public class RewardRankingAdapter extends RecyclerView.Adapter<RewardRankingAdapter.ViewHolder> {

    private List<RewardRankingBean> rankings;
    private final Context context;
    public  RewardRankingAdapter(Context context,List<RewardRankingBean> rankings){
        this.context =context;
        this.rankings = rankings;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RewardRankingBean rankingBean = rankings.get(position);
        // Positions above 2 show text, so position 3 shows "4" and position 9 shows "10". Both
        // visibilities are set on every bind, so a recycled medal row does not keep its image.
        if(position > 2){
            holder.rankImage.setVisibility(View.GONE);
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText((position+1)+"");
        }else{
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankText.setVisibility(View.GONE);
            // Position 0 gets gold, 1 silver and 2 copper; no other position reaches this branch.
            if(position == 0){
                holder.rankImage.setImageResource(R.mipmap.rank_gold);
            }else if(position ==1){
                holder.rankImage.setImageResource(R.mipmap.rank_silver);
            }else if(position ==2){
                holder.rankImage.setImageResource(R.mipmap.rank_copper);
            }
        }
        // Null or empty nick names clear the row's text; empty avatars show the default image.
        if(rankingBean.getNickName() !=null && !rankingBean.getNickName().equals("")){
            holder.nickName.setText(rankingBean.getNickName());
        }else{
            holder.nickName.setText("");
        }
        if(rankingBean.getAvatar() !=null && !rankingBean.getAvatar().equals("")){
            ImageLoader.loadImageInContext(context,rankingBean.getAvatar(),holder.avatar);
        }else{
            // A null load cancels the previous bind's request and shows the default avatar.
            ImageLoader.loadImageInContext(context,null,holder.avatar);
        }
        // The total is turned into text by string concatenation, so it is shown exactly as
        // getMoneyTotal returns it, without formatting.
        holder.money.setText(rankingBean.getMoneyTotal()+"");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, which keeps the row's layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.reward_ranking_lv_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {
        if(rankings == null){
            return 0;
        }
        return rankings.size();
    }

    /**
     * Holds the five views each row updates, looked up once when the row is created.
     */
    public  class  ViewHolder extends  RecyclerView.ViewHolder{
        private ImageView rankImage,avatar;
        private TextView rankText,nickName,money;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rankImage =itemView.findViewById(R.id.reward_ranking_image);
            avatar = itemView.findViewById(R.id.hb_user_avatar);
            rankText = itemView.findViewById(R.id.reward_ranking_text);
            nickName = itemView.findViewById(R.id.reward_current_nick_name);
            money = itemView.findViewById(R.id.reward_red_packet_money);
        }
    }
}
