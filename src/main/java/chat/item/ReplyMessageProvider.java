/*
 * Binds a reply message: the reply's own text or attachment, plus a quote of the message it
 * answers. convert resets attachment views and parses the business body into ReplyMsgBody. It then
 * binds the reply's own file or image and calls either bindReply for a live quote or bindRecalled
 * for a missing or deleted one. bindReply sets the quoted sender's name, then calls
 * updateThumbVisibility and bindFileContent. bindFileContent parses the quoted message's own
 * business body and picks the thumbnail, caption, notice line and voice control by content type.
 * Rows are recycled, so later steps rely on the resets done at the start of convert.
 */
package chat.item;

import api.AppSession;

import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.FriendInfo;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.ReplyMsgBody;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.function.chatroom.view.FrameAnimationController;
import com.sj.hichat88.view.ClickImageView;

import app.chat.provider2.AbstractMessageProvider;

import app.chat.util.DisplayNames;
import app.chat.util.LinkUtils;
import app.glide.ImageLoader;
import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.util2.FileUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class ReplyMessageProvider extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.adapter_chat_reply_message_layout;
    }

    @Override
    public int getItemViewType() {
        return 13;
    }

    /**
     * The duration is clamped to 60000 ms and rounded up to whole seconds, followed by a
     * double-quote mark. For example, 1500 ms gives 2", 0 gives 0", and 90000 ms is capped to 60".
     */
    private String formatAudioDuration(long duration) {
        duration = duration > 60 * 1000 ? 60 * 1000 : duration;
        int durationInt = (int) Math.ceil(duration / 1000F);
        durationInt = durationInt > 60 ? 60 : durationInt;

        StringBuilder durationBuffer = new StringBuilder();
        durationBuffer.append(durationInt).append("\"");
        return durationBuffer.toString();
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);

        // These two views are reset on every bind because bindRecalled and the video case of
        // bindFileContent only ever make them visible.
        helper.getView(R.id.chat_message_error_tv).setVisibility(View.GONE);
        helper.getView(R.id.play_video_img).setVisibility(View.GONE);

        TextView ctv = (TextView) helper.getView(R.id.chat_content_tv);
        ClickImageView ciiv = (ClickImageView) helper.getView(R.id.chat_item_image_civ);

        // Non-empty text is rendered with mentions resolved against this conversation and the
        // message's mentioned users. Empty text hides the view.
        if (!TextUtils.isEmpty(item.getContent())) {// 内容不为空
            helper.setVisible(R.id.chat_content_tv, true);
            LinkUtils.setMentionText(ctv, item.getContent(), item.getConversationId(), item.getAitUsers());
        } else {
            helper.setGone(R.id.chat_content_tv, true);
        }

        // Every attachment view is hidden first, and the content-type checks below reveal only
        // what this reply needs. 15004 shows the coloured duration label, 15003 shows the gray
        // one, and 15001 or 15003 shows the image view.
        helper.setGone(R.id.chat_item_voice_ll, true);
        helper.setGone(R.id.chat_item_image_civ, true);
        helper.setGone(R.id.chat_item_duration_play_gray_tv, true);
        helper.setGone(R.id.chat_item_duration_play_color_tv, true);

        if (item.getContentType() == 15004) {
            helper.setVisible(R.id.chat_item_duration_play_color_tv, true);
        } else {
            helper.setGone(R.id.chat_item_duration_play_color_tv, true);
        }
        if (item.getContentType() == 15003) {
            helper.setVisible(R.id.chat_item_duration_play_gray_tv, true);
        } else {
            helper.setGone(R.id.chat_item_duration_play_gray_tv, true);
        }

        if (item.getContentType() == 15001 || item.getContentType() == 15003) {
            helper.setVisible(R.id.chat_item_image_civ, true);
        } else {
            helper.setGone(R.id.chat_item_image_civ, true);
        }

        if (!TextUtils.isEmpty(item.getBusinessBody())) {
            ReplyMsgBody replyMsgBody = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), ReplyMsgBody.class);

            // The reply's own file block is bound only when the body parsed and carries file info.
            // A reply without a file leaves the file title, size and icon views as a previous bind
            // set them.
            if (replyMsgBody != null && replyMsgBody.getFileInfoBody() != null) {

                // Types 15004 and 13007 are shown as a file row with name, formatted size and an
                // icon. Every other type with file info is bound as an image thumbnail.
                if (item.getContentType() == 15004 || item.getContentType() == 13007) {
                    helper.setText(R.id.chat_item_content_title_tv, replyMsgBody.getFileInfoBody().getFileName());
                    helper.setText(R.id.chat_item_content_size_tv, FileUtils.formatFileSize(replyMsgBody.getFileInfoBody().getFileLength()));
                    if (!TextUtils.isEmpty(replyMsgBody.getFileInfoBody().getFileName())) {
                        String fileName = replyMsgBody.getFileInfoBody().getFileName().toLowerCase();
                        int dotIndex = fileName.lastIndexOf(".");
                        // The extension lookup includes the dot. For example, "Report.PDF" is
                        // lowercased and ".pdf" is passed to getFileIconRes, while a name with no
                        // dot gets the generic file icon.
                        int resourceId = dotIndex >= 0 ? DeviceUtils.getFileIconRes(fileName.substring(dotIndex)) : R.mipmap.ic_file;
                        ImageLoader.loadPlaceholderResource(resourceId).into((ImageView) helper.getView(R.id.chat_item_content_icon_iv));
                    } else {
                        int resourceId = R.mipmap.ic_file;
                        ImageLoader.loadPlaceholderResource(resourceId).into((ImageView) helper.getView(R.id.chat_item_content_icon_iv));
                    }
                } else {
                    // bindImageFile records the file on the click view before the thumbnail is
                    // loaded from its thumbnail path.
                    bindImageFile(replyMsgBody.getFileInfoBody(), ciiv);
                    ImageLoader.loadUrlWithPlaceholder(replyMsgBody.getFileInfoBody().getThumbnailPath(), R.mipmap.gender_f).into((ImageView) helper.getView(R.id.chat_item_image_civ));
                }
            }

            // The quote is shown as recalled when the body failed to parse, has no quoted message,
            // carries a non-zero delete flag, or the message itself marks its reply target
            // deleted. The quoted head is still passed when available so the sender's name can
            // appear.
            if (replyMsgBody == null || replyMsgBody.getReplyMessageHead() == null || replyMsgBody.getDelFlag() != 0 || item.getReplyMsgDelete() != 0) {
                bindRecalled(helper, item.getConversationId(), replyMsgBody != null ? replyMsgBody.getReplyMessageHead() : null);
            } else {
                bindReply(helper, replyMsgBody, item);
            }

        } else {
            // With no business body at all, the quote is shown as recalled with a blank sender
            // name.
            bindRecalled(helper, item.getConversationId(), null);
        }

    }

    /**
     * Relies on getReplyMessageHead being non-null, which convert checks before calling this
     * method.
     */
    private void bindReply(BaseViewHolder helper, ReplyMsgBody replyMsgBody, ChatMessage item) {
        ChatMessage imMessageQuote = replyMsgBody.getReplyMessageHead();

        // The current user's id string is compared with the quoted sender id converted to a
        // string. A match shows the first-person label "我" instead of a looked-up name.
        if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(imMessageQuote.getSenderId()))) {
            helper.setText(R.id.chat_item_quote_person_name_tv, "我");
        } else {
            // For the two assistant conversation types, the name comes from the matching assistant
            // account in the session's user info. If that account is absent, the name is left
            // blank.
            if ("assistant".equals(imMessageQuote.getConversationType()) || "vipAssistant".equals(imMessageQuote.getConversationType())) {
                FriendInfo user = null;
                if ("assistant".equals(imMessageQuote.getConversationType())) {
                    user = AppSession.getInstance().getUserInfo().getAssistantAccountVo();
                } else {
                    user = AppSession.getInstance().getUserInfo().getVipAssistant();
                }
                if (user != null) {
                    helper.setText(R.id.chat_item_quote_person_name_tv, user.getNickName());
                } else {
                    helper.setText(R.id.chat_item_quote_person_name_tv, "");
                }
            } else {
                // Every other sender's name is looked up for this conversation, including any
                // remark the user set.
                helper.setText(R.id.chat_item_quote_person_name_tv, DisplayNames.getMemberNameWithRemarks(item.getConversationId(), imMessageQuote.getSenderId(), imMessageQuote, 0));
            }
        }

        updateThumbVisibility(helper, imMessageQuote);

        // Non-empty quoted text is written here first. bindFileContent may then overwrite the same
        // view with a caption or file name.
        if (!TextUtils.isEmpty(imMessageQuote.getContent())) {
            TextView ciext = helper.getView(R.id.chat_item_quote_content_iv);
            LinkUtils.setMentionText(ciext,
                    imMessageQuote.getContent(), item.getConversationId(),
                    imMessageQuote.getAitUsers());
        }

        bindFileContent(imMessageQuote, helper);

    }

    /**
     * The playing indicator's drawable is cast to AnimationDrawable, so the layout must give that
     * view an animation-list drawable. The quoted message is played with a
     * FrameAnimationController driving the sound icon.
     */
    private void playVoice(BaseViewHolder helper, ChatMessage item, View view) {
        ImageView playVoiceImg = helper.getView(R.id.chat_voice_start_playing);
        ImageView playSoundImg = helper.getView(R.id.play_voice_img);
        AnimationDrawable animationDrawable = (AnimationDrawable) playVoiceImg.getDrawable();
        ChatSendHelper.playChatFile(item, new FrameAnimationController(playSoundImg, animationDrawable));
    }

    /**
     * The third parameter holds the quoted message, not a ReplyMsgBody. When it is null or its
     * sender id is 0, the name is cleared.
     */
    private void bindRecalled(BaseViewHolder fatherViewHolder, int conversationId, ChatMessage replyMsgBody) {

        if (replyMsgBody == null || replyMsgBody.getSenderId() == 0) {
            fatherViewHolder.setText(R.id.chat_item_quote_person_name_tv, "");
        } else {
            if (AppSession.getInstance().getUserInfo().getId().equals(String.valueOf(replyMsgBody.getSenderId()))) {
                fatherViewHolder.setText(R.id.chat_item_quote_person_name_tv, "我");
            } else {
                fatherViewHolder.setText(R.id.chat_item_quote_person_name_tv, DisplayNames.getMemberNameWithRemarks(conversationId, replyMsgBody.getSenderId(), replyMsgBody, 0));
            }
        }

        // The quote text is cleared, and the notice and thumbnail are hidden. The error label is
        // then shown in strike-through; this is the only place it becomes visible, and convert
        // hides it again on the next bind.
        fatherViewHolder.setText(R.id.chat_item_quote_content_iv, "");
        fatherViewHolder.setGone(R.id.quote_notice_tv, true);
        fatherViewHolder.getView(R.id.chat_item_content_iv).setVisibility(View.GONE);

        TextView deleteTv = fatherViewHolder.getView(R.id.chat_message_error_tv);
        deleteTv.setVisibility(View.VISIBLE);
        // Paint.setFlags replaces all paint flags with strike-through alone, which is why
        // antialiasing is switched back on right after.
        deleteTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        deleteTv.getPaint().setAntiAlias(true);

    }

    private void bindFileContent(ChatMessage imMessageQuote, BaseViewHolder fatherViewHolder) {

        // A missing quoted message or an empty business body only hides the notice line, leaving
        // the thumbnail and caption as earlier steps left them.
        if (imMessageQuote == null || TextUtils.isEmpty(imMessageQuote.getBusinessBody())) {
            fatherViewHolder.setGone(R.id.quote_notice_tv, true);
            return;
        }

        LocalFile file = null;
        // For 15001, 15003 and 15004, the body is first read as a nested ReplyMsgBody and its file
        // info is taken. A plain LocalFile parse is tried only when that first parse returns null.
        // Every other type goes straight to LocalFile.
        if (imMessageQuote.getContentType() == 15001 || imMessageQuote.getContentType() == 15003 || imMessageQuote.getContentType() == 15004) {
            ReplyMsgBody replyMsgBody = ChatSendHelper.parseBusinessBody(imMessageQuote.getBusinessBody(),ReplyMsgBody.class);
            if (replyMsgBody != null) {
                file = replyMsgBody.getFileInfoBody();
            } else {
                file = ChatSendHelper.parseBusinessBody(imMessageQuote.getBusinessBody(), LocalFile.class);
            }
        } else {
            file = ChatSendHelper.parseBusinessBody(imMessageQuote.getBusinessBody(), LocalFile.class);
        }

        TextView contentTv = fatherViewHolder.getView(R.id.quote_notice_tv);
        String contentNotice = imMessageQuote.getContent();

        // The quoted content becomes the notice line under the attachment. When it is empty, the
        // notice is hidden and an empty string is substituted so the mention calls below receive a
        // non-null text.
        if (TextUtils.isEmpty(contentNotice)) {
            fatherViewHolder.setGone(R.id.quote_notice_tv, true);
            contentNotice = "";
        } else {
            fatherViewHolder.setVisible(R.id.quote_notice_tv, true);
        }

        if (file != null) {

            // Each group of content types sets its own thumbnail, caption and notice. Types in no
            // case leave those views unchanged.
            switch (imMessageQuote.getContentType()) {
                case 13000:
                case 13005:
                case 15001:

                    // This group loads the file's thumbnail path into the quote thumbnail and sets
                    // the caption to the picture label.
                    ImageLoader.loadUrl(file.getThumbnailPath()).into((ImageView) fatherViewHolder.getView(R.id.chat_item_content_iv));

                    fatherViewHolder.setText(R.id.chat_item_quote_content_iv, "图片");
                    LinkUtils.setMentionText(contentTv, contentNotice, imMessageQuote.getConversationId(), imMessageQuote.getAitUsers());
                    break;
                case 13001:
                case 13006:
                case 15003:

                    LinkUtils.setMentionText(contentTv, contentNotice, imMessageQuote.getConversationId(), imMessageQuote.getAitUsers());
                    fatherViewHolder.setText(R.id.chat_item_quote_content_iv, "视频");
                    // This group shows the play overlay, which convert hides at the start of the
                    // next bind. The video's download path is loaded through Glide at IMMEDIATE
                    // priority, using the DeviceUtils context rather than the view.
                    fatherViewHolder.getView(R.id.play_video_img).setVisibility(View.VISIBLE);

                    com.bumptech.glide.Glide.with(DeviceUtils.getContext())
                            .load(file.getDownloadPath())
                            .priority(com.bumptech.glide.Priority.IMMEDIATE)
                            .placeholder(R.mipmap.gender_f)
                            .error(R.mipmap.gender_f)
                            .into((ImageView) fatherViewHolder.getView(R.id.chat_item_content_iv));
                    break;

                case 13002:
                case 13007:
                case 15004:
                    // The icon is chosen from the lowercased extension, in the same way as the
                    // reply's own file row in convert. The file name is then used as the caption.
                    if(!TextUtils.isEmpty(file.getFileName())){
                        String fileName = file.getFileName().toLowerCase();
                        int dotIndex = fileName.lastIndexOf(".");
                        int resourceId = dotIndex >= 0 ? DeviceUtils.getFileIconRes(fileName.substring(dotIndex)) : R.mipmap.ic_file;
                        ImageLoader.loadPlaceholderResource(resourceId).into((ImageView)fatherViewHolder.getView(R.id.chat_item_content_iv));
                    }else{
                        int resourceId = R.mipmap.ic_file;
                        ImageLoader.loadPlaceholderResource(resourceId).into((ImageView)fatherViewHolder.getView(R.id.chat_item_content_iv));
                    }
                    fatherViewHolder.setText(R.id.chat_item_quote_content_iv, file.getFileName());
                    LinkUtils.setMentionText(contentTv, contentNotice, imMessageQuote.getConversationId(), imMessageQuote.getAitUsers());
                    break;

                case 13003:
                    // 13003 always uses the fixed ic_others icon; no extension lookup is done.
                    ImageLoader.loadPlaceholderResource(R.mipmap.ic_others).into((ImageView)fatherViewHolder.getView(R.id.chat_item_content_iv));
                    fatherViewHolder.setText(R.id.chat_item_quote_content_iv, file.getFileName());
                    LinkUtils.setMentionText(contentTv, contentNotice, imMessageQuote.getConversationId(), imMessageQuote.getAitUsers());
                    break;

                // 13004 clears the caption and shows the voice row with its clamped duration.
                // updateThumbVisibility has already hidden the thumbnail for this type. The click
                // listener is set again on every bind, so it always plays the current quoted
                // message.
                case 13004:

                    fatherViewHolder.setText(R.id.chat_item_quote_content_iv, "");
                    fatherViewHolder.setVisible(R.id.chat_item_voice_ll, true);
                    fatherViewHolder.setText(R.id.chat_item_voice_time_tv, formatAudioDuration(file.getDuration()));
                    LinearLayout label = fatherViewHolder.findView(R.id.chat_item_voice_ll);
                    if (label != null) {
                        label.setOnClickListener((view) -> {
                            playVoice(fatherViewHolder,imMessageQuote,view);
                        });
                    }

                    break;

                default:
                    break;
            }

        } else {
            // When no file info could be parsed, the quoted content goes into the main quote text,
            // a placeholder image is loaded and the notice line is hidden.
            LinkUtils.setMentionText((TextView) fatherViewHolder.getView(R.id.chat_item_quote_content_iv), contentNotice, imMessageQuote.getConversationId(), imMessageQuote.getAitUsers());
            ImageLoader.loadPlaceholderResource(R.mipmap.gender_f).into((ImageView)fatherViewHolder.getView(R.id.chat_item_content_iv));
            fatherViewHolder.setGone(R.id.quote_notice_tv, true);
        }
    }

    /**
     * The listed types show the quote thumbnail; 13004 and any unlisted type hide it. bindReply
     * calls this before bindFileContent, which then loads an image into the shown view.
     */
    private void updateThumbVisibility(BaseViewHolder helper, ChatMessage imMessageQuote) {

        switch (imMessageQuote.getContentType()) {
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
                helper.getView(R.id.chat_item_content_iv).setVisibility(View.VISIBLE);
                break;
            case 13004:
                helper.getView(R.id.chat_item_content_iv).setVisibility(View.GONE);
                break;
            default:
                helper.getView(R.id.chat_item_content_iv).setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The view's tag holds the id of the file last bound to it. A matching id skips the update,
     * and unboxing the tag compares the ids by value. A null file leaves the tag and parameter
     * from the previous bind in place.
     */
    private void bindImageFile(LocalFile imFileInfVo, ClickImageView imageView) {

        if (imFileInfVo == null)
            return;

        if (imageView.getTag() != null && imFileInfVo.getFileId() == (Long)imageView.getTag())
            return;

        imageView.setTag(imFileInfVo.getFileId());
        imageView.setParameter(imFileInfVo);

    }
}
