package app.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import j2.h_2;

import q1.m_2;

import t1.j_2;

/**
 * 请求选项, 定义链式调用
 */
public final class GlideOptions extends h_2 {
  /**
   * Every override here only narrows the return type to GlideOptions so chains keep it. Each cast
   * holds only while the superclass returns an object of this runtime class. Frame time must be 0
   * or more.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions l(@IntRange(from = 0L) long frameTimeMicros){ return (GlideOptions)super.l(frameTimeMicros);
  }
  
  @Override
  @NonNull
  public GlideOptions O(){ return (GlideOptions)super.O();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions P(){ return (GlideOptions)super.P();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions Q(){ return (GlideOptions)super.Q();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions R(){ return (GlideOptions)super.R();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions U(int width, int height){ return (GlideOptions)super.U(width, height);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions V(@DrawableRes int resourceId){ return (GlideOptions)super.V(resourceId);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions W(@NonNull com.bumptech.glide.g_2 priority){ return (GlideOptions)super.W(priority);
  }
  
  @Override
  @CheckResult
  @NonNull
  public <Y> GlideOptions a0(@NonNull q1.h_2<Y> option, @NonNull Y value){ return (GlideOptions)super.a0(option, value);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions b0(@NonNull q1.f_2 key){ return (GlideOptions)super.b0(key);
  }
  
  /**
   * sizeMultiplier must lie between 0 and 1 inclusive.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions c0(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier){ return (GlideOptions)super.c0(sizeMultiplier);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions d0(boolean useAnimationPool){ return (GlideOptions)super.d0(useAnimationPool);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions g0(@NonNull m_2<Bitmap> transformation){ return (GlideOptions)super.g0(transformation);
  }
  
  @Override
  @SafeVarargs
  @CheckResult
  @NonNull
  public final GlideOptions i0(@NonNull m_2<Bitmap> ... transformations){ return (GlideOptions)super.i0(transformations);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions j0(boolean isTransformationRequired){ return (GlideOptions)super.j0(isTransformationRequired);
  }
  
  /**
   * Takes options of any type parameter, so settings from a plain h_2 can be merged in.
   * GlideRequests.y passes other options here to wrap them.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideOptions a(@NonNull j2.a_2<?> o){ return (GlideOptions)super.a(o);
  }
  
  @Override
  @NonNull
  public GlideOptions b(){ return (GlideOptions)super.b();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions c(){ return (GlideOptions)super.c();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions d(){ return (GlideOptions)super.d();
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions f(@NonNull Class<?> resourceClass){ return (GlideOptions)super.f(resourceClass);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions g(@NonNull j_2 diskCacheStrategy){ return (GlideOptions)super.g(diskCacheStrategy);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions h(@NonNull a2.m_2 downsampleStrategy){ return (GlideOptions)super.h(downsampleStrategy);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions i(@DrawableRes int resourceId){ return (GlideOptions)super.i(resourceId);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions j(@DrawableRes int resourceId){ return (GlideOptions)super.j(resourceId);
  }
  
  @Override
  @CheckResult
  @NonNull
  public GlideOptions k(@NonNull q1.b_2 format){ return (GlideOptions)super.k(format);
  }
  
  /**
   * Copies keep the GlideOptions type, so callers need no cast.
   */
  @Override
  @CheckResult
  public GlideOptions clone() {
    return (GlideOptions)super.clone();
  }
}
