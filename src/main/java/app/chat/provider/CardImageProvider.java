/*
 * Binds a chat row that shows one image inside a CardView. convert picks the image source from the
 * message: a LocalFile parsed from the business body, shown on a transparent and flat card, or
 * else the first file-info entry, shown on the card's own background and elevation. When neither
 * yields a file it falls back to a placeholder. loadImage starts a Glide request whose ready
 * callback resizes the ImageView according to the decoded drawable's shape. The card's original
 * color, elevation and image size are captured once per view in a tag, so a recycled row can be
 * restored after the transparent style was applied to it.
 */
package app.chat.provider;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.Apploader;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import app.chat.provider2.AbstractMessageProvider;
import app.glide.ImageLoader;
import app.util.DeviceUtils;

public class CardImageProvider extends AbstractMessageProvider {

    @Override
    public int getItemViewType() {
        return 20;
    }

    @Override
    public int getLayoutId() {
        return R.layout.msg_card_image;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        CardView cardView = helper.getView(R.id.cardview);
        ImageView imageView = helper.getView(R.id.img);
        // The tag array holds, in this order, the card background ColorStateList, the elevation as
        // a boxed Float, and the image width and height as boxed Integers; the casts further down
        // depend on this order and these types.
        Object[] defaults = (Object[]) cardView.getTag(R.id.cardview);
        // Captured only on the first bind of this view, before any branch below changes the card,
        // so later binds can restore the layout's own values.
        if (defaults == null) {
            defaults = new Object[]{cardView.getCardBackgroundColor(), cardView.getCardElevation(),
                    imageView.getLayoutParams().width, imageView.getLayoutParams().height};
            cardView.setTag(R.id.cardview, defaults);
        }
        if (!TextUtils.isEmpty(item.getBusinessBody())) {
            LocalFile file = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), LocalFile.class);
            // Alpha 00 makes the card background fully transparent, and zero elevation removes the
            // shadow, so only the image itself is visible.
            cardView.setCardBackgroundColor(Color.parseColor("#00ffffff"));
            cardView.setCardElevation(0);
            if (file != null) {
                loadImage(imageView, file.getThumbnailPath());
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.loadPlaceholderResource(R.mipmap.img_placeholder).into(imageView);
            }
        } else {
            // Restoring from the cached defaults undoes the transparent, flat style that an
            // earlier bind of this recycled view may have applied.
            cardView.setCardBackgroundColor((ColorStateList) defaults[0]);
            cardView.setCardElevation((Float) defaults[1]);
            if (item.getFileInfo() != null && item.getFileInfo().size() > 0)
                loadImage(imageView, item.getFileInfo().get(0).getOriginPath());
            else {
                // Only this placeholder path resets the stored width and height; the loadImage
                // path resizes the view itself once the image is ready.
                imageView.getLayoutParams().width = (Integer) defaults[2];
                imageView.getLayoutParams().height = (Integer) defaults[3];
                imageView.requestLayout();
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.loadPlaceholderResource(R.mipmap.img_placeholder).into(imageView);
            }
        }
    }

    public void loadImage(ImageView imageView, String url) {
        try {
            // FIT_XY is set before the request so the placeholder is stretched the same way
            // whatever scale type a previous bind left on the view.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RequestBuilder<Drawable> imgRequest = Glide.with(imageView).asDrawable()
                    .placeholder(R.mipmap.img_placeholder).error(R.mipmap.img_placeholder);
            imgRequest.load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException loadFailure, Object o, Target<Drawable> imageTarget, boolean b) {
                    // Returning false lets Glide go on to show the error drawable configured on
                    // the request.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> imageTarget, DataSource dataSource, boolean b) {
                    float imgHeigth = drawable.getIntrinsicHeight();
                    float imgWidth = drawable.getIntrinsicWidth();
                    // Drawables whose intrinsic size is exactly 96x96 or 60x60 are shown in a
                    // fixed 60dp square. Otherwise the aspect ratio decides: 1000x150 gives a
                    // width-to-height ratio of 6.67, which is at least 5, so the image is
                    // center-cropped at wrap width and 110dp height. A 150x1000 image takes the
                    // next branch and gets a 60dp by 110dp box.
                    if ((imgHeigth == 96 && imgWidth == 96)
                            || (imgHeigth == 60 && imgWidth == 60)) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.getLayoutParams().width = DeviceUtils.dpToPx(60);
                        imageView.getLayoutParams().height = DeviceUtils.dpToPx(60);
                    } else if ((imgWidth / imgHeigth) >= 5) {
                        //CENTER_CROP
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        imageView.getLayoutParams().height = DeviceUtils.dpToPx(110);
                    } else if ((imgHeigth / imgWidth) >= 5) {
                        //CENTER_CROP
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.getLayoutParams().width = DeviceUtils.dpToPx(60);
                        imageView.getLayoutParams().height = DeviceUtils.dpToPx(110);
                    } else {
                        //FIT_XY
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Ordinary proportions, such as 800x600, keep FIT_XY with wrap width and a
                        // 110dp height.
                        imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        imageView.getLayoutParams().height = DeviceUtils.dpToPx(110);
                    }
                    // Returning false lets Glide set the drawable into the ImageView as usual,
                    // after the layout parameters above have been changed.
                    return false;
                }
            }).into(imageView);
        } catch (Exception e) {
            // Any exception thrown while building or starting the request is logged with the URL
            // instead of reaching the adapter.
            Apploader.Companion.logTiming("消息列表左侧图片", "接收的图片显示异常" + url, e.getMessage());
        }
    }
}
