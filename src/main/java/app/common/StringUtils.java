/*
 * Null-or-empty test for any CharSequence, in which whitespace-only text counts as not empty.
 */
package app.common;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
