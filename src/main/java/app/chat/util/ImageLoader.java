package app.chat.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sj.hichat88.R;

import j2.h_2;
import ob.b_2;
import ob.e_2;

public class ImageLoader {

    /**
     * Built once and shared by every loadImageWithDefaultOptions call. It uses default_user_photo
     * in each slot and calls d() where buildOptions calls c().
     */
    private static h_2 defaultOptions = new h_2()
            .V(R.mipmap.default_user_photo)
            .i(R.mipmap.default_user_photo)
            .d()
            .j(R.mipmap.default_user_photo);

    public static void downloadImage(final Context context, String originUrl, DownloadCallback downloadCallback){
        try {
            e_2.j(context).j(originUrl)
                    .h(new b_2() {
                        @Override
                        public boolean a(String url) {
                            // Returns false for empty URLs and for URLs ending in ".gif" in any
                            // case, e.g. "a.GIF".
                            return !TextUtils.isEmpty(url) && !url.toLowerCase().endsWith(".gif");
                        }
                    })
                    .k(downloadCallback)
                    .i();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static h_2 buildOptions(int defaultImageId){
        return new h_2()
                .V(defaultImageId)
                .i(defaultImageId)
                .c()
                .j(defaultImageId);
    }

    /**
     * The short overloads all fall back to default_user_photo.
     */
    public static void loadImage(Activity act, String url, ImageView view){
        loadImageWithPlaceholder(act, url, view, R.mipmap.default_user_photo);
    }

    /**
     * Takes an Activity and calls u(act); the Context variants call v(context).
     */
    public static void loadImageWithPlaceholder(Activity act, String url, ImageView view, int defaultImageId){
        h_2 options = buildOptions(defaultImageId);

        com.bumptech.glide.c.u(act)
                .s(url)
                .a(options)
                .v0(view);
    }

    public static void loadResourceImage(Context context, int resId, ImageView view){
        loadResourceImageWithPlaceholder(context, resId, view, R.mipmap.default_user_photo);
    }

    public static void loadResourceImageWithPlaceholder(Context context, Integer resId, ImageView view, int defaultImageId){
        h_2 options = buildOptions(defaultImageId);

        com.bumptech.glide.c.v(context)
                .r(resId)
                .a(options)
                .v0(view);
    }

    public static void loadImageInContext(Context context, String url, ImageView view){
        loadImageInContextWithPlaceholder(context, url, view, R.mipmap.default_user_photo);
    }

    public static void loadImageInContextWithPlaceholder(Context context, String url, ImageView view, int defaultImageId){
        h_2 options = buildOptions(defaultImageId);

        com.bumptech.glide.c.v(context)
                .s(url)
                .a(options)
                .v0(view);
    }

    public static void loadImageWithDefaultOptions(Context context, String url, ImageView view){
        com.bumptech.glide.c.v(context)
                .s(url)
                .a(defaultOptions)
                .v0(view);
    }
}
