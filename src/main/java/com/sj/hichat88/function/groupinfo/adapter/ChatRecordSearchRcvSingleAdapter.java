/*
 * Shows chat-record search results, using one row style for the whole adapter chosen by
 * messageType. Types 13002 and 11000 use the file row; any other value uses the text row. The base
 * adapter gets the list through loadData and calls bindItem, which dispatches on the holder class
 * to bindTextMessage or bindFileMessage. Each fills an avatar, a name and a time, which is HH:mm
 * for messages from today by server time and a date otherwise. Text rows and type-11000 rows
 * highlight the keyword set through setKeyword. Text rows and other file rows report their index
 * to their registered click listener when tapped.
 */
package com.sj.hichat88.function.groupinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.manage.db.FriendManager;

import java.util.List;

import app.chat.util.LinkUtils;
import app.chat.util.ImageLoader;
import app.chat.util.DisplayNames;


import app.util.DeviceUtils;

import app.chat.util.DateUtils;
import app.util2.FileUtils;

/**
 * 聊天记录搜索结果展示
 */
public class ChatRecordSearchRcvSingleAdapter extends BaseRcvAdapter {


    /**
     * Used to inflate rows and load avatars. It is also handed to the base adapter for inflating
     * the empty row.
     */
    private Context context;

    /**
     * 搜索结果集合
     */
    private List<ChatMessage> messages;

    /**
     * 当前搜索关键字
     */
    private String keyword = "";

    private int chatType;

    // 类型，决定条目使用的展示样式
    private int messageType;

    /**
     * The messages list is what loadData gives the base adapter, and the positions passed to
     * bindItem index into it. messageType fixes the row layout for every item.
     */
    public ChatRecordSearchRcvSingleAdapter(Context context, List<ChatMessage> messages, int chatType,
                                            int messageType) {
        this.context = context;
        this.messages = messages;
        this.chatType = chatType;
        this.messageType = messageType;
    }

