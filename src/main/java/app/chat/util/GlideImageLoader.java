/*
 * Loads image URLs into ImageViews through Glide, using two option sets built once per instance.
 * load uses centre cropping with a placeholder, and setPlaceholder skips the memory cache. reset
 * clears Glide's memory cache on the calling thread and hands the disk-cache clear to
 * TaskExecutor2, because Glide wants clearMemory on the main thread and clearDiskCache off it.
 */
package app.chat.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.sj.hichat88.R;

import app.common.ImageCallback;

import app.util.DeviceUtils;

public class GlideImageLoader implements ImageCallback {
    private RequestOptions mOptions;
    private RequestOptions mPreOptions;

    {
        mOptions = new RequestOptions().centerCrop()
            .format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.common_placeholder).error(R.drawable.common_placeholder);
        // Unlike mOptions, this set has no placeholder and no centre crop, but a failed load still
        // shows common_placeholder.
        mPreOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(R.drawable.common_placeholder);
    }
    @Override
    public void reset(){
        Glide.get(DeviceUtils.getContext()).clearMemory();
        // A method reference, so the disk clear runs later on the executor's thread and reset
        // returns at once.
        TaskExecutor2.getInstance().execute(GlideImageLoader::clearDiskCache);
    }

    @Override
    public void setPlaceholder(ImageView view, String url) {
        Glide.with(view.getContext())
            .load(url)
            .apply(mPreOptions)
            .into(view);
    }

    @Override
    public void load(ImageView view, String url) {
        Glide.with(view.getContext())
            .load(url)
            .apply(mOptions)
            .into(view);
    }

    private static void clearDiskCache() {
        Glide.get(DeviceUtils.getContext()).clearDiskCache();
    }

}
