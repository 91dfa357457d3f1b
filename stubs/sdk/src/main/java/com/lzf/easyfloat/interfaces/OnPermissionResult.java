// Stand-in for EasyFloat 2.0 (princekin-f, not served): overlay permission result.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
