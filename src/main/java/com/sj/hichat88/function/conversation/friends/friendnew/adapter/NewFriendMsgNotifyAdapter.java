/*
 * Shows friend-request notifications as one RecyclerView list where SectionItem headers and Notify
 * rows share a single List<Object>. getItemViewType tells the two apart by runtime type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sends each holder to
 * bindSection or bindNotify. Taps on a row, taps on its action button and long presses are passed
 * out by adapter position to listeners the host registers through the setters.
 */
package com.sj.hichat88.function.conversation.friends.friendnew.adapter;

import api.AppSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.Notify;
import com.sj.hichat88.bean.UserInfo;

import java.util.List;

import app.chat.util.ImageLoader;

import model.SectionItem;

public class NewFriendMsgNotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The first-section and later-section types differ only in number; onCreateViewHolder inflates
     * the same section layout for both.
     */
    private int firstSectionViewType = 1;
    private int sectionViewType = 2;
    private int notifyViewType = 3;
    private Context context;
    private List<Object> items;
    /**
     * Holds the row-tap listener set by setItemClickListener; bindNotify fires it from itemView
     * clicks.
     */
    private OnItemClickListener actionListener;
    /**
     * Holds the listener set by setActionListener; it fires when the row's action button is
     * tapped.
     */
    private OnActionClickListener itemClickListener;
    private OnItemLongClickListener longClickListener;

    public NewFriendMsgNotifyAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    private void bindSection(SectionViewHolder holder, int position) {
        // A SectionItem with itemType 3 gets the recent-days title; any other itemType gets the
        // older title.
        if (((SectionItem) items.get(position)).itemType == 3) {
            //最近三天
            holder.titleView.setText("近三天");
        } else {
            holder.titleView.setText("三天前");
        }
    }

    private void bindNotify(NotifyViewHolder holder, final int position) {
        Notify notify = (Notify) items.get(position);
        ImageLoader.loadImageInContext(context, notify.getAvatar(), holder.avatarView);
        holder.nicknameView.setText(notify.getNickName());
        // Each listener receives the position captured when this row was bound, and nothing
        // happens while no listener is registered.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(position);
                }
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onActionClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press even when no listener is set, so the
                // row's click listener does not also fire.
                return true;
            }
        });
        // The remark is cleared first because holders are reused; the status cases and the
        // non-blank remark check below may write it again.
        holder.remarkView.setText("");
        switch (notify.getStatus()) {
            case -1: {
                //拒绝
                holder.statusView.setText("已拒绝");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
            }
            break;
            case 0: {
                //待处理
                //判断当前通知属于主动发送还是被动发送
                UserInfo info = AppSession.getInstance().getUserInfo();
                // For a pending request, a uid equal to the session user's id (parsed from a
                // string) means the current user sent it, so only a waiting label shows; otherwise
                // the action button is shown so the user can respond.
                if (notify.getUid() == Integer.parseInt(info.getId())) {
                    holder.statusView.setText("等待验证");
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.remarkView.setText("等待对方验证信息");
                } else {
                    holder.statusView.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.remarkView.setText("对方验证信息为空...");
                }
            }
            break;
            case 1: {
                holder.statusView.setText("已同意");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
                holder.remarkView.setText("对方已添加你为好友");
            }
            break;
            case 2: {
                //已过期
                holder.statusView.setText("已过期");
                holder.statusView.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.GONE);
            }
            break;
        }
        // A non-blank remark from the notification overrides any default text set above, e.g. a
        // pending incoming request with remark "hi" shows "hi" instead of the empty-message
        // placeholder.
        if (notify.getRemark() != null && notify.getRemark().trim().length() != 0) {
            holder.remarkView.setText(notify.getRemark());
        }
    }

    public void setActionListener(OnActionClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        actionListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can return the first-section type, and only when the list starts with a
        // SectionItem; any entry that is not a SectionItem is treated as a Notify row.
        if (position == 0 && (items.get(0) instanceof SectionItem)) {
            return firstSectionViewType;
        } else if (position != 0 && (items.get(position) instanceof SectionItem)) {
            return sectionViewType;
        } else {
            return notifyViewType;
        }
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Stores the given list itself and rebinds every row; later changes made to that list need
     * another notify call before they show.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Non-section holders are cast to NotifyViewHolder, so every entry that is not a
        // SectionItem must be a Notify or the cast in bindNotify fails.
        if (holder instanceof SectionViewHolder) {
            bindSection((SectionViewHolder) holder, position);
        } else {
            bindNotify((NotifyViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == firstSectionViewType || viewType == sectionViewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend_new_section_title, viewGroup, false);
            return new SectionViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend_new_msg_notify, viewGroup, false);
            return new NotifyViewHolder(view);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public SectionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.section_title);
        }
    }

    static class NotifyViewHolder extends RecyclerView.ViewHolder {

        TextView nicknameView;
        TextView actionButton;
        TextView statusView;
        TextView remarkView;//验证
        ImageView avatarView;

        public NotifyViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatar);
            nicknameView = view.findViewById(R.id.nick_name);
            remarkView = view.findViewById(R.id.remark);
            statusView = view.findViewById(R.id.status);
            actionButton = view.findViewById(R.id.btn_action);
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnActionClickListener {
        void onActionClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
