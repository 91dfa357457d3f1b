/*
 * Supplies the Activity as the Context that PermissionHelper uses to obtain its PackageManager.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;

public class ActivityPermissionHelper extends PermissionHelper{
  private Activity activity;

  public ActivityPermissionHelper(Activity activity) {
    this.activity = activity;
  }

  @Override public Context getContext() {
    return activity;
  }
}
