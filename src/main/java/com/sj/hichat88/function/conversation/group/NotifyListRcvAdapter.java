/*
 * Turns a list of Notify records into RecyclerView rows of two kinds: join-request rows and system
 * rows. getItemViewType picks the kind from each record's isSystem flag, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then casts the holder and hands it to
 * bindGroupHolder or bindSystemHolder. Binding wires row and button taps to the single
 * OnNotifyItemListener and passes the position the row was bound at, so the caller looks the
 * Notify up in the same list. setNotifies swaps the backing list and redraws every row.
 */
package com.sj.hichat88.function.conversation.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.Notify;

import java.util.List;

import app.util.LogUtils;
import app.chat.util.DateUtils;
import app.chat.util.ImageLoader;

public class NotifyListRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list reference; a null list gives zero rows through getItemCount.
     */
    private List<Notify> notifies;
    /**
     * Optional. Every callback checks it for null, so taps do nothing until
     * setOnNotifyItemListener is called.
     */
    private OnNotifyItemListener listener;

    /**
     * Two distinct view-type ids. onCreateViewHolder tests only for viewTypeGroup, so any other
     * value gets the system layout.
     */
    private final int viewTypeGroup = 11;
    private final int viewTypeSystem = 12;

    public NotifyListRcvAdapter(Context context, List<Notify> notifies) {
        this.context = context;
        this.notifies = notifies;
    }

    /**
     * Fills a join-request row from the Notify at position. Each status branch sets the title,
     * avatar, subtitle and the visibility of the accept, reject and status views itself, because a
     * recycled holder keeps what its previous row left in it. A status other than 0, 1 or -1
     * matches no case, so only the time changes and the other views keep their earlier content.
     */
    private void bindGroupHolder(GroupNotifyHolder holder, final int position) {
        final Notify notify = notifies.get(position);
        LogUtils.logVerbose(notify.getGroupName());

        // Null and empty remarks both become "", so a request with no remark shows the
        // verification label with nothing after the colon instead of the word null.
        String remark = TextUtils.isEmpty(notify.getRemark()) ? "" : notify.getRemark();

        holder.timeView.setText(DateUtils.formatMillis(notify.getTime(), "yyyy-MM-dd HH:mm"));
        // status: 0 pending, 1 approved, -1 rejected
        switch (notify.getStatus()) {
            // With isMe 1 the row is titled with the group name and shows a waiting status.
            // Otherwise it is titled with the applicant's nickname, names the group they asked to
            // join, and shows the accept button; no other branch makes that button visible.
            case 0:
                if (notify.getIsMe() == 1) {
                    holder.nameView.setText(notify.getGroupName());
                    ImageLoader.loadImageInContext(context, notify.getAvatar(), holder.avatarView);

                    holder.subtitleView.setVisibility(View.VISIBLE);

                    holder.acceptView.setVisibility(View.GONE);
                    holder.rejectView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("等待验证");
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText("入群申请中");
                } else {
                    holder.nameView.setText(notify.getNickName());
                    ImageLoader.loadImageInContext(context, notify.getAvatar(), holder.avatarView);

                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText("申请加入" + notify.getGroupName());

                    holder.acceptView.setVisibility(View.VISIBLE);
                    holder.rejectView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                }
                holder.verifyView.setText(String.format("验证消息:%s", remark));
                holder.verifyView.setVisibility(View.VISIBLE);
                break;
            // Approved and rejected rows hide both buttons and show a fixed status text. Only the
            // title and the subtitle wording change with isMe.
            case 1:
                holder.acceptView.setVisibility(View.GONE);
                holder.rejectView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("已同意");
                if (notify.getIsMe() == 1) {
                    holder.nameView.setText(notify.getGroupName());
                    ImageLoader.loadImageInContext(context, notify.getAvatar(), holder.avatarView);

                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText("管理员通过了你的入群申请");
                } else {
                    holder.nameView.setText(notify.getNickName());
                    ImageLoader.loadImageInContext(context, notify.getAvatar(), holder.avatarView);

                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText("管理员同意了" + notify.getNickName() + "加入" + notify.getGroupName());
                }
                holder.verifyView.setText(String.format("验证消息:%s", remark));
                holder.verifyView.setVisibility(View.VISIBLE);
                break;
            case -1:
                holder.acceptView.setVisibility(View.GONE);
                holder.rejectView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("已拒绝");
                if (notify.getIsMe() == 1) {
                    holder.nameView.setText(notify.getGroupName());
                    ImageLoader.loadImageInContext(context, notify.getAvatar(), holder.avatarView);

                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText("管理员拒绝了你的入群申请");
                } else {
                    holder.nameView.setText(notify.getNickName());
                    ImageLoader.loadImageInContext(context, notify.getAvatar(), holder.avatarView);

                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText("管理员拒绝了" + notify.getNickName() + "加入" + notify.getGroupName());
                }

                // Rejected rows use the verification view for the refusal reason instead of the
                // remark. A null or empty reason leaves nothing after the label.
                holder.verifyView.setVisibility(View.VISIBLE);
                String content = "";
                if (!TextUtils.isEmpty(notify.getRefuseReason())) {
                    content = notify.getRefuseReason();
                }
                holder.verifyView.setText(String.format("拒绝理由:%s", content));
                break;
        }

        // A plain tap is forwarded only for a pending request with isMe 0, the same case that
        // shows the accept button. The check reads the Notify captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notify.getStatus() == 0 && notify.getIsMe() == 0) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });

        // Long press is forwarded for every status. Returning true consumes the gesture, so no
        // plain click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });

        // Listeners are attached again on each bind so they capture the row's current position.
        holder.acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgreeClick(position);
                }
            }
        });

        holder.rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefuseClick(position);
                }
            }
        });
    }


    public void setOnNotifyItemListener(OnNotifyItemListener listener) {
        this.listener = listener;
    }

    /**
     * System rows show only the action text and a time with seconds. Only long press is wired;
     * plain taps do nothing.
     */
    private void bindSystemHolder(SystemNotifyHolder holder, final int position) {
        Notify notify = notifies.get(position);
        holder.actionView.setText(notify.getAction());
        holder.timeView.setText(DateUtils.formatMillis(notify.getTime(), "yyyy年MM月dd日 HH:mm:ss"));

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
        });
    }

    /**
     * Replaces the list reference and redraws all rows. Passing null leaves the list empty.
     */
    public void setNotifies(List<Notify> notifies) {
        this.notifies = notifies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notifies != null ? notifies.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // There is no null check here. RecyclerView asks only for positions below getItemCount,
        // which is zero for a null list.
        Notify notify = notifies.get(position);
        // isSystem 0 gives the group layout and 1 gives the system layout. Any other value falls
        // back to the base type 0, which onCreateViewHolder also treats as system.
        if (notify.getIsSystem() == 0) {
            return viewTypeGroup;
        } else if (notify.getIsSystem() == 1) {
            return viewTypeSystem;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by the holder's class, not the view type. Any holder that is not a
        // GroupNotifyHolder is bound as a system row.
        if (holder instanceof GroupNotifyHolder) {
            bindGroupHolder((GroupNotifyHolder) holder, position);
        } else {
            bindSystemHolder((SystemNotifyHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == viewTypeGroup) {
            // Inflated against the parent without attaching, so the row gets the RecyclerView's
            // layout params and RecyclerView adds the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_notify_layout, parent, false);
            GroupNotifyHolder holder = new GroupNotifyHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_system_notify_layout, parent, false);
            return new SystemNotifyHolder(view);
        }
    }

    private static class GroupNotifyHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView subtitleView;
        private TextView statusView;
        private TextView verifyView;
        private TextView acceptView;
        private TextView rejectView;
        /**
         * Hides ViewHolder.itemView. It holds the child with id item_notify_layout, so the
         * listeners set in bindGroupHolder attach to that child, not to the inflated root.
         */
        private View itemView;

        private TextView timeView;

        private GroupNotifyHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_notify_avatar);
            nameView = itemView.findViewById(R.id.item_notify_name);
            subtitleView = itemView.findViewById(R.id.item_notify_subtitle);
            statusView = itemView.findViewById(R.id.item_notify_status);
            verifyView = itemView.findViewById(R.id.item_notify_verify);
            acceptView = itemView.findViewById(R.id.item_notify_accept_tv);
            rejectView = itemView.findViewById(R.id.item_notify_reject_tv);
            this.itemView = itemView.findViewById(R.id.item_notify_layout);
            timeView = itemView.findViewById(R.id.item_notify_timer);
        }
    }

    private static class SystemNotifyHolder extends RecyclerView.ViewHolder {
        private TextView actionView;
        private TextView timeView;
        /**
         * Hides ViewHolder.itemView in the same way, so long presses bind to the
         * item_notify_layout child.
         */
        private View itemView;

        private SystemNotifyHolder(View itemView) {
            super(itemView);
            actionView = itemView.findViewById(R.id.sys_notify_action_tv);
            timeView = itemView.findViewById(R.id.sys_notify_timer_txt);
            this.itemView = itemView.findViewById(R.id.item_notify_layout);
        }
    }

    /**
     * Each callback receives the adapter position the row had when it was last bound.
     */
    public interface OnNotifyItemListener {
        void onItemLongClick(int position);

        void onItemClick(int position);

        void onAgreeClick(int position);

        void onRefuseClick(int position);
    }
}
