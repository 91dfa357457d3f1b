package app.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

import j2.h_2;

/**
 * ImageRequest为ImageLoader的基础, ImageLoader用法如下:
 * ImageLoader.loadUrl(imageUrl).into(imageView);
 */
public class ImageRequest {

    private RequestBuilder<Drawable> requestBuilder;
    /**
     * Settings collect here apart from the builder and reach it only in into().
     */
    private h_2 options;

    public ImageRequest(RequestBuilder<Drawable> requestBuilder) {
        this.requestBuilder = requestBuilder;
        options = new h_2();
    }

    public ImageRequest placeholder(int resId) {
        options.i(resId);
        return this;
    }

    /**
     * Settings made after into() have no effect on that load.
     */
    public void into(ImageView imageView) {
        requestBuilder.a(options);
        requestBuilder.into(imageView);
    }

    public ImageRequest error(int resId) {
        options.V(resId);
        return this;
    }

    public ImageRequest circleCrop() {
        options.g0(new CircleCrop());
        return this;
    }

    /**
     * Passes a new a2.i_2 and then the given transform, both in one call.
     */
    public ImageRequest transform(a2.f_2 transform) {
        options.i0(new a2.i_2(), transform);
        return this;
    }

}
