/*
 * Shows a group's members as a grid of cards, each with an owner or admin tag, a display name, an
 * optional group remark, an avatar and a mute mask and button. onBindViewHolder fills the card
 * through bindMember and then attaches two click handlers. Tapping the card opens the member's
 * friend-info screen unless the group's flags or both users' account types block it. The mute
 * button hands the row position, a visibility and a label to the OperationListener set through
 * setListener. userRole is fixed at construction and controls whether remarks and the mute button
 * appear and what visibility is reported.
 */
package com.sj.hichat88.function.groupinfo.adapter;

import api.AppSession;
import api.ChatRoomHelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.bean.MemberInfo;
import com.sj.hichat88.function.conversation.friends.friendinfo.FriendInfoActivity;
import com.sj.hichat88.view.CircleImageView;

import java.util.List;

import app.util.DeviceUtils;
import app.util.ToastUtils;

import app.chat.util.DisplayNames;
import app.chat.util.ImageLoader;

public class RecyclerViewGridListAdapter extends RecyclerView.Adapter<RecyclerViewGridListAdapter.GridViewHolder> implements View.OnClickListener {

    private Context context;
    private List<HGroupMember> members;
    private String groupId;
    private GroupInfo groupInfo;
    private OperationListener listener;
    /**
     * Written on each card tap and read in the same handler, so it only holds the last tapped
     * member's status.
     */
    private int selectedStatus;
    private int userRole;

    public RecyclerViewGridListAdapter(Context context, List<HGroupMember> members, String groupId, int userRole, GroupInfo groupInfo) {
        this.context = context;
        this.members = members;
        this.groupId = groupId;
        this.userRole = userRole;
        this.groupInfo = groupInfo;
    }

