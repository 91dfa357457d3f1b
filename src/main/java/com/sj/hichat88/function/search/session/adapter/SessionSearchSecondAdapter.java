/*
 * Binds the matching records of one session into rows. The row at position 0 is drawn as a header
 * that names the session, and every other row shows the avatar, name, highlighted content and
 * time. The name and avatar are resolved as in the session list: local room first, then the
 * message sender, then a placeholder. Clicks on content rows report their position to the
 * listener, and the last row shows the "more" view.
 */
package com.sj.hichat88.function.search.session.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.function.conversation.bean.ChatRecordSearch;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;

import app.chat.util.ImageLoader;
import app.chat.util.LinkUtils;

import app.chat.util.DateUtils;

public class SessionSearchSecondAdapter extends BaseQuickAdapter<ChatRecordSearch.ContentItem, BaseViewHolder> {

    private String keyword = "";
    /**
     * View type returned for position 0 and checked again in convert to pick the header layout.
     */
    private final int headerType = 1;

    public void setListener(OnContentClickListener listener) {
        this.listener = listener;
    }

    private OnContentClickListener listener;

    public SessionSearchSecondAdapter() {
        super(R.layout.item_profile_search_root);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    // The first row is a header naming the session
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a header, whatever item sits there, so that item's content is not
        // drawn as a record.
        if (position == 0) {
            return headerType;
        }
        return super.getItemViewType(position);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, ChatRecordSearch.ContentItem item) {
        int position = getItemPosition(item);
        ImageView ivIcon = helper.findView(R.id.iv_icon);
        TextView tvTitle = helper.findView(R.id.tv_title);
        TextView tvContent = helper.findView(R.id.tv_content);
        TextView tvDate = helper.findView(R.id.tv_date);
        TextView tvHeader = helper.findView(R.id.profile_search_tv_header);
        RelativeLayout rlRoot = helper.findView(R.id.profile_search_item_root);
        TextView tvMore = helper.findView(R.id.profile_search_tv_more);

        HChatRoom hChatRoom = ChatRoomDbUtils.findRoom(item.getRoomId(), item.getRoomType());
        // Unlike the session list, the avatar starts from the item's own value before the room or
        // sender overrides it.
        String avatar = item.getAvatar();
        String roomName = item.getRoomName();
        if (hChatRoom != null) {
            roomName = hChatRoom.getNickName();
            avatar = hChatRoom.getAvatar();
        } else if (item.getChatMessage() != null && item.getChatMessage().getSendInfo() != null) {
            roomName = item.getChatMessage().getSendInfo().getNickname();
            avatar = item.getChatMessage().getSendInfo().getAvatar();
        }
        roomName = TextUtils.isEmpty(roomName) ? "已被删除会话" : roomName;
        // Header rows hide the icon, title and content and get no click listener.
        if (getItemViewType(position) == headerType) {
            ivIcon.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            tvHeader.setVisibility(View.VISIBLE);
            // For example, a room named Alice gives a header with "Alice" in quotes followed by
            // the related-records suffix.
            tvHeader.setText(String.format("\"%s\"的相关记录", roomName));
            rlRoot.setBackgroundResource(R.drawable.selector_inner_item_bg_white);
        } else {
            ImageLoader.loadImageInContext(getContext(), avatar, ivIcon);
            tvTitle.setText(roomName);

            tvDate.setVisibility(View.VISIBLE);
            String content = item.getContent();
            // Content text is only highlighted when both keyword and content are non-empty.
            if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(content)) {
                if (item.getChatMessage() != null) {
                    LinkUtils.setBlueHighlightedMentionText(tvContent, content, item.getRoomId(), keyword, item.getChatMessage().getAitUsers());
                } else {
                    LinkUtils.setBlueHighlightedMentionText(tvContent, content, item.getRoomId(), keyword, null);
                }
            } else {
                tvContent.setText(content);
            }

            // Same server day shows HH:mm; any other day uses the full date format.
            if (DateUtils.isSameDay(DateUtils.getServerTime(), item.getCreateTimestamp())) {
                tvDate.setText(DateUtils.formatMillis(item.getCreateTimestamp(), "HH:mm"));
            } else {
                tvDate.setText(DateUtils.formatDate(item.getCreateTimestamp()));
            }

            rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContentClick(position);
                    }
                }
            });

            // For example, with 5 items only position 4 shows the "more" view.
            if (getData().size() == position + 1) {
                tvMore.setVisibility(View.VISIBLE);
            } else {
                tvMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gets the adapter position of the content row that was clicked.
     */
    public interface OnContentClickListener {
        void onContentClick(int position);

    }
}
