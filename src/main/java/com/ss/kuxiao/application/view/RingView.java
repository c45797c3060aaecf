/*
 * Draws a filled pie of coloured sectors, one per DataBaen entry, starting at the top and running
 * clockwise in canvas degrees, where 270 points up. Centre and radii come from the measured size
 * in initPaint, which onMeasure calls on the first pass and whenever the size changes, so drawing
 * depends on a measure pass having created the paint. onDraw draws only the list passed to
 * setProgress, deriving each sector's arc and chord ends from the running percent total so
 * neighbouring sectors meet. setProgress does not request a redraw, so a new list appears on the
 * next draw.
 */
package com.ss.kuxiao.application.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;


public class RingView extends View {
    private boolean init = false;
    private float content_X;
    private float content_Y;
    private Paint paint;
    /**
     * Half the measured width; every sector is drawn at two thirds of it, so a 300-pixel-wide view
     * gives a 100-pixel pie radius.
     */
    private float bigRadius;
    /**
     * A third of the width, which equals the pie radius drawn from bigRadius.
     */
    private float smallRadius;
    /**
     * Canvas angles grow clockwise from 3 o'clock, so 270 is 12 o'clock, where drawing begins.
     */
    private float startAngle = 270;
    /**
     * Used as an absolute end angle, not a sweep: the helpers that read it draw from their start
     * angle to it and sweep by the difference.
     */
    private float SweepAngle = 270;
    private static final int CircleColor = Color.YELLOW;
    private static final int RingColor = Color.parseColor("#00C2C4");
    private static final int PecentColor = Color.parseColor("#1E1091");
    private static final int BackGround = Color.parseColor("#1E1091");
    private String text;
    private int width;
    private int height;
    private static final int TEXTSIZE = 25;

