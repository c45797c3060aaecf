/*
 * Builds a scrollable 300dp list in code: an optional bold title row, then one row per item, with
 * a 1px line before every child except the first. Each item row captures its own index and passes
 * it to whatever listener is set when the tap happens. The title and the rows share one styling
 * helper.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.kuxiao.application.R;

/**
 * A list of rows under an optional title. A tap goes to the ItemClickListener; the dialog stays
 * open, the caller dismisses it.
 */
public class InsureHelperListDialog extends Dialog {
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Read at tap time, so it can be set after construction and is skipped while it is null.
     */
    private ItemClickListener itemClickListener;

    /** textColor and textSizeSp: 0 keeps the defaults (#333333, 15sp). */
    public InsureHelperListDialog(Context context, String title, String[] items, int textColor, int textSizeSp) {
        super(context, R.style.dialog);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        list.setBackground(background);
        // The title row has no click handler, so item positions start at 0 whether or not a title
        // is shown.
        if (title != null) {
            list.addView(row(context, title, textColor, textSizeSp, dp));
            ((TextView) list.getChildAt(0)).setTypeface(Typeface.DEFAULT_BOLD);
        }
        for (int i = 0; i < items.length; i++) {
            // A divider goes before each row except the very first child, whether that child is
            // the title or item 0.
            if (list.getChildCount() > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                list.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView row = row(context, items[i], textColor, textSizeSp, dp);
            // Indices match the items array, not the child index in the list.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            list.addView(row);
        }
        // Long lists scroll inside the dialog.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        setContentView(scroll, new ViewGroup.LayoutParams((int) (300 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private static TextView row(Context context, String text, int color, int sp, float dp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sp != 0 ? sp : 15);
        tv.setTextColor(color != 0 ? color : Color.parseColor("#333333"));
        tv.setGravity(Gravity.CENTER);
        // Every row, title included, is at least 48dp tall with 12dp side padding.
        tv.setMinHeight((int) (48 * dp));
        tv.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        return tv;
    }
}
