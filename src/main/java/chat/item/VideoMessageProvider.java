/*
 * Binds a video message as a thumbnail with a play icon and an optional caption. The VideoView is
 * hidden and shrunk to 1dp wide on every bind. The thumbnail comes from a local origin file only
 * when that file exists on disk, then from the thumbnail path parsed from the business body, and
 * otherwise from a fixed placeholder.
 */
package chat.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import app.chat.provider2.AbstractMessageProvider;

import java.io.File;

import app.chat.util.LinkUtils;
import app.util.DeviceUtils;

public class VideoMessageProvider extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.adapter_chat_video_layout;
    }

    @Override
    public int getItemViewType() {
        return 35;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        ImageView thumbImg = helper.getView(R.id.chat_video_thumb_iv);
        VideoView chatVideoViewVV = helper.getView(R.id.chat_video_view);
        ImageView playVideoImg = helper.getView(R.id.chat_video_view_play_img);
        // These visibility and size resets run on every bind, so each recycled row starts in the
        // thumbnail-with-play-icon state.
        chatVideoViewVV.getLayoutParams().width = DeviceUtils.dpToPx(1);
        chatVideoViewVV.setVisibility(View.GONE);
        thumbImg.setVisibility(View.VISIBLE);
        playVideoImg.setVisibility(View.VISIBLE);
        File file = null;
        // Only the first attached file is checked. A recorded path whose file is no longer on disk
        // falls through to the business-body thumbnail rather than loading the missing file.
        if(item.getFileInfo() != null && item.getFileInfo().size() > 0 && !TextUtils.isEmpty(item.getFileInfo().get(0).getOriginPath())) {
            file = new File(item.getFileInfo().get(0).getOriginPath());
        }
        if (file != null && file.exists() && item.getFileInfo().size() > 0) {
            loadVideoThumbnail(thumbImg, item.getFileInfo().get(0).getOriginPath());
        }  else {
            if (!TextUtils.isEmpty(item.getBusinessBody())) {
                LocalFile localFile = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), LocalFile.class);
                if (localFile != null) {
                    loadVideoThumbnail(thumbImg, localFile.getThumbnailPath());
                } else {
                    com.bumptech.glide.Glide.with(DeviceUtils.getContext()).load(R.mipmap.gender_f).priority(com.bumptech.glide.Priority.IMMEDIATE).into(thumbImg);
                }
            } else {
                com.bumptech.glide.Glide.with(DeviceUtils.getContext()).load(R.mipmap.gender_f).priority(com.bumptech.glide.Priority.IMMEDIATE).into(thumbImg);
            }
        }
        TextView contentTv = helper.getView(R.id.chat_content_tv);
        // An empty caption hides the text view. Otherwise the caption is rendered with mentions
        // for this conversation.
        if (TextUtils.isEmpty(item.getContent())) {
            helper.setGone(R.id.chat_content_tv, true);
        } else {
            helper.setVisible(R.id.chat_content_tv, true);
            LinkUtils.setMentionText(contentTv, item.getContent(), item.getConversationId(), item.getAitUsers());
        }
    }

    /**
     * Exceptions thrown while building or starting the request, such as Glide.with on a view whose
     * activity has been destroyed, are caught. The placeholder is then loaded through the
     * DeviceUtils context instead. Failures during the asynchronous load itself show the error
     * drawable.
     */
    public void loadVideoThumbnail(ImageView view, String imageUrl) {
        try {
            com.bumptech.glide.Glide.with(view).asDrawable()
                    .placeholder(R.mipmap.gender_f)
                    .error(R.mipmap.gender_f)
                    .load(imageUrl)
                    .into(view);
        } catch (Exception e) {
            com.bumptech.glide.Glide.with(DeviceUtils.getContext()).load(R.mipmap.gender_f).priority(com.bumptech.glide.Priority.IMMEDIATE).placeholder(R.mipmap.gender_f).error(R.mipmap.gender_f).into(view);
        }

    }

}
