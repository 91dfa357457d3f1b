/*
 * Binds chat messages to row layouts for one chat room. It picks a view type for each message from
 * its content type and whether the current user sent it; for some group notices it also uses the
 * room type and the user's admin role. It keeps time order when inserting single messages. It also
 * runs a multi-select mode: selections live in a map keyed by message id, are limited to certain
 * content types and to 20 entries, and are read back sorted by creation time.
 */
package com.sj.hichat88.function.chatroom.adapter;

import api.AppSession;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.GroupInfo;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.bean.SimpleUserInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.GroupCurrencyOptVO;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.manage.db.GroupManager;

import chat.item.ApprovalMessageHolder;
import chat.item.FileMessageHolder;
import chat.item.FileWithTextHolder;
import chat.item.ImageMessageHolder;
import chat.item.OpenLiveMessageHolder;
import chat.item.PlaceholderProvider;
import chat.item.ReplyMessageProvider;
import chat.item.UserCardMessageHolder;
import chat.item.VideoMessageProvider;
import chat.item.LongImageMessageHolder;
import chat.item.VoiceMessageHolder;

import app.chat.provider2.FriendVerifyProvider;
import app.chat.provider2.NoticeProvider;
import app.chat.provider2.SystemNoticeProvider;

import app.chat.provider.ApprovalItemProvider;
import app.chat.provider.CardImageProvider;
import app.chat.provider.FileItemProvider;
import app.chat.provider.FileReplyProvider;
import app.chat.provider.FileWithTextItemProvider;
import app.chat.provider.ImageMessageProvider;
import app.chat.provider.ImageFileProvider;
import app.chat.provider.LongImageMessageProvider;
import app.chat.provider.OpenLiveItemProvider;
import app.chat.provider.OpenLiveProvider;
import app.chat.provider.TextMessageProvider;
import app.chat.provider.PlaceholderMessageProvider;
import app.chat.provider.UnknownMessageProvider;
import app.chat.provider.UserCardItemProvider;
import app.chat.provider.VoiceCallProvider;
import app.chat.provider.VoiceMessageProvider;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseMessageAdapter extends BaseProviderMultiAdapter<ChatMessage> {

    /**
     * Public and nullable; isPrivateOrAssistantRoom treats a null room as private.
     */
    public HChatRoom room;
    private final String selfId;
    private boolean multiSelectMode = false;
    /**
     * Keyed by msgId, so two messages sharing an id count as one selection. setMultiSelectMode
     * replaces it with a fresh map when the mode turns on and sets it to null when the mode turns
     * off.
     */
    Map<Long, ChatMessage> selectedMessages;
    /**
     * Copied from GroupInfo.getIsAdmin for group rooms. Any non-zero value makes group notices use
     * the full style, view type 6, in getItemType.
     */
    private int adminRole = 0;
    private boolean selectAllEnabled = false;

    public BaseMessageAdapter(HChatRoom room) {
        this.room = room;
        // Only group rooms look up the admin role. Private and assistant rooms keep 0, and so does
        // a group that GroupManager does not return.
        if (!isPrivateOrAssistantRoom()) {
            GroupInfo group = GroupManager.getGroup(this.room.getConversationId());
            if (null != group) {
                this.adminRole = group.getIsAdmin();
            }
        }
        // Kept as a string because isSelfSender compares it with the int sender id converted to
        // text.
        selfId = AppSession.getInstance().getUserInfo().getId();
        selectedMessages = new HashMap<>();
        // BaseProviderMultiAdapter draws each row with the registered provider whose type matches
        // what getItemType returns, so those numbers must match the types these providers declare.
        addItemProvider(new TextMessageProvider());
        addItemProvider(new chat.item.TextMessageProvider());
        addItemProvider(new FileReplyProvider());
        addItemProvider(new ReplyMessageProvider());
        addItemProvider(new CardImageProvider());
        addItemProvider(new chat.item.ImageMessageProvider());
        addItemProvider(new LongImageMessageProvider());
        addItemProvider(new LongImageMessageHolder());
        addItemProvider(new FileItemProvider());
        addItemProvider(new FileMessageHolder());
        addItemProvider(new VoiceMessageProvider());
        addItemProvider(new VoiceMessageHolder());
        addItemProvider(new NoticeProvider());
        addItemProvider(new UserCardItemProvider());
        addItemProvider(new UserCardMessageHolder());
        addItemProvider(new UnknownMessageProvider());
        addItemProvider(new chat.item.UnknownMessageProvider());
        addItemProvider(new PlaceholderMessageProvider());
        addItemProvider(new PlaceholderProvider());
        addItemProvider(new VoiceCallProvider());
        addItemProvider(new chat.item.VoiceCallProvider());
        addItemProvider(new FriendVerifyProvider());
        addItemProvider(new SystemNoticeProvider());
        addItemProvider(new FileWithTextItemProvider());
        addItemProvider(new FileWithTextHolder());
        addItemProvider(new ImageFileProvider());
        addItemProvider(new ImageMessageHolder());
        addItemProvider(new ImageMessageProvider());
        addItemProvider(new VideoMessageProvider());
        addItemProvider(new OpenLiveProvider());
        addItemProvider(new OpenLiveMessageHolder());
        addItemProvider(new ApprovalItemProvider());
        addItemProvider(new ApprovalMessageHolder());
        addItemProvider(new OpenLiveItemProvider());
        addItemProvider(new chat.item.OpenLiveProvider());
        // Taps and long presses on these child views go to the adapter's child click listeners
        // instead of the row's own listener.
        addChildLongClickViewIds(R.id.tv_content, R.id.llyMerge, R.id.cardview, 2131296453, R.id.chat_content_tv, 2131296900, 2131298156, 2131297659, 2131296876,
                R.id.flyVideo, R.id.iv_icon_avatar, R.id.cardView, 2131296676);
        addChildClickViewIds(R.id.tv_content, R.id.iv_icon_avatar, R.id.cardview, R.id.cardView, 2131296900, 2131298156, 2131296453, R.id.flyVideo, R.id.llyMerge,
                R.id.tvReferenceName, 2131297659, R.id.tvAddFriend, R.id.iv_anim_sendloading, R.id.tvTopMsg);
    }

    /**
     * When the list is in ascending time order, as insertMessageSorted keeps it, the first item is
     * the oldest. An empty list gives 0.
     */
    public long getFirstCreateTimestamp(){
        if (getData().size() > 0){
            return getData().get(0).getCreateTimestamp();
        }
        return 0;
    }

    /**
     * Most content types map to a pair of view types, one for your own messages and one for
     * others', e.g. 12000 gives 11 when sent by you and 1 otherwise. Notice types in the 17xxx
     * range ignore the sender. Unlisted types (2000 and 18000 among them: no row is drawn for them)
     * get 101 or 100.
     */
    @Override
    protected int getItemType(List<? extends ChatMessage> data, int position) {
        ChatMessage model = data.get(position);
        boolean mine = isSelfSender(model.getSenderId());
        switch (model.getContentType()) {
            case 11000:
            case 14000:
                return mine ? 10 : 0;
            case 12000:
                return mine ? 11 : 1;
            case 13000:
                return mine ? 21 : 20;
            case 13001:
                return mine ? 25 : 24;
            case 13002:
            case 13003:
                return mine ? 12 : 2;
            case 13004:
                return mine ? 23 : 22;
            case 13005:
                return mine ? 33 : 32;
            case 13006:
                return mine ? 35 : 34;
            case 13007:
                return mine ? 31 : 30;
            case 15000:
            case 15001:
            case 15002:
            case 15003:
            case 15004:
                return mine ? 13 : 3;
            case 16000:
                return mine ? 15 : 5;
            case 17050:
                return 6;
            case 17070:
            case 17071:
                return 26;
            case 17082:
            case 17089:
            case 17097:
            case 17098:
                return 27;
            case 17090:
            case 17091:
                return mine ? 39 : 38;
            case 17092:
                return mine ? 41 : 40;
            case 19000:
                return mine ? 18 : 8;
            case 17011:
            case 17012:
                // Private chats, assistant chats and admins always get the full notice style.
                if (isPrivateOrAssistantRoom() || adminRole != 0) {
                    return 6;
                } else {
                    // For ordinary members, the notice is shown in full only when the parsed body
                    // lists the current user among its receivers. A null result or an empty
                    // receiver list falls through to compact style 27.
                    GroupCurrencyOptVO cardVo = ChatSendHelper.parseBusinessBody(model.getBusinessBody(), GroupCurrencyOptVO.class);
                    if (cardVo != null && cardVo.getReceivedUserInfo() != null && cardVo.getReceivedUserInfo().size() > 0){
                        String userId = AppSession.getInstance().getUserInfo().getId();
                        for (SimpleUserInfo simpleUserInfo : cardVo.getReceivedUserInfo()) {
                            // Receiver ids are ints while the session id is a string, so the
                            // session id is parsed before the comparison. An empty session id
                            // never matches.
                            if (!TextUtils.isEmpty(userId) && simpleUserInfo.getUserId() == Integer.parseInt(userId)){
                                return 6;
                            }
                        }
                    }
                    return 27;
                }
            case 17013:
            case 17014:
            case 17015:
            case 17016:
            case 17017:
            case 17018:
            case 17019:
            case 17020:
            case 17021:
            case 17022:
            case 17023:
            case 17030:
            case 17031:
            case 17074:
                // ordinary group members see these group notices in the compact style
                if (isPrivateOrAssistantRoom() || adminRole != 0) {
                    return 6;
                } else {
                    return 27;
                }

            default:
                break;
        }
        return mine ? 101 : 100;
    }

    /**
     * Compares as text, so a sender id of 42 matches only a selfId of exactly "42".
     */
    public boolean isSelfSender(int senderId) {
        return selfId.equals(String.valueOf(senderId));
    }

    /**
     * Skips entries whose msgId is 0 and returns the first non-zero id. If every id is 0 or the
     * list is empty, it returns 0.
     */
    public long getFirstMsgId() {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getMsgId() != 0) {
                return getData().get(i).getMsgId();
            }
        }
        return 0;
    }

    /**
     * Walks back from the newest end and inserts just after the last item whose timestamp is not
     * later than the message's, so a message with an equal timestamp goes after existing ones.
     * Example: with timestamps 10, 20, 30 and a new message at 25, 30 fails, 20 passes at i = 1,
     * index becomes 2, and the list becomes 10, 20, 25, 30. If every item is later, index stays 0
     * and the message goes first. Null items are skipped.
     */
    public void insertMessageSorted(ChatMessage message) {
        List<ChatMessage> items = getData();
        if (items.size() != 0) {
            int index = 0;
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) != null && message.getCreateTimestamp() >= items.get(i).getCreateTimestamp()) {
                    index = i + 1;
                    break;
                }
            }
            items.add(index, message);
            // The adapter position adds the header count because header rows come before the data
            // rows.
            notifyItemInserted(index + getHeaderLayoutCount());
            return;
        }
        items.add(message);
        notifyItemInserted(items.size() - 1 + getHeaderLayoutCount());
    }

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    /**
     * Only the content types listed here can be picked, and only when their send status is neither
     * 0 nor -1. Every other type returns false.
     */
    public boolean canBeSelected(ChatMessage message) {
        switch (message.getContentType()){
            case 11000:
            case 14000:
            case 13000:
            case 13001:
            case 13002:
            case 13003:
            case 13005:
            case 13006:
            case 13007:
            case 15000:
            case 15001:
            case 15002:
            case 15003:
            case 15004:
                if (message.getMsgSendStatus() == 0
                        || message.getMsgSendStatus() == -1) {
                    return false;
                } else {
                    return true;
                }
            default:
                return false;
        }
    }

    public boolean isPrivateOrAssistantRoom() {
        if (room == null) return true;
        // String.contains does a substring test, so "assistant", "vipAssistant" or any other
        // fragment of that text counts as an assistant room.
        return "private".equals(room.getConversationType()) || "assistant,vipAssistant".contains(room.getConversationType());
    }

    public boolean isSelectAllEnabled() {
        return selectAllEnabled;
    }

    public void setSelectAllEnabled(boolean selectAllEnabled) {
        this.selectAllEnabled = selectAllEnabled;
    }

    /**
     * Turning the mode on discards any previous selection by creating a new map. Turning it off
     * sets the map to null, which isSelected and toggleSelection both check. Every row is redrawn
     * so its selection state updates.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
        if (multiSelectMode) {
            selectedMessages = new HashMap<>();
        } else {
            selectedMessages = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public ChatMessage getItem(int index) {
        // getItemOrNull returns null for an index outside the data instead of throwing, so callers
        // such as getItemId must handle null.
        return getItemOrNull(index);
    }

    /**
     * Copies the selected messages out of the map and sorts them oldest first by createTimestamp.
     * With no selection, or with the map null, it returns an empty list.
     */
    public ArrayList<ChatMessage> getSelectedMessagesSorted(){
        ArrayList<ChatMessage> selectedMessages = new ArrayList<>();
        if (this.selectedMessages != null && this.selectedMessages.keySet().size() > 0) {
            Iterator<Long> itr = this.selectedMessages.keySet().iterator();
            while (itr.hasNext()) {
                long msgId = itr.next();
                selectedMessages.add(this.selectedMessages.get(msgId));
            }
        }
        Collections.sort(selectedMessages, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage msg1, ChatMessage msg2) {
                // Uses explicit comparisons rather than subtraction, so large long timestamps
                // cannot overflow an int result.
                if(msg1.getCreateTimestamp() > msg2.getCreateTimestamp()) return 1;
                else if(msg1.getCreateTimestamp() < msg2.getCreateTimestamp()) return -1;
                return 0;
            }
        });
        return selectedMessages;
    }

    public boolean isSelected(Long msgId) {
        return multiSelectMode && selectedMessages!= null && selectedMessages.containsKey(msgId);
    }

    /**
     * Does nothing unless multi-select is on. A selected message is removed. An unselected one is
     * added only if canBeSelected allows it and fewer than 20 messages are selected, so a 21st
     * pick shows a toast and changes nothing. Only the touched row is redrawn.
     */
    public void toggleSelection(int position) {
        if (!multiSelectMode || selectedMessages == null) return;
        ChatMessage item = getItem(position);
        if (selectedMessages.containsKey(item.getMsgId())) {
            selectedMessages.remove(item.getMsgId());
            notifyItemChanged(position);
        } else {
            if (canBeSelected(item)) {
                if (selectedMessages.keySet().size() >= 20) {
                    ToastUtils.postShowToast("多选最多选择20条");
                    return;
                }
                selectedMessages.put(item.getMsgId(), item);
                notifyItemChanged(position);
            }
        }
    }

    public int getAdminRole() {
        return adminRole;
    }

    /**
     * Every row is redrawn because getItemType reads adminRole, so existing group notices can
     * switch between styles 6 and 27.
     */
    public void setAdminRole(int adminRole) {
        this.adminRole = adminRole;
        notifyDataSetChanged();
    }

    /**
     * Uses msgId as the item id and falls back to the position when that index has no item.
     */
    @Override
    public long getItemId(int position) {
        return null == getItem(position) ? position : getItem(position).getMsgId();
    }
}
