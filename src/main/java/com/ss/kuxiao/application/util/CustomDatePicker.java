/*
 * Builds the whole dialog in code: a bar with 取消 and 确定 over three NumberPicker wheels. show()
 * parses the start text, clamps it into the cloned begin/end range and fills the wheels in year,
 * month, day order. After each year or month change, updateRanges re-limits the month and day
 * wheels, so they cannot form a date outside the range. hour and minute are captured in show() and
 * used on 确定 only when precise time is on; no wheel edits them.
 */
package com.ss.kuxiao.application.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ss.kuxiao.application.R;

import java.util.Calendar;

/**
 * Date dialog with year / month / day wheels limited to [begin, end]. 确定 reports the picked day
 * (at 00:00, or at the shown time of day with precise time on) to the Callback.
 */
public class CustomDatePicker {
    /**
     * Receives the picked moment in epoch milliseconds, built in the device's default time zone.
     */
    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Dialog dialog;
    private final Calendar begin;
    private final Calendar end;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private boolean canShowPreciseTime;
    private boolean scrollLoop = true;
    /**
     * Time of day taken from the shown date in show(); no wheel changes it.
     */
    private int hour;
    private int minute;

    public CustomDatePicker(Context context, final Callback callback, Calendar begin, Calendar end) {
        // Cloned so that later changes to the caller's Calendars do not move the range.
        this.begin = (Calendar) begin.clone();
        this.end = (Calendar) end.clone();
        float dp = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context, R.style.dialog);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消", "#666666", dp);
        TextView ok = button(context, "确定", "#F5A623", dp);
        bar.addView(cancel);
        // A zero-width view with weight 1 takes the spare width, pushing 确定 to the far right.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        year = new NumberPicker(context);
        month = new NumberPicker(context);
        day = new NumberPicker(context);
        wheels.addView(year);
        wheels.addView(label(context, "年"));
        wheels.addView(month);
        wheels.addView(label(context, "月"));
        wheels.addView(day);
        wheels.addView(label(context, "日"));
        root.addView(wheels);

        // The year range is set once here; month and day ranges follow from the year in
        // updateRanges.
        year.setMinValue(begin.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        // The day wheel gets no listener, since no other range depends on the chosen day.
        year.setOnValueChangedListener(onChange);
        month.setOnValueChangedListener(onChange);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes every field first, so seconds and milliseconds are 0 and the time
                // is 00:00 unless set below.
                picked.clear();
                // The wheels show months 1 to 12 while Calendar counts from 0, e.g. March is shown
                // as 3 and set as 2.
                picked.set(year.getValue(), month.getValue() - 1, day.getValue());
                if (canShowPreciseTime) {
                    picked.set(Calendar.HOUR_OF_DAY, hour);
                    picked.set(Calendar.MINUTE, minute);
                }
                dialog.dismiss();
                callback.onTimeSelected(picked.getTimeInMillis());
            }
        });
        dialog.setContentView(root);
        // Full screen width, docked at the bottom of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /** With precise time on, show() reads "yyyy-MM-dd HH:mm" and keeps its time of day. */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /** Whether the wheels wrap around from the last value to the first. */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    /** Whether the dialog slides in and out. */
    public void setCanShowAnim(boolean canShowAnim) {
        // 0 removes the window animation.
        dialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
    }

    /** Opens on the given date (the format of DateFormatUtils.long2Str), kept within the range. */
    public void show(String dateStr) {
        // With precise time on, the text must carry HH:mm, otherwise parsing fails and the picker
        // opens on begin.
        long millis = DateFormatUtils.str2Long(dateStr, canShowPreciseTime);
        Calendar shown = Calendar.getInstance();
        // A negative value, such as the -1 for unparsable text, opens on begin.
        shown.setTimeInMillis(millis < 0 ? begin.getTimeInMillis() : millis);
        // Out-of-range dates are clamped, e.g. a date after end opens on end, including end's hour
        // and minute.
        if (shown.before(begin)) shown = (Calendar) begin.clone();
        if (shown.after(end)) shown = (Calendar) end.clone();
        hour = shown.get(Calendar.HOUR_OF_DAY);
        minute = shown.get(Calendar.MINUTE);
        year.setValue(shown.get(Calendar.YEAR));
        // setValue does not fire the change listener, so ranges are refreshed by hand. Year must
        // be set before month, and month before day, because each range depends on the wheel above
        // it.
        updateRanges();
        month.setValue(shown.get(Calendar.MONTH) + 1);
        updateRanges();
        day.setValue(shown.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /** Limits month and day to the range for the chosen year and month. */
    private void updateRanges() {
        int y = year.getValue();
        // With begin 2020-03-15 and end 2024-08-20, year 2020 allows months 3..12 and, in March,
        // days 15..31. Year 2024 allows months 1..8 and, in August, days 1..20; other years get
        // full ranges.
        boolean firstYear = y == begin.get(Calendar.YEAR);
        boolean lastYear = y == end.get(Calendar.YEAR);
        setRange(month, firstYear ? begin.get(Calendar.MONTH) + 1 : 1, lastYear ? end.get(Calendar.MONTH) + 1 : 12);
        // Read after the month range is applied, so m is already clamped into it.
        int m = month.getValue();
        Calendar first = Calendar.getInstance();
        first.clear();
        // The first of the chosen month, used for the month's length, e.g. 29 days for February
        // 2024.
        first.set(y, m - 1, 1);
        setRange(day, firstYear && m == begin.get(Calendar.MONTH) + 1 ? begin.get(Calendar.DAY_OF_MONTH) : 1,
                lastYear && m == end.get(Calendar.MONTH) + 1 ? end.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The year wheel never goes through setRange, so its wrap setting is applied here.
        year.setWrapSelectorWheel(scrollLoop);
    }

    private void setRange(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        // Shrink first so that min never exceeds max on the way.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        // Keeps the current value clamped to the new range, e.g. range 10..12 becoming 1..3 moves
        // value 11 to 3.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // Applied last because NumberPicker recomputes wrapping whenever its range changes.
        picker.setWrapSelectorWheel(scrollLoop);
    }

    private static TextView button(Context context, String text, String color, float dp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor(color));
        // Padding is given in dp and scaled by the display density, e.g. 16 dp at density 2 is 32
        // px.
        tv.setPadding((int) (16 * dp), (int) (12 * dp), (int) (16 * dp), (int) (12 * dp));
        return tv;
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#333333"));
        return tv;
    }
}
