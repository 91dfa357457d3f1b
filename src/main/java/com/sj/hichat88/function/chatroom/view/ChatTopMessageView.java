/*
 * Shows the chat page's pinned messages as a vertical pager with a column of indicator bars beside
 * it. setTopMessages sorts the given rows by creation timestamp, oldest first, hands them to the
 * pager adapter, builds one selection flag per row for the indicator adapter, and starts on the
 * row with the latest timestamp. bind supplies the room and the listener that later calls read.
 * When a scroll settles or a row is tapped, that row's message id goes to the listener. The expand
 * button either hides a lone pin, asking the activity to unpin it after an admin check, or opens a
 * dialog listing every pin.
 */
package com.sj.hichat88.function.chatroom.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.ReplyMsgBody;
import com.sj.hichat88.bean.msg.TopMessage;
import com.sj.hichat88.function.chatroom.ChatRoomActivity;
import com.sj.hichat88.function.chatroom.util.MyLoopLayoutManager;
import com.sj.hichat88.function.manage.db.GroupManager;
import com.sj.hichat88.view.dialog.MessageTopDialog;

import app.chat.util.LinkUtils;
import app.glide.ImageLoader;
import app.intent.IntentKeys;
import app.util.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页置顶消息
 */
public class ChatTopMessageView extends FrameLayout {
    private TopMessageAdapter topAdapter;
    private TopIndicatorAdapter indicatorAdapter;
    private RecyclerView messageRecycler, indicatorRecycler;
    private MyLoopLayoutManager layoutManager;
    private ImageView expandButton;
    /**
     * Position of the highlighted row in both lists; -1 means none, as after reset.
     */
    private int currentIndex = -1;
    /**
     * One flag per pager row, true only at currentIndex; the scroll listener edits entries and
     * then calls notifyItemChanged on the indicator adapter, which was given this list in
     * setTopMessages.
     */
    private List<Boolean> selectedFlags = new ArrayList<>();
    /**
     * Message heads of the pinned rows, skipping rows without a head, so it can be shorter than
     * the pager's data; passed to MessageTopDialog and counted by getTopMessages.
     */
    private List<ChatMessage> topMessages = new ArrayList<>();
    private ChatTopMessageView.OnTopMessageClickListener listener;
    /**
     * Set by bind; read for the admin check and as a dialog argument when the expand button is
     * pressed.
     */
    private HChatRoom chatRoom;

