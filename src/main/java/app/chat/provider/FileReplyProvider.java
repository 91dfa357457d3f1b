/*
 * Binds a chat row for a message that replies to another message, showing its own text plus a
 * quoted preview of the original. convert first hides the optional views, then shows the
 * attachment area for the row's content type. It fills that area from the file info inside the
 * ReplyMsgBody parsed from the business body. The quote header is filled by bindReplySender when
 * the quoted message is present and neither delete flag is set. Otherwise bindRecalledReply fills
 * it and shows a struck-through marker. bindReplySender hands icon visibility to
 * updateIconVisibility and the attachment preview to bindFileContent.
 */
package app.chat.provider;

import android.Manifest;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.ReplyMsgBody;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.chatroom.view.FrameAnimationController;
import com.sj.hichat88.view.ClickImageView;

import api.AppSession;
import app.chat.provider2.AbstractMessageProvider;
import app.chat.util.DisplayNames;
import app.chat.util.LinkUtils;
import app.glide.ImageLoader;
import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.util2.FileUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 回复自定义图片、文件、其他...
 */
public class FileReplyProvider extends AbstractMessageProvider {

    @Override
    public int getLayoutId() {
        return R.layout.msg_txt_reply_file;
    }

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        View tv_del_reply = helper.getView(R.id.tv_del_reply);
        // tv_del_reply and the video icon start hidden on every bind because rows are recycled;
        // only bindRecalledReply and the video case of bindFileContent make them visible again.
        tv_del_reply.setVisibility(View.GONE);
        View type_video_icon = helper.getView(R.id.type_video_icon);
        type_video_icon.setVisibility(View.GONE);
        TextView tv_content = helper.getView(R.id.tv_content);

        ClickImageView clickImageView = helper.getView(R.id.clickimageview);
        if (!TextUtils.isEmpty(item.getContent())) {
            helper.setVisible(R.id.tv_content, true);
            LinkUtils.setMentionText(tv_content, item.getContent(), item.getConversationId(), item.getAitUsers());
        } else {
            helper.setGone(R.id.tv_content, true);
        }

        //回复的共有的view
        helper.setGone(R.id.voice_ll, true);
        // Every optional attachment view is hidden first, so the type checks below only need to
        // show the one that applies.
        helper.setGone(R.id.clickimageview, true);
        helper.setGone(R.id.iv_reply_video, true);
        helper.setGone(R.id.layout_reply_file, true);
        // 15004 shows the file-name layout, 15003 shows the play overlay, and both 15001 and 15003
        // use the clickable image view.
        if (item.getContentType() == 15004) {
            helper.setVisible(R.id.layout_reply_file, true);
        } else {
            helper.setGone(R.id.layout_reply_file, true);
        }

        if (item.getContentType() == 15003) {
            helper.setVisible(R.id.iv_reply_video, true);
        } else {
            helper.setGone(R.id.iv_reply_video, true);
        }

        if (item.getContentType() == 15001 ||
                item.getContentType() == 15003) {
            helper.setVisible(R.id.clickimageview, true);
        } else {
            helper.setGone(R.id.clickimageview, true);
        }