    /**
     * 绑定文件类消息
     */
    private void bindFileMessage(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because bindItem routes only FileViewHolder here, and
        // createItemViewHolder builds that holder only for messageType 13002 or 11000.
        final FileViewHolder h = (FileViewHolder) holder;
        ChatMessage chatMessage = messages.get(position);
        // Type 11000 reuses the file row but hides the file block and shows contentView. That view
        // holds the message text with the red mention highlight.
        if (messageType == 11000) {
            // 该类型不展示文件样式，只展示文本内容
            String msg = messages.get(position).getContent();
            if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(msg)) {
                LinkUtils.setRedHighlightedMentionText(h.contentView, msg, messages.get(position).getConversationId(), keyword, messages.get(position).getAitUsers());
            }
            if (chatMessage != null) {
                if (chatMessage.getSendInfo() != null) {
                    ImageLoader.loadImageInContext(context, chatMessage.getSendInfo().getAvatar(), h.avatarView);
                    h.nameView.setText(DisplayNames.getMemberNameWithRemarks(chatMessage.getConversationId(), chatMessage.getSenderId(), chatMessage, 0));
                }
                // The today check uses server time. A message from today shows a time such as
                // 14:05, and an older one goes through formatDate.
                if (DateUtils.isSameDay(DateUtils.getServerTime(), messages.get(position).getCreateTimestamp())) {
                    h.timeView.setText(DateUtils.formatMillis(messages.get(position).getCreateTimestamp(), "HH:mm"));
                } else {
                    h.timeView.setText(DateUtils.formatDate(messages.get(position).getCreateTimestamp()));
                }
                h.contentLayout.setVisibility(View.GONE);
                h.contentView.setVisibility(View.VISIBLE);
                //文本内容上的@处理
                LinkUtils.setRedHighlightedMentionText(h.contentView, msg, messages.get(position).getConversationId(), keyword, messages.get(position).getAitUsers());
            }
        } else {
            // For other file types the file block is shown and the single text line is hidden.
            h.contentView.setVisibility(View.GONE);
            h.contentLayout.setVisibility(View.VISIBLE);
            if (chatMessage != null) {
                if (chatMessage.getSendInfo() != null) {
                    ImageLoader.loadImageInContext(context, chatMessage.getSendInfo().getAvatar(), h.avatarView);
                    h.nameView.setText(DisplayNames.getMemberNameWithRemarks(chatMessage.getConversationId(), chatMessage.getSenderId(), chatMessage, 0));
                }
                if (DateUtils.isSameDay(DateUtils.getServerTime(), messages.get(position).getCreateTimestamp())) {
                    h.timeView.setText(DateUtils.formatMillis(messages.get(position).getCreateTimestamp(), "HH:mm"));
                } else {
                    h.timeView.setText(DateUtils.formatDate(messages.get(position).getCreateTimestamp()));
                }
                // File details come from the first fileInfo entry when it has an origin path. The
                // icon is picked by the lowercase extension from the last dot: for example,
                // Report.PDF gives .pdf and a.tar.gz gives .gz. A path with no dot leaves the icon
                // unset.
                if (chatMessage.getFileInfo() != null && chatMessage.getFileInfo().size() > 0
                        && !TextUtils.isEmpty(chatMessage.getFileInfo().get(0).getOriginPath())) {
                    String filePath = chatMessage.getFileInfo().get(0).getOriginPath().toLowerCase();
                    int dotIndex = filePath.lastIndexOf(".");
                    // 无扩展名时不设置文件图标
                    if (dotIndex >= 0) {
                        String substring = filePath.substring(dotIndex);
                        app.glide.ImageLoader.loadPlaceholderResource(DeviceUtils.getFileIconRes(substring)).into(h.fileIconView);
                    }
                    h.fileNameView.setText(chatMessage.getFileInfo().get(0).getFileName());
                    h.fileSizeView.setText(FileUtils.formatFileSize(chatMessage.getFileInfo().get(0).getFileLength()));
                } else if (!TextUtils.isEmpty(chatMessage.getBusinessBody())) {
                    LocalFile localFile = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
                    if (localFile != null) {
                        h.fileNameView.setText(localFile.getFileName());
                        h.fileSizeView.setText(FileUtils.formatFileSize(localFile.getFileLength()));
                        if (!TextUtils.isEmpty(localFile.getFileName())) {
                            String filePath = localFile.getFileName().toLowerCase();
                            int dotIndex = filePath.lastIndexOf(".");
                            // 无扩展名时不设置文件图标
                            if (dotIndex >= 0) {
                                String substring = filePath.substring(dotIndex);
                                app.glide.ImageLoader.loadPlaceholderResource(DeviceUtils.getFileIconRes(substring)).into(h.fileIconView);
                            }
                        }
                    }
                }
            }
            // The listener is replaced on every bind so that it reports this row's index into
            // messages.
            h.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileClickListener != null) {
                        fileClickListener.onFileClick(position);
                    }
                }
            });
        }
    }

    /**
     * 绑定普通文本消息
     */
    private void bindTextMessage(RecyclerView.ViewHolder holder, final int position) {
        // Name and avatar come first from the local friend record for the sender id. If there is
        // none, they come from the message's sendInfo. An empty avatar URL skips loading, while an
        // empty name clears the label.
        final MessageViewHolder messageHolder = (MessageViewHolder) holder;
        //从数据库读取对应好友的头像，昵称
        FriendInfo friendInfo = FriendManager.getFriendInfo(messages.get(position).getSenderId());
        String nickName = "";
        String headerImageUrl = "";
        if (friendInfo != null) {
            nickName = friendInfo.getNickName();
            headerImageUrl = friendInfo.getAvatar();
        } else {
            ChatMessage chatMessage = messages.get(position);
            // 不是好友时从消息的发送者信息里取
            if (chatMessage != null && chatMessage.getSendInfo() != null) {
                headerImageUrl = chatMessage.getSendInfo().getAvatar();
                nickName = DisplayNames.getMemberNameWithRemarks(chatMessage.getConversationId(), chatMessage.getSenderId(), chatMessage, 0);
            }
        }
        //设置头像和昵称
        if (!TextUtils.isEmpty(headerImageUrl)) {
            ImageLoader.loadImageInContext(context, headerImageUrl, messageHolder.avatarView);
        }
        if (!TextUtils.isEmpty(nickName)) {
            messageHolder.nickNameView.setText(nickName);
        } else {
            messageHolder.nickNameView.setText("");
        }
        String msg = messages.get(position).getContent();
        if (msg == null) {
            messageHolder.contentView.setText("");
        }
        // With a keyword and non-empty content, the text gets the blue mention highlight; in every
        // other case it is set as plain text.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(msg)) {
            //文本内容上的@处理
            LinkUtils.setBlueHighlightedMentionText(messageHolder.contentView, msg, messages.get(position).getConversationId(), keyword, messages.get(position).getAitUsers());
        } else {
            messageHolder.contentView.setText(msg);
        }
        if (DateUtils.isSameDay(DateUtils.getServerTime(), messages.get(position).getCreateTimestamp())) {
            messageHolder.timeView.setText(DateUtils.formatMillis(messages.get(position).getCreateTimestamp(), "HH:mm"));
        } else {
            messageHolder.timeView.setText(DateUtils.formatDate(messages.get(position).getCreateTimestamp()));
        }
        // Re-set on every bind, so a tap reports this row's index into messages.
        messageHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageClickListener != null) {
                    messageClickListener.onMessageClick(position);
                }
            }
        });

    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class that createItemViewHolder produced, not on the message
        // content.
        if (holder instanceof MessageViewHolder) {
            bindTextMessage(holder, position);
        } else if (holder instanceof FileViewHolder) {
            bindFileMessage(holder, position);
        }
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(int viewType) {
        // viewType is ignored. The layout depends only on messageType, so 13002 or 11000 gives the
        // item_friend_list file row and any other value gives the item_friend_save_list text row.
        if ((messageType == 13002) || (messageType == 11000)) {
            return new FileViewHolder(View.inflate(context, R.layout.item_friend_list, null));
        } else {
            return new MessageViewHolder(View.inflate(context, R.layout.item_friend_save_list, null));
        }
    }

    @Override
    protected List loadData() {
        // Returns the constructor's list, which the base adapter reads once on its first
        // getItemCount. Both classes then hold the same list object.
        return messages;
    }

    /**
     * 消息或文件条目点击回调接口
     */
    private OnFileClickListener fileClickListener;
    /**
     * Both listeners may stay null, in which case row taps do nothing.
     */
    private OnMessageClickListener messageClickListener;

    public void setOnFileClickListener(OnFileClickListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }

    public void setOnMessageClickListener(OnMessageClickListener messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    public void setKeyword(String newKey) {
        // Only stores the keyword, and no redraw is triggered here. Rows use the new keyword the
        // next time they are bound.
        keyword = newKey;
    }

    /**
     * 普通文本消息ViewHolder
     */
    private static class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nickNameView;
        private TextView contentView;
        private TextView timeView;
        private RelativeLayout clickLayout;

        public MessageViewHolder(View itemView) {
            // Looks up the text-row views from item_friend_save_list. clickLayout is the tap
            // target.
            super(itemView);
            avatarView = itemView.findViewById(R.id.search_result_avatar_view);
            nickNameView = itemView.findViewById(R.id.search_result_name_view);
            contentView = itemView.findViewById(R.id.search_result_content_view);
            timeView = itemView.findViewById(R.id.search_result_time_view);
            clickLayout = itemView.findViewById(R.id.message_search_result_layout);
        }

    }

    /**
     * 文件类消息ViewHolder
     */
    private static class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private ImageView fileIconView;
        private TextView fileNameView;
        private TextView fileSizeView;
        private ImageView containerView;
        private RelativeLayout contentLayout;
        private TextView contentView;

        public FileViewHolder(View itemView) {
            // Looks up the file-row views from item_friend_list. containerView, an ImageView, is
            // the tap target for file rows.
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.friend_list_image);
            nameView = (TextView) itemView.findViewById(R.id.friend_list_nickname);
            timeView = (TextView) itemView.findViewById(R.id.friend_list_bottom_text);
            fileIconView = (ImageView) itemView.findViewById(R.id.cloud_mgr_list_img);
            fileNameView = (TextView) itemView.findViewById(R.id.cloud_mgr_list_info);
            fileSizeView = (TextView) itemView.findViewById(R.id.cloud_mgr_list_info_second);
            containerView = (ImageView) itemView.findViewById(R.id.chatting_list_item_layout);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.friend_list_friend_layout);
            contentView = (TextView) itemView.findViewById(R.id.friend_list_top_text);
        }
    }

    public interface OnMessageClickListener {
        /**
         * 点击消息条目回调
         *
         * @param position 消息在列表中的索引
         */
        void onMessageClick(int position);
    }

    public interface OnFileClickListener {
        /**
         * 点击文件条目回调
         *
         * @param position 文件在列表中的索引
         */
        void onFileClick(int position);
    }
}
