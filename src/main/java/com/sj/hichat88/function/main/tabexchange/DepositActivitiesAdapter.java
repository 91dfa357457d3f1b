/*
 * Binds task records to rows of a vertical list. Each row shows an icon whose placeholder depends
 * on the reward type, the category and task names, optional progress lines with the obtained value
 * in red, and an action label. The label's text and its enabled and selected flags encode the
 * task's state. Taps on the action label are passed by adapter position to a single listener set
 * by the hosting fragment, and that listener decides what the tap does.
 */
package com.sj.hichat88.function.main.tabexchange;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.TaskBean;

import java.util.List;

import app.util.DeviceUtils;

public class DepositActivitiesAdapter extends RecyclerView.Adapter<DepositActivitiesAdapter.ViewHolder> {

    private final Context context;

    private List<TaskBean> tasks;

    /**
     * Single receiver for action-label taps; while it is null, taps are dropped.
     */
    private OnTaskClickListener listener;

    /**
     * The list is stored by reference, not copied, so the owner changes it in place and then calls
     * a notify method to redraw.
     */
    public DepositActivitiesAdapter(Context context, List<TaskBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    /**
     * Looks up the row's views once per inflated row, so each bind reuses them instead of
     * searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        private TextView nameText,catNameText, actionText, amountText, numsText;

        public ViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.icon);
            catNameText = view.findViewById(R.id.text_cate_name);
            nameText = view.findViewById(R.id.text_name);
            actionText = view.findViewById(R.id.action_text);
            numsText = view.findViewById(R.id.text_spec_nums);
            amountText = view.findViewById(R.id.text_spec_amount);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A null entry returns early and the row is not bound.
        TaskBean task = tasks.get(position);
        if (task == null) {
            return;
        }

        // Reward types 1, 2 and 3 each get their own placeholder while the remote icon loads;
        // Glide is given the context from DeviceUtils rather than the adapter's context.
        if(task.getRewardType() == 1){
            Glide.with(DeviceUtils.getContext())
                    .load(task.getTaskIcon())
                    .placeholder(R.drawable.activity_gift)
                    .into(holder.icon);
        } else if(task.getRewardType() == 2){
            Glide.with(DeviceUtils.getContext())
                    .load(task.getTaskIcon())
                    .placeholder(R.drawable.icon_exchange_draw)
                    .into(holder.icon);
        } else if(task.getRewardType() == 3){
            Glide.with(DeviceUtils.getContext())
                    .load(task.getTaskIcon())
                    .placeholder(R.drawable.icon_diamond)
                    .into(holder.icon);
        }

        holder.catNameText.setText(task.getTaskCatName());
        holder.nameText.setText(task.getTaskName());

        // Progress lines show only when the task sets a target. The obtained value sits inside a
        // red font tag, so 300 obtained of 500 reads as the amount label, a red 300, then /500 and
        // the currency unit.
        if(task.getIsSettingAmount() == 1){

            holder.amountText.setVisibility(View.VISIBLE);
            holder.amountText.setText(Html.fromHtml("总额: <font color=\"#FF0000\"> "+task.getHasAmount()+"</font> /" + task.getTaskAmount()+"元"));
        } else {
            holder.amountText.setVisibility(View.GONE);
        }
        if(task.getIsSettingTaskNums() == 1){
            holder.numsText.setVisibility(View.VISIBLE);
            holder.numsText.setText(Html.fromHtml("次数: <font color=\"#FF0000\"> "+task.getHasNums()+"</font> /" + task.getTaskNums()));
        } else {
            holder.numsText.setVisibility(View.GONE);
        }


        // Label states are checked in order. An expired task stays enabled but unselected, so its
        // tap still reaches the fragment. A received task is disabled. Otherwise the text follows
        // the reward type, and the label is enabled and selected only when the task is complete.
        if(task.getIsExpire() == 1){
            holder.actionText.setText("已过期");
            holder.actionText.setEnabled(true);
            holder.actionText.setSelected(false);
        } else {
            if(task.getIsReceive() == 1){
                holder.actionText.setText("已领取");
                holder.actionText.setEnabled(false);
                holder.actionText.setSelected(false);
            } else {
                if(task.getRewardType() == 1){
                    holder.actionText.setText("领取礼金");
                } else if(task.getRewardType() == 2){
                    // Type 2 appends the ticket count, so a reward amount of 3 gives a label
                    // ending in x3.
                    holder.actionText.setText("抽奖券x"+task.getRewardAmount());
                } else if(task.getRewardType() == 3){
                    holder.actionText.setText("钻石奖励");
                }

                if(task.getIsComplete() == 1){

                    holder.actionText.setEnabled(true);
                    holder.actionText.setSelected(true);
                } else {
                    holder.actionText.setSelected(false);
                    holder.actionText.setEnabled(false);
                }
            }
        }




        // A new listener is set on every bind and captures that bind's task and position.
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Received tasks never reach the listener, even though their label is also
                // disabled.
                if(task.getIsReceive() == 1){
                    return;
                }


                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.deposit_activity_item, parent, false);
        return new ViewHolder(view);
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Receives the adapter position of the tapped row; the receiver looks the task up in its own
     * list.
     */
    public interface OnTaskClickListener{

        void onItemClick(int position);

    }
}
