/*
 * Shows a list of a group's members, anchored to the bottom of the screen, so the user can insert
 * a mention into a chat input. The constructor stores the group id, admin role and target
 * EditText, then builds the views and window, then loads the member list from GroupMemberHelper.
 * Tapping a row passes MentionUtils an @-prefixed nickname, an @-prefixed remark-aware display
 * name and the member id, then closes the dialog. The all-members entry inserts one fixed mention
 * instead. The row adapter reads the same groupId and adminRole fields, so names in the list match
 * the names inserted.
 */
package com.sj.hichat88.function.chatroom.view.at;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.util.DisplayNames;
import app.glide.ImageLoader;
import app.mention.MentionUtils;
import app.util.DeviceUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HGroupMember;
import com.sj.hichat88.function.manage.db.GroupMemberHelper;

import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class ChatAtMemberDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;
    private TextView allMembersText;
    private RecyclerView memberRecycler;
    private AtMemberAdapter memberAdapter;
    /**
     * The same list object is handed to the adapter in loadMembers, so a click position from the
     * adapter indexes this list directly.
     */
    private List<HGroupMember> members;
    /**
     * Passed to DisplayNames and GroupMemberHelper. Both the click handler and the adapter read it
     * after construction.
     */
    private int groupId;
    /**
     * Forwarded unchanged to DisplayNames.getMemberNameWithRemarks wherever a name is built.
     */
    private int adminRole;
    /**
     * The input that receives mentions. It stays package-visible and is only written to through
     * MentionUtils.
     */
    EditText inputEdit;

    /**
     * The fields are assigned before initViews and loadMembers run. loadMembers reads groupId, and
     * the adapter later reads groupId and adminRole.
     */
    public ChatAtMemberDialog(@NonNull Context context, int groupId, int adminRole, EditText inputEdit) {
        super(context, R.style.mentionListDialog);
        this.inputEdit = inputEdit;
        this.adminRole = adminRole;
        this.groupId = groupId;
        initViews();
        loadMembers();
    }

    /**
     * Must run before loadMembers, because loadMembers calls setList on the adapter created here.
     */
    private void initViews() {
        View hdView = DeviceUtils.inflate(R.layout.dialog_chat_at_member);

        memberRecycler = hdView.findViewById(R.id.img_rv);
        allMembersText = hdView.findViewById(R.id.tv_all_members);
        closeButton = hdView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        allMembersText.setOnClickListener(this);

        memberRecycler = hdView.findViewById(R.id.img_rv);
        memberAdapter = new AtMemberAdapter();
        memberRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        memberRecycler.setAdapter(memberAdapter);
        // The handler reads members at click time, so a later loadMembers call is picked up
        // without rebinding.
        memberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position comes from the adapter, which holds the same list as members, so
                // the two stay in step. The id is narrowed to int for both DisplayNames and
                // MentionUtils.
                int memberId = (int) members.get(position).getAccountId();
                String use =
                    DisplayNames.getMemberNameWithRemarks(groupId, memberId, null, adminRole);
                // When the member has no account info, the nickname falls back to the display
                // name. In that case both mention texts are the same string.
                String real = members.get(position).getAccountVo() != null
                    ? members.get(position).getAccountVo().getNickName() : use;

                MentionUtils.insertMention(inputEdit, "@" + real, "@" + use, memberId);
                // Uses dismiss, where onClick uses cancel, so a cancel listener on the dialog is
                // not triggered by picking a member.
                ChatAtMemberDialog.this.dismiss();
            }
        });

        // Removes the dim and decor padding, spans the full width and sits at the bottom. The y
        // offset of 56dp lifts the window above the bottom edge, because with BOTTOM gravity y
        // counts upward from that edge.
        Window dialogWindow = this.getWindow();
        dialogWindow.setDimAmount(0);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.y = DeviceUtils.dpToPx(56);
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mentionListDialog);
        this.setContentView(hdView);
    }

    /**
     * Public so callers can refresh the list. It replaces members and the adapter data together,
     * keeping click positions valid.
     */
    public void loadMembers() {
        members = GroupMemberHelper.getSelfMemberships(groupId);
        memberAdapter.setList(members);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close) {
            cancel();
        } else if (i == R.id.tv_all_members) {
            String name = "@全体成员";
            MentionUtils.insertMention(inputEdit, name, "", 0);
            cancel();
        }
    }

    public class AtMemberAdapter extends BaseQuickAdapter<HGroupMember, BaseViewHolder> {

        public AtMemberAdapter() {
            super(R.layout.item_recycler_chat_member);
        }

        /**
         * Binds one row: the name uses the same remark-aware lookup as the click handler. The
         * avatar loads from its URL only when account info exists and the URL is non-empty.
         * Otherwise the default head is loaded explicitly, so a recycled row never keeps the
         * previous member's picture.
         */
        @Override
        protected void convert(BaseViewHolder helper, HGroupMember item) {
            //设置成员昵称
            int memberId = (int) item.getAccountId();
            helper.setText(R.id.tv_name,
                DisplayNames.getMemberNameWithRemarks(groupId, memberId, null, adminRole));
            //设置成员头像
            if (item.getAccountVo() != null && !TextUtils.isEmpty(item.getAccountVo().getAvatar())) {
                ImageLoader.loadUrl(item.getAccountVo().getAvatar()).into(
                    helper.getView(R.id.head_image));
            } else {
                ImageLoader.loadPlaceholderResource(R.drawable.ic_default_head).into(
                    helper.getView(R.id.head_image));
            }
        }
    }
}
