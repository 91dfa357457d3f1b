/*
 * Binds an image chat message into its row and picks the image source in a fixed order: the first
 * attached file's origin path, then a thumbnail path parsed from the business body, then a fixed
 * placeholder resource. Both path cases go through loadThumbnail. It starts a Glide request with
 * the same placeholder and error resource, and its listener sizes the view once the drawable
 * arrives. That sizing happens asynchronously, after convert has returned, so the view's final
 * width, height and scale type depend on the loaded image.
 */
package chat.item;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sj.hichat88.R;
import com.sj.hichat88.bean.msg.ChatMessage;
import com.sj.hichat88.bean.msg.LocalFile;
import com.sj.hichat88.function.chatroom.view.ChatSendHelper;

import app.chat.provider2.AbstractMessageProvider;

import app.glide.ImageLoader;
import app.util.DeviceUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageMessageProvider extends AbstractMessageProvider {
    @Override
    public int getLayoutId() {
        return R.layout.adapter_chat_image_layout;
    }

    @Override
    public int getItemViewType() {
        return 21;
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMessage item) {
        super.convert(helper, item);
        CardView card = helper.getView(R.id.cardview);
        ImageView imageView = helper.getView(R.id.img);

        // The card gets a fully transparent background (alpha 00) and no elevation, so no card
        // colour or shadow shows around the image.
        card.setCardBackgroundColor(Color.parseColor("#00ffffff"));
        card.setCardElevation(0);


        // The origin path is used only when the file list exists, is non-empty and its first entry
        // has a non-empty path. Any further entries in the list are ignored.
        if(item.getFileInfo() != null && item.getFileInfo().size() > 0 && !TextUtils.isEmpty(item.getFileInfo().get(0).getOriginPath())) {
            loadThumbnail(imageView, item.getFileInfo().get(0).getOriginPath());
        } else {
            if (!TextUtils.isEmpty(item.getBusinessBody())) {
                // If the body cannot be parsed into a LocalFile, the placeholder is shown
                // stretched with FIT_XY and no thumbnail is requested.
                LocalFile file = ChatSendHelper.parseBusinessBody(item.getBusinessBody(), LocalFile.class);
                if (file != null) {
                    loadThumbnail(imageView, file.getThumbnailPath());
                } else {
                    ImageLoader.loadPlaceholderResource(R.mipmap.gender_f).into(imageView);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } else {
                // -2 is WRAP_CONTENT. This branch resets the size explicitly, while the
                // parse-failure branch above keeps whatever size a previous bind left on this
                // recycled view.
                imageView.getLayoutParams().width = -2;
                imageView.getLayoutParams().height = -2;
                ImageLoader.loadPlaceholderResource(R.mipmap.gender_f).into(imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

    }

    /**
     * FIT_XY is set before the request so the placeholder fills the view while loading. The
     * listener below may then replace the scale type and size.
     */
    public void loadThumbnail(ImageView view, String imageUrl) {

        view.setScaleType(ImageView.ScaleType.FIT_XY);

        com.bumptech.glide.Glide.with(view).asDrawable()
                .placeholder(R.mipmap.gender_f)
                .error(R.mipmap.gender_f)
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        float h = resource.getIntrinsicHeight();
                        float w = resource.getIntrinsicWidth();

                        // A drawable whose intrinsic size is exactly 96x96 or 60x60 is shown as a
                        // fixed 60dp square.
                        if(w==96 && h==96|| w==60 && h==60){
                            view.setScaleType(ImageView.ScaleType.FIT_XY);
                            view.getLayoutParams().width = DeviceUtils.dpToPx(60);
                            view.getLayoutParams().height = DeviceUtils.dpToPx(60);

                        }else{


                            // Other sizes are classed by aspect ratio, and each case has a worked
                            // example. A 1000x150 image has a ratio of about 6.7, so it is
                            // centre-cropped with wrapped width and 110dp height. A 100x600 image
                            // has h/w of 6, so it becomes a 60dp by 110dp crop. An 800x600 image
                            // fits neither case, so it is stretched at 110dp high with wrapped
                            // width.
                            if ((w/h) >= 5f) {

                                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                view.getLayoutParams().width = -2;
                                view.getLayoutParams().height = DeviceUtils.dpToPx(110);

                            } else if ((h/w) >= 5f) {

                                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                view.getLayoutParams().width = DeviceUtils.dpToPx(60);
                                view.getLayoutParams().height = DeviceUtils.dpToPx(110);

                            } else {

                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                                view.getLayoutParams().width = -2;
                                view.getLayoutParams().height = DeviceUtils.dpToPx(110);

                            }

                        }

                        // Returning false from both callbacks lets Glide still place the loaded
                        // drawable, or the error drawable, into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(view);

    }
}