        if (!TextUtils.isEmpty(item.getBusinessBody())) {
            ReplyMsgBody replyMsgBody = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), ReplyMsgBody.class);
            if (replyMsgBody != null && replyMsgBody.getFileInfoBody() != null) {
                // Types other than 15004 and 13007 are shown as an image thumbnail; those two get
                // the file name, the formatted size and an extension icon instead.
                if (item.getContentType() != 15004 && item.getContentType() != 13007) {
                    // bindImageFile gives the click view the same file whose thumbnail is loaded
                    // on the next line, so its parameters match what is shown.
                    bindImageFile(replyMsgBody.getFileInfoBody(), clickImageView);
                    ImageLoader.loadUrlWithPlaceholder(replyMsgBody.getFileInfoBody().getThumbnailPath(), R.mipmap.img_placeholder).into((ImageView) helper.getView(R.id.clickimageview));
                } else {
                    TextView tvFileName = helper.getView(R.id.tv_file_name);
                    tvFileName.setText(replyMsgBody.getFileInfoBody().getFileName());
                    TextView tvFileSize = helper.getView(R.id.tv_content_size);
                    tvFileSize.setText(FileUtils.formatFileSize(replyMsgBody.getFileInfoBody().getFileLength()));
                    // For a name such as "Report.PDF", the lowercased text from the last dot on,
                    // ".pdf", picks the icon; names without a dot get the unknown-file icon.
                    if (!TextUtils.isEmpty(replyMsgBody.getFileInfoBody().getFileName())
                            && replyMsgBody.getFileInfoBody().getFileName().contains(".")) {
                        String name = replyMsgBody.getFileInfoBody().getFileName().toLowerCase();
                        int res = DeviceUtils.getFileIconRes(name.substring(name.lastIndexOf(".")));
                        ImageView file_icon = helper.getView(R.id.file_icon);
                        ImageLoader.loadPlaceholderResource(res).into(file_icon);
                    } else {
                        ImageView file_icon = helper.getView(R.id.file_icon);
                        ImageLoader.loadPlaceholderResource(R.mipmap.pic_unknow).into(file_icon);
                    }
                }
            }
            // The quote is shown normally only when the body carries the quoted message and both
            // the body's delete flag and the message's reply-delete flag are 0. Otherwise the
            // recalled style is used, still naming the quoted sender when the head is known.
            if (replyMsgBody != null && replyMsgBody.getReplyMessageHead() != null &&
                    replyMsgBody.getDelFlag() == 0 && item.getReplyMsgDelete() == 0) {
                bindReplySender(helper, replyMsgBody, item);
            } else {
                bindRecalledReply(helper, item.getConversationId(), replyMsgBody != null ? replyMsgBody.getReplyMessageHead() : null);
            }
        } else {
            // Without a business body there is no quoted message, so the recalled style is shown
            // with an empty sender name.
            bindRecalledReply(helper, item.getConversationId(), null);
        }
    }

    /**
     * Fills the quote header from the quoted message: the sender label, the icon visibility, the
     * quoted text with mentions, and the attachment preview. Member-name lookup uses the
     * conversation id of the replying message, not that of the quoted head.
     */
    private void bindReplySender(BaseViewHolder helper, ReplyMsgBody replyMsgBody,
                                 ChatMessage chatMessage) {
        ChatMessage item = replyMsgBody.getReplyMessageHead();
        // The sender id is numeric while the session user id is a string, so the id is converted
        // before comparing; a match shows the self label 我.
        if (String.valueOf(item.getSenderId()).equals(AppSession.getInstance().getUserInfo().getId()))
            helper.setText(R.id.tv_btn_pick_del, "我");
        else {
            // For assistant and VIP assistant conversations, the name comes from the matching
            // assistant account on the session user, and is blank when that account is null.
            if ("assistant".equals(item.getConversationType()) || "vipAssistant".equals(item.getConversationType())) {
                FriendInfo friendInfo;
                if ("assistant".equals(item.getConversationType())) {
                    friendInfo = AppSession.getInstance().getUserInfo().getAssistantAccountVo();
                } else {
                    friendInfo = AppSession.getInstance().getUserInfo().getVipAssistant();
                }
                if (friendInfo != null) {
                    helper.setText(R.id.tv_btn_pick_del, friendInfo.getNickName());
                } else {
                    helper.setText(R.id.tv_btn_pick_del, "");
                }
            } else {
                helper.setText(R.id.tv_btn_pick_del, DisplayNames.getMemberNameWithRemarks(chatMessage.getConversationId(),
                        item.getSenderId(), item, 0));
            }
        }

        updateIconVisibility(helper, item);

        // Quoted text is written only when present; bindFileContent below may overwrite this same
        // view with a type label or a file name.
        if (!TextUtils.isEmpty(item.getContent())) {
            TextView tvContent = helper.getView(R.id.tv_btn_pick_del_content);
            LinkUtils.setMentionText(tvContent, item.getContent(), chatMessage.getConversationId(), item.getAitUsers());
        }

        bindFileContent(item, helper);
    }

    /**
     * Shows the quote as removed. The sender is named only when the quoted message is known and
     * has a nonzero sender id. The quote text is cleared, the reply text and the icon are hidden,
     * and the strike-through marker is shown.
     */
    private void bindRecalledReply(BaseViewHolder helper, int conversationId, ChatMessage item) {
        if (item != null && item.getSenderId() != 0) {
            if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(item.getSenderId())))
                helper.setText(R.id.tv_btn_pick_del, "我");
            else
                helper.setText(R.id.tv_btn_pick_del, DisplayNames.getMemberNameWithRemarks(conversationId,
                        item.getSenderId(), item, 0));
        } else
            helper.setText(R.id.tv_btn_pick_del, "");
        helper.setText(R.id.tv_btn_pick_del_content, "");
        helper.setGone(R.id.tv_reply_text, true);

        helper.getView(R.id.img_icon).setVisibility(View.GONE);

        TextView tv_del_reply = helper.getView(R.id.tv_del_reply);
        tv_del_reply.setVisibility(View.VISIBLE);
        TextPaint textPaint = tv_del_reply.getPaint();
        // setFlags replaces all paint flags with strike-through alone, so anti-aliasing has to be
        // turned back on afterwards; swapping these two lines would leave the text without
        // anti-aliasing.
        textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textPaint.setAntiAlias(true);
    }

    /**
     * Fills the quote preview from the quoted message: the icon, a label or file name in
     * tv_btn_pick_del_content, and the quoted text in tv_reply_text. A null message or one without
     * a business body only hides the reply text and changes nothing else.
     */
    private void bindFileContent(ChatMessage chatMessage, BaseViewHolder helper) {
        if (chatMessage == null || TextUtils.isEmpty(chatMessage.getBusinessBody())) {
            helper.setGone(R.id.tv_reply_text, true);
            return;
        }
        LocalFile localFile = null;
        // For 15001, 15003 and 15004 the body is first parsed as a ReplyMsgBody wrapping the file,
        // and as a bare LocalFile only when that parse returns null. A wrapper without file info
        // leaves localFile null.
        if (chatMessage.getContentType() == 15001
                || chatMessage.getContentType() == 15003
                || chatMessage.getContentType() == 15004) {
            //老数据结构兼容处理
            ReplyMsgBody body = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), ReplyMsgBody.class);
            if (body != null) {
                localFile = body.getFileInfoBody();
            } else {
                localFile = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
            }
        } else {
            localFile = ChatSendHelper.parseBusinessBody(chatMessage.getBusinessBody(), LocalFile.class);
        }
        TextView textView = helper.getView(R.id.tv_reply_text);
        String text = chatMessage.getContent();
        // Empty content hides the reply text and becomes an empty string, so the setMentionText
        // calls below get a non-null value.
        if (TextUtils.isEmpty(text)){
            helper.setGone(R.id.tv_reply_text, true);
            text="";
        }else{
            helper.setVisible(R.id.tv_reply_text, true);
        }
        if (localFile != null) {
            // Types outside the listed cases fall to default and leave the icon and the labels as
            // they were.
            switch (chatMessage.getContentType()) {
                // These types load the file's thumbnail into the icon and show the 图片 label above
                // the quoted text.
                case 15001:
                case 13000:
                case 13005:
                    ImageLoader.loadUrl(localFile.getThumbnailPath()).into((ImageView) helper.getView(R.id.img_icon));
                    helper.setText(R.id.tv_btn_pick_del_content, "图片");
                    LinkUtils.setMentionText(textView, text, chatMessage.getConversationId(), chatMessage.getAitUsers());
                    break;
                case 15003:
                case 13001:
                case 13006:
                    //如果是视频会话类型 显示第一帧
                    helper.getView(R.id.type_video_icon).setVisibility(View.VISIBLE);
                    // Glide is started with the context from DeviceUtils rather than with the
                    // view, at immediate priority, and loads the download path instead of the
                    // thumbnail.
                    Glide.with(DeviceUtils.getContext())
                            .load(localFile.getDownloadPath())
                            .priority(Priority.IMMEDIATE)
                            .placeholder(R.mipmap.img_placeholder)
                            .error(R.mipmap.img_placeholder)
                            .into((ImageView) helper.getView(R.id.img_icon));
                    helper.setText(R.id.tv_btn_pick_del_content, "视频");
                    LinkUtils.setMentionText(textView, text, chatMessage.getConversationId(), chatMessage.getAitUsers());
                    break;
                // The voice case shows voice_ll, which convert hid at the start, and fills in the
                // duration as formatted by formatDuration.
                case 13004:
                    helper.setVisible(R.id.voice_ll, true);
                    helper.setText(R.id.tv_btn_pick_del_content, "");
                    helper.setText(R.id.voice_duration, formatDuration(localFile.getDuration()));
                    ((LinearLayout) helper.findView(R.id.voice_ll)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The views are looked up when the click happens, and the listener
                            // plays the quoted message captured at bind time. voice_anim_iv must
                            // hold an AnimationDrawable for the cast on the next lines.
                            ImageView voiceIV = helper.getView(R.id.voice_anim_iv);
                            ImageView f_v_iV = helper.getView(R.id.voice_iv);
                            AnimationDrawable animationDrawable = (AnimationDrawable) voiceIV.getDrawable();
                            FrameAnimationController controller = new FrameAnimationController(f_v_iV, animationDrawable);
                            ChatSendHelper.playChatFile(chatMessage, controller);
                        }
                    });
                    break;
                case 15004:
                case 13002:
                case 13007:
                    // Same extension lookup as in convert: "Notes.TXT" becomes ".txt", and a name
                    // without a dot gets the unknown-file icon.
                    String config_ext_name = localFile.getFileName();
                    if (!TextUtils.isEmpty(config_ext_name) && config_ext_name.contains(".")) {
                        config_ext_name = config_ext_name.toLowerCase();
                        final int pos = config_ext_name.lastIndexOf(".");
                        config_ext_name = config_ext_name.substring(pos);
                        int res = DeviceUtils.getFileIconRes(config_ext_name);
                        ImageView file_icon = helper.getView(R.id.img_icon);
                        ImageLoader.loadPlaceholderResource(res).into(file_icon);
                    } else {
                        ImageView file_icon = helper.getView(R.id.img_icon);
                        ImageLoader.loadPlaceholderResource(R.mipmap.pic_unknow).into(file_icon);
                    }
                    helper.setText(R.id.tv_btn_pick_del_content, localFile.getFileName());
                    LinkUtils.setMentionText(textView, text, chatMessage.getConversationId(), chatMessage.getAitUsers());
                    break;
                case 13003:
                    ImageLoader.loadPlaceholderResource(R.mipmap.ic_reply_card).into((ImageView) helper.getView(R.id.img_icon));
                    helper.setText(R.id.tv_btn_pick_del_content, localFile.getFileName());
                    LinkUtils.setMentionText(textView, text, chatMessage.getConversationId(), chatMessage.getAitUsers());
                    break;
                default:
                    break;
            }
        } else {
            // Without file info, the quoted text goes into the main quote line itself, the icon
            // shows the placeholder, and the separate reply text stays hidden.
            LinkUtils.setMentionText((TextView) helper.getView(R.id.tv_btn_pick_del_content), text, chatMessage.getConversationId(), chatMessage.getAitUsers());
            ImageLoader.loadPlaceholderResource(R.mipmap.img_placeholder).into((ImageView) helper.getView(R.id.img_icon));
            helper.setGone(R.id.tv_reply_text, true);
        }
    }

    /**
     * Listed types make the quote icon visible; 13004 and every unlisted type hide it.
     */
    private void updateIconVisibility(BaseViewHolder helper, ChatMessage chatMessage) {
        switch (chatMessage.getContentType()) {
            case 15001:
            case 15003:
            case 15004:
            case 13000:
            case 13001:
            case 13002:
            case 13003:
            case 13005:
            case 13006:
            case 13007:
                helper.getView(R.id.img_icon).setVisibility(View.VISIBLE);
                break;
            case 13004:
                helper.getView(R.id.img_icon).setVisibility(View.GONE);
                break;
            default:
                helper.getView(R.id.img_icon).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The tag holds the file id last passed to setParameter, so rebinding a recycled view with the
     * same file skips that call; a null file changes nothing.
     */
    private void bindImageFile(LocalFile file, ClickImageView clickImageView) {
        if (file != null && (clickImageView.getTag() == null ||
                file.getFileId() != (Long) clickImageView.getTag())) {
            clickImageView.setTag(file.getFileId());
            clickImageView.setParameter(file);
        }
    }

    /**
     * Caps the value at 60000 and rounds up to whole units of 1000. For example, 1500 gives 1.5,
     * whose ceiling 2 is shown as 2 followed by a double quote; 75000 is capped first and shows
     * 60.
     */
    private String formatDuration(long duration) {
        if (duration > 60 * 1000) {
            duration = 60 * 1000;
        }
        float round1 = duration / 1000f;
        int round = (int) Math.ceil(round1);
        if (round > 60) {
            round = 60;
        }
        return round + "\"";
    }
}
