/*
 * Keeps the right compound drawable in step with focus and text. The text watcher, onFocusChanged
 * and init all call updateIcon, and onTouchEvent treats a release over the icon's area as a clear.
 * The left, top and bottom drawables are passed through unchanged.
 */
package com.ss.kuxiao.application.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a clear icon at its right end; the icon shows while the field is focused and
 * not empty, and tapping it empties the field.
 */
public class EditTextWithDel extends AppCompatEditText {
    private GradientDrawable delIcon;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Placeholder art: a grey dot.
        int size = (int) (getTextSize() * 1.1f);
        delIcon = new GradientDrawable();
        delIcon.setShape(GradientDrawable.OVAL);
        delIcon.setColor(Color.parseColor("#BBBBBB"));
        // setCompoundDrawables uses the drawable's bounds as given, so they are set here: a square
        // 1.1 times the text size.
        delIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        // Initial sync, for a field that starts with text or focus.
        updateIcon();
    }

    private void updateIcon() {
        boolean show = isFocused() && length() > 0;
        // Writes all four slots, so any other compound drawables survive the toggle.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                show ? delIcon : null, getCompoundDrawables()[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release counts, only while the icon is showing, and only within the icon's width
        // of the right padding edge. For example, width 300, right padding 10 and an icon 20 wide
        // give x > 270.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - delIcon.getBounds().width()) {
            // Clearing fires the text watcher, which then hides the icon.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
