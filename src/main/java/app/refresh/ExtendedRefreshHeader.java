/*
 * Extends RefreshHeader with setNoMoreData, a flag setter returning a boolean, restricted by
 * annotation to library code and subclasses.
 */
package app.refresh;

import androidx.annotation.RestrictTo;

public interface ExtendedRefreshHeader extends RefreshHeader {
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean setNoMoreData(boolean noMoreData);
}
