/*
 * Binds search results grouped by chat session into rows, one row per session. Each row shows the
 * session name and avatar, then either a count of matching records or the single matching message
 * with the keyword highlighted, plus its time. The name and avatar come from the local room table
 * first, then from the message sender, with a fixed placeholder when the name is empty. Row and
 * nested-list clicks go to the listener with the row position. Highlighting only happens after
 * setKeyword has given a non-empty keyword.
 */
package com.sj.hichat88.function.search.session.adapter;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.HChatRoom;
import com.sj.hichat88.function.conversation.bean.ChatRecordSearch;
import com.sj.hichat88.function.manage.db.ChatRoomDbUtils;

import java.util.List;

import app.chat.util.ImageLoader;
import app.chat.util.LinkUtils;

import app.chat.util.DateUtils;

public class SessionSearchRcvAdapter extends BaseQuickAdapter<ChatRecordSearch, BaseViewHolder> {

    /**
     * Empty by default, so content is shown plain until setKeyword is called.
     */
    private String keyword = "";

    public void setListener(OnSessionClickListener listener) {
        this.listener = listener;
    }

    private OnSessionClickListener listener;

    public SessionSearchRcvAdapter() {
        super(R.layout.item_profile_search_root);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Runs for each bound row and resolves the display name and avatar before filling in the
     * content, date and click handlers.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, ChatRecordSearch item) {
        // The position is looked up from the item once and captured by both click handlers below.
        int position = getItemPosition(item);
        ImageView ivIcon = helper.findView(R.id.iv_icon);
        TextView tvTitle = helper.findView(R.id.tv_title);
        TextView tvContent = helper.findView(R.id.tv_content);
        TextView tvDate = helper.findView(R.id.tv_date);
        ListView lvContent = helper.findView(R.id.profile_search_second_rcv);
        RelativeLayout rlRoot = helper.findView(R.id.profile_search_item_root);
        TextView tvMore = helper.findView(R.id.profile_search_tv_more);

        // If the room is not found, the message sender is used instead; if that is absent too, the
        // name from the search item stays.
        HChatRoom hChatRoom = ChatRoomDbUtils.findRoom(item.getRoomId(), item.getRoomType());
        // Stays empty when neither the room nor the sender gives an avatar.
        String avatar = "";
        String roomName = item.getRoomName();
        if (hChatRoom != null) {
            roomName = hChatRoom.getNickName();
            avatar = hChatRoom.getAvatar();
        } else if (item.getChatMessage() != null && item.getChatMessage().getSendInfo() != null) {
            roomName = item.getChatMessage().getSendInfo().getNickname();
            avatar = item.getChatMessage().getSendInfo().getAvatar();
        }
        // An empty name from every source is replaced by a fixed placeholder text.
        roomName = TextUtils.isEmpty(roomName) ? "已被删除会话" : roomName;
        ImageLoader.loadImageInContext(getContext(), avatar, ivIcon);
        tvTitle.setText(roomName);

        List<ChatRecordSearch.ContentItem> contentItems = item.getContentItemList();
        // With no content items the row keeps only its title and avatar, and no content, date or
        // click handler is bound.
        if (contentItems == null || contentItems.isEmpty()) {
            return;
        }
        // With several matches, for example 3, the text becomes a blue "3" followed by the
        // related-records string, and the date is hidden.
        if (contentItems.size() > 1) {
            tvContent.setText(Html.fromHtml("<font color=\"#08B1FF\">" + contentItems.size() + "</font>" + getContext().getString(R.string.related_repord)));
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            String content = contentItems.get(0).getContent();
            // Highlighting needs both a keyword and content. Otherwise the content is set plain.
            if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(content)) {
                if (contentItems.get(0).getChatMessage() != null) {
                    LinkUtils.setBlueHighlightedMentionText(tvContent, content, contentItems.get(0).getRoomId(), keyword, contentItems.get(0).getChatMessage().getAitUsers());
                } else {
                    LinkUtils.setBlueHighlightedMentionText(tvContent, content, contentItems.get(0).getRoomId(), keyword, null);
                }
            } else {
                tvContent.setText(content);
            }
        }
        // The date always comes from the first content item: HH:mm if it is the same server day,
        // otherwise the full date format.
        if (DateUtils.isSameDay(DateUtils.getServerTime(), contentItems.get(0).getCreateTimestamp())) {
            tvDate.setText(DateUtils.formatMillis(contentItems.get(0).getCreateTimestamp(), "HH:mm"));
        } else {
            tvDate.setText(DateUtils.formatDate(contentItems.get(0).getCreateTimestamp()));
        }

        // The listener is read at click time, so a listener set after binding still gets the
        // click.
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSessionClick(position);
                }
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                if (listener != null) {
                    listener.onSubItemClick(position, position2);
                }
            }
        });

        if (contentItems.size() == position + 1) {
            tvMore.setVisibility(View.GONE);
        } else {
            tvMore.setVisibility(View.GONE);
        }
    }

    /**
     * Receives row clicks, and nested-item clicks as a pair of row and sub-item index.
     */
    public interface OnSessionClickListener {
        void onSessionClick(int position);

        void onSubItemClick(int position, int subPosition);
    }
}
