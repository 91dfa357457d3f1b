/*
 * Static factories that start a Drawable load through GlideApp with DeviceUtils.getContext() and
 * wrap it in an ImageRequest with error and placeholder images already set. Nothing loads until
 * the caller calls into(). Only loadUrl uses two different images.
 */
package app.glide;

import com.evnetor.baseframe.R;

import app.util.DeviceUtils;

public class ImageLoader {

  /**
   * The int resId is boxed, so the load(Integer) resource overload is chosen.
   */
  public static ImageRequest loadPlaceholderResource(int resId) {
    return new ImageRequest(GlideApp.with(DeviceUtils.getContext()).load(resId))
        .error(R.mipmap.image_place_holder).placeholder(R.mipmap.image_place_holder);
  }

  public static ImageRequest loadResourceWithPlaceholder(int resourceId, int placeHolderResId) {
    return new ImageRequest(GlideApp.with(DeviceUtils.getContext()).load(resourceId))
        .error(placeHolderResId).placeholder(placeHolderResId);
  }

  public static ImageRequest loadUrl(String url) {
    return new ImageRequest(GlideApp.with(DeviceUtils.getContext()).load(url))
        .error(R.mipmap.image_place_holder).placeholder(R.mipmap.head);
  }

  public static ImageRequest loadUrlWithPlaceholder(String url, int placeHolderResId) {
    return new ImageRequest(GlideApp.with(DeviceUtils.getContext()).load(url))
        .error(placeHolderResId).placeholder(placeHolderResId);
  }

  /**
   * circleCrop and both images go into the same options, which into() applies together.
   */
  public static ImageRequest loadCircleUrl(String url) {
    return new ImageRequest(GlideApp.with(DeviceUtils.getContext()).load(url)).circleCrop()
        .error(R.mipmap.image_place_holder).placeholder(R.mipmap.image_place_holder);
  }
}
