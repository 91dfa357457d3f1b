/*
 * Draws a vertical column of index letters, each in an equal share of the view's height, and
 * colors the current letter. A touch maps its y position to a letter, and the listener hears only
 * about changes.
 */
package com.sj.hichat88.function.conversation.friends.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The side index of the friend list: its letters stand top to bottom; touching or sliding over one
 * selects it and tells the listener.
 */
public class WaveSideBar extends View {
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String clickLetter;
    private OnTouchLetterChangeListener listener;

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        // The letters are copied into the view's own list, so later changes to the caller's list
        // are not seen until setLetters runs again.
        this.letters.addAll(letters);
        invalidate();
    }

    /** Highlights a letter without telling the listener (the list scrolled to it). */
    public void setClickLetter(String letter) {
        clickLetter = letter;
        invalidate();
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // With a height of 260 px and 26 letters, each cell is 10 px. Subtracting half of ascent
        // plus descent puts the text's vertical middle on the cell center, for example 35 px for
        // index 3.
        float itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            paint.setColor(letter.equals(clickLetter) ? Color.parseColor("#FF366795") : Color.GRAY);
            canvas.drawText(letter, getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters, touches are not consumed and pass to the views below.
        if (letters.isEmpty()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Uses the same cell math as onDraw: y 37 of 260 px with 26 letters gives index 3.
            // Touches above or below the view are clamped to the first or last letter.
            int index = (int) (event.getY() / getHeight() * letters.size());
            index = Math.max(0, Math.min(letters.size() - 1, index));
            String letter = letters.get(index);
            // Sliding within one cell does not repeat the callback.
            if (!letter.equals(clickLetter)) {
                setClickLetter(letter);
                if (listener != null) {
                    listener.onLetterChange(letter);
                }
            }
            return true;
        }
        // Down must return true for the view to receive the moves that follow. Up and cancel are
        // consumed; other actions are not.
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
