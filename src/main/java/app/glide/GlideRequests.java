package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 用于管理和启动Glide加载的RequestManager, 由 GlideApp.with() 返回。
 * 非GlideOptions的请求选项会先包装为GlideOptions。
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }
  
  /**
   * Synchronized on this manager, so concurrent callers of applyDefaultRequestOptions() run one at a time.
   */
  @Override
  @NonNull
  public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions){ return (GlideRequests)super.applyDefaultRequestOptions(requestOptions);
  }
  
  /**
   * Stored options are always a GlideOptions. Anything else is first merged into a new
   * GlideOptions through apply(), so later casts to GlideOptions hold.
   */
  @Override
  protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
    if (requestOptions instanceof GlideOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new GlideOptions().apply(requestOptions));
    }
  }
  
  /**
   * These casts hold only if the superclass builds its requests through as() below.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<Bitmap> asBitmap(){ return (GlideRequest)super.asBitmap();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<Drawable> asDrawable(){ return (GlideRequest)super.asDrawable();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<File> asFile(){ return (GlideRequest)super.asFile();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<GifDrawable> asGif(){ return (GlideRequest)super.asGif();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId){ return (GlideRequest)super.load(resourceId);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<Drawable> load(@Nullable String string){ return (GlideRequest)super.load(string);
  }

  /**
   * Returns a GlideRequest bound to this manager and its context, for any resource class.
   */
  @Override
  @CheckResult
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    return new GlideRequest<>(glide, this, resourceClass, context);
  }
}
