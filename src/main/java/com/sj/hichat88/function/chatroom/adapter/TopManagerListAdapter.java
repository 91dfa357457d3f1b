/*
 * Lists group admins as rows labelled "@群管", each showing an avatar and a nickname. Each row's
 * chat button opens a private chat through ChatRoomHelper, passing the member's account id and
 * group id.
 */
package com.sj.hichat88.function.chatroom.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HGroupMember;

import api.ChatRoomHelper;
import app.glide.ImageLoader;

public class TopManagerListAdapter extends BaseQuickAdapter<HGroupMember, BaseViewHolder> {

    public TopManagerListAdapter() {
        super(R.layout.item_manager_other);
    }

    private void openMemberChat(HGroupMember member, View view) {
        ChatRoomHelper.openPrivateChatAt(getContext(), String.valueOf(member.getAccountId()), member.getGroupId());
    }

    @Override
    protected void convert(BaseViewHolder holder, HGroupMember member) {
        ImageView headImg = holder.findView(R.id.img_head);
        TextView userName = holder.findView(R.id.tv_name);
        TextView groupName = holder.findView(R.id.tv_role_name);
        groupName.setText("@群管");
        // Without an avatar URL the placeholder image is loaded. A missing account record sets the
        // name to empty text rather than leaving a recycled row's name.
        if (member.getAccountVo() != null && !TextUtils.isEmpty(member.getAccountVo().getAvatar())) {
            ImageLoader.loadUrl(member.getAccountVo().getAvatar())
                    .into(headImg);
            userName.setText(member.getAccountVo().getNickName());
        } else {
            ImageLoader.loadPlaceholderResource(R.drawable.global_bg_default_496)
                    .into(headImg);
            userName.setText(member.getAccountVo() != null ? member.getAccountVo().getNickName() : "");
        }
        // The listener is replaced on every bind so it captures this row's member, not the member
        // a recycled view showed before.
        holder.findView(R.id.fly_chat).setOnClickListener(view -> {
            openMemberChat(member,view);
        });
    }
}
