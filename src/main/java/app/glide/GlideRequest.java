/*
 * Subclass of RequestBuilder whose overrides each call the superclass method and cast its result
 * to GlideRequest. This keeps chained calls such as load(url).placeholder(id).override(w, h) on
 * the subclass type. No fields are added: all state lives in the superclass, and each cast holds
 * only while the superclass returns a GlideRequest.
 */
package app.glide;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.Option;

/**
 * 请求构建类, 定义链式调用
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
  /**
   * Package-private, so only classes in app.glide can build one; GlideRequests.as() does.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    // All four arguments pass to RequestBuilder unchanged, and transcodeClass fixes the result
    // type, such as Drawable or Bitmap.
    super(glide, requestManager, transcodeClass, context);
  }
  
  /**
   * Replaces any listeners set earlier, whereas addListener below keeps them and adds one.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> listener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener){ return (GlideRequest<TranscodeType>)super.listener(listener);
  }
  
  /**
   * Merges the given options, of any type parameter, into this builder's options.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o){ return (GlideRequest)super.apply(o);
  }
  
  /**
   * resourceClass selects the resource type to decode before it is transcoded to TranscodeType.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass){ return (GlideRequest)super.decode(resourceClass);
  }
  
  /**
   * Chooses what, if anything, this load writes to and reads from the disk cache.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy){ return (GlideRequest)super.diskCacheStrategy(diskCacheStrategy);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy){ return (GlideRequest)super.downsample(downsampleStrategy);
  }
  
  /**
   * Shown when the load fails; a null model is covered by fallback instead.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> error(@DrawableRes int resourceId){ return (GlideRequest)super.error(resourceId);
  }
  
  /**
   * Shown when the model is null; if no fallback is set, error is shown then.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId){ return (GlideRequest)super.fallback(resourceId);
  }
  
  /**
   * A null listener is accepted here, as in listener.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> addListener(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener){ return (GlideRequest)super.addListener(listener);
  }
  
  /**
   * resourceId may name a drawable or a raw resource, as both annotations allow.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId){ return (GlideRequest)super.load(resourceId);
  }
  
  /**
   * model may be null; load(String) accepts a null string the same way.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Object model){ return (GlideRequest)super.load(model);
  }
  
  /**
   * A string model, such as a URL or a file path.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable String string){ return (GlideRequest)super.load(string);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterCrop(){ return (GlideRequest)super.optionalCenterCrop();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterInside(){ return (GlideRequest)super.optionalCenterInside();
  }
  
  /**
   * Crops to a circle when the resource type accepts Bitmap transforms.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCircleCrop(){ return (GlideRequest)super.optionalCircleCrop();
  }
  
  /**
   * Target size in pixels, used in place of the size read from the view.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> override(int width, int height){ return (GlideRequest)super.override(width, height);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId){ return (GlideRequest)super.placeholder(resourceId);
  }
  
  /**
   * Orders this load against the other loads waiting in Glide's queue.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> priority(@NonNull com.bumptech.glide.Priority priority){ return (GlideRequest)super.priority(priority);
  }
  
  @Override
  @CheckResult
  @NonNull
  public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value){ return (GlideRequest)super.set(option, value);
  }
  
  /**
   * The key becomes part of the cache key, so a new key makes earlier cached results miss.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> signature(@NonNull com.bumptech.glide.load.Key key){ return (GlideRequest)super.signature(key);
  }
  
  /**
   * At 0.25, a 400 by 400 target loads at 100 by 100; the value must lie between 0 and 1.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier){ return (GlideRequest)super.sizeMultiplier(sizeMultiplier);
  }
  
  /**
   * With true, the memory cache is neither read nor written for this load.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip){ return (GlideRequest)super.skipMemoryCache(skip);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation){ return (GlideRequest)super.transform(transformation);
  }
  
  /**
   * With true, the work runs on the executor Glide keeps for animated resources such as GIFs.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag){ return (GlideRequest)super.useAnimationPool(flag);
  }
  
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest)super.clone();
  }
}
