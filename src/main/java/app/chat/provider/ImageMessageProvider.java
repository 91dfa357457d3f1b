/*
 * Renders an image chat message row: it collapses and hides the video view, shows the picture and
 * play icon, then picks an image source and sets the caption. The picture comes from the first
 * file entry's origin path when that file exists on disk, otherwise from the thumbnail path parsed
 * from the business body, with a fixed placeholder as the last resort. Each real path goes through
 * loadImage, while the placeholder fallbacks call Glide directly.
 */
package app.chat.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import app.chat.provider2.AbstractMessageProvider;
import app.chat.util.LinkUtils;
import app.util.DeviceUtils;

import java.io.File;

public class ImageMessageProvider extends AbstractMessageProvider {

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        // The base provider's binding runs first, before the image-specific views are set.
        super.convert(helper, item);
        ImageView imageView = helper.getView(R.id.iv_pic);
        VideoView videoView = helper.getView(R.id.video_view);
        ImageView ivPlayVideo = helper.getView(R.id.iv_play);
        // Views are reset on each bind so the row does not depend on what a reused holder showed
        // before.
        videoView.getLayoutParams().width = DeviceUtils.dpToPx(1);
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        ivPlayVideo.setVisibility(View.VISIBLE);

        //先 本地路径加载图片  再用网络地址加载图片
        File localFile = null;
        // The file is only built when the first file entry has a non-empty origin path. Existence
        // is checked next, so a path to a deleted file falls through to the business body.
        if (item.getFileInfo() != null && item.getFileInfo().size() > 0
                && !TextUtils.isEmpty(item.getFileInfo().get(0).getOriginPath())) {
            localFile = new File(item.getFileInfo().get(0).getOriginPath());
        }
        if (localFile != null && localFile.exists() && item.getFileInfo().size() > 0) {
            loadImage(imageView, item.getFileInfo().get(0).getOriginPath());
        } else {
            // Without a local file, the thumbnail path is parsed from the business body. An empty
            // body, or a body that parses to null, loads the fixed resource image instead.
            if (!TextUtils.isEmpty(item.getBusinessBody())) {
                LocalFile localFile1 = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), LocalFile.class);
                if (localFile1 != null) {
                    loadImage(imageView, localFile1.getThumbnailPath());
                } else {
                    Glide.with(DeviceUtils.getContext()).load(R.mipmap.image_place_holder).priority(Priority.IMMEDIATE).into(imageView);
                }
            } else {
                Glide.with(DeviceUtils.getContext()).load(R.mipmap.image_place_holder).priority(Priority.IMMEDIATE).into(imageView);
            }
        }

        TextView tvContent = helper.getView(R.id.tv_content);
        // An empty caption hides the text view with setGone. Otherwise the text is shown with
        // mention handling keyed by the conversation id and the mentioned users.
        if (TextUtils.isEmpty(item.getContent())) {
            helper.setGone(R.id.tv_content, true);
        } else {
            helper.setVisible(R.id.tv_content, true);
            LinkUtils.setMentionText(tvContent, item.getContent(), item.getConversationId(), item.getAitUsers());
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_message_image;
    }

    @Override
    public int getItemViewType() {
        return 34;
    }

    /**
     * Loads url into the view stretched with FIT_XY, showing the placeholder while loading and on
     * load failure. If building or starting the request throws, the same placeholder is loaded at
     * immediate priority through the DeviceUtils context instead.
     */
    public void loadImage(ImageView imageView, String url) {
        try {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(imageView)
                    .asDrawable()
                    .placeholder(R.mipmap.image_place_holder)
                    .error(R.mipmap.image_place_holder)
                    .load(url)
                    .into(imageView);
        } catch (Exception e) {
            Glide.with(DeviceUtils.getContext())
                    .load(R.mipmap.image_place_holder)
                    .priority(Priority.IMMEDIATE)
                    .placeholder(R.mipmap.image_place_holder)
                    .error(R.mipmap.image_place_holder)
                    .into(imageView);
        }
    }
}
