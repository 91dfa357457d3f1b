/*
 * Shows search-result messages grouped into date-headed sections, with one row per message, and
 * opens a viewer when a row is tapped. Each SearchMsgBean is one section: its message list gives
 * the rows and its createTimestamp gives the header. While it counts a section's rows, the adapter
 * also flattens the messages of every section into imgUrls and records each message's slot in
 * imgIndexes. The click handler reads those two lists and never fills them, so a count must come
 * before any tap. The messageType given at construction decides whether a tap opens the image
 * viewer or the video player.
 */
package com.sj.hichat88.function.groupinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.ImgUrl;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.ReplyMsgBody;
import com.sj.hichat88.bean.msg.SearchMsgBean;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.chatroom.view.ShowChatImagesActivity;
import com.sj.hichat88.function.chatroom.view.ShowChatVideoActivity;
import com.sj.hichat88.function.groupinfo.view.CountFooterViewHolder;
import com.sj.hichat88.function.groupinfo.view.CountHeaderViewHolder;
import com.sj.hichat88.function.groupinfo.view.CountItemViewHolder;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.chat.util.DateUtils;

public class CountSectionAdapter extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountItemViewHolder, CountFooterViewHolder> {
    /**
     * Held by reference from the constructor, with no copy, so the section count and row counts
     * always follow the caller's list.
     */
    private List<SearchMsgBean> searchMsgList = null;
    private Context context = null;
    List<ImgUrl> imgUrls = new ArrayList<>();
    // For every message in flattened order, the index in imgUrls of its image entry
    List<Integer> imgIndexes = new ArrayList<>();
    /**
     * Fixed at construction; the click handler compares it with 13000 and sends every other value
     * to the video player.
     */
    private int messageType;

    public CountSectionAdapter(Context context, List<SearchMsgBean> searchMsg, int messageType) {
        this.context = context;
        this.messageType = messageType;
        this.searchMsgList = searchMsg;
    }

    @Override
    protected int getSectionCount() {
        return searchMsgList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Rebuilds the flat image list across all sections for the image viewer
        imgUrls.clear();
        imgIndexes.clear();
        for (SearchMsgBean searchMsgBean : searchMsgList) {
            for (ChatMessage chatMessage : searchMsgBean.getChatMessageList()) {
                // Added before any image, for every message, so each flat message index has an
                // entry even when the message adds no image. For example, messages with a file,
                // with nothing, and with a file give imgIndexes [0, 1, 1] and two images.
                imgIndexes.add(imgUrls.size());
                // Attached file info takes precedence: only the first file is used, through its
                // origin path, and it is marked local.
                if (chatMessage.getFileInfo() != null && chatMessage.getFileInfo().size() > 0) {
                    ImgUrl imgUrl = new ImgUrl(chatMessage.getFileInfo().get(0).getOriginPath());
                    imgUrl.setFileName(chatMessage.getFileInfo().get(0).getFileName());
                    imgUrl.setLocalFile(true);
                    imgUrls.add(imgUrl);
                } else {
                    // The body is parsed as a ReplyMsgBody first. LocalFile is tried only when
                    // that parse returns null, and a reply that has no file body adds nothing.
                    if (!TextUtils.isEmpty(chatMessage.getBusinessBody())) {
                        ReplyMsgBody replyMsgBody = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), ReplyMsgBody.class);
                        if (replyMsgBody != null) {
                            LocalFile localFile = replyMsgBody.getFileInfoBody();
                            if (localFile != null) {
                                ImgUrl imgUrl = new ImgUrl(localFile.getDownloadPath());
                                imgUrl.setFileName(localFile.getFileName());
                                imgUrl.setLocalFile(false);
                                imgUrls.add(imgUrl);
                            }
                        } else {
                            LocalFile localFile = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
                            if (localFile != null) {
                                ImgUrl imgUrl = new ImgUrl(localFile.getDownloadPath());
                                imgUrl.setFileName(localFile.getFileName());
                                imgUrl.setLocalFile(false);
                                imgUrls.add(imgUrl);
                            }
                        }
                    }
                }
            }
        }
        // The full rebuild above runs on every call, for whichever section is asked, so the cost
        // grows with the total message count times the section count. Only the return value
        // depends on the section.
        return searchMsgList.get(section).getChatMessageList().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.row_section_rv_header, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.row_section_rv_footer, parent, false);
        return new CountFooterViewHolder(view);
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View parentView = getInflater().inflate(R.layout.row_section_rv_item, parent, false);
        CountItemViewHolder countItemViewHolder = new CountItemViewHolder(parentView);
        countItemViewHolder.setOnItemClickListener(new CountItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int minPosition, int position) {
                if (messageType == 13000) {
                    // Sums the sizes of all earlier sections to turn a section and position into a
                    // flat message index. For example, with sections of 2 and 3 messages, a tap on
                    // section 1 at position 2 gives listPo 2 and flat index 4, and imgIndexes at 4
                    // is the image the viewer starts on.
                    int listPo = 0;
                    for (int j = 0; j < minPosition; j++) {
                        listPo = listPo + searchMsgList.get(j).getChatMessageList().size();
                    }
                    Intent intent2 = new Intent(context, ShowChatImagesActivity.class);
                    // Lets startActivity work when context is not an Activity.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("IMG_DONWLOAD", true);
                    intent2.putExtra("IMG_CLICK_POSITION", imgIndexes.get(listPo + position).intValue());
                    // The whole flattened list across all sections is sent, which is why a flat
                    // index is needed. The cast succeeds because the field holds an ArrayList.
                    intent2.putExtra("IMG_LIST_KEY", (Serializable) imgUrls);
                    context.startActivity(intent2);
                } else {
                    // Uses the tapped message itself and takes no part in the image lists.
                    ChatMessage chatMessage = searchMsgList.get(minPosition).getChatMessageList().get(position);
                    ShowChatVideoActivity.start(context, chatMessage);
                }
            }
        });

        return countItemViewHolder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, int section) {
        // Compares with server time rather than the device clock: a section from the server's
        // current day shows only HH:mm, and any other day shows DateUtils' relative day label.
        if (DateUtils.isSameDay(DateUtils.getServerTime(), searchMsgList.get(section).getCreateTimestamp())) {
            holder.bindTitle(DateUtils.formatMillis(searchMsgList.get(section).getCreateTimestamp(), "HH:mm"));
        } else {
            holder.bindTitle(DateUtils.getRelativeDayLabel(searchMsgList.get(section).getCreateTimestamp()));
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, int section) {
        holder.bindFooter("Footer " + (section + 1));
    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, int section, int relativePosition) {
        // The click listener above reads its two ints as exactly this section and relative
        // position.
        holder.bind(searchMsgList.get(section).getChatMessageList(), section, relativePosition);
    }

    protected LayoutInflater getInflater() {
        return LayoutInflater.from(this.context);
    }

}
