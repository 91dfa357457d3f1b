/*
 * Wraps a Drawable RequestBuilder and gathers placeholder, error and transform settings in a
 * separate RequestOptions. into() applies them all to the builder and then starts the load into
 * the view.
 */
package app.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bumptech.glide.request.RequestOptions;

/**
 * ImageRequest为ImageLoader的基础, ImageLoader用法如下:
 * ImageLoader.loadUrl(imageUrl).into(imageView);
 */
public class ImageRequest {

    private RequestBuilder<Drawable> requestBuilder;
    /**
     * Starts empty and is changed in place; the setters ignore its return value.
     */
    private RequestOptions options;

    public ImageRequest(RequestBuilder<Drawable> requestBuilder) {
        this.requestBuilder = requestBuilder;
        options = new RequestOptions();
    }

    public ImageRequest placeholder(int resId) {
        options.placeholder(resId);
        return this;
    }

    public void into(ImageView imageView) {
        // Options set after into() never reach this load, since apply runs only here.
        requestBuilder.apply(options);
        requestBuilder.into(imageView);
    }

    public ImageRequest error(int resId) {
        options.error(resId);
        return this;
    }

    public ImageRequest circleCrop() {
        options.transform(new CircleCrop());
        return this;
    }

    /**
     * Passes a new CenterCrop and then the given transform, both in one call.
     */
    public ImageRequest transform(BitmapTransformation transform) {
        // The given transform runs on the center-cropped bitmap, and it replaces any earlier
        // circleCrop().
        options.transform(new CenterCrop(), transform);
        return this;
    }

}
