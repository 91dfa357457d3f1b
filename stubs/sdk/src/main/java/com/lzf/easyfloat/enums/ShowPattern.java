// Stand-in for EasyFloat 2.0 (princekin-f, not served): when a floating window shows.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
