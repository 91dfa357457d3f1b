package app.glide;

import a2.m_2;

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

import q1.h_2;

/**
 * 请求构建类, 定义链式调用
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
  /**
   * Package-private, so only classes in app.glide can build one; GlideRequests.e() does.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }
  
  /**
   * Each override only narrows the return type so chained calls stay GlideRequest. The raw casts
   * are unchecked and hold only while the superclass returns this object or one of the same class.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> k0(@Nullable j2.g_2<TranscodeType> listener){ return (GlideRequest<TranscodeType>)super.k0(listener);
  }
  
  /**
   * Accepts options of any type parameter, including a GlideOptions.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> a(@NonNull j2.a_2<?> o){ return (GlideRequest)super.a(o);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> f(@NonNull Class<?> resourceClass){ return (GlideRequest)super.f(resourceClass);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> g(@NonNull t1.j_2 diskCacheStrategy){ return (GlideRequest)super.g(diskCacheStrategy);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> h(@NonNull m_2 downsampleStrategy){ return (GlideRequest)super.h(downsampleStrategy);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> i(@DrawableRes int resourceId){ return (GlideRequest)super.i(resourceId);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> j(@DrawableRes int resourceId){ return (GlideRequest)super.j(resourceId);
  }
  
  /**
   * A null listener is accepted here, as in k0.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> x0(@Nullable j2.g_2<TranscodeType> listener){ return (GlideRequest)super.x0(listener);
  }
  
  /**
   * resourceId may be null and may name a drawable or a raw resource.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> y0(@DrawableRes @Nullable @RawRes Integer resourceId){ return (GlideRequest)super.y0(resourceId);
  }
  
  /**
   * model may be null; A0 accepts a null string the same way.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> z0(@Nullable Object model){ return (GlideRequest)super.z0(model);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> A0(@Nullable String string){ return (GlideRequest)super.A0(string);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> P(){ return (GlideRequest)super.P();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> Q(){ return (GlideRequest)super.Q();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> R(){ return (GlideRequest)super.R();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> U(int width, int height){ return (GlideRequest)super.U(width, height);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> V(@DrawableRes int resourceId){ return (GlideRequest)super.V(resourceId);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> W(@NonNull com.bumptech.glide.g_2 priority){ return (GlideRequest)super.W(priority);
  }
  
  @Override
  @CheckResult
  @NonNull
  public <Y> GlideRequest<TranscodeType> a0(@NonNull h_2<Y> option, @NonNull Y value){ return (GlideRequest)super.a0(option, value);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> b0(@NonNull q1.f_2 key){ return (GlideRequest)super.b0(key);
  }
  
  /**
   * sizeMultiplier must lie between 0 and 1 inclusive.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> c0(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier){ return (GlideRequest)super.c0(sizeMultiplier);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> d0(boolean useAnimationPool){ return (GlideRequest)super.d0(useAnimationPool);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> g0(@NonNull q1.m_2<Bitmap> transformation){ return (GlideRequest)super.g0(transformation);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> j0(boolean isTransformationRequired){ return (GlideRequest)super.j0(isTransformationRequired);
  }
  
  /**
   * Copies keep the GlideRequest type, so chaining continues without a cast.
   */
  @Override
  @CheckResult
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest)super.clone();
  }
}
