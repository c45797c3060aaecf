/*
 * Builds its layout in code: a 280dp white rounded column with a bold title, the message, a
 * divider and a row of two equal-width buttons split by a 1px line. Both buttons go through close,
 * which dismisses first and then calls the listener, so the dialog is already gone when the
 * listener runs. The setters return the dialog so they can be chained before show.
 */
package com.ss.kuxiao.application.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog: title, message and two buttons. Either button closes the dialog and then tells
 * the listener which one was tapped (true for the positive one).
 */
public class CommomDialog extends Dialog {
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final TextView tvTitle;
    private final TextView tvNegative;
    private final TextView tvPositive;
    /**
     * Kept so the divider between the buttons hides together with the negative button.
     */
    private final View buttonLine;
    private final OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        root.setBackground(background);

        // Default title and button labels, which the setters replace.
        tvTitle = text(context, "提示", 17, Color.parseColor("#333333"));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setPadding(0, (int) (20 * dp), 0, 0);
        root.addView(tvTitle);
        TextView tvContent = text(context, content, 15, Color.parseColor("#666666"));
        tvContent.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (24 * dp));
        root.addView(tvContent);
        // 1px full-width divider between the message and the buttons.
        root.addView(line(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        tvNegative = text(context, "取消", 16, Color.parseColor("#666666"));
        tvPositive = text(context, "确定", 16, Color.parseColor("#F5A623"));
        // Zero width with weight 1 gives each visible button an equal share of the row, so a lone
        // positive button takes the full width.
        buttons.addView(tvNegative, new LinearLayout.LayoutParams(0, (int) (46 * dp), 1));
        buttonLine = line(context);
        buttons.addView(buttonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(tvPositive, new LinearLayout.LayoutParams(0, (int) (46 * dp), 1));
        root.addView(buttons);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        });
        // The width is fixed at 280dp and the height wraps the content.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The listener receives this dialog and true for the positive button, false for the negative
     * one.
     */
    private void close(boolean confirm) {
        dismiss();
        if (listener != null) {
            listener.onClick(this, confirm);
        }
    }

    /**
     * A String argument picks this overload, which sets the title row inside the layout. Dialog's
     * own setTitle(CharSequence) sets the window title instead.
     */
    public CommomDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        tvPositive.setText(name);
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        tvNegative.setText(name);
        return this;
    }

    /** Shows or hides the negative button with its divider. */
    protected void setNegativeVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the positive button's weight takes over the freed space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        tvNegative.setVisibility(visibility);
        buttonLine.setVisibility(visibility);
    }

    /**
     * setTextSize with a bare number uses sp units.
     */
    private static TextView text(Context context, String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private static View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        return line;
    }
}
