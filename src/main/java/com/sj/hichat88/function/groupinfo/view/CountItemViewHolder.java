/*
 * Shows a chat message's media as a thumbnail cell, with a duration label and a play icon for one
 * content type. The bind step picks the attachment source, sets the overlays, then hands a path to
 * loadThumbnail. loadThumbnail starts an asynchronous Glide load, and once the image size is known
 * it changes the view's scale type and width. A click on the thumbnail reports the section and
 * position to whatever listener is registered at click time.
 */
package com.sj.hichat88.function.groupinfo.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.bean.msg.ReplyMsgBody;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import com.bumptech.glide.request.RequestListener;

import java.util.List;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;

import app.util.DeviceUtils;

import com.bumptech.glide.load.engine.GlideException;

import app.chat.util.DateUtils;

public class CountItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * The cell's image target, and the only view that gets the click listener.
     */
    private ImageView thumbView;
    private TextView durationView;
    private ImageView playIcon;
    /**
     * Optional; it may be null, in which case clicks are ignored.
     */
    private OnItemClickListener listener;

    public CountItemViewHolder(View v) {
        super(v);
        thumbView = v.findViewById(R.id.iv_thumbnail);
        playIcon = v.findViewById(R.id.gvp);
        durationView = v.findViewById(R.id.tv_duration);
    }

    /**
     * Source order: first the file info with a non-empty origin path, then the business body
     * parsed as ReplyMsgBody, then the same body parsed as a bare LocalFile. If none yields an
     * attachment, the thumbnail is cleared and the duration and play icon are hidden.
     */
    public void bind(List<ChatMessage> chatMessageList, final int section, final int position) {
        // The first file info entry is used only when the list is non-null, non-empty and its
        // origin path is non-empty, and every other entry is ignored.
        if (chatMessageList.get(position).getFileInfo() != null &&
                chatMessageList.get(position).getFileInfo().size() > 0 &&
                !TextUtils.isEmpty(chatMessageList.get(position).getFileInfo().get(0).getOriginPath())) {
            // Content type 13001 is the only type that shows the duration label and the play icon.
            // All other types hide both, so a recycled holder never keeps stale overlays.
            if (chatMessageList.get(position).getContentType() == 13001) {
                durationView.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                // The stored duration is multiplied by 1000L as a long before formatting, so 75
                // becomes 75000 without int overflow.
                durationView.setText(DateUtils.formatDuration(chatMessageList.
                        get(position).getFileInfo().get(0).getDuration() * 1000L));
            } else {
                durationView.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
            }
            loadThumbnail(thumbView, chatMessageList.get(position).getFileInfo().get(0).getOriginPath());
        } else {
            durationView.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            // Clears any image or pending request left from an earlier bind of this recycled
            // holder. If no attachment is found below, the cell stays empty.
            com.bumptech.glide.Glide.with(thumbView).clear(thumbView);
            if (!TextUtils.isEmpty(chatMessageList.get(position).getBusinessBody())) {
                // A non-null ReplyMsgBody whose file info body is null ends here with no
                // thumbnail, and the LocalFile fallback is not tried.
                ReplyMsgBody body = ChatSendHelper.parseBusinessBody(chatMessageList.
                        get(position).getBusinessBody(), ReplyMsgBody.class);
                if (body != null) {
                    LocalFile attchBody = body.getFileInfoBody();
                    if (attchBody != null) {
                        if (chatMessageList.get(position).getContentType() == 13001) {
                            durationView.setVisibility(View.VISIBLE);
                            durationView.setText(DateUtils.formatDuration(attchBody.getDuration() * 1000L));
                            playIcon.setVisibility(View.VISIBLE);
                        } else {
                            durationView.setVisibility(View.GONE);
                            playIcon.setVisibility(View.GONE);
                        }
                        // This branch loads the thumbnail path rather than the origin path used in
                        // the first branch.
                        loadThumbnail(thumbView, attchBody.getThumbnailPath());//加载图片略缩图
                    }
                } else {
                    // The same business body string is parsed a second time as a bare LocalFile,
                    // and only when the ReplyMsgBody parse returned null.
                    LocalFile attchBody =
                            ChatSendHelper.parseBusinessBody(chatMessageList.get(position).getBusinessBody(),
                                    LocalFile.class);
                    if (attchBody != null) {
                        if (chatMessageList.get(position).getContentType() == 13001) {
                            durationView.setVisibility(View.VISIBLE);
                            durationView.setText(DateUtils.formatDuration(attchBody.getDuration() * 1000L));
                            playIcon.setVisibility(View.VISIBLE);
                        } else {
                            durationView.setVisibility(View.GONE);
                            playIcon.setVisibility(View.GONE);
                        }
                        loadThumbnail(thumbView, attchBody.getThumbnailPath());//加载图片略缩图
                    }
                }
            }
        }
        // The listener field is read when the click happens, so a listener set after bind still
        // receives clicks. The captured section and position are the values from this bind.
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(section, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * FIT_XY is the starting scale type, and the ready callback may change it once the image's
     * intrinsic size is known.
     */
    public void loadThumbnail(final ImageView imageView, String url) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        com.bumptech.glide.Glide.with(imageView).asDrawable()
                .placeholder(R.mipmap.chat_img_default)
                .error(R.mipmap.chat_img_default)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException loadFailure, Object o, Target<Drawable> d, boolean b) {
                        // Returning false lets Glide go on and show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady( Drawable drawable, Object o, Target<Drawable> d, DataSource dataSource,
                                                    boolean b) {
                        // Intrinsic sizes are read as floats so the ratios below are not cut down
                        // by integer division.
                        float height = drawable.getIntrinsicHeight();
                        float width = drawable.getIntrinsicWidth();
                        //根据图片宽高比调整裁剪格式和ImageView宽度
                        if (width / height >= 5f) {
                            // Example: a 1000 by 150 image gives a ratio of 6.67, which is at
                            // least 5, so it is centre-cropped at wrap-content width.
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else if (height / width >= 5f) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Example: a 100 by 600 image gives a height-to-width ratio of 6, so
                            // it is centre-cropped into a fixed 60dp width.
                            imageView.getLayoutParams().width = DeviceUtils.dpToPx(60);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        // Returning false lets Glide place the drawable into the view itself,
                        // after the layout params were changed above.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Receives the section and position captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(int section, int position);
    }
}
