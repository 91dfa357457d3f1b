/*
 * Subclasses provide only getContext. The final rationale check builds on that context.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public abstract class PermissionHelper {

  /**
   * Reflectively calls {@code shouldShowRequestPermissionRationale(String)} on the
   * context's {@link PackageManager}; returns false below API 23 or if the call fails.
   */
  public final boolean shouldShowRationale(String permission) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return false;
    }
    PackageManager packageManager = getContext().getPackageManager();
    Class<?> aClass = packageManager.getClass();

    try {
      // getMethod finds only public methods, including inherited ones. If no such method exists,
      // NoSuchMethodException is caught below and the result is false.
      Method m = aClass.getMethod(
              "shouldShowRequestPermissionRationale",
              new Class[] { String.class });
      if(!m.isAccessible()) {
        m.setAccessible(true);
      }
      Object verifies = m.invoke(packageManager, permission);
      // If invoke returns null, the cast gives null and unboxing throws NullPointerException. That
      // exception is also caught, so the answer becomes false.
      return (Boolean) verifies;
    } catch (Exception e) {
      /* ignored */
    }
    return false;
  }

  public abstract Context getContext();
}
