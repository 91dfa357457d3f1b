/*
 * Binds the member grid on a group's settings screen, where ordinary members sit beside two
 * pseudo-members with ids -1 and -2 that act as add and remove buttons. bindMemberItem fills in
 * the name and avatar and marks each row with a string tag. The click handler set in convert
 * dispatches on that tag: -1 opens the invite screen, -2 opens the removal screen, and 1 opens the
 * member's profile after checking the group's friend-adding rules.
 */
package com.sj.hichat88.function.conversation.group.adapter;

import api.AppSession;
import api.ChatRoomHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.util.ImageLoader;
import app.intent.IntentKeys;
import app.util.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.function.conversation.friends.friendinfo.FriendInfoActivity;
import com.sj.hichat88.function.groupinfo.GroupInviteMemberActivity;
import com.sj.hichat88.function.groupinfo.GroupRemoveMemberActivity;
import com.sj.hichat88.function.manage.db.GroupManager;

public class GroupInfoSettingGroupMemberAdapter extends BaseQuickAdapter<HGroupMember, BaseViewHolder> {
    /**
     * Every row inflates the same member layout; the pseudo-members differ only in what
     * bindMemberItem puts into it.
     */
    public GroupInfoSettingGroupMemberAdapter(){
        super(R.layout.listitem_group_members);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HGroupMember item) {
        LinearLayout lay_group_more = helper.findView(R.id.lay_group_more);
        ImageView tv_avatar = helper.findView(R.id.tv_avatar);
        TextView tv_friend_name = helper.findView(R.id.tv_friend_name);
        // Read once here so that the click handler, which runs later, uses the group id of the
        // member bound to this row.
        final int groupId = item.getGroupId();

        bindMemberItem(item,lay_group_more,tv_friend_name,tv_avatar);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("-1".equals(view.getTag().toString())) {
                    Intent intent = new Intent(getContext(),
                            GroupInviteMemberActivity.class);

                    // The group id is sent as a string; for example, id 25 becomes "25".
                    intent.putExtra(
                            "EXTRA_CONTACT_GROUP_ID",
                            groupId + ""
                    );
                    getContext().startActivity(intent);
                } else if ("-2".equals(view.getTag().toString())) {
                    Intent intent = new Intent(getContext(),
                            GroupRemoveMemberActivity.class);
                    intent.putExtra(
                            "EXTRA_CONTACT_GROUP_ID",
                            groupId + ""
                    );
                    // The status of the pseudo-member row is passed along as the grade for the
                    // removal screen.
                    intent.putExtra(
                            "EXTRA_CONTACT_GROUP_GRADE",
                            item.getStatus()
                    );
                    getContext().startActivity(intent);
                } else if ("1".equals(view.getTag().toString())) {
                    Intent intent = new Intent(getContext(), FriendInfoActivity.class);
                    intent.putExtra("source", 3);

                    // The group room is looked up or created first. When GroupManager does not
                    // know the group itself, the click does nothing.
                    HChatRoom roomInfo = ChatRoomHelper.getOrCreateRoom(
                            groupId,
                            "group"
                    );
                    GroupInfo groupInfo = GroupManager.getGroup(groupId);
                    if (groupInfo == null) {
                        return;
                    }
                    // Without a group room, a private room for the member's account id is
                    // requested instead, and the profile screen receives whichever room results.
                    if (roomInfo == null) {
                        // 私聊会话室
                        roomInfo= ChatRoomHelper.createRoomIfValid(
                                (int)item.getAccountId(),
                                "private");
                    }
                    // 管理员直接跳转，普通成员要判断群是否允许加好友
                    if (groupInfo.getIsAdmin() != 0) {
                        // 管理员
                        intent.putExtra(IntentKeys.roomInfo, roomInfo);
                        intent.putExtra(IntentKeys.senderId, (int)item.getAccountId());
                        getContext().startActivity(intent);
                    } else {
                        // 非管理员
                        if (groupInfo.getAddFriendFlag() == 0) {
                            // 群不允许成员互加好友
                            ToastUtils.postShowToast(getContext().getString(R.string.prohibiting_group_members));
                        } else {
                            // Reached only when the viewer is not an admin and the group's flag
                            // allows adding friends. A member without account data never matches
                            // the type check and goes on to the profile.
                            if (AppSession.getInstance().getUserInfo().getAccountType() == 3
                                    && item.getAccountVo() != null
                                    && item.getAccountVo().getAccountType() == 3) {
                                // 双方账号类型均为 3 时不允许加好友
                                ToastUtils.postShowToast(getContext().getString(R.string.prohibiting_group_members));
                            } else {
                                intent.putExtra(IntentKeys.roomInfo, roomInfo);
                                intent.putExtra(IntentKeys.senderId, (int)item.getAccountId());
                                getContext().startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
    }



    /**
     * Id -1 and id -2 select fixed icons and an empty name, and every other id gets tag 1 plus the
     * member's own name and avatar. The tag strings must stay equal to those compared in convert's
     * click handler.
     */
    public void bindMemberItem(HGroupMember groupInfo, LinearLayout lay_group_more, TextView tv_friend_name, ImageView tv_avatar) {
        if (groupInfo.getId() == -1) {
            tv_friend_name.setText("");
            lay_group_more.setTag("-1");
            ImageLoader.loadResourceImage(getContext(),R.drawable.add_groupkuang,tv_avatar);
        } else if (groupInfo.getId() == (long)-2) {
            tv_friend_name.setText("");
            lay_group_more.setTag("-2");
            ImageLoader.loadResourceImage(getContext(),R.drawable.delete_group_cion,tv_avatar);
        }else {
            // Name precedence is the member's group note, then the account's nickname, then an
            // empty string. A member with no note and no account data therefore shows blank.
            if (!TextUtils.isEmpty(groupInfo.getGroupNote())) {
                tv_friend_name.setText(groupInfo.getGroupNote());
            } else if (!TextUtils.isEmpty(groupInfo.getGroupNote())) {
                tv_friend_name.setText(groupInfo.getGroupNote());
            } else if(groupInfo.getAccountVo()!=null){
                tv_friend_name.setText(groupInfo.getAccountVo().getNickName());
            }else tv_friend_name.setText("");

            lay_group_more.setTag("1");
            // With account data, the avatar URL is loaded with the default avatar as a
            // placeholder; without it, the default avatar image is shown directly.
            if(groupInfo.getAccountVo()!=null){
                ImageLoader.loadImageInContextWithPlaceholder(getContext(),groupInfo.getAccountVo().getAvatar(), tv_avatar, R.drawable.avatar_normal);
            }else{
                ImageLoader.loadResourceImage(getContext(),R.drawable.avatar_normal,tv_avatar);
            }

        }
    }
}
