/*
 * Casts Glide.with(context)'s manager to GlideRequests, which throws ClassCastException unless
 * Glide created that subclass.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * With是一切请求的入口
 */
public final class GlideApp {
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests)Glide.with(context);
    }

}
