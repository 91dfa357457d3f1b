/*
 * Renders an image message with an optional caption. convert loads the image from the first local
 * record when that record counts at most one image, using its origin path or, when that is empty,
 * its thumbnail; otherwise it loads the business body's thumbnail. bindImageTag hands the file
 * record to the ClickImageView only when the file id changes, and the caption goes through
 * LinkUtils with mentions.
 */
package chat.item;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;
import com.sj.hichat88.view.ClickImageView;

import app.chat.provider2.AbstractMessageProvider;

import app.chat.util.LinkUtils;

public class ImageMessageHolder extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.itemview_text_image_message1;
    }

    @Override
    public int getItemViewType() {
        return 33;
    }


    @Override
    public void convert(BaseViewHolder holder, ChatMessage data) {
        super.convert(holder, data);

        ClickImageView localPreviewImg = holder.getView(R.id.local_preview_img);
        // A first record whose image count is above one skips the local branch and uses the
        // business body, if there is one.
        if (data.getFileInfo() != null && data.getFileInfo().size() > 0
                && data.getFileInfo().get(0).getImageNum() <= 1) {
            bindImageTag(data.getFileInfo().get(0), localPreviewImg);
            loadImage(localPreviewImg, TextUtils.isEmpty(data.getFileInfo().get(0).getOriginPath())
                    ? data.getFileInfo().get(0).getThumbnailPath() : data.getFileInfo().get(0).getOriginPath());

            //单图
            localPreviewImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else if (!TextUtils.isEmpty(data.getBusinessBody())) {
            LocalFile businessBody = ChatSendHelper.parseBusinessBody(data.getBusinessBody(), LocalFile.class);
            if (businessBody != null) {
                bindImageTag(businessBody, localPreviewImg);
                loadImage(localPreviewImg, businessBody.getThumbnailPath());
            }
        }

        TextView content_tv = holder.getView(R.id.content_tv);

        if (TextUtils.isEmpty(data.getContent())) {
            // setGone collapses the caption; the else branch makes it visible again for recycled
            // rows.
            holder.setGone(R.id.content_tv, true);
        } else {
            holder.setVisible(R.id.content_tv, true);
            LinkUtils.setMentionText(content_tv,
                    data.getContent(),
                    data.getConversationId(),
                    data.getAitUsers());
        }
    }

    public void loadImage(ImageView imageView, String path) {

        // The same placeholder drawable shows while loading and after a failed load.
        Glide.with(imageView)
                .asDrawable()
                .placeholder(R.drawable.img_placeholder_bg)
                .error(R.drawable.img_placeholder_bg)
                .load(path)
                .into(imageView);
    }

    /**
     * 文件变化时才重新绑定图片数据到视图
     */
    private void bindImageTag(LocalFile localFile, ClickImageView localPreviewImg) {
        if (localFile != null) {
            // The tag holds the last bound file id as a Long; no tag yet or a different id updates
            // both tag and parameter, so binding id 7, then 7 again, then 8 calls setParameter
            // twice.
            if (localPreviewImg.getTag() == null
                    || (localFile.getFileId() != ((Long) localPreviewImg.getTag()).longValue())) {
                localPreviewImg.setTag(localFile.getFileId());
                localPreviewImg.setParameter(localFile);
            }
        }
    }
}
