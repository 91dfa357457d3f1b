/*
 * Builds a dialog in code: a title naming the platform, then five rows, VIP1 to VIP5, each a 40dp
 * icon and a label. The row whose level equals vipLevel gets the current-level string in an accent
 * colour.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj.hichat88.R;
import com.sj.hichat88.function.main.ActivitiesFragment;

import app.util.DeviceUtils;

/**
 * The VIP levels 1 to 5 of one platform (cooperateId, 1-based into R.array.vip_platforms) with
 * their icons; the user's current level (vipLevel, -2 when not a member) is marked.
 */
public class VipLevelDialog extends Dialog {

    public VipLevelDialog(Context context, int cooperateId, int vipLevel) {
        super(context);
        // cooperateId is 1-based: 1 reads entry 0, while 0 or a value past the array's end throws.
        String platform = context.getResources().getStringArray(R.array.vip_platforms)[cooperateId - 1];
        // Indexed from level -2 upward, as ActivitiesFragment shows its level icon.
        int[] icons = ActivitiesFragment.ItemIconIds.INSTANCE.invoke();
        int padding = DeviceUtils.dpToPx(12f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(context.getString(R.string.vip_level_title, platform));
        // setTextSize with a bare number is in sp.
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        // Only levels 1 to 5 get rows, so a vipLevel of -2 or any value outside that range marks
        // no row.
        for (int level = 1; level <= 5; level++) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Integer half of the 12dp padding above and below each row, for example 36px becomes
            // 18px at density 3.
            row.setPadding(0, padding / 2, 0, padding / 2);
            ImageView icon = new ImageView(context);
            // Level 1 reads icons[3] and level 5 reads icons[7], so the array needs at least eight
            // entries.
            icon.setImageResource(icons[level + 2]);
            row.addView(icon, new LinearLayout.LayoutParams(DeviceUtils.dpToPx(40f), DeviceUtils.dpToPx(40f)));
            TextView name = new TextView(context);
            name.setPadding(padding, 0, 0, 0);
            if (level == vipLevel) {
                name.setText(context.getString(R.string.vip_level_current, level));
                name.setTextColor(Color.parseColor("#E89863"));
            } else {
                name.setText("VIP" + level);
            }
            row.addView(name);
            root.addView(row);
        }
        setContentView(root);
    }
}
