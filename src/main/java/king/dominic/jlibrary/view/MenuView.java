/*
 * Grid container that places its children row by row in column columns with space pixels between
 * cells, and can draw divider lines over them. Settings come from XML in init or from setters that
 * request a new layout when a value changes. onMeasure derives the cell width from the available
 * width: in square mode it forces every child to that square and fits the height to the used rows,
 * otherwise measureHeight sums row heights. onLayout then splits the laid-out area into equal
 * cells, at least row rows outside square mode, and centers each child in its cell; dispatchDraw
 * uses the same counts.
 */
package king.dominic.jlibrary.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import king.dominic.jlibrary.R;

/**
 * 网格菜单,按mv_column列、mv_space间距排列子视图,可按mv_line颜色绘制分隔线
 */
public class MenuView extends ViewGroup {

    // The XML default, so a view built in code without attributes has columns to divide by.
    private int column = 4;
    /**
     * Gap in pixels between neighbouring cells, across and down.
     */
    private int space;
    /**
     * Minimum number of rows outside square mode; missing rows stay empty.
     */
    private int row;
    /**
     * Color.TRANSPARENT turns off all drawing in dispatchDraw.
     */
    private int lineColor;
    private Paint mPaint;
    private float mLastTouchX;
    private float mLastTouchY;
    private int mItemSize;
    /**
     * True makes every child a square cell and ignores row.
     */
    private boolean square;
    private boolean drag;
    private boolean isLongTouch = false;
    private boolean isStartDrag = false;
    private Runnable checkLongTouch = new Runnable() {
        @Override
        public void run() {
            isStartDrag = isLongTouch;
        }
    };

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemSize = 0;
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mItemSize = 0;
        init(context, attrs, defStyleAttr);
    }

    /**
     * The cast is unchecked: T is whatever the caller asks for, so a child of another type fails
     * with ClassCastException only where the caller uses it as T.
     */
    public <T> ArrayList<T> getChildren() {
        int childCount = getChildCount();
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < childCount; i++) {
            list.add((T) getChildAt(i));
        }
        return list;
    }

    /**
     * The paint exists before attributes are read, so a view built in code has one too; such a
     * view keeps a transparent line color, no gap, row 0 and non-square mode.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mPaint = new Paint();
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(WindowUtil.dip2px(context, 1f));
        if (attrs == null) {
            return;
        }
        // Resources.obtainAttributes reads the tag's own values, without theme or style defaults.
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.MenuView);
        space = a.getDimensionPixelSize(R.styleable.MenuView_mv_space, 0);
        column = a.getInt(R.styleable.MenuView_mv_column, 4);
        lineColor = a.getColor(R.styleable.MenuView_mv_line, Color.TRANSPARENT);
        square = a.getBoolean(R.styleable.MenuView_mv_square, true);
        drag = a.getBoolean(R.styleable.MenuView_mv_drag, false);
        row = a.getInt(R.styleable.MenuView_mv_row, 2);
        a.recycle();
        mPaint.setColor(lineColor);
        // A column of 0 from XML becomes 1 so the divisions by column elsewhere stay valid.
        if (column == 0) {
            column = 1;
        }
        int allCount = getChildCount();
        // check is 1 when there is any child, else 0; row becomes the larger of the two, then at
        // least 1. Example: row 2 stays 2, while row 0 with no children becomes 1.
        int check = (allCount / column + allCount % column) != 0 ? 1 : 0;
        row = check <= row ? row : check;
        row = row > 0 ? row : 1;
    }

    // 安全起见，column必须大于0
    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        // Rejecting zero and negatives keeps every division by column in measure, layout and draw
        // valid; an unchanged value skips requestLayout.
        if (column <= 0) {
            throw new IllegalStateException("column can't less than or equal to zero!");
        }
        if (column == this.column) {
            return;
        }
        this.column = column;
        requestLayout();
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        if (row <= 0) {
            throw new IllegalStateException("row can't less than or equal to zero!");
        }
        if (row == this.row) {
            return;
        }
        this.row = row;
        requestLayout();
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        if (space == this.space) {
            return;
        }
        this.space = space;
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineColor == Color.TRANSPARENT) {
            return;
        }
        int allCount = getChildCount();
        int rowCount = (allCount / column) + (allCount % column == 0 ? 0 : 1);
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        // Vertical lines split the whole view width evenly at column - 1 positions, without
        // padding or space.
        int mItemWidth = canvasWidth / column;
        // Rows as onLayout lays them out: the used rows, and at least row outside square mode.
        int mItemHeight = rowCount == 0 ? 0 : canvasHeight / (square ? rowCount : Math.max(rowCount, row));
        // The area below the used rows is painted light gray. Example: height 300, row 4 and
        // rowCount 3 give translateY 225. In square mode the view holds only the used rows.
        int translateY = mItemHeight * rowCount;
        // The paint turns gray for the fill and back to lineColor for the lines. With no children
        // rowCount is 0, so translateY is 0 and the whole view is filled.
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, translateY, canvasWidth, canvasHeight, mPaint);
        mPaint.setColor(lineColor);
        for (int i = 1, length = column; i < length; i++) {
            float startX = i * mItemWidth;
            canvas.drawLine(startX, 0, startX, canvasHeight, mPaint);
        }
        // One line at the top of each used row, starting at y 0; none at the lower edge of the
        // last row.
        for (int i = 0; i < rowCount; i++) {
            float startY = i * mItemHeight;
            canvas.drawLine(0, startY, canvasWidth, startY, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 1080, no padding, 4 columns and space 20 give (1080 - 60) / 4 = 255.
        mItemSize = (widthSpecSize - getPaddingStart() - getPaddingEnd() - (column - 1) * space) / column;
        if (square) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.width = mItemSize;
                params.height = mItemSize;
            }
            int wSpec = MeasureSpec.makeMeasureSpec(mItemSize, MeasureSpec.EXACTLY);
            // Each child's LayoutParams were just set to mItemSize, so through the overridden
            // measureChild every child measures exactly 255 by 255 in the example.
            measureChildren(wSpec, wSpec);
            // Example: 6 children in 4 columns give 2 rows, so the height is 2 * 255 + 20 = 530
            // plus vertical padding. The width is the spec size whatever its mode.
            int rowCount = count / column + (count % column != 0 ? 1 : 0);
            // With no children there are no rows and no gap.
            setMeasuredDimension(widthSpecSize, mItemSize * rowCount + Math.max(rowCount - 1, 0) * space + getPaddingTop() + getPaddingBottom());
            return;
        }
        // Children get one cell's width under the parent's width mode, and the parent's full
        // height spec.
        int wSpec = MeasureSpec.makeMeasureSpec(mItemSize, widthSpecMode);
        measureChildren(wSpec, heightMeasureSpec);
        int mWidth = measureWidth(widthSpecMode, widthSpecSize);
        int mItemPreSize = (mWidth - (column - 1) * space) / column;
        setMeasuredDimension(mWidth, measureHeight(heightSpecMode, heightSpecSize, mItemPreSize));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Padding is passed as 0, so each child's spec depends only on the given spec and its
        // LayoutParams.
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                0, lp.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                0, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * UNSPECIFIED and EXACTLY take the spec size. AT_MOST takes the first child's measured width
     * for every column, capped at the spec size, and gives 0 with no children. Example: child 200,
     * 4 columns and space 20 give 860 under a 1080 cap.
     */
    private int measureWidth(int widthSpecMode, int widthSpecSize) {
        int mWidth = 0;
        switch (widthSpecMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                mWidth = widthSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                View temp = getChildAt(0);
                if (temp == null) {
                    return 0;
                }
                int child_width = temp.getMeasuredWidth() * column + space * (column - 1);
                mWidth = Math.min(widthSpecSize, child_width);
                break;
        }
        return mWidth;
    }

    /**
     * AT_MOST and UNSPECIFIED sum the tallest child of each used row, then add empty rows up to
     * row, each as tall as the last used row. With no children the spec size is returned; EXACTLY
     * also takes the spec size. Padding isn't included.
     */
    private int measureHeight(int heightSpecMode, int heightSpecSize, int mItemPreSize) {
        int mItemHeight = mItemPreSize;
        int mHeight = 0;
        switch (heightSpecMode) {
            case (MeasureSpec.AT_MOST):
            case (MeasureSpec.UNSPECIFIED):
                int count = getChildCount();
                if (count == 0) {
                    return heightSpecSize;
                }
                int rowCount = count / column + (count % column == 0 ? 0 : 1);
                int wrapRowCount = rowCount > row ? 0 : row - rowCount;
                int total_height = 0;
                int temp_height = 0;
                for (int i = 0; i < count; i++) {
                    /**每行结束之后重新计算*/
                    temp_height += (i % column == 0 ? -temp_height : 0);
                    View item = getChildAt(i);
                    int item_height = !square ? item.getMeasuredHeight() : mItemHeight;
                    // A child measured 0 high counts with its width instead.
                    item_height = item_height == 0 ? item.getMeasuredWidth() : item_height;
                    temp_height = Math.max(temp_height, item_height);
                    // A row's height is added at its last column, or at the last child for a short
                    // final row. Example: 3 columns and heights 100, 120, 90, 80 give 120 + 80 =
                    // 200; with row 3 one empty 80-high row follows, for 280 plus two gaps.
                    total_height += (i % column != column - 1 && i != count - 1) ? 0 : temp_height;
                }
                // 计算所有控件所需要的高度之和+另外的空行数所需高度
                // Any two neighbouring rows, with content or empty, have a gap between them.
                int curr_height = total_height + (temp_height * wrapRowCount + space * (rowCount + wrapRowCount - 1));
                if (square) {
                    mHeight = curr_height;
                } else {
                    // A spec size of 0 counts as no limit; otherwise the content height is capped
                    // at the spec size.
                    mHeight = (heightSpecMode == MeasureSpec.UNSPECIFIED
                            || heightSpecSize == 0) ? curr_height : Math.min(curr_height, heightSpecSize);
                }
                break;
            case (MeasureSpec.EXACTLY):
                mHeight = heightSpecSize;
                break;
        }
        return mHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingStart();
        int paddingRight = getPaddingEnd();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // Children are placed in this view's own coordinates, so l and t only set its size.
        int left = paddingLeft;
        int top = paddingTop;
        int right = r - l - paddingRight;
        int bottom = b - t - paddingBottom;
        int count = getChildCount();
        // The laid-out area minus gaps is divided evenly, so cells always fill it; with rowCount 0
        // the cells are 0 high.
        int rowCount = (count / column) + ((count % column == 0) ? 0 : 1);
        if (!square) {
            rowCount = Math.max(rowCount, row);
        }
        int mWidth = (right - left - space * (column - 1)) / column;
        int mHeight = rowCount == 0 ? 0 : ((bottom - top - space * (rowCount - 1)) / rowCount);
        int prevL = 0, prevT = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Centering offsets; a child larger than its cell gets negative offsets and spills out
            // on both sides. Example: cell 255 and child 200 give 27, so the child spans 201
            // pixels after rounding.
            int margin_left = (mWidth - view.getMeasuredWidth()) / 2;
            int margin_top = (mHeight - view.getMeasuredHeight()) / 2;
            int current_l = prevL + ((i % column == 0) ? left : space);
            int current_t = prevT + ((i % column == 0) ? (i == 0 ? top : space) : 0);
            view.layout(current_l + margin_left, current_t + margin_top,
                    current_l + mWidth - margin_left, current_t + mHeight - margin_top);
            // After the last column prevL returns to 0 and prevT moves down one cell, so the next
            // child starts a row at the left, one space lower. Example: 2 columns, padding 10,
            // cell 100 and space 20 put children at x 10, 130, then 10.
            prevL = current_l + (i % column == (column - 1) ? -current_l : mWidth);
            prevT = current_t + (i % column == (column - 1) ? mHeight : 0);
        }
    }
}
