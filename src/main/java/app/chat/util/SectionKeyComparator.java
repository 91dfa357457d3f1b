package app.chat.util;

import java.util.Comparator;

/**
 * 分组索引比较器：
 * 1. 任一方为 "#" 时固定返回 2；
 * 2. 否则按字符串自然序比较。
 */
public class SectionKeyComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        // Any pair containing "#" compares as greater, on whichever side it sits, even "#" against
        // "#".
        if (o1.equals("#") || o2.equals("#")) {
            // 含 "#" 时固定返回 2
            return 2;
        } else {
            // 非 "#" 时按字母序比较，使用 String.compareTo 实现
            return o1.compareTo(o2);
        }
    }
}
