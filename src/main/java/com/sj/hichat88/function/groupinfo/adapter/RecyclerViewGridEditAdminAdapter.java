/*
 * Lays out a grid for editing a group's admins, where list entries with id -1 and -2 act as add
 * and remove tiles and all other entries are members. bindMember stores a string tag on each
 * tile's layout. The click listener, set once in the holder's constructor, reads that tag back to
 * choose an action, so the tag is the only link between bound data and clicks. The add tile opens
 * GroupEditAdminAddActivity unless the list is past its size limit, the remove tile opens
 * GroupEditAdminRemoveActivity, and member tiles only log.
 */
package com.sj.hichat88.function.groupinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.function.groupinfo.GroupEditAdminAddActivity;
import com.sj.hichat88.function.groupinfo.GroupEditAdminRemoveActivity;
import com.sj.hichat88.view.CircleImageView;

import java.util.List;

import app.util.DeviceUtils;
import app.util.ToastUtils;

import app.chat.util.ImageLoader;

public class RecyclerViewGridEditAdminAdapter extends RecyclerView.Adapter<RecyclerViewGridEditAdminAdapter.GridViewHolder> implements View.OnClickListener {

    private Context context;
    private List<HGroupMember> members;
    private String groupId;
    /**
     * grade and managerCount are only forwarded as intent extras; nothing else in the adapter
     * reads them.
     */
    private int grade;
    private int managerCount;

    public RecyclerViewGridEditAdminAdapter(Context context, List<HGroupMember> members, String groupId, int grade, int managerCount) {
        this.context = context;
        this.members = members;
        this.groupId = groupId;
        this.grade = grade;
        this.managerCount = managerCount;
    }

    @Override
    public void onBindViewHolder(@NonNull final GridViewHolder holder, final int position) {
        HGroupMember member = members.get(position);
        holder.bindMember(member);
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_ attributes of the item's root view.
        View contentView = View.inflate(context, R.layout.item_group_manager_grid, null);
        return new GridViewHolder(contentView);
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    @Override
    public void onClick(View view) {

    };


    public class GridViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private CircleImageView avatarView;
        private TextView nameView;

        public GridViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_portrait);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);

            // Registered once per holder. It still acts on whichever entry is bound later because
            // it reads the tag rather than capturing a member.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceUtils.isFastClick()) {
                        return;
                    }
                    // Tag "-1" is the add entry, "-2" the remove entry, "1" a member
                    if ("-1".equals( v.getTag().toString())) {
                        // Two entries are taken off the size before the check. For example, 33
                        // entries give 31, which is over 30 and shows the limit toast; 32 entries
                        // give 30 and open the add screen.
                        if(members.size()-2>30){
                            ToastUtils.postShowToast("管理员最多30个");
                        }else {
                            Intent intent = new Intent(context, GroupEditAdminAddActivity.class);
                            intent.putExtra("EXTRA_CONTACT_GROUP_ID", groupId);
                            intent.putExtra("EXTRA_CONTACT_GROUP_GRADE", grade);
                            intent.putExtra("managerCount", managerCount);
                            context.startActivity(intent);

                        }
                    } else if ("-2".equals(v.getTag().toString())) {
                        Log.e("999999999","jian");
                        // Unlike the add screen, the remove screen does not receive managerCount.
                        Intent intent = new Intent(context, GroupEditAdminRemoveActivity.class);
                        intent.putExtra("EXTRA_CONTACT_GROUP_ID", groupId);
                        intent.putExtra("EXTRA_CONTACT_GROUP_GRADE", grade);
                        context.startActivity(intent);
                    } else if ("1".equals( v.getTag().toString())) {
                        Log.e("999999999","icon");
                    }
                }
            });
        }

        public void bindMember(HGroupMember member) {
            // Every branch sets both the name and the tag, so a recycled holder never keeps the
            // previous entry's click action or text.
            if (member.getId() == -1) {
                nameView.setText("");
                layout.setTag("-1");
                ImageLoader.loadResourceImage(context, R.mipmap.img_group_add_admin, avatarView);
            } else if (member.getId() == -2) {
                nameView.setText("");
                layout.setTag("-2");
                ImageLoader.loadResourceImage(context, R.mipmap.img_group_remove_admin, avatarView);
            } else {
                // Member tiles load the account's avatar, with the default group avatar as
                // placeholder.
                nameView.setText(member.getAccountVo().getNickName());
                layout.setTag("1");
                ImageLoader.loadImageInContextWithPlaceholder(context, member.getAccountVo().getAvatar(), avatarView, R.drawable.group_default_avatar);
            }
        }

    }
}
