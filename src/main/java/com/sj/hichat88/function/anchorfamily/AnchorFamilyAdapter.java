/*
 * Renders the GroupInfo rows from the list the activity passes in, and forwards clicks through
 * OnItemClickListener along with the bound position. Joined rows (isJoin == 1) show a chat button,
 * and their root click is swallowed. Other rows show a checked or unchecked image and, when
 * mstatus and refuse are both set, a "未通过" label. The listener receives the clicked view itself,
 * so the activity tells the chat button, the label and the row apart by view id.
 */
package com.sj.hichat88.function.anchorfamily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.ImageLoader;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;

import java.util.List;

public class AnchorFamilyAdapter extends RecyclerView.Adapter<AnchorFamilyAdapter.ViewHolder> {
    private Context context;

    /**
     * The list is kept by reference; the activity refills this same list and then calls
     * notifyDataSetChanged.
     */
    private List<GroupInfo> groups;
    private LayoutInflater inflater;

    public AnchorFamilyAdapter(Context context, List<GroupInfo> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        GroupInfo group = groups.get(i);
        // A null entry is bound with no data and no click handlers, so the holder keeps whatever
        // it showed and handled before.
        if (group != null) {
            // avatarView first gets the group avatar and then the state image loaded below; both
            // loads target the same view.
            ImageLoader.loadImageInContext(context, group.getAvatar(), viewHolder.avatarView);
            ImageLoader.loadImageInContext(context, group.getAvatar(), viewHolder.avatarBackground);
            viewHolder.nameView.setText(group.getGroupName());
            viewHolder.descriptionView.setText(group.getDescription());
            if (group.getIsJoin() == 1) {
                viewHolder.chatButton.setText("去聊天");
                viewHolder.chatButton.setVisibility(View.VISIBLE);
                viewHolder.statusView.setVisibility(View.GONE);
                ImageLoader.loadResourceImage(context, R.mipmap.anchor_family_selected, viewHolder.avatarView);
            } else {
                viewHolder.chatButton.setVisibility(View.GONE);
                if (group.getMstatus() != null && group.getRefuse() != null) {//未通过审核
                    viewHolder.statusView.setText("未通过");
                    // The label is hidden when mstatus equals -1 and shown otherwise.
                    viewHolder.statusView.setVisibility(group.getMstatus().equals(-1) ? View.GONE : View.VISIBLE);
                } else {
                    viewHolder.statusView.setVisibility(View.GONE);
                }
                if (group.isChecked()) {
                    ImageLoader.loadResourceImage(context, R.mipmap.anchor_family_select, viewHolder.avatarView);
                } else {
                    ImageLoader.loadResourceImage(context, R.mipmap.anchor_family_unselect, viewHolder.avatarView);
                }
            }


            // The listeners capture the position i from bind time; they are set again on every
            // bind, so a recycled holder reports its current row.
            viewHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, i);
                    }
                }
            });
            viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, i);
                    }
                }
            });
            // Root clicks pass through onItemClick below, so joined rows never reach the
            // activity's selection code.
            viewHolder.rootLayout.setOnClickListener(v -> onItemClick(group, i, v));
        }
    }

    private void onItemClick(GroupInfo group, int i, View v) {
        if (group.getIsJoin() == 1) {
            return;//自己已加入该群聊天
        }
        if (listener != null) {
            listener.onItemClick(v, i);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets RecyclerView add the view itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.anchor_family_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView avatarView;
        private ImageView avatarBackground;
        private TextView nameView;
        private TextView descriptionView;
        /**
         * Their ids, tv_chat and tv_reject_reason, are the values the activity's click switch
         * tests.
         */
        private TextView chatButton, statusView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_root_layout);
            avatarView = itemView.findViewById(R.id.imageView_avatar);
            avatarBackground = itemView.findViewById(R.id.imageView_avatar_background);
            nameView = itemView.findViewById(R.id.tv_name);
            descriptionView = itemView.findViewById(R.id.tv_description);
            chatButton = itemView.findViewById(R.id.tv_chat);
            statusView = itemView.findViewById(R.id.tv_reject_reason);
        }
    }

    private OnItemClickListener listener;

    /**
     * 给RecyclerView的Item注册点击事件
     *
     * @param listener 监听事件的类
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 要点击的RecyclerView的Item的监听事件(自定义接口)
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return groups != null ? groups.size() : 0;
    }
}
