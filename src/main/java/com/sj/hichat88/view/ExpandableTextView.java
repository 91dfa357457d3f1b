/*
 * Shows text cut to a set number of lines followed by a clickable expand label, or the whole text
 * followed by a clickable collapse label. setCloseText measures the text with a StaticLayout at
 * the width given to setLayoutWidth, trims it to fit with three dots and the label, and appends
 * the expand span. Clicking that span lifts the line limit and calls setExpandText, whose collapse
 * span restores collapsedLines and calls setCloseText again. fullText keeps the untrimmed text
 * between the two states, and setLayoutWidth has to run first so measuring uses the real width.
 */
package com.sj.hichat88.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.sj.hichat88.R;

public class ExpandableTextView extends AppCompatTextView {
    /**
     * Updated by every outside setMaxLines call, so the collapse span can put the limit back after
     * an expand.
     */
    private int collapsedLines; // 折叠状态显示的最大行数
    private SpannableString expandSpan = null; // “展开”按钮的SpannableString
    private SpannableString collapseSpan = null;// “收起”按钮的SpannableString
    private String fullText; // 完整的文本内容
    private int linkColor;// “展开”和“收起”按钮的颜色
    private String expandLabel = "展开" ; // “展开”按钮的文本
    private String collapseLabel = "收起";// “收起”按钮的文本

    public ExpandableTextView(Context context) {
        super(context);
        initExpandSpan();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExpandSpan();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initExpandSpan();

    }

    /**
     * Stays 0 until setLayoutWidth is called; buildLayout subtracts the horizontal padding from
     * it.
     */
    private int layoutWidth = 0;// TextView的宽度

    /**
     * Measures plain text at the content width with this view's own paint, so line counts match
     * what setText will draw; the Builder is used from API 23 and the constructor below that.
     */
    private Layout buildLayout(String text) {
        StaticLayout layout = null;
        if (Build.VERSION.SDK_INT > 22) {// 6.0（API 23）以上
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), this.getPaint(), layoutWidth - getPaddingLeft() - getPaddingRight()).build();
        } else {
            layout = new StaticLayout(text, this.getPaint(), layoutWidth - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        }
        return layout;
    }

    /**
     * 初始化“展开”按钮的SpannableString
     */
    private void initExpandSpan() {
        expandSpan = new SpannableString(expandLabel);
        // linkColor is set only here, and the collapse span reads the same field; every
        // constructor calls this method, so the color is ready by then.
        linkColor = getResources().getColor(R.color.colorPrimary);
        expandSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Goes to the superclass directly, because the override would overwrite
                // collapsedLines with Integer.MAX_VALUE and collapsing could no longer restore the
                // limit.
                ExpandableTextView.super.setMaxLines(Integer.MAX_VALUE); // 取消最大行数限制
                setExpandText(fullText); // 设置展开后的文本内容
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor); // 设置按钮颜色
                ds.setUnderlineText(true); // 设置下划线
            }
        }, 0, expandLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    /**
     * 初始化“收起”按钮的SpannableString
     */
    private void initCollapseSpan() {
        collapseSpan = new SpannableString(collapseLabel);
        collapseSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ExpandableTextView.super.setMaxLines(collapsedLines); // 恢复最大行数限制
                setCloseText(fullText);// 设置收起后的文本内容
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(true);
            }
        }, 0, collapseLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    /**
     * 设置TextView的宽度
     * @param layoutWidth TextView的宽度
     */
    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    /**
     * 设置收起后的文本内容
     * @param text 完整的文本内容
     */
    public void setCloseText(CharSequence text) {
        if (expandSpan == null) {
            initExpandSpan();
        }
        String displayText;
        fullText = text.toString();
        boolean needExpand = false;
        int maxLines = getMaxLines();
        if (maxLines == -1) {// 没有设置最大行数限制，直接显示完整的文本内容
            displayText = fullText;
        } else {
            //构建一个静态布局，用于测量文本内容的行数
            Layout layout = buildLayout(fullText);
            if (layout.getLineCount() > maxLines) {// 超过了最大行数限制，需要折叠文本内容
                needExpand = true;
                // Example: maxLines 3 on a text laid out in 5 lines gives index 2, so
                // ellipsisIndex is the offset just past the third line and remainingText is all
                // the text those three lines hold.
                int index = maxLines - 1;
                int ellipsisIndex = layout.getLineEnd(index);
                String remainingText = fullText.substring(0, ellipsisIndex).trim();
                // Concatenating expandSpan adds its label text, so the test layout measures the
                // final look: kept text, three dots and the label.
                Layout layoutCopy = buildLayout(remainingText + "..." + expandSpan);
                // 逐步移除行尾字符，直到文本内容可以正确地显示在TextView中
                while (layoutCopy.getLineCount() > maxLines) {
                    // Drops one trailing character per pass and measures again; if the text runs
                    // empty the loop stops and only the dots and label remain.
                    int lastSpace = remainingText.length() - 1;
                    if (lastSpace == -1) {
                        break;
                    }
                    remainingText = remainingText.substring(0, lastSpace);
                    layoutCopy = buildLayout(remainingText + "..." + expandSpan);
                }
                displayText = remainingText + "...";
            } else {
                displayText = fullText; // 文本内容长度未超过最大行数限制
            }
        }
        // setText replaces any earlier label; the expand span is added only when text was cut, and
        // LinkMovementMethod is what lets its ClickableSpan react to taps.
        setText(displayText);
        if (needExpand) {
            append(expandSpan); // 添加“展开”按钮的SpannableString
            setMovementMethod(LinkMovementMethod.getInstance());// 设置文本内容可点击
        }
    }
    /**
     * 设置展开后的文本内容
     * @param text 完整的文本内容
     */
    public void setExpandText(String text) {
        if (collapseSpan == null) {
            initCollapseSpan();
        }
        // 判断文本内容长度是否超过了TextView的宽度
        Layout layout = buildLayout(text);
        // If the collapse label would need one more line than the text alone, a newline goes
        // before it so the label starts on a fresh line.
        Layout layoutCopy = buildLayout(text + collapseLabel);
        if (layoutCopy.getLineCount() > layout.getLineCount()) {
            setText(fullText+"\n");
        } else {
            setText(fullText);
        }
        append(collapseSpan);
        setMovementMethod(LinkMovementMethod.getInstance());// 设置文本内容可点击
    }

    /**
     * Each outside change of the limit is recorded as the collapsed line count; the span clicks
     * avoid this by calling super directly.
     */
    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.collapsedLines = maxlines;
    }
}
