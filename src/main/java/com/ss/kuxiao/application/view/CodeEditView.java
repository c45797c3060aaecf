/*
 * Shows up to six characters as six boxes driven by one EditText. The field's length filter caps
 * the text, and its watcher copies character i into box i, blanks the rest, then reports the text
 * on every change and the full code once six characters are present. Tapping the row focuses the
 * field and opens the keyboard, so the boxes only mirror the field's content.
 */
package com.ss.kuxiao.application.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * SMS-code boxes: a hidden EditText takes the typing and each box shows one character. When
 * every box is filled the listener's input(code) is called.
 */
public class CodeEditView extends LinearLayout {
    /**
     * The length filter, the box loop and the completion check all use this one count.
     */
    private static final int COUNT = 6;
    /**
     * Box i always shows character i of the field, or nothing.
     */
    public List<TextView> mTextViewsList = new ArrayList<>();
    private EditText editText;
    private inputEndListener listener;

    public interface inputEndListener {
        void input(String text);

        void afterTextChanged(String text);
    }

    public CodeEditView(Context context) {
        this(context, null);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float dp = getResources().getDisplayMetrics().density;
        editText = new EditText(context);
        // The field stays in the layout at 1x1 px with transparent text and no cursor. This lets
        // it hold focus and receive typing while showing nothing itself.
        editText.setBackground(null);
        editText.setCursorVisible(false);
        editText.setTextColor(Color.TRANSPARENT);
        // Text beyond COUNT characters is rejected, so the watcher never sees more than six.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        addView(editText, new LayoutParams(1, 1));
        for (int i = 0; i < COUNT; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke((int) dp, Color.parseColor("#CCCCCC"));
            box.setCornerRadius(4 * dp);
            tv.setBackground(box);
            // Zero width with weight 1 shares the row equally among the 48dp-high boxes, with 4dp
            // on each side.
            LayoutParams lp = new LayoutParams(0, (int) (48 * dp), 1);
            lp.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            addView(tv, lp);
            mTextViewsList.add(tv);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // All boxes are rewritten each time, so deleting a character also clears the boxes
                // after it.
                for (int i = 0; i < COUNT; i++) {
                    mTextViewsList.get(i).setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // Without a listener the boxes still update. For example, typing the sixth
                // character calls afterTextChanged and then input, in that order.
                if (listener != null) {
                    listener.afterTextChanged(code);
                    if (code.length() == COUNT) {
                        listener.input(code);
                    }
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openKey();
            }
        });
    }

    /**
     * true limits the keyboard to digits and false allows any text. Until this is called, the
     * field keeps its default input type.
     */
    public void setIsCode(boolean isCode) {
        editText.setInputType(isCode ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    public void setOnInputEndCallBack(inputEndListener listener) {
        this.listener = listener;
    }

    /**
     * Focuses the hidden field and brings up the soft keyboard.
     */
    public void openKey() {
        // Focus comes first because showSoftInput targets the focused field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
