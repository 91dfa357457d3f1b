// Stand-in for EasyFloat 2.0 (princekin-f, not served): called with the inflated floating view.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
