// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the callback of a picked date.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
