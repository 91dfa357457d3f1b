package app.chat.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * 聊天时间标签按与服务器"现在"相隔的天数取格式；时长按毫秒算
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static long at(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTimeInMillis();
    }

    @Test
    public void messageTimeLabelDependsOnDayDistance() {
        DateUtils.setServerTime(at(2024, 3, 15, 0, 30)); // a Friday
        assertEquals("00:10", DateUtils.formatMessageTime(at(2024, 3, 15, 0, 10)));
        assertEquals("昨天 23:50", DateUtils.formatMessageTime(at(2024, 3, 14, 23, 50)));
        assertEquals("周一 08:05", DateUtils.formatMessageTime(at(2024, 3, 11, 8, 5)));
        assertEquals("3月8日 08:05", DateUtils.formatMessageTime(at(2024, 3, 8, 8, 5)));
        assertEquals("2023年12月31日 22:00", DateUtils.formatMessageTime(at(2023, 12, 31, 22, 0)));
    }

    @Test
    public void durationShowsHoursOnlyFromOneHour() {
        assertEquals("01:15", DateUtils.formatDuration(75_000));
        assertEquals("1:00:05", DateUtils.formatDuration(3_605_000));
    }
}
