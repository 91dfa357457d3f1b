// Stand-in for Android-PickerView (contrarywind, not served): a dialog with the platform's date
// (and, when the type asks for hours, time) pickers and a confirm button that hands the date on.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog dialog;

    public TimePickerView(TimePickerBuilder b) {
        dialog = new Dialog(b.context);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        Calendar c = b.date;
        DatePicker date = new DatePicker(b.context);
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (b.start != null) date.setMinDate(b.start.getTimeInMillis());
        if (b.end != null) date.setMaxDate(b.end.getTimeInMillis());
        root.addView(date);
        TimePicker time = new TimePicker(b.context);
        time.setIs24HourView(true);
        // Only type[3] is read: the date picker is always shown, minutes follow hours, and seconds
        // stay zero, whereas the library shows each of the six columns by its own flag.
        if (b.type.length > 3 && b.type[3]) root.addView(time);
        Button ok = new Button(b.context);
        ok.setText(android.R.string.ok);
        root.addView(ok);
        OnTimeSelectListener listener = b.listener;
        ok.setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
            if (time.getParent() != null) {
                picked.set(Calendar.HOUR_OF_DAY, time.getCurrentHour());
                picked.set(Calendar.MINUTE, time.getCurrentMinute());
            }
            dialog.dismiss();
            listener.onTimeSelect(picked.getTime(), v);
        });
        dialog.setContentView(root);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public TimePickerView setOnDismissListener(OnDismissListener listener) {
        dialog.setOnDismissListener(d -> listener.onDismiss(this));
        return this;
    }

    public void show() {
        dialog.show();
    }
}
