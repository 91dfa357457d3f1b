/*
 * Subclass of RequestOptions whose overrides each call the superclass method and cast the result
 * back to GlideOptions. This lets a chain such as new GlideOptions().centerCrop().placeholder(id)
 * stay typed as GlideOptions to its end. Nothing here adds state or behaviour, and each cast holds
 * only while the superclass returns a GlideOptions. GlideRequests.setRequestOptions builds one
 * through apply() when it is given other options.
 */
package app.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 请求选项, 定义链式调用
 */
public final class GlideOptions extends RequestOptions {
  /**
   * frameTimeMicros is the time of the video frame to decode, in microseconds, and is never below
   * zero.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions frame(@IntRange(from = 0L) long frameTimeMicros){ return (GlideOptions)super.frame(frameTimeMicros);
  }
  
  @Override
  @NonNull
  public GlideOptions lock(){ return (GlideOptions)super.lock();
  }
  
  /**
   * The optional crop variants skip resource types that cannot take the transform instead of
   * failing, unlike centerCrop below.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalCenterCrop(){ return (GlideOptions)super.optionalCenterCrop();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalCenterInside(){ return (GlideOptions)super.optionalCenterInside();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalCircleCrop(){ return (GlideOptions)super.optionalCircleCrop();
  }
  
  /**
   * Requested width and height of the decoded image, in pixels.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions override(int width, int height){ return (GlideOptions)super.override(width, height);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions placeholder(@DrawableRes int resourceId){ return (GlideOptions)super.placeholder(resourceId);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions priority(@NonNull com.bumptech.glide.Priority priority){ return (GlideOptions)super.priority(priority);
  }
  
  /**
   * The type parameter Y ties the value to its Option, so a value of the wrong type fails to
   * compile.
   */
  @Override
  @CheckResult
  @NonNull
  public <Y> GlideOptions set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value){ return (GlideOptions)super.set(option, value);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions signature(@NonNull com.bumptech.glide.load.Key key){ return (GlideOptions)super.signature(key);
  }
  
  /**
   * Scales the target size: at 0.5, a 200 by 100 target loads at 100 by 50.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier){ return (GlideOptions)super.sizeMultiplier(sizeMultiplier);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions skipMemoryCache(boolean skip){ return (GlideOptions)super.skipMemoryCache(skip);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions transform(@NonNull Transformation<Bitmap> transformation){ return (GlideOptions)super.transform(transformation);
  }
  
  @Override
  @SafeVarargs
  @CheckResult
  @NonNull
  public final GlideOptions transform(@NonNull Transformation<Bitmap> ... transformations){ return (GlideOptions)super.transform(transformations);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions useAnimationPool(boolean flag){ return (GlideOptions)super.useAnimationPool(flag);
  }
  
  /**
   * Takes options of any type parameter, so settings from a plain RequestOptions can be merged in.
   * GlideRequests.setRequestOptions passes other options here to wrap them.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions apply(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> o){ return (GlideOptions)super.apply(o);
  }
  
  @Override
  @NonNull
  public GlideOptions autoClone(){ return (GlideOptions)super.autoClone();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions centerCrop(){ return (GlideOptions)super.centerCrop();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions centerInside(){ return (GlideOptions)super.centerInside();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions decode(@NonNull Class<?> resourceClass){ return (GlideOptions)super.decode(resourceClass);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy){ return (GlideOptions)super.diskCacheStrategy(diskCacheStrategy);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy){ return (GlideOptions)super.downsample(downsampleStrategy);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions error(@DrawableRes int resourceId){ return (GlideOptions)super.error(resourceId);
  }
  
  /**
   * The fallback drawable is shown when the model is null, while error is shown when a load fails.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions fallback(@DrawableRes int resourceId){ return (GlideOptions)super.fallback(resourceId);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions format(@NonNull com.bumptech.glide.load.DecodeFormat format){ return (GlideOptions)super.format(format);
  }
  
  @Override
  @CheckResult
  public GlideOptions clone() {
    return (GlideOptions)super.clone();
  }
}
