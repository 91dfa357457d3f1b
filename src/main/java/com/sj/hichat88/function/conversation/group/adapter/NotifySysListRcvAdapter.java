/*
 * Shows a list of group system notices, each row holding a sentence built from the notice's type
 * code and names, plus its formatted creation time. setData swaps in a new list and redraws all
 * rows. A long press reports the row position to a listener the caller registers. Every position
 * uses the same view type and layout.
 */
package com.sj.hichat88.function.conversation.group.adapter;

import api.AppSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.DateUtils;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.SysNotify;

import java.util.List;

public class NotifySysListRcvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int defaultViewType = 11;
    private final int itemViewType = 12;
    /**
     * Null is allowed and counts as an empty list in getItemCount.
     */
    private List<SysNotify> notifies;
    private Context context;
    /**
     * Optional; long presses are still consumed when it is null.
     */
    private OnItemLongClickListener listener;

    public NotifySysListRcvAdapter(Context context, List<SysNotify> notifies) {
        this.context = context;
        this.notifies = notifies;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than copying items, then refreshes every row.
     */
    public void setData(List<SysNotify> notifies) {
        this.notifies = notifies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notifies != null ? notifies.size() : 0;
    }

    @RequiresApi(api = 26)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder inHolder, int position) {
        bindSysNotify((NotifyViewHolder) inHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.listitem_sys_notify, parent, false);
        return new NotifyViewHolder(itemView);
    }

    /**
     * Only itemViewType is ever returned here, and onCreateViewHolder ignores the type and always
     * inflates the notice row.
     */
    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @RequiresApi(api = 26)
    private void bindSysNotify(NotifyViewHolder holder, final int position) {
        SysNotify notify = notifies.get(position);

        String notificationContent = "";
        String publicName = "";
        // The executor is shown as the second-person 您 when its id equals the logged-in user's id,
        // which is parsed from a string with Integer.parseInt and throws on a non-numeric value.
        // Otherwise the executor's own name is used.
        if (notify.getExecutorId() == Integer.parseInt(AppSession.getInstance().getUserInfo().getId()))
            publicName = "您";
        else publicName = notify.getExecutorName();
        // Each listed code picks a sentence template, and a code not listed leaves the content
        // empty. For example, code 17011 with the current user as executor gives 您邀请, then the
        // recipient names, then 加入群聊 and the group name.
        switch (notify.getNoticeType()) {
            case 17011:
                notificationContent = publicName + "邀请" + notify.getRecipientNameStr() + "加入群聊 " + notify.getGroupName();
                break;
            case 17014:
                notificationContent = publicName + "将" + notify.getRecipientNameStr() + "移出" + notify.getGroupName();
                break;
            case 17013:
                notificationContent = publicName + "退出群聊" + notify.getGroupName();
                break;
            case 17015:
                notificationContent = publicName + "将群名称为" + notify.getGroupName();
                break;
            case 17018:
                notificationContent = publicName + "设置了群签名";
                break;
            case 17030:
                notificationContent = publicName + "将" + notify.getRecipientNameStr() + "禁言了";
                break;
            case 17020:
                notificationContent = publicName + "设置了禁言";
                break;
            case 17021:
                notificationContent = publicName + "取消了禁言";
                break;
            case 17016:
                notificationContent = publicName + "将" + notify.getRecipientNameStr() + "设置" + notify.getGroupName() + "群管理员";
                break;
            case 17017:
                notificationContent = publicName + "将" + notify.getRecipientNameStr() + "取消" + notify.getGroupName() + "群管理员";
                break;
            case 17023:
                // This template uses only the group name, so the executor is not mentioned.
                notificationContent = "群聊" + notify.getGroupName() + "解散了";
                break;
            case 17019:
                notificationContent = publicName + "修改了群头像";
                break;
            case 17031:
                notificationContent = publicName + "取消了" + notify.getRecipientNameStr() + "的禁言";
                break;
            case 17012:
                notificationContent = publicName + "同意了 " + notify.getRecipientNameStr() + "加入群聊" + notify.getGroupName();
                break;
            case 17022:
                notificationContent = publicName + "将" + notify.getGroupName() + "群主转给了" + notify.getRecipientNameStr();
                break;
        }

        holder.contentText.setText(notificationContent);
        // The creation time is rendered as year, month and day followed by 24-hour time with
        // seconds.
        holder.timeText.setText(DateUtils.formatMillis(notify.getCreatedTime(), "yyyy年MM月dd日 HH:mm:ss"));
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // Passes the position this row had when it was bound.
                    listener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so no regular click follows it.
                return true;
            }
        });
    }

    /**
     * Static, so holders keep no reference to the adapter; the three views are found once per
     * inflated row.
     */
    private static class NotifyViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;
        private TextView timeText;
        private View rootView;

        private NotifyViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.contentText);
            timeText = itemView.findViewById(R.id.timeText);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }
}
