/*
 * One SpannableStringBuilder collects all the text, every call returns the same helper so calls
 * chain, and build hands back that same builder rather than a copy.
 */
package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 分段拼接富文本：create/append 开始一段，其后的 set 作用于当前段
 */
public class SpanHelper {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Index where the latest segment begins. For example, create("Hi ").append("Bob") leaves start
     * at 3, so a following setForegroundColor colours only indices 3 to 6.
     */
    private int start;

    public static SpanHelper create(CharSequence text) {
        return new SpanHelper().append(text);
    }

    public SpanHelper append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanHelper setForegroundColor(int color) {
        // EXCLUSIVE_EXCLUSIVE stops the span from growing over text appended after it.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanHelper setClickSpan(ClickableSpan span) {
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
