package app.chat.util;

import android.os.SystemClock;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    // Until the server's time arrives, getServerTime follows the device clock (a zero base read
    // as the time since boot, i.e. 1970).
    private static long elapsedBase = SystemClock.elapsedRealtime();
    private static long serverTimeBase = System.currentTimeMillis();

    private static String[] weekDayNames = new String[]{
            "周日", "周一", "周二", "周三",
            "周四", "周五", "周六"
    };

    public static String formatDate(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static String formatDate(long timeMillis) {
        return formatMillis(timeMillis, "yyyy-MM-dd");
    }

    /**
     * mm:ss, or H:mm:ss from one hour on.
     */
    public static String formatDuration(long durationMillis) {
        long seconds = durationMillis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Chat time label: HH:mm today, 昨天 HH:mm, the weekday within the last week, M月d日 HH:mm in
     * this year, yyyy年M月d日 HH:mm before.
     */
    public static String formatMessageTime(long timestamp) {
        Calendar now = startOfDay(getServerTime());
        Calendar day = startOfDay(timestamp);
        long days = Math.round((now.getTimeInMillis() - day.getTimeInMillis()) / (24 * 3600 * 1000d));
        String time = formatMillis(timestamp, "HH:mm");
        if (days == 0) {
            return time;
        } else if (days == 1) {
            return "昨天 " + time;
        } else if (days > 1 && days < 7) {
            return weekDayNames[day.get(Calendar.DAY_OF_WEEK) - 1] + " " + time;
        } else if (now.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
            return formatMillis(timestamp, "M月d日 HH:mm");
        }
        return formatMillis(timestamp, "yyyy年M月d日 HH:mm");
    }

    private static Calendar startOfDay(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * 今天 / 昨天 / M月d日
     */
    public static String getRelativeDayLabel(long timestamp) {
        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();
        date1.setTimeInMillis(getServerTime());
        date2.setTimeInMillis(timestamp);
        // The calendar days between the two dates are counted. For example, now on day 45 and a
        // timestamp on day 44 give 1, so "昨天"; any other difference falls to the date format.
        int days = (int) Math.round((startOfDay(date1.getTimeInMillis()).getTimeInMillis()
                - startOfDay(date2.getTimeInMillis()).getTimeInMillis()) / (24 * 3600 * 1000d));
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
     * Messages less than five minutes apart share one time header.
     */
    public static boolean isSameTimeGroup(long previous, long current) {
        return Math.abs(current - previous) < 5 * 60 * 1000L;
    }

    public static boolean isSameDay(long timestampSent, long timestampReceived) {
        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();
        date1.setTimeInMillis(timestampSent);
        date2.setTimeInMillis(timestampReceived);
        // This is the same day-of-year test, together with the year field.
        int days = date1.get(Calendar.DAY_OF_YEAR) - date2.get(Calendar.DAY_OF_YEAR);
        return days == 0 && date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR);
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
