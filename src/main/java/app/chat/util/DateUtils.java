package app.chat.util;

import android.os.SystemClock;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static long elapsedBase = 0;
    private static long serverTimeBase = 0;

    private static String[] weekDayNames = new String[]{
            "周日", "周一", "周二", "周三",
            "周四", "周五", "周六"
    };

    public static String formatDate(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 今天 / 昨天 / M月d日
     */
    public static String getRelativeDayLabel(long timestamp) {
        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();
        date1.setTimeInMillis(getServerTime());
        date2.setTimeInMillis(timestamp);
        // Only the day of year is compared. For example, now on day 45 and a timestamp on day 44
        // give 1, so "昨天"; any other difference falls to the date format.
        int days = date1.get(Calendar.DAY_OF_YEAR) - date2.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else {
            return formatMillis(timestamp, "M月d日");
        }
    }

    /**
     * Takes the server's time as the base that getServerTime counts on from.
     */
    public static void setServerTime(long serverTime) {
        serverTimeBase = serverTime;
        elapsedBase = SystemClock.elapsedRealtime();
    }

    // 服务器时间基准 + 基准之后经过的开机时长
    public static long getServerTime() {
        long tm = SystemClock.elapsedRealtime();
        // The base plus the boot time elapsed since it was taken. For example, base 1,000,000 set
        // at elapsed 5,000 reads 1,003,000 at elapsed 8,000. Wall-clock changes do not affect it.
        return serverTimeBase + tm - elapsedBase;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatTime(long timeMillis) {
        return formatMillis(timeMillis, "yyyy-MM-dd HH:mm");
    }

    /**
     * The chat's time header: "HH:mm" today, "昨天 HH:mm", "M月d日 HH:mm" this year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatMessageTime(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        date.setTimeInMillis(timestamp);
        if (now.get(Calendar.YEAR) != date.get(Calendar.YEAR)) {
            return formatMillis(timestamp, "yyyy-MM-dd HH:mm");
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return formatMillis(timestamp, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + formatMillis(timestamp, "HH:mm");
        }
        return formatMillis(timestamp, "M月d日 HH:mm");
    }

    /**
     * Messages less than five minutes apart share one time header.
     */
    public static boolean isSameTimeGroup(long previous, long current) {
        return Math.abs(current - previous) < 5 * 60 * 1000L;
    }

    /**
     * Seconds as "mm:ss", or "H:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isSameDay(long timestampSent, long timestampReceived) {
        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();
        date1.setTimeInMillis(timestampSent);
        date2.setTimeInMillis(timestampReceived);
        // This is the same day-of-year test, with the year field ignored.
        int days = date1.get(Calendar.DAY_OF_YEAR) - date2.get(Calendar.DAY_OF_YEAR);
        return days == 0;
    }

    /**
     * 判断日期是否是今天
     * @param date 时间字符串，格式："yyyy-MM-dd HH:mm:ss"
     * @return boolean
     */
    public static boolean isToday(String date) {
        // The string must match "yyyy-MM-dd HH:mm:ss". Parsing and comparison use the default time
        // zone.
        Date paramDate = parseDefault(date);
        Calendar calPar = Calendar.getInstance();
        calPar.setTime(paramDate);
        int parYear = calPar.get(Calendar.YEAR);
        int parMonth = calPar.get(Calendar.MONTH) + 1;
        int parDay = calPar.get(Calendar.DAY_OF_MONTH);

        Calendar calCur = Calendar.getInstance();
        calCur.setTimeInMillis(System.currentTimeMillis());
        int curYear = calCur.get(Calendar.YEAR);
        int curMonth = calCur.get(Calendar.MONTH) + 1;
        int curDay = calCur.get(Calendar.DAY_OF_MONTH);

        return parYear == curYear && parMonth == curMonth && parDay == curDay;
    }

    /**
     * Parse a date using the pattern "yyyy-MM-dd HH:mm:ss"
     */
    public static Date parseDefault(String sDate) {
        return parse(sDate, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Parse a date using a specified pattern
     */
    public static Date parse(String sDate, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        try {
            // An unparseable string returns null instead of throwing.
            return dateFormat.parse(sDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Date conversion
     * <p>
     * param date Date
     * param format The target format
     * return String
     */
    public static String reformat(String date, String format) {
        Date temp = parseDefault(date);
        String result = null;
        // This returns null when the input does not match the default pattern.
        if (temp != null) {
            result = formatDate(temp, format);
        }
        return result;
    }

    public static String formatDefault(long timeMillis) {
        return formatMillis(timeMillis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatMillis(long timeMillis, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // Formatting uses the default locale and time zone.
        return dateFormat.format(new Date(timeMillis));
    }
}
