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

import g2.e_2;
import g2.i_2;

import j2.h_2;

import java.io.File;

/**
 * 用于管理和启动Glide加载的RequestManager, 由 GlideApp.with() 返回。
 * 非GlideOptions的请求选项会先包装为GlideOptions。
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(@NonNull Glide glide, @NonNull e_2 requestTracker,
      @NonNull i_2 treeNode, @NonNull Context context) {
    super(glide, requestTracker, treeNode, context);
  }
  
  /**
   * Synchronized on this manager, so concurrent callers of x() run one at a time.
   */
  @Override
  @NonNull
  public synchronized GlideRequests x(@NonNull h_2 requestOptions){ return (GlideRequests)super.x(requestOptions);
  }
  
  /**
   * Stored options are always a GlideOptions. Anything else is first merged into a new
   * GlideOptions through a(), so later casts to GlideOptions hold.
   */
  @Override
  protected void y(@NonNull h_2 requestOptions) {
    if (requestOptions instanceof GlideOptions) {
      super.y(requestOptions);
    } else {
      super.y(new GlideOptions().a(requestOptions));
    }
  }
  
  /**
   * These casts hold only if the superclass builds its requests through e() below.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<Bitmap> i(){ return (GlideRequest)super.i();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<Drawable> k(){ return (GlideRequest)super.k();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<File> l(){ return (GlideRequest)super.l();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<GifDrawable> m(){ return (GlideRequest)super.m();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<Drawable> r(@DrawableRes @Nullable @RawRes Integer resourceId){ return (GlideRequest)super.r(resourceId);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<Drawable> s(@Nullable String string){ return (GlideRequest)super.s(string);
  }

  /**
   * Returns a GlideRequest bound to this manager and its context, for any resource class.
   */
  @Override
  @CheckResult
  @NonNull
  public <ResourceType> GlideRequest<ResourceType> e(@NonNull Class<ResourceType> resourceClass) {
    return new GlideRequest<>(glide, this, resourceClass, context);
  }
}