    @Override
    public void onBindViewHolder(@NonNull final GridViewHolder holder, final int position) {
        final HGroupMember member = members.get(position);
        holder.bindMember(member);
        // Listeners are rebuilt on every bind so they capture the current member and position. The
        // captured position stays as it is until the row is bound again.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isFastClick()) {
                    return;
                }
                selectedStatus = member.getStatus();
                // When the group's add-friend and admin flags are both 0, only a member with
                // positive status can be opened; status 1 shows the owner tag and 2 the admin tag.
                // A status of 0 gets the not-allowed toast.
                if (groupInfo.getAddFriendFlag() == 0 && groupInfo.getIsAdmin() == 0) {
                    if (selectedStatus > 0) {
                        HChatRoom chatRoom = ChatRoomHelper.getOrCreateRoom(member.getGroupId(), "group");
                        FriendInfoActivity.Companion.start(context, chatRoom, (int) member.getAccountId());
                    } else {
                        ToastUtils.postShowToast(context.getString(R.string.tip_not_allow_group_friend));
                    }
                } else {
                    // Otherwise the only block is when both the session user and this member have
                    // account type 3. A member with no account info falls through to opening the
                    // screen.
                    MemberInfo memberInfo = member.getAccountVo();
                    if (AppSession.getInstance().getUserInfo().getAccountType() == 3 && memberInfo != null && memberInfo.getAccountType() == 3) {
                        ToastUtils.postShowToast(context.getString(R.string.tip_not_allow_group_friend));
                    } else {
                        // The room passed along is the member's group room, looked up or created
                        // by group id.
                        HChatRoom chatRoom = ChatRoomHelper.getOrCreateRoom(member.getGroupId(), "group");
                        FriendInfoActivity.Companion.start(context, chatRoom, (int) member.getAccountId());
                    }
                }
            }
        });

        holder.muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    // The label follows the mask that bindMember set: a hidden mask gives the
                    // first label and a visible one the second. For example, a status 0 member
                    // with accountSpeak "0" has the mask shown and gets the second label.
                    String forbidText = holder.mutedMask.getVisibility() == View.GONE ? "禁言" : "解除禁言";
                    // forbidVisibility is VISIBLE for role 2, or for role 1 acting on a plain
                    // member (status 0). Otherwise it is GONE. The listener receives it unchanged.
                    final int forbidVisibility = (userRole == 2 || (userRole == 1 && member.getStatus() == 0)) ? View.VISIBLE : View.GONE;
                    listener.onMemberAction(position, forbidVisibility, forbidText, holder.muteButton);
                }
            }
        });

    }


    public interface OperationListener {
        void onMemberAction(int position, int forbidVisibility, String forbidText, View anchor);
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_group_list_grid, parent, false);
        return new GridViewHolder(contentView);
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView remarkView;
        private View mutedMask;
        private TextView muteButton;
        private TextView ownerTag;
        private TextView adminTag;

        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            ownerTag = (TextView) itemView.findViewById(R.id.tv_group_owner_tag);
            adminTag = (TextView) itemView.findViewById(R.id.tv_group_admin_tag);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.member);
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_portrait);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            remarkView = (TextView) itemView.findViewById(R.id.group_remark);
            mutedMask = itemView.findViewById(R.id.iv_mute_mask);
            muteButton = (TextView) itemView.findViewById(R.id.iv_mute);
        }

        public void bindMember(HGroupMember member) {
            // Both tags are set on every branch, so a recycled holder never keeps a tag from its
            // previous member.
            if (member.getStatus() == 1) {
                ownerTag.setVisibility(View.VISIBLE);
                adminTag.setVisibility(View.GONE);
            } else if (member.getStatus() == 2) {
                adminTag.setVisibility(View.VISIBLE);
                ownerTag.setVisibility(View.GONE);
            } else {
                adminTag.setVisibility(View.GONE);
                ownerTag.setVisibility(View.GONE);
            }
            // A group note wins. Otherwise the friend lookup is used, and it counts as missing
            // when it is empty or just the account id as text.
            if (!TextUtils.isEmpty(member.getGroupNote())) {
                nameView.setText(member.getGroupNote());
            } else {
                String name = DisplayNames.getFriendNameOrId((int) member.getAccountId());
                // For example, account 1024 with lookup result "1024", nickname "nick" and
                // assistant note "vip" shows "nick(vip)"; with no account info the name is empty.
                if (TextUtils.isEmpty(name) || String.valueOf(member.getAccountId()).equals(name)) {
                    String assistantNote = "";
                    if (member.getAccountVo() != null && !TextUtils.isEmpty(member.getAccountVo().getAssistantNote())) {
                        assistantNote = "(" + member.getAccountVo().getAssistantNote() + ")";
                    }
                    if(member.getAccountVo() == null) {
                        name = "";
                    } else {
                        name = member.getAccountVo().getNickName() + assistantNote;
                    }
                }
                nameView.setText(name);
            }
            // Remarks appear only for roles 1 and 2; every other case clears and hides the view so
            // recycled cards show nothing stale.
            if ((userRole == 1 || userRole == 2) && !TextUtils.isEmpty(member.getGroupRemarks())) {
                remarkView.setText("群备注:" + member.getGroupRemarks());
                remarkView.setVisibility(View.VISIBLE);
            } else {
                remarkView.setText("");
                remarkView.setVisibility(View.GONE);
            }
            // An empty URL is passed when account info is missing instead of reading the avatar
            // from null.
            ImageLoader.loadImageInContextWithPlaceholder(context, member.getAccountVo() == null ? "" : member.getAccountVo().getAvatar(), avatarView, R.drawable.group_default_avatar);
            // Status 2 members never show the mask; all other members show it only while
            // accountSpeak equals "0", ignoring case.
            if (member.getStatus() == 2 || !"0".equalsIgnoreCase(member.getAccountSpeak())) {
                mutedMask.setVisibility(View.GONE);
            } else {
                mutedMask.setVisibility(View.VISIBLE);
            }
            // Only roles 1 and 2 see a mute button, and never on their own card, which is found by
            // comparing the account id as text with the session user id, ignoring case.
            if (userRole == 2 || userRole == 1) {
                String uid = AppSession.getInstance().getUserInfo().getId();
                if ((member.getAccountId() + "").equalsIgnoreCase(uid)) {
                    muteButton.setVisibility(View.GONE);
                } else {
                    muteButton.setVisibility(View.VISIBLE);
                }
            } else {
                muteButton.setVisibility(View.GONE);
            }

        }
    }
}