    /**
     * Inflates the layout into this view and wires both lists; runs once from the constructor,
     * outside edit mode.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.layout_chat_top, this);

        messageRecycler = findViewById(R.id.top_msg_recycler);

        expandButton = findViewById(R.id.top_msg_expand);

        expandButton.setOnClickListener(v -> onExpandClick(context, v));

        // Pager snapping settles each fling on a single row, so the idle state below sees one row
        // in place.
        SnapHelper snapHelper = new PagerSnapHelper();

        topAdapter = new ChatTopMessageView.TopMessageAdapter();
        topAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            onItemClick(baseQuickAdapter, view, i);
        });

        layoutManager = new MyLoopLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        messageRecycler.setLayoutManager(layoutManager);
        messageRecycler.setAdapter(topAdapter);
        snapHelper.attachToRecyclerView(messageRecycler);
        messageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Only a settled scroll updates the selection, not every frame of a drag.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 获取当前可见项的位置
                        int centerPosition = layoutManager.findFirstVisibleItemPosition();
                        // Settling on the row that is already selected changes nothing and does
                        // not notify the listener again.
                        if (currentIndex == centerPosition) return;
                        // 更新当前选中项的状态
                        if (currentIndex >= 0 && currentIndex < selectedFlags.size()) {
                            selectedFlags.set(currentIndex, false);
                            indicatorAdapter.notifyItemChanged(currentIndex);
                        }
                        // 设置新的当前选中项
                        if (centerPosition >= 0 && centerPosition < selectedFlags.size()) {
                            currentIndex = centerPosition;
                            selectedFlags.set(currentIndex, true);
                            indicatorAdapter.notifyItemChanged(currentIndex);
                            // 滚动指示器
                            indicatorRecycler.scrollToPosition(currentIndex);
                            // Settling on a row is reported just like tapping it, so the chat can
                            // jump to that message; the size check on the pager's data guards
                            // against flags and rows differing in count.
                            if (listener != null) {
                                if (centerPosition < topAdapter.getData().size()) {
                                    Long msgId = topAdapter.getData().get(centerPosition).getMsgId();
                                    listener.onMessageClick(msgId);
                                }
                            }
                        }
                        break;
                }
            }
        });

        // The indicator list follows the pager only through the scrollToPosition calls made in the
        // scroll listener and in setTopMessages.
        indicatorRecycler = findViewById(R.id.top_indicator_recycler);
        LinearLayoutManager indicatorLayoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        indicatorRecycler.setLayoutManager(indicatorLayoutManager);
        indicatorAdapter = new ChatTopMessageView.TopIndicatorAdapter();
        indicatorRecycler.setAdapter(indicatorAdapter);
    }

    /**
     * Rapid repeats are dropped by the fast-click check. With exactly one pinned row the button
     * hides this view and, only when the host is ChatRoomActivity, a room is bound, its group is
     * found and the group's admin value is non-zero, tells the activity to set that message's
     * pinned state to false. Otherwise it opens MessageTopDialog with the room and the list of
     * heads.
     */
    private void onExpandClick(Context context, View view) {
        if (DeviceUtils.isFastClick()) return;
        if (topAdapter.getData().size() == 1) {
            expandButton.setImageResource(R.drawable.arrow_expand_up);
            setVisibility(GONE);
            //取消置顶
            if (context instanceof ChatRoomActivity) {
                if (chatRoom != null) {
                    GroupInfo groupInfo = GroupManager.getGroup(chatRoom.getConversationId());
                    if (groupInfo != null && groupInfo.getIsAdmin() != 0) {
                        ChatMessage chatMessage = topAdapter.getData().get(0).getMessageHeadVo();
                        ((ChatRoomActivity) context).onTopStateChanged(chatMessage, false);
                    }
                }
            }
        } else {
            expandButton.setImageResource(R.drawable.arrow_expand_down);
            if (context instanceof AppCompatActivity) {
                MessageTopDialog dialog = new MessageTopDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable(IntentKeys.roomInfo, chatRoom);
                // The heads list is created as an ArrayList, so the cast to Serializable holds.
                bundle.putSerializable(IntentKeys.messageItem, (Serializable) topMessages);
                dialog.setArguments(bundle);
                dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "MessageTopDialog");
            }
        }
    }

    /**
     * Tapping a row reports its message id; positions past the end of the adapter's data are
     * ignored.
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (listener != null) {
            if (i < topAdapter.getData().size()) {
                Long msgId = topAdapter.getData().get(i).getMsgId();
                listener.onMessageClick(msgId);
            }
        }
    }

    /**
     * 比较两个TopMessage对象的消息发送时间
     * @param message1 第一个TopMessage对象
     * @param message2 第二个TopMessage对象
     * @return 如果message1比message2晚，返回正数；如果相等，返回0；如果message1比message2早，返回负数
     */
    private static int compareByTime(TopMessage message1, TopMessage message2) {
        // 检查消息头信息是否为null，如果为null则直接返回0（认为相等）
        if (message1.getMessageHeadVo() == null || message2.getMessageHeadVo() == null) {
            // A row without a head ties with any other row instead of throwing.
            return 0;
        }
        // 通过创建时间戳比较消息发送时间
        if (message1.getMessageHeadVo().getCreateTimestamp() >
                message2.getMessageHeadVo().getCreateTimestamp()) {
            return 1;
        }
        if (message1.getMessageHeadVo().getCreateTimestamp() <
                                message2.getMessageHeadVo().getCreateTimestamp()) {
            return -1;
        }
        return 0;
    }

    /**
     * Counts pinned message heads, not pager rows; rows without a head are left out.
     */
    public int getTopMessages() {
        return topMessages.size();
    }

    /**
     * Binds one pinned message per pager row: a #position label, the text with mentions, and an
     * icon picked from the content type and the file info parsed from the business body.
     */
    private static class TopMessageAdapter extends BaseQuickAdapter<TopMessage, BaseViewHolder> {

        public TopMessageAdapter() {
            super(R.layout.item_top_message);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, TopMessage topMessage) {
            ChatMessage chatMessage = topMessage.getMessageHeadVo();
            TextView textView = baseViewHolder.getView(R.id.top_msg_content);
            // Rows without a head show their index and plain content text, with the icons hidden.
            if (chatMessage == null) {
                baseViewHolder.getView(R.id.message_img).setVisibility(View.GONE);
                baseViewHolder.getView(R.id.message_voice).setVisibility(View.GONE);
                // Labels are 1-based: the first row shows #1.
                baseViewHolder.setText(R.id.top_msg_index, "#" + (getItemPosition(topMessage) + 1));
                textView.setText(TextUtils.isEmpty(topMessage.getContent()) ? "" : topMessage.getContent());
                return;
            }
            String content = topMessage.getContent();
            //message_img
            ImageView imageView = baseViewHolder.getView(R.id.message_img);
            // Icons start hidden on each bind so a recycled holder does not keep the previous
            // row's icon.
            imageView.setVisibility(View.GONE);
            baseViewHolder.setText(R.id.top_msg_index, "#" + (getItemPosition(topMessage) + 1));
            ImageView message_voice = baseViewHolder.getView(R.id.message_voice);
            message_voice.setVisibility(View.GONE);
            int contentType = chatMessage.getContentType();
            // The voice icon is shown only for content types 13006 and 13001.
            baseViewHolder.setVisible(R.id.message_voice, contentType == 13006
                                          || contentType == 13001);
            LocalFile localFile = null;
            if (!TextUtils.isEmpty(chatMessage.getBusinessBody())) {
                // These three types keep their file info nested in a ReplyMsgBody; every other
                // type parses the body directly as a LocalFile. When parsing yields null,
                // localFile stays null and the image icon stays hidden.
                if (chatMessage.getContentType() == 15001 ||
                                chatMessage.getContentType() == 15003
                                || chatMessage.getContentType() == 15004) {
                    ReplyMsgBody replyMsgBody = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), ReplyMsgBody.class);
                    if (replyMsgBody != null) {
                        if (replyMsgBody.getFileInfoBody() != null) {
                            localFile = replyMsgBody.getFileInfoBody();
                        }
                    }
                } else {
                    localFile = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
                }
            }
            if (localFile != null) {
                imageView.setVisibility(View.VISIBLE);
                // Types 15004, 13007 and 13002 get an icon chosen by file extension, 13003 gets
                // the default user icon, and all other types load the thumbnail with a failure
                // image.
                if (chatMessage.getContentType() == 15004
                        || chatMessage.getContentType() == 13007
                        || chatMessage.getContentType() == 13002) {
                    String fileName = localFile.getFileName().toLowerCase();
                    // 文件名没有后缀时传空后缀
                    int dotIndex = fileName.lastIndexOf(".");
                    int iconResId = DeviceUtils.getFileIconRes(dotIndex >= 0 ? fileName.substring(dotIndex) : "");
                    ImageLoader.loadPlaceholderResource(iconResId).into(imageView);
                } else if (chatMessage.getContentType() == 13003) {
                    ImageLoader.loadPlaceholderResource(R.drawable.icon_user_default).into(imageView);
                } else {
                    ImageLoader.loadUrlWithPlaceholder(localFile.getThumbnailPath(), R.drawable.failed_image).into(imageView);
                }
            }
            if (TextUtils.isEmpty(content)) {
                textView.setText("");
            } else {
                // Non-empty content is rendered with the message's mentioned users marked for its
                // conversation.
                LinkUtils.setMentionText(textView, content, chatMessage.getConversationId(), chatMessage.getAitUsers());
            }
        }
    }

    /**
     * Draws one bar per flag; the selected bar gets the darker blue, the rest the lighter one.
     */
    private static class TopIndicatorAdapter extends BaseQuickAdapter<Boolean, BaseViewHolder> {
        /**
         * Total height, in pixels, that all bars share.
         */
        private final int indicatorHeight = DeviceUtils.dpToPx(45);

        public TopIndicatorAdapter() {
            super(R.layout.item_top_indicator);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Boolean selected) {
            LinearLayout layout = baseViewHolder.getView(R.id.indicator_layout);
            // Bars split the 45dp with integer division: with 3 rows each bar gets a third of it,
            // and with 1 row the single bar takes all of it.
            layout.getLayoutParams().height = indicatorHeight / getItemCount();
            View indicator = baseViewHolder.getView(R.id.indicator_view);
            if (selected) {
                indicator.setBackgroundColor(Color.parseColor("#7EAFFF"));
            } else {
                indicator.setBackgroundColor(Color.parseColor("#C5DAFF"));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // release runs on every detach, before the superclass handles it.
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Hides the view and drops the references to the lists and adapters; reset and setTopMessages
     * use these references, so neither may be called afterwards.
     */
    public void release() {
        setVisibility(GONE);
        this.messageRecycler = null;
        this.topAdapter = null;
        this.layoutManager = null;
        if(topMessages != null) topMessages.clear();
        this.topMessages = null;
        if(selectedFlags != null) selectedFlags.clear();
        this.selectedFlags = null;
        this.indicatorRecycler = null;
        this.indicatorAdapter = null;
    }

    /**
     * Empties the flags, the heads and both adapters, hides the view and clears the selection;
     * setTopMessages calls this before each rebuild so old rows never mix with new ones.
     */
    public void reset() {
        selectedFlags.clear();
        topMessages.clear();
        topAdapter.setNewInstance(null);
        indicatorAdapter.setNewInstance(null);
        setVisibility(GONE);
        currentIndex = -1;
    }

    /**
     * Call before the user interacts, since the room and listener are read only on clicks and
     * scrolls; a null listener just means no reports.
     */
    public void bind(HChatRoom chatRoom, OnTopMessageClickListener clickListener) {
        this.chatRoom = chatRoom;
        this.listener = clickListener;
    }

    /**
     * Null or empty input leaves the view reset and hidden.
     */
    public void setTopMessages(List<TopMessage> topMessages) {
        if (topMessages == null || topMessages.size() == 0) {
            reset();
            return;
        }
        reset();
        setVisibility(VISIBLE);
        // One row shows the up arrow, and the expand click then acts as unpin; more rows show the
        // down arrow and open the dialog.
        if (topMessages.size() == 1) {
            expandButton.setImageResource(R.drawable.arrow_expand_up);
        } else {
            expandButton.setImageResource(R.drawable.arrow_expand_down);
        }
        if (topMessages.size() > 1) {
            // Sorts the caller's list in place, oldest first. Example: timestamps 30, 10, 20
            // become 10, 20, 30, currentIndex becomes 2 and the flags are false, false, true, so
            // the latest pin starts selected.
            topMessages.sort(ChatTopMessageView::compareByTime);
        }
        topAdapter.setNewInstance(topMessages);
        currentIndex = topMessages.size() - 1;
        // Flags are added for every row, heads only for rows that have one.
        for (int i = 0; i < topMessages.size(); i++) {
            selectedFlags.add(i == topMessages.size() - 1);
            if (topMessages.get(i).getMessageHeadVo() != null) {
                this.topMessages.add(topMessages.get(i).getMessageHeadVo());
            }
        }
        indicatorAdapter.setNewInstance(selectedFlags);
        // Both lists jump to the selected row without animation.
        indicatorRecycler.scrollToPosition(currentIndex);
        messageRecycler.scrollToPosition(currentIndex);
    }


    public ChatTopMessageView(@NonNull Context context) {
        this(context, null);
    }

    public ChatTopMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTopMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layout previews skip init, so the lists and adapters stay unset there.
        if (isInEditMode()) return;
        this.init(context);
    }

    /**
     * Told which pinned message to show; called on row taps and on settled scrolls.
     */
    public interface OnTopMessageClickListener {
        /**
         * 查看消息
         * @param msgId msgId
         */
        void onMessageClick(Long msgId);
    }

}
