/*
 * Renders a long-image chat message row, choosing the picture in the same order as the plain image
 * row: an existing local origin file first, then the thumbnail path parsed from the business body,
 * then a fixed placeholder. What differs is sizing. Once the drawable is ready, a listener
 * compares its intrinsic width and height and switches between cropped and stretched display, and
 * between wrap-content and a fixed 60 dp width. The placeholder branch for an unparseable body
 * sets FIT_XY and wrap-content width itself, since no listener runs there.
 */
package app.chat.provider;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import app.chat.provider2.AbstractMessageProvider;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.util.DeviceUtils;

import java.io.File;

public class LongImageMessageProvider extends AbstractMessageProvider {
    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        ImageView imageView = helper.getView(R.id.iv_pic);
        VideoView videoView = helper.getView(R.id.video_view);
        ImageView ivPlayVideo = helper.getView(R.id.iv_play);
        // On every bind the video view is collapsed and hidden, and the picture and play icon are
        // shown, so nothing carries over from a reused holder.
        videoView.getLayoutParams().width = DeviceUtils.dpToPx(1);
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        ivPlayVideo.setVisibility(View.VISIBLE);

        // Unlike the image provider, a business body that parses to null ends convert early,
        // after showing the placeholder.
        File localFile = null;
        // A local file is used only if the first file entry has a non-empty origin path and that
        // file exists.
        if (item.getFileInfo() != null && item.getFileInfo().size() > 0
                && !TextUtils.isEmpty(item.getFileInfo().get(0).getOriginPath())) {
            localFile = new File(item.getFileInfo().get(0).getOriginPath());
        }
        if (localFile != null && localFile.exists() && item.getFileInfo().size() > 0) {
            loadImage(imageView, item.getFileInfo().get(0).getOriginPath());
        } else {
            if (!TextUtils.isEmpty(item.getBusinessBody())) {
                LocalFile localFile1 = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), LocalFile.class);
                if (localFile1 == null) {
                    // Scale type and width are reset here because a reused view may still carry
                    // the 60 dp width or crop mode set by an earlier listener callback.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    Glide.with(DeviceUtils.getContext()).load(R.mipmap.image_place_holder).priority(Priority.IMMEDIATE).into(imageView);
                    return;
                }
                loadImage(imageView, localFile1.getThumbnailPath());
            } else {
                // An empty business body also shows the placeholder, but leaves the scale type and
                // width as they were.
                Glide.with(DeviceUtils.getContext()).load(R.mipmap.image_place_holder).priority(Priority.IMMEDIATE).into(imageView);
            }
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message_long_img;
    }

    @Override
    public int getItemViewType() {
        return 24;
    }

    public void loadImage(ImageView imageView, String url) {
        try {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // 按图片宽高比调整缩放方式和宽度
            Glide.with(imageView)
                    .asDrawable()
                    .placeholder(R.mipmap.image_place_holder)
                    .error(R.mipmap.image_place_holder).load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Ratios use the intrinsic size as floats. Example: a 1000 x 150
                            // drawable gives 6.67, so it is cropped at wrap-content width; 150 x
                            // 1000 gives the same ratio the other way and gets a 60 dp wide crop;
                            // 400 x 300 is stretched with FIT_XY.
                            float height = resource.getIntrinsicHeight();
                            float width = resource.getIntrinsicWidth();
                            if (width / height >= 5) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            } else if (height / width >= 5) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.getLayoutParams().width = DeviceUtils.dpToPx(60);
                            } else {
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            // Returning false lets Glide still set the drawable on the target; the
                            // listener only adjusts layout.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide, which shows the
                            // error placeholder.
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception e) {
            // If building the request throws, the placeholder is loaded at immediate priority
            // instead, without the sizing listener.
            Glide.with(DeviceUtils.getContext())
                    .load(R.mipmap.image_place_holder)
                    .priority(Priority.IMMEDIATE)
                    .placeholder(R.mipmap.image_place_holder)
                    .error(R.mipmap.image_place_holder)
                    .into(imageView);
        }
    }
}
