package app.chat.util;

import java.util.Comparator;

/**
 * 分组索引比较器：
 * 1. "#" 固定排在最后，两个 "#" 视为相等；
 * 2. 否则按字符串自然序比较。
 */
public class SectionKeyComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        // "#" sorts after every other key, on whichever side it sits; "#" against "#" is equal.
        if (o1.equals("#") || o2.equals("#")) {
            // 含 "#" 时排在最后
            return o1.equals(o2) ? 0 : (o1.equals("#") ? 1 : -1);
        } else {
            // 非 "#" 时按字母序比较，使用 String.compareTo 实现
            return o1.compareTo(o2);
        }
    }
}
