/*
 * Static helpers that turn raw numbers into display text: screen size in pixels, compact counts,
 * clip durations and coarse relative dates. Each method stands alone and keeps no state, and the
 * date helpers build a new SimpleDateFormat on every call.
 */
package app.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FormatUtils {


    /**
     * Returns {width, height} in pixels from the default display's metrics. The Context passed in
     * must be able to supply the window service.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;  //获取屏幕分辨率宽度
        int screenHeight = outMetrics.heightPixels;  //获取屏幕分辨率高度
        return new int[]{screenWidth, screenHeight};
    }

    /**
     * Counts below 10000, negatives included, print as plain digits. From 10000 on, the count is
     * divided by 10000, cut to one decimal and followed by suffix, so 123456 gives "12.3" plus
     * suffix. If anything throws, the initial "0" is returned.
     */
    public static String formatCount(long count, String suffix) {
        String strReturn = "0";

        try {
            if (count >= 10000) {

                double ans = count / 10000.0;
                // Rounding DOWN truncates the tenth. For example, 15999 gives 1.5999, then
                // 1.5 + suffix, and 10000 gives "1.0" + suffix.
                ans = (new BigDecimal(ans).setScale(1, RoundingMode.DOWN)).doubleValue();//保留1位小数
                strReturn = String.valueOf(ans) + suffix;
            } else {
                strReturn = String.valueOf(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strReturn;
    }


    public static String formatDuration(long duration){

        // Anything under one second, including zero and negative values, shows as one second
        // rather than 00:00.
        if (duration < 1000)
            return "00:01";

        // The duration is formatted as an instant in UTC as mm:ss, or H:mm:ss from one hour on,
        // so 3725000 ms shows "1:02:05".
        Date date = new Date(duration);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(duration >= 60 * 60 * 1000 ? "H:mm:ss" : "mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = simpleDateFormat.format(date);
        return format;
    }

    /**
     * Sorts a millisecond timestamp against the current time in the default time zone. The checks
     * run in order: same day, then same week, then same month. A day earlier this week that falls
     * in last month therefore gets the week label.
     */
    public static String formatRelativeDate(long timestamp) {

        Calendar cNow = Calendar.getInstance();
        Date myDate = new Date();
        cNow.setTime(myDate);
        Calendar cOld = Calendar.getInstance();
        cOld.setTimeInMillis(timestamp);

        if ((cNow.get(Calendar.DAY_OF_YEAR)
                == cOld.get(Calendar.DAY_OF_YEAR) )
                &&
                (cNow.get(Calendar.YEAR)
                == cOld.get(Calendar.YEAR))
        ) { //同一天
            return "今天";
        } else if ((cNow.get(Calendar.WEEK_OF_YEAR)
                == cOld.get(Calendar.WEEK_OF_YEAR) )
                &&
                (Math.abs(cNow.getTimeInMillis() - cOld.getTimeInMillis())
                        < 8L * 24 * 60 * 60 * 1000)
        ) { //同一周
            // Equal week numbers alone could match the same week of another year, and the 8-day
            // bound rejects that. A timestamp 365 days back with the same week number falls
            // through to the later checks.
            return "本周";
        } else if ((cNow.get(Calendar.MONTH)
                == cOld.get(Calendar.MONTH) )
                &&
                (cNow.get(Calendar.YEAR)
                        == cOld.get(Calendar.YEAR))
        ) { //同一月
            return "本月";
        } else {
            Date date = new Date(timestamp);

            // Anything else prints as four-digit year, slash and two-digit month, in the default
            // time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM");

            String dateStr = simpleDateFormat.format(date);
            return dateStr;
        }
    }
}
