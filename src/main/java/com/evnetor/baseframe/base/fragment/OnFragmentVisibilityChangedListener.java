/*
 * Callback for changes of a fragment's combined visibility flag.
 */
package com.evnetor.baseframe.base.fragment;

public interface OnFragmentVisibilityChangedListener {
    void onFragmentVisibilityChanged(boolean visible);
}