    public RingView(Context context) {
        super(context);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {//测量---》设置视图大小
        // super.onMeasure fixes the measured size first, which initPaint then reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Geometry is captured on the first measure and again whenever the measured size changes.
        if (!init || width != getMeasuredWidth() || height != getMeasuredHeight()) {
            initPaint();
        }
    }

    /**
     * The centre uses both dimensions while the radii use width only, so in a tall view the pie is
     * sized by width and centred vertically.
     */
    private void initPaint() {
        setPadding(0, 0, 0, 0);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(RingColor);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        bigRadius = width / 2.0f;
        smallRadius = width / 3.0f;
        content_X = width / 2.0f;
        content_Y = height / 2.0f;

        // Marks geometry as captured so later measures at the same size skip this work.
        init = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {//把视图画出来;调用onMeasure和onLayout之后才来到这里
        super.onDraw(canvas);

        // This colour is replaced by each sector's own colour before anything is filled.
        paint.setColor(RingColor);
        // Sectors begin at the startAngle field, 270, the top of the circle.
        getListSectorClip(canvas, startAngle);

    }

    /**
     * 画从 startDeg 到 SweepAngle 的扇形，再画一段固定的 486°~558° 扇形
     *
     * @param canvas
     * @param startDeg
     * @param color
     */
    private void getSectorClip(Canvas canvas, float startDeg, int color) {
        // The filled path joins the centre to both end points and adds the arc between them, at
        // two thirds of bigRadius, from startDeg to the absolute angle held in SweepAngle.
        paint.setColor(color);
        Path path = new Path();
        path.moveTo(content_X, content_Y); // moveto 圆心坐标
        path.lineTo(
                (float) (content_X + (bigRadius / 3 * 2)
                        * Math.cos(Math.PI * startDeg / 180)),
                (float) (content_Y + (bigRadius / 3 * 2)
                        * Math.sin(Math.PI * startDeg / 180))); // 根据数学计算的
        // 终点坐标
        path.lineTo(
                (float) (content_X + (bigRadius / 3 * 2)
                        * Math.cos(Math.PI * SweepAngle / 180)),
                (float) (content_Y + (bigRadius / 3 * 2)
                        * Math.sin(Math.PI * SweepAngle / 180))); // 根据数学计算的
        // 终点坐标
        path.close();
        path.addArc(
                new RectF(content_X - (bigRadius / 3 * 2), content_Y
                        - (bigRadius / 3 * 2), content_X + (bigRadius / 3 * 2),
                        content_Y + (bigRadius / 3 * 2)), startDeg, SweepAngle - startDeg);
        canvas.drawPath(path, paint);

        path.reset();
        // A second fixed sector: 486 is 270 + 216 and 558 is 486 + 72, the canvas directions 126°
        // to 198°, matching the arc added below that starts at 486 and sweeps 72.
        paint.setColor(Color.parseColor("#00FCFF"));
        Path path2 = new Path();
        path2.moveTo(content_X, content_Y); // moveto 圆心坐标
        path2.lineTo(
                (float) (content_X + (bigRadius / 3 * 2)
                        * Math.cos(Math.PI * 486 / 180)),
                (float) (content_Y + (bigRadius / 3 * 2)
                        * Math.sin(Math.PI * 486 / 180))); // 根据数学计算的
        // 终点坐标
        path2.lineTo(
                (float) (content_X + (bigRadius / 3 * 2)
                        * Math.cos(Math.PI * 558 / 180)),
                (float) (content_Y + (bigRadius / 3 * 2)
                        * Math.sin(Math.PI * 558 / 180))); // 根据数学计算的
        // 终点坐标
        path2.close();
        path2.addArc(
                new RectF(content_X - (bigRadius / 3 * 2), content_Y
                        - (bigRadius / 3 * 2), content_X + (bigRadius / 3 * 2),
                        content_Y + (bigRadius / 3 * 2)), 270 + 216.0f, 72.0f);
        canvas.drawPath(path2, paint);
    }

    /**
     * Stores the list by reference without redrawing; the list must not be null because drawing
     * reads its size.
     */
    public void setProgress(List<DataBaen> list) {
        this.list = list;
    }

    /**
     * Starts empty, so drawing before setProgress leaves the view blank.
     */
    private List<DataBaen> list = new ArrayList<DataBaen>();

    private void getListSectorClip(Canvas canvas, float startDeg) {//按 list 中各项的占比依次画扇形
        // An empty list draws nothing.
        if (list.size() <= 0) {
            return;
        }
        // Sum of the percents of sectors already drawn; every angle is derived from it rather than
        // accumulated on its own, so integer rounding never builds up.
        int percentTotal = 0;
        for (DataBaen d : list) {
            int defaultSweepAngle = 270;
            // Each share is a percent; the sweep is taken from the running total, as the chord end
            // endAngle below is, so arcs and chords meet: three of 33% sweep 118°, 119° and 119°.
            int sweepAngle = (d.getPercent() + percentTotal) * 360 / 100 - percentTotal * 360 / 100;
            defaultSweepAngle = defaultSweepAngle + sweepAngle;

            // Each sector is filled with its own entry's colour.
            paint.setColor(d.getColor());
            Path path = new Path();
            path.moveTo(content_X, content_Y); // moveto 圆心坐标
            path.lineTo(
                    (float) (content_X + (bigRadius / 3 * 2)
                            * Math.cos(Math.PI * startDeg / 180)),
                    (float) (content_Y + (bigRadius / 3 * 2)
                            * Math.sin(Math.PI * startDeg / 180))); // 根据数学计算的
            // 终点坐标
            int endAngle = d.getPercent() + percentTotal;
            // endAngle comes from the running percent total, e.g. 20 + 30 = 50% gives 180 +
            // 270 = 450°, the same direction as 90°.
            endAngle = endAngle * 360 / 100;
            endAngle = endAngle + 270;
            path.lineTo(
                    (float) (content_X + (bigRadius / 3 * 2)
                            * Math.cos(Math.PI * endAngle / 180)),
                    (float) (content_Y + (bigRadius / 3 * 2)
                            * Math.sin(Math.PI * endAngle / 180))); // 根据数学计算的
            // 终点坐标
            path.close();
            // Adding and then removing 270 leaves defaultSweepAngle equal to sweepAngle.
            defaultSweepAngle = defaultSweepAngle - 270;
            RectF r = new RectF(content_X - (bigRadius / 3 * 2), content_Y
                    - (bigRadius / 3 * 2), content_X + (bigRadius / 3 * 2),
                    content_Y + (bigRadius / 3 * 2));
            path.addArc(r,
                    startDeg, defaultSweepAngle);
            canvas.drawPath(path, paint);
            path.reset();
            // The next sector starts where this arc ended, which equals this sector's chord end;
            // for 20% then 30% the arcs run 270 to 342 and 342 to 450.
            startDeg = startDeg + defaultSweepAngle;
            // Percents summing under 100 leave an undrawn gap before the top; over 100 the sectors
            // run past the start.
            percentTotal = percentTotal + d.getPercent();
        }

    }

    /**
     * Same construction as the first sector in getSectorClip but in white at smallRadius, from
     * startDeg to the absolute end angle SweepAngle.
     */
    private void getSmallSectorClip(Canvas canvas, float startDeg) {//画小半径的扇形
        paint.setColor(Color.WHITE);
        Path path = new Path();
        path.moveTo(content_X, content_Y); // moveto 圆心坐标
        path.lineTo(
                (float) (content_X + (smallRadius)
                        * Math.cos(Math.PI * startDeg / 180)),
                (float) (content_Y + (smallRadius)
                        * Math.sin(Math.PI * startDeg / 180))); // 根据数学计算的
        // 终点坐标
        path.lineTo(
                (float) (content_X + (smallRadius)
                        * Math.cos(Math.PI * SweepAngle / 180)),
                (float) (content_Y + (smallRadius)
                        * Math.sin(Math.PI * SweepAngle / 180))); // 根据数学计算的
        // 终点坐标
        path.close();
        path.addArc(
                new RectF(content_X - (smallRadius), content_Y
                        - (smallRadius), content_X + (smallRadius),
                        content_Y + (smallRadius)), startDeg, SweepAngle - startDeg);
        canvas.drawPath(path, paint);
    }

    /**
     * Turns a percent into the absolute end angle read by the single-sector helpers: 25 gives 270
     * + 90 = 360, pointing to 3 o'clock, and 100 gives 630, a full turn from the top.
     */
    public void setAngle(float percent) {
        this.SweepAngle = 270 + 360.0f * percent / 100f;
    }

    public void setText(String text) {
        this.text = text;
    }


    /**
     * 计算起始点与水平式之间的夹角
     *
     * @param startX
     * @param startY
     * @param pointX
     * @param pointY
     * @return
     */
    public static int calcAngle(float startX, float startY, float pointX, float pointY) {
        //两点的x、y值
        double x = startX - pointX;
        // The result is in degrees below 360, folding the arctangent into the quadrant given by
        // the signs of x and y; for start (0, 0) and point (-10, 10), x = 10 and y = 10, giving
        // 45.
        double y = pointY - startY;
        // 180 is kept when y is zero and x negative, e.g. point (10, 0) from start (0, 0).
        double angle = 180;

        // When x is zero the result is 90 for positive y and 270 otherwise, so two identical
        // points give 270.
        if (x == 0) {
            if (y > 0) {
                angle = 90;
            } else {
                angle = 270;
            }
        } else if (y == 0) {
            if (x > 0) {
                angle = 0;
            }
        } else {
            // Absolute arctangent of y / x in degrees, between 0 and 90, before quadrant folding.
            double acuteAngle = Math.abs((Math.atan(y / x) / Math.PI) * 180);
            if (y > 0 && x > 0) {
                angle = acuteAngle;
            } else if (y > 0 && x < 0) {
                angle = 180 - acuteAngle;
            } else if (y < 0 && x < 0) {
                angle = 180 + acuteAngle;
            } else {
                angle = 360 - acuteAngle;
            }
        }

        // The cast truncates toward zero, so 44.9 becomes 44.
        return (int) angle;
    }

    /**
     * One pie sector: percent is its share of the pie and color is an ARGB color int.
     */
    public static class DataBaen {
        private int percent;
        private int color;

        public DataBaen(int percent, int color) {
            this.percent = percent;
            this.color = color;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
