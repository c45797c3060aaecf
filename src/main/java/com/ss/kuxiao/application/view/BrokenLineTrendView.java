/*
 * Draws a line chart inside fixed dp margins. The first and last y values set the bottom and top
 * of the value range, the x labels split the plot width into equal columns, and point i of each
 * series sits at the centre of column i. The selected index is shared by onDraw and onTouchEvent:
 * a release picks a point or a label, stores that column, redraws and notifies the listener.
 * Setting new data clears the selection.
 */
package com.ss.kuxiao.application.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ss.kuxiao.application.entity.BrokenLineDimension;
import com.ss.kuxiao.application.entity.BrokenLineTrendData;

import java.util.List;

/**
 * Trend chart: y grid lines at the given steps, one x column per label, and one broken line per
 * dimension. A tap near a point selects that column and reports it through onBrokenLinePointClick;
 * a tap on an x label reports onXLinePointClick.
 */
public class BrokenLineTrendView extends View {
    private BrokenLineTrendData data;
    private OnItemClick onItemClick;
    /**
     * -1 means no column is selected. Any other value makes onDraw add the highlight line and
     * enlarge that column's point rings.
     */
    private int selected = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    public interface OnItemClick {
        void onBrokenLinePointClick(BrokenLineTrendView view, int pos, float clickX, float clickY);

        void onXLinePointClick(BrokenLineTrendView view, int pos, float clickX, float clickY);
    }

    public BrokenLineTrendView(Context context) {
        this(context, null);
    }

    public BrokenLineTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBrokenLineTrendData(BrokenLineTrendData data) {
        this.data = data;
        selected = -1;
        invalidate();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    private float left() {
        return 40 * dp;
    }

    private float top() {
        return 16 * dp;
    }

    private float bottom() {
        return getHeight() - 28 * dp;
    }

    private float columnWidth() {
        // Plot width after the 40dp left and 12dp right margins, split into one column per x
        // label. Math.max avoids dividing by zero when the label list is empty.
        return (getWidth() - left() - 12 * dp) / Math.max(1, data.mXLineDataList.size());
    }

    private float xOf(int i) {
        // Centre of column i. For example, with dp 1, width 412 and 4 labels, each column is 90
        // wide and xOf(0) is 85.
        return left() + columnWidth() * (i + 0.5f);
    }

    private float yOf(int value) {
        List<Integer> ys = data.mYLineDataList;
        int min = ys.get(0), max = ys.get(ys.size() - 1);
        // Linear map with the first y entry on bottom() and the last on top(). For example, ys
        // 0..100 with the plot from 16 to 172 puts 25 at 172 - 156 * 0.25 = 133. Math.max avoids
        // dividing by zero when the first and last entries are equal.
        return bottom() - (bottom() - top()) * (value - min) / (float) Math.max(1, max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both axis lists are present. An empty y list would fail in yOf's
        // get(0).
        if (data == null || data.mXLineDataList == null || data.mYLineDataList == null
                || data.mYLineDataList.isEmpty()) return;
        paint.setStrokeWidth(dp);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int y : data.mYLineDataList) {
            paint.setColor(Color.parseColor("#E5E5E5"));
            canvas.drawLine(left(), yOf(y), getWidth() - 12 * dp, yOf(y), paint);
            paint.setColor(Color.parseColor("#999999"));
            canvas.drawText(String.valueOf(y), left() - 6 * dp, yOf(y) + 4 * dp, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.mXLineDataList.size(); i++) {
            if (i == selected) {
                paint.setColor(data.mSelectColor);
                // The paint keeps the selection colour, so the selected column's label is drawn in
                // it too.
                canvas.drawLine(xOf(i), top(), xOf(i), bottom(), paint);
            } else {
                paint.setColor(Color.parseColor("#999999"));
            }
            canvas.drawText(data.mXLineDataList.get(i), xOf(i), bottom() + 18 * dp, paint);
        }
        // The grid and labels are still drawn when there are no series.
        if (data.mDimensionList == null) return;
        for (BrokenLineDimension d : data.mDimensionList) {
            Path path = new Path();
            for (int i = 0; i < d.mDatasList.size(); i++) {
                if (i == 0) path.moveTo(xOf(i), yOf(d.mDatasList.get(i)));
                else path.lineTo(xOf(i), yOf(d.mDatasList.get(i)));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * dp);
            paint.setColor(d.mBrokenLineColor);
            canvas.drawPath(path, paint);
            // Each point is drawn as three circles: a filled disc, a ring of the same radius (7dp
            // when its column is selected, otherwise 5dp), and a 2.5dp centre dot.
            for (int i = 0; i < d.mDatasList.size(); i++) {
                float x = xOf(i), y = yOf(d.mDatasList.get(i));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(d.mBrokenPointOutColor);
                canvas.drawCircle(x, y, (i == selected ? 7 : 5) * dp, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(d.mBrokenPointColor);
                canvas.drawCircle(x, y, (i == selected ? 7 : 5) * dp, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(d.mBrokenPointIntColor);
                canvas.drawCircle(x, y, 2.5f * dp, paint);
            }
        }
        // Puts the shared paint back in FILL style for the next pass's text. The stroke width is
        // reset at the start of onDraw.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.mXLineDataList == null || data.mYLineDataList == null
                || data.mYLineDataList.isEmpty()) return super.onTouchEvent(event);
        // Consuming every other action keeps the gesture coming to this view, so only the final
        // ACTION_UP is acted on.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        float x = event.getX(), y = event.getY();
        // A point counts as hit when the release is within 20dp of it on both axes.
        float touch = 20 * dp;
        if (data.mDimensionList != null) {
            // The first match in dimension order wins, and a point hit takes priority over a label
            // hit.
            for (BrokenLineDimension d : data.mDimensionList) {
                for (int i = 0; i < d.mDatasList.size(); i++) {
                    if (Math.abs(x - xOf(i)) < touch && Math.abs(y - yOf(d.mDatasList.get(i))) < touch) {
                        selected = i;
                        invalidate();
                        if (onItemClick != null) onItemClick.onBrokenLinePointClick(this, i, x, y);
                        return true;
                    }
                }
            }
        }
        // Column from the horizontal offset: for example, x 200 with left 40 and column width 90
        // gives 1. Offsets just left of the plot truncate to 0, which is why the x >= left() check
        // follows.
        int column = (int) ((x - left()) / columnWidth());
        // Only the band below the plot counts as a label tap. Other releases are consumed without
        // any change.
        if (y > bottom() && x >= left() && column < data.mXLineDataList.size()) {
            selected = column;
            invalidate();
            if (onItemClick != null) onItemClick.onXLinePointClick(this, column, x, y);
        }
        return true;
    }
}
