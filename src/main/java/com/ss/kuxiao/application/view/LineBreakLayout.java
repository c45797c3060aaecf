/*
 * Lays out one tappable TextView per brand entry in rows that wrap, like a tag cloud. setLables
 * replaces all children with freshly inflated views and sends each tap to the listener with the
 * entry's index. onMeasure counts how many rows those children need, using the same fit test
 * onLayout applies when it places them left to right, with LEFT_RIGHT_SPACE between neighbours and
 * ROW_SPACE between rows. Width is always the full width from the parent's spec, and the computed
 * height is based on the first child's height.
 */
package com.ss.kuxiao.application.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.item.CarListItem;

import java.util.List;

public class LineBreakLayout extends ViewGroup {
    /**
     * Horizontal gap in pixels between neighbouring tags; the same gap is also kept free at the
     * right end of every row.
     */
    private int LEFT_RIGHT_SPACE = 10;
    /**
     * Vertical gap in pixels between rows, counted once per row boundary in both measuring and
     * layout.
     */
    private int ROW_SPACE = 15;
    private List<CarListItem.DataBean.BrandsBean> lables;
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the zero-based index of the tapped tag within the list last passed to setLables.
     */
    public interface ItemClickListener{
        void onItemClick(int position);
    }
    public LineBreakLayout(Context context) {
        super(context);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Each call discards the previous tags first, so the children always mirror the latest list; a
     * null or empty list leaves the layout empty.
     */
    public void setLables(final List<CarListItem.DataBean.BrandsBean> lables, boolean canEdit) {
        removeAllViews();
        if (lables != null && lables.size() > 0) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < lables.size(); i++) {
                // Inflating with no parent means layout attributes on the item's root are ignored
                // and addView gives it this group's default layout params; the item layout's root
                // must be a TextView for the cast to hold.
                TextView v = (TextView) mInflater.inflate(R.layout.list_item_history2, null);
                v.setText(lables.get(i).getBrandName());
                // Each tap handler captures its own copy of the index; a listener must be set
                // before any tag is tapped, since the handler calls it directly.
                final int position = i;
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });
                addView(v);
            }
        }
    }

    /**
     * Children are measured first because the row count below depends on their measured widths.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 记录行数
        int lineCount;
        // 记录当前行剩余的宽度
        int lineRemaining;
        // 先去量孩子 width/height
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 获取高度的值
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width is taken as the spec size in every mode, so under wrap_content the layout still
        // spans the available width.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // With an exact height from the parent, heightSize keeps the spec value and no rows are
        // counted.
        if (modeHeight != MeasureSpec.EXACTLY) {
            // 如果是包裹内容 或者 未指定 那么我们可以自己计算一个高度
            // 高度 =  N行的height + (N -1)个行间距

            int childCount = getChildCount();
            if (childCount <= 0) {
                // 没有孩子，高度就是0
                heightSize = 0;
            } else {
                // left holds what would remain on the row after the current child, before the
                // trailing gap is taken off; with 3 rows of 40-pixel children the final height is
                // 40 * 3 + 2 * 15 = 150.
                int left = 0;
                // 至少1行
                lineCount = 1;
                // 当前行剩余宽度初始为整行宽度
                lineRemaining = sizeWidth;
                // A wrapped child starts a fresh row, so the remainder restarts from the full
                // width; a child wider than the row minus the gap wraps even when it is first,
                // counting an empty row above it, just as onLayout places it.
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    int childWidth = child.getMeasuredWidth();
                    // A child goes on the current row when the remaining width can hold it and the
                    // gap after it, as onLayout checks. For a width of 300 and children 100 wide:
                    // 300→190→80, so the third child wraps.
                    if (lineRemaining - LEFT_RIGHT_SPACE >= childWidth) {
                        left = lineRemaining - childWidth;
                    } else {
                        // 说明需要另起一行进行摆放
                        // 行数 ++
                        lineCount++;
                        // 新行的剩余宽度
                        left = sizeWidth - childWidth;
                    }
                    // 没有考虑边距
                    // 减去孩子间隙
                    lineRemaining = left - LEFT_RIGHT_SPACE;
                }
                // 拿到第一个孩子的高度
                int childHeight = getChildAt(0).getMeasuredHeight();
                // 孩子高度 * 行数 + （N-1）* 行间距
                heightSize = childHeight * lineCount + (lineCount - 1)
                        * ROW_SPACE;
            }
        }

        // 设置最终的宽高
        setMeasuredDimension(sizeWidth, heightSize);
    }

    /**
     * Coordinates are relative to this view, so r - l is its width; each row's position uses the
     * current child's own height, so rows match onMeasure's total when all children share one
     * height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 当前摆放的起始x位置
        int currX = 0;
        // 当前摆放的行号
        int currRow = 0;
        // 根据孩子 位置信息来进行排版
        for (int i = 0; i < getChildCount(); i++) {
            // 孩子的右坐标
            int outerRightX;
            int outerBottomRight;
            // 测量的宽高就是实际摆放的宽高
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // A child wraps when its right edge would come within LEFT_RIGHT_SPACE of the view's
            // right edge, the same test onMeasure uses, so both agree on the row count.
            outerRightX = currX + width;
            // Bottom edge of row n is n * (height + ROW_SPACE) + height; with 40-pixel children,
            // row 2 spans 110 to 150.
            outerBottomRight = (height + ROW_SPACE) * currRow + height;

            // 再次累加右侧距离，判断此位置是否超过了右边界
            if (outerRightX > r - l - LEFT_RIGHT_SPACE) {
                // 说明需要换行摆放
                currRow++;

                // 另一个对应的右坐标需要更新
                outerRightX = width;
                // The wrapped child is placed from x = 0 on the next row, and only one row is
                // advanced even if the child is wider than the view.
                outerBottomRight = (ROW_SPACE + height) * currRow + height;
            }

            // 摆放孩子，以 outerRightX - width 为左坐标
            child.layout(outerRightX - width, outerBottomRight - height,
                    outerRightX, outerBottomRight);

            // 下一个孩子的起始x位置 = 当前孩子的右坐标 + 间隙
            currX = outerRightX + LEFT_RIGHT_SPACE;
        }
    }
}
