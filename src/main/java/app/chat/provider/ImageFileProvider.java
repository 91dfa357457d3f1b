/*
 * Binds a chat image message with an optional caption. convert takes the image from a LocalFile
 * parsed from the business body and loads its thumbnail. When there is no body it uses the
 * message's file-info list instead, if it holds exactly one entry, preferring the origin path over
 * the thumbnail. bindImageFile hands the file to the ClickImageView only when the file's id
 * differs from the one stored in the view's tag. loadThumbnail runs the Glide request with
 * placeholder and error images.
 */
package app.chat.provider;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.view.ClickImageView;

import app.chat.provider2.AbstractMessageProvider;
import app.chat.util.LinkUtils;

/**
 * 图片
 */
public class ImageFileProvider extends AbstractMessageProvider {
    /**
     * The tag remembers the file id last given to setParameter, so a recycled view bound again
     * with the same file skips that call.
     */
    private void bindImageFile(LocalFile file, ClickImageView clickImageView) {
        if (file != null && (clickImageView.getTag() == null ||
                file.getFileId() != (Long) clickImageView.getTag())) {
            clickImageView.setTag(file.getFileId());
            clickImageView.setParameter(file);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_chat_image;
    }

    @Override
    public int getItemViewType() {
        return 32;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        ClickImageView clickImageView = helper.getView(R.id.clickimageview);
        if (!TextUtils.isEmpty(item.getBusinessBody())) {
            LocalFile file = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), LocalFile.class);
            if (file != null) {
                bindImageFile(file, clickImageView);
                loadThumbnail(clickImageView, file.getThumbnailPath());
            }
        } else {
            //当前只有单选文件
            if (item.getFileInfo() != null && item.getFileInfo().size() == 1) {
                // With zero entries or more than one, nothing is bound here and the image view
                // keeps its current content.
                bindImageFile(item.getFileInfo().get(0), clickImageView);
                loadThumbnail(clickImageView, TextUtils.isEmpty(item.getFileInfo().get(0).getOriginPath()) ? item.getFileInfo().get(0).getThumbnailPath() : item.getFileInfo().get(0).getOriginPath());
                // CENTER_CROP is set only on this path; the business-body path keeps whatever
                // scale type the view already has.
                clickImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        TextView textView = helper.getView(R.id.tv_content);
        if (TextUtils.isEmpty(item.getContent())) {
            helper.setGone(R.id.tv_content, true);
        } else {
            helper.setVisible(R.id.tv_content, true);
            LinkUtils.setMentionText(textView, item.getContent(), item.getConversationId(), item.getAitUsers());
        }
    }

    public void loadThumbnail(ImageView imageView, String url) {
        try {
            RequestBuilder<Drawable> imgRequest = Glide.with(imageView).asDrawable()
                    .placeholder(R.mipmap.img_placeholder).error(R.mipmap.img_placeholder);
            imgRequest.load(url).into(imageView);
        } catch (Exception e) {
            // Exceptions from building or starting the request are logged with the URL instead of
            // reaching the adapter.
            Apploader.Companion.logTiming("消息列表左侧图片", "接收的图片显示异常" + url, e.getMessage());
        }
    }
}
