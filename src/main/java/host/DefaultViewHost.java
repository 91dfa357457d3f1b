package host;

import defaultview.DefaultView;

/**
 * A screen that stacks a DefaultView (loading, error, no data) over its content.
 */
public interface DefaultViewHost {
    boolean defaultViewIsShow();

    void onDefaultViewClick(int type);

    DefaultView.Builder getDefaultViewBuild();
}
