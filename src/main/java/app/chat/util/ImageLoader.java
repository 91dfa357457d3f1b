/*
 * Loads images into ImageViews with Glide and compresses remote images with Luban. Each loader
 * without a placeholder argument forwards to its counterpart with default_user_photo. buildOptions
 * gives a fresh centerCrop option set whose single image id covers placeholder, error and
 * fallback, while loadImageWithDefaultOptions reuses the shared defaultOptions.
 */
package app.chat.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sj.hichat88.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class ImageLoader {

    /**
     * Built once and shared by every loadImageWithDefaultOptions call. It uses default_user_photo
     * in each slot and calls centerInside() where buildOptions calls centerCrop().
     */
    private static RequestOptions defaultOptions = new RequestOptions()
            .placeholder(R.mipmap.default_user_photo)
            .error(R.mipmap.default_user_photo)
            .centerInside()
            .fallback(R.mipmap.default_user_photo);

    /**
     * Runs Luban on originUrl and reports through downloadCallback, whose onSuccess forwards the
     * file to onDownloaded. The filter returns false for empty URLs and for URLs ending in ".gif"
     * in any letter case. Exceptions raised while setting up the request are printed and not
     * passed on.
     */
    public static void downloadImage(final Context context, String originUrl, DownloadCallback downloadCallback){
        try {
            Luban.with(context).load(originUrl)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String url) {
                            return !TextUtils.isEmpty(url) && !url.toLowerCase().endsWith(".gif");
                        }
                    })
                    .setCompressListener(downloadCallback)
                    .launch();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new instance is built on every call, so different placeholder ids never share options.
     */
    private static RequestOptions buildOptions(int defaultImageId){
        return new RequestOptions()
                .placeholder(defaultImageId)
                .error(defaultImageId)
                .centerCrop()
                .fallback(defaultImageId);
    }

    public static void loadImage(Activity act, String url, ImageView view){
        loadImageWithPlaceholder(act, url, view, R.mipmap.default_user_photo);
    }

    /**
     * Takes an Activity and calls Glide.with(act); the Context variants call Glide.with(context).
     */
    public static void loadImageWithPlaceholder(Activity act, String url, ImageView view, int defaultImageId){
        RequestOptions options = buildOptions(defaultImageId);

        Glide.with(act)
                .load(url)
                .apply(options)
                .into(view);
    }

    public static void loadResourceImage(Context context, int resId, ImageView view){
        loadResourceImageWithPlaceholder(context, resId, view, R.mipmap.default_user_photo);
    }

    /**
     * resId is boxed, so Glide's Integer overload loads it as a resource id rather than as a
     * string.
     */
    public static void loadResourceImageWithPlaceholder(Context context, Integer resId, ImageView view, int defaultImageId){
        RequestOptions options = buildOptions(defaultImageId);

        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(view);
    }

    public static void loadImageInContext(Context context, String url, ImageView view){
        loadImageInContextWithPlaceholder(context, url, view, R.mipmap.default_user_photo);
    }

    public static void loadImageInContextWithPlaceholder(Context context, String url, ImageView view, int defaultImageId){
        RequestOptions options = buildOptions(defaultImageId);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * Differs from loadImageInContext only in scaling: centerInside keeps the whole image visible
     * instead of cropping it to fill the view.
     */
    public static void loadImageWithDefaultOptions(Context context, String url, ImageView view){
        Glide.with(context)
                .load(url)
                .apply(defaultOptions)
                .into(view);
    }
}
