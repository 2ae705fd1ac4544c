/*
 * ViewPager that can switch paging off, reports taps, and can size itself to the page it shows.
 * Touches pass through onInterceptTouchEvent and onTouchEvent, and both return false at once while
 * scrolling is disabled. Otherwise interception also waits for a mostly horizontal move after the
 * last DOWN, and onTouchEvent fires the single-touch listener for a DOWN followed by an UP with no
 * MOVE between them. The display mode picks the measuring path, and only DISPLAY_BY_EVERY_ONE
 * measures the current page and reports its size.
 */
package king.dominic.jlibrary.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * JViewPager,用于处理横向滑动与纵向滑动的冲突
 */
public class JViewPager extends ViewPager {
    private static final String TAG = "JViewPager";
    /**
     * Last point seen by the intercept pass; reset on DOWN and updated on every MOVE.
     */
    private int previousX;
    private int previousY;
    /**
     * Whether any MOVE since the last DOWN was more horizontal than vertical.
     */
    private boolean interceptTouch;
    /**
     * When false, both touch hooks return false at once: the pager neither pages nor reports taps,
     * and its children get the whole gesture.
     */
    private boolean isCanScroll = true;
    private DisplayMode mode = DisplayMode.DEFAULT;
    /**
     * Combined with the real focus in hasFocus(), so it can only hide focus, never add it.
     */
    private boolean hasFocus = true;
    private OnSingleTouchListener onSingleTouchListener;
    /**
     * True from a DOWN until a MOVE; any MOVE, however small, cancels the tap.
     */
    private boolean isClick;

    public JViewPager(Context context) {
        super(context);
    }

    public JViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        isCanScroll = scrollable;
    }

    @Override
    public void scrollTo(int l, int t) {
        super.scrollTo(l, t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrolling off, onJTouchEvent isn't reached, so tap detection stops as well.
        return isCanScroll && onJTouchEvent(ev);
    }

    public void setDisplayMode(DisplayMode mode) {
        this.mode = mode;
    }

    /**
     * The action is checked first and the event always goes on to ViewPager, so a tap doesn't take
     * the gesture away from it. Example: DOWN then UP with no MOVE between them calls
     * onSingleTouch on the UP.
     */
    private boolean onJTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                isClick = false;
                break;
            case MotionEvent.ACTION_UP:
                if (isClick) {
                    onSingleTouch();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Public, so it can also be called directly; with no listener set it does nothing.
     */
    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll && onJInterceptTouchEvent(ev);
    }

    private boolean onJInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when ViewPager itself would. After that, the gesture must also have been
        // more horizontal than vertical on some MOVE since the last DOWN.
        // The DOWN and every MOVE are recorded even when ViewPager does not intercept them.
        boolean intercept = super.onInterceptTouchEvent(ev);
        int currentX;
        int currentY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptTouch = false;
                previousX = (int) (ev.getX());
                previousY = (int) (ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) ev.getX();
                currentY = (int) ev.getY();
                // Each MOVE is compared with the point before it (the DOWN for the first). Example:
                // a step of dx 5, dy 3 sets interceptTouch. Once set, it stays true until the next
                // DOWN.
                if (Math.abs(currentX - previousX) > Math.abs(currentY - previousY)) {
                    interceptTouch = true;
                }
                previousX = currentX;
                previousY = currentY;
                break;
        }
        return intercept && interceptTouch;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Override
    public boolean hasFocus() {
        // True only while setHasFocus hasn't cleared the flag and the view really has focus.
        return hasFocus && super.hasFocus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode must not be null, since a switch on a null enum throws NullPointerException.
        // DISPLAY_BY_FIRST_ONE and DEFAULT both measure as a plain ViewPager.
        switch (mode) {
            case DISPLAY_BY_FIRST_ONE:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
            case DISPLAY_BY_EVERY_ONE:
                onRemeasureEveryOne(widthMeasureSpec, heightMeasureSpec);
                break;
            case DEFAULT:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
        }
    }

    /**
     * UNSPECIFIED takes the page's measured width, AT_MOST caps it at the spec size, and EXACTLY
     * takes the spec size; a null page gives 0 except under EXACTLY. Example: AT_MOST 1080 with a
     * page measured at 600 gives 600.
     */
    private int measureWidth(int widthMeasureSpec, View current) {
        int measureWidth = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                if (current != null) {
                    measureWidth = current.getMeasuredWidth();
                }
                break;
            case MeasureSpec.AT_MOST:
                int current_width = 0;
                if (current != null) {
                    current_width = current.getMeasuredWidth();
                }
                measureWidth = Math.min(current_width, specSize);
                break;
            case MeasureSpec.EXACTLY:
                measureWidth = specSize;
                break;
        }
        return measureWidth;
    }

    /**
     * Same rules as measureWidth, applied to height.
     */
    private int measureHeight(int heightMeasureSpec, View current) {
        int measureHeight = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                if (current != null) {
                    measureHeight = current.getMeasuredHeight();
                }
                break;
            case MeasureSpec.AT_MOST:
                int current_height = 0;
                if (current != null) {
                    current_height = current.getMeasuredHeight();
                }
                measureHeight = Math.min(current_height, specSize);
                break;
            case MeasureSpec.EXACTLY:
                measureHeight = specSize;
                break;
        }
        return measureHeight;
    }

    private void onRemeasureEveryOne(int widthMeasureSpec, int heightMeasureSpec) {
        if (getAdapter() == null) {
            return;
        }
        // The adapter's page object at the current position: a Fragment supplies its view, a View
        // is used as is, and anything else leaves target null.
        Object page = getAdapter().instantiateItem(this, getCurrentItem());
        View target = null;
        if (page instanceof Fragment) {
            target = ((Fragment) page).getView();
        }
        if (page instanceof View) {
            target = (View) page;
        }
        // Every child is measured with this view's own specs, so the target's size read below
        // comes from this pass when it is one of them. Without a target no child is measured and
        // the size comes from the specs alone.
        if (target != null) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View item = getChildAt(i);
                if (item != null) {
                    item.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
        setMeasuredDimension(measureWidth(widthMeasureSpec, target),
                measureHeight(heightMeasureSpec, target));
    }

    /**
     * Receives taps found in onJTouchEvent and any direct call to onSingleTouch.
     */
    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    public enum DisplayMode {
        DISPLAY_BY_FIRST_ONE,
        //ViewPager会将正在显示的子视图作为依据,重新measure
        DISPLAY_BY_EVERY_ONE,
        DEFAULT
    }
}
