/*
 * Builds a popup list in code, 100dp wide, with one centred, padded row for each platform name in
 * array order. Tapping a row writes its name into the given TextView and closes the popup.
 */
package dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj.hichat88.R;

import app.util.DeviceUtils;

/**
 * Drop-down of the VIP platforms (R.array.vip_platforms, in cooperateId order); the picked name is
 * written into the given TextView, which the reservation form submits.
 */
public class PlatformSelectPopup extends PopupWindow {

    public PlatformSelectPopup(Activity activity, TextView tvPlatform) {
        super(DeviceUtils.dpToPx(100f), ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // An empty array gives an empty popup; each row's lambda captures its own name.
        for (String name : activity.getResources().getStringArray(R.array.vip_platforms)) {
            TextView item = new TextView(activity);
            item.setText(name);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, DeviceUtils.dpToPx(10f), 0, DeviceUtils.dpToPx(10f));
            item.setOnClickListener(v -> {
                // The name text is written, not its index, so the form reads the platform back as
                // a string.
                tvPlatform.setText(name);
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Being focusable with a background set lets a tap outside or the back key dismiss it
        // without a pick.
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
