/*
 * Draws a vertical column of letters, each given an equal slice of the view's height, and turns
 * touches into letter events for an OnQuickSideBarTouchListener. A gesture is bracketed by
 * onLetterTouching(true) on down and onLetterTouching(false) on up or cancel. In between, the
 * finger's y is mapped to a slice index, and onLetterChanged fires only when that index changes.
 * The touch path, setColor and setLetters all write choose and invalidate, so the next onDraw
 * paints that row orange and bold.
 */
package com.ss.kuxiao.application.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter side bar: the letters share the height equally, a touch reports the letter under
 * it, and setColor highlights the current letter.
 */
public class QuickSideBarView extends View {
    private OnQuickSideBarTouchListener listener;
    /**
     * Default letters. setLetters replaces this list by reference rather than copying it.
     */
    private List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
    /** Highlighted letter index, -1 for none. */
    private int choose = -1;
    /** Letter under the finger during the current touch, -1 before it reaches one. */
    private int touched = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor = Color.parseColor("#666666");
    private final int chooseColor = Color.parseColor("#FF8C00");

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve scaled pixels: at scaledDensity 2.0 this is 24 px, which onMeasure doubles to 48
        // px plus padding for the default width.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        // The old index could point at a different letter in the new list, or past its end.
        choose = -1;
        invalidate();
    }

    /**
     * Highlights the given letter; a letter not in the bar (or null) clears the highlight.
     */
    public void setColor(String letter) {
        // indexOf gives -1 for a missing or null letter, and -1 matches no row in onDraw.
        choose = letters.indexOf(letter);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width is kept. Otherwise the width is twice the text size plus horizontal
        // padding, and resolveSize limits it to what the parent allows.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize((int) (paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private float itemHeight() {
        // Zero for an empty list, which makes onTouchEvent map every touch to -1. Otherwise, for
        // example, 780 px shared by 26 letters gives 30 px each.
        return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        // Vertically centres a letter in its slot, since ascent is negative. With a 30 px slot,
        // ascent -11 and descent 3, the baseline sits at (30 - 3 + 11) / 2 = 19 px.
        float baseline = (itemHeight - paint.descent() - paint.ascent()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? chooseColor : textColor);
            paint.setFakeBoldText(i == choose);
            canvas.drawText(letters.get(i), getWidth() / 2f, itemHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        float itemHeight = itemHeight();
        // With 30 px slots, y = 95 gives index 3, the fourth letter. The y >= 0 check stops a
        // slightly negative y from truncating to 0. A y below the last slot gives an index of at
        // least size, which the MOVE branch rejects.
        int index = itemHeight > 0 && y >= 0 ? (int) (y / itemHeight) : -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so that the first letter of each gesture is always reported, even when it
                // equals the last one touched.
                touched = -1;
                if (listener != null) listener.onLetterTouching(true);
                // fall through: the first touch also picks a letter
            case MotionEvent.ACTION_MOVE:
                // Reports only on entering a new slot, so moving within one letter sends no
                // repeated callbacks.
                if (index != touched && index >= 0 && index < letters.size()) {
                    touched = index;
                    choose = index;
                    if (listener != null) listener.onLetterChanged(letters.get(index), index, y);
                    invalidate();
                }
                // Returning true on DOWN is what keeps MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onLetterTouching(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
