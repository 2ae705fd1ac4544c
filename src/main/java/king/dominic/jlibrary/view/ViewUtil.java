/*
 * Provides stock view animations and a touch feedback effect for a host view that routes its touch
 * and draw calls here. dispatchTouchEvent records in a Holder which clickable view was pressed,
 * where it was pressed, and whether the press ended or left that view, then hands the event to the
 * Holder's callback. dispatchDraw reads that state each frame to fade a tinted rectangle over the
 * pressed view and, after release, to grow a fading circle from the touch point. Both post a
 * delayed redraw of the host while an animation runs, and the Holder flag stops a second request
 * from being posted before the next draw resets it.
 */
package king.dominic.jlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import java.util.Arrays;

import king.dominic.jlibrary.R;

public class ViewUtil {
    private static final String TAG = "ViewUtil";
    /**
     * This is an ease-out quintic curve: 0 maps to 0 and 1 maps to 1, with the steepest rise at
     * the start, e.g. t = 0.5 gives 1 - 0.03125 = 0.96875.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // o(t) = (t - 1)^5 + 1
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    /**
     * The same curve squeezed into 0.5 to 1, so the circle starts at half its final radius: t = 0
     * gives 0.5 and t = 0.5 gives 0.984375.
     */
    private static final Interpolator sInterpolatorCircle = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // o(t) = ((t - 1)^5 + 1) / 2 + 1 / 2
            t -= 1.0f;
            return (t * t * t * t * t + 1.0f) * 0.5f + 0.5f;
        }
    };

    private ViewUtil() {
    }

    /**
     * 系统动画，淡入效果
     */
    public static Animation animationFadeIn(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    }

    /**
     * 系统动画，淡出效果
     */
    public static Animation animationFadeOut(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
    }

    /**
     * 系统动画，滑入效果，从左到右
     */
    public static Animation animationSlideInLeft(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
    }

    /**
     * 系统动画，滑出，从左到右
     */
    public static Animation animationSlideOutRight(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
    }

    /**
     * 自定义，滑入，从右到左
     */
    public static Animation animationSlideInRight(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
    }

    /**
     * 绘制点击时的矩形渐变和圆形扩散动画
     */
    public static void dispatchDraw(Canvas canvas, Holder holder) {
        // The flag is cleared at the start of every draw so that this frame or the next touch
        // event can post a redraw again.
        holder.isInvalidate = false;
        // Null bounds means no pressed clickable view has been found since the last clear, so
        // nothing is drawn or scheduled.
        if (null == holder.bounds) {
            return;
        }
        //裁剪
        canvas.save();
        // Clipping to the pressed view's bounds keeps the circle from spilling over neighboring
        // views.
        canvas.clipRect(holder.bounds);
        //矩形
        boolean isInvalidate = false;
        if (holder.actionDown) {
            float v;
            if (!holder.actionUp) {
                // While the finger is still down, the rectangle fades in along the ease-out curve
                // and is held at full strength once the curve passes 1.
                v = sInterpolator.getInterpolation(holder.timeBoundsView());
                if (v > 1) {
                    v = 1;
                }
            } else {
                // After release or cancel, the progress counts back down from at most 1 and is
                // clamped at 0, so the rectangle fades out.
                v = holder.timeBoundsViewCancel();
                v = v > 0 ? v : 0;
                v = sInterpolator.getInterpolation(v);
            }
            // Rectangle alpha is 255 × rectAlpha × v; with the default alpha of 1, rectAlpha is
            // 0.1 and the peak alpha is 25.
            holder.transPaint.setAlpha((int) (0xff * holder.rectAlpha * v));
            canvas.drawRect(holder.bounds, holder.transPaint);
            // More frames are needed only while the fade is strictly between its end points.
            isInvalidate = v > 0 && v < 1;
        }
        //圆形
        if (holder.actionUp) {
            // The circle grows only after the press ends; once drawRadius has reached rawRadius,
            // the next frame resets the holder and the effect ends.
            if (holder.drawRadius < holder.rawRadius) {
                float v = sInterpolatorCircle.getInterpolation(holder.timeBoundsCircle());
                if (v <= 1) {
                    holder.drawRadius = holder.rawRadius * v;
                    // Opacity stays at 0.2 of alpha until v reaches 0.8, then drops to zero at v =
                    // 1; with alpha 1 it holds at 51 for most of the growth.
                    v = v < .8f ? .8f : v;
                    holder.halfTransPaint.setAlpha((int) (0xff * holder.alpha * (1 - v)));
                    canvas.drawCircle(holder.downPosition[0], holder.downPosition[1], holder.drawRadius, holder.halfTransPaint);
                    isInvalidate = true;
                }
            } else {
                holder.clear();
            }
        }
        canvas.restore();
        if (!holder.isInvalidate && isInvalidate) {
            holder.isInvalidate = true;
            holder.view.postInvalidateDelayed(Holder.INVALID_DURATION);
        }
    }

    /**
     * 记录触摸状态并刷新动画，然后把事件交给 OnDispatchTouchEvent
     */
    public static boolean dispatchTouchEvent(MotionEvent ev, Holder holder) {
        holder.event = ev;
        boolean isInvalidate = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press starts from a reset holder, which drops any animation still
                // running from the previous press.
                holder.clear();
                holder.actionDown = true;

                // Raw screen coordinates are needed because all view bounds here are measured with
                // getLocationOnScreen.
                final float x = ev.getRawX();
                final float y = ev.getRawY();
                View targetView = findViewByXY(holder.view, x, y);
                if (targetView != null) {
                    RectF targetViewBounds = getViewRectF(targetView);
                    holder.targetView = targetView;
                    holder.targetViewBounds = targetViewBounds;

                    //裁剪范围
                    RectF rect = getViewRectF(holder.view);
                    // The target's screen bounds are shifted by the host view's screen origin,
                    // which gives the clip rectangle in the host's own drawing coordinates.
                    holder.bounds = new RectF(targetViewBounds.left - rect.left, targetViewBounds.top - rect.top,
                            targetViewBounds.right - rect.left, targetViewBounds.bottom - rect.top);

                    //圆半径
                    float toLeft = x - targetViewBounds.left;
                    float toRight = targetViewBounds.right - x;
                    float toTop = y - targetViewBounds.top;
                    float toBottom = targetViewBounds.bottom - y;
                    // The radius is the distance to the farthest edge of the target, so the circle
                    // reaches every side. Example: in a 400 by 80 target, a touch 100 from the
                    // left and 30 from the top gives max(100, 300, 30, 50) = 300.
                    holder.rawRadius = Math.max(toBottom, Math.max(Math.max(toLeft, toRight), toTop));

                    // The cap applies only when WindowUtil.width is positive; on a 1080-pixel-wide
                    // screen it is 333.72, so a radius of 300 stays unchanged.
                    if (WindowUtil.width > 0) {
                        //限制最大半径为屏幕宽度的30.9%
                        holder.rawRadius = Math.min(holder.rawRadius, WindowUtil.width * .309f);
                    }

                    //圆初始位置
                    int[] location = new int[2];
                    holder.downPosition = new float[2];
                    holder.view.getLocationOnScreen(location);
                    // The circle center is stored relative to the host view, in the same
                    // coordinates as bounds.
                    holder.downPosition[0] = x - location[0];
                    holder.downPosition[1] = y - location[1];

                    isInvalidate = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (null != holder.targetViewBounds) {
                    // Sliding out of the pressed view's screen bounds ends the press as a cancel,
                    // which starts both the fade-out and the circle.
                    if (!holder.targetViewBounds.contains(ev.getRawX(), ev.getRawY())) {
                        holder.actionCancel = holder.actionUp = true;
                        isInvalidate = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                holder.actionUp = true;
                isInvalidate = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                holder.actionCancel = holder.actionUp = true;
                isInvalidate = true;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        if (!holder.isInvalidate && isInvalidate) {
            holder.isInvalidate = true;
            holder.view.postInvalidateDelayed(Holder.INVALID_DURATION);
        }

        // Every event is forwarded whatever its action, and the callback's result becomes the
        // return value.
        return holder.dispatchTouchEvent.dispatchTouchEvent(ev);
    }

    /**
     * 返回坐标点上可点击的view，深度优先
     */
    private static View findViewByXY(View view, float x, float y) {
        // The view itself is checked before its children, so a clickable container that holds the
        // point is returned instead of any child; among the children, the first match in index
        // order wins.
        View targetView = getTouchTarget(view, x, y);
        if (targetView == null) {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    targetView = findViewByXY(child, x, y);
                    if (targetView != null) {
                        break;
                    }
                }
            }
        }
        return targetView;
    }

    private static View getTouchTarget(View view, float x, float y) {
        return isTouchPointInView(view, x, y) ? view : null;
    }

    private static boolean isTouchPointInView(View view, float x, float y) {
        RectF viewBounds = getViewRectF(view);
        // Only clickable views count, and the point must fall within the view's measured size at
        // its screen location.
        return view.isClickable() && viewBounds.contains(x, y);
    }

    private static RectF getViewRectF(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return new RectF(left, top, right, bottom);
    }

    /**
     * 保存点击动画所需的状态。
     * 每次点击一个view，就切换一个状态，方便维护管理
     */
    public static class Holder {

        /**
         * These are the progress added per 10 ms: the rectangle takes about 1 s to fade in, while
         * the fade-out and the circle growth each take about 0.5 s.
         */
        private static final float DRAWING_RECT_DEGREES = .01f;
        private static final float DRAWING_RECT_DEGREES_CANCEL = .02f;
        private static final float DRAWING_RADIUS_DEGREES = .02f;
        /**
         * Delay in milliseconds for each posted redraw; it matches the 10 ms step that the
         * progress counters assume.
         */
        private static final long INVALID_DURATION = 10;//刷新时间

        private final View view;

        private MotionEvent event;
        private View targetView;
        /**
         * Kept in screen coordinates so it can be tested against raw touch positions while the
         * finger moves.
         */
        private RectF targetViewBounds;

        /**
         * 相对于view自身坐标系的绘制范围
         */
        private RectF bounds;
        private float rawRadius;
        private float drawRadius = 0;
        private float[] downPosition;

        private Paint halfTransPaint;
        private Paint transPaint;
        private int color;
        private float alpha;
        private float rectAlpha;

        private float timeBoundsCircle = 0;
        private float timeBoundsView = 0;
        private long previousNanoTimeBoundsCircle = 0;
        private long previousNanoTimeBoundsView = 0;

        private boolean actionDown;
        private boolean actionUp;
        private volatile boolean isInvalidate = false;

        private final OnDispatchTouchEvent dispatchTouchEvent;

        private long previousNanoTimeBoundsViewCancel = 0;
        private boolean actionCancel = false;

        public Holder(View view, OnDispatchTouchEvent dispatchTouchEvent) {
            this.view = view;
            this.dispatchTouchEvent = dispatchTouchEvent;
            transPaint = new Paint();
            halfTransPaint = new Paint();
            // The default feedback color is medium gray at full alpha.
            setColor(Color.parseColor("#999999"), 1f);
        }

        private void clear() {
            actionCancel = false;
            actionDown = actionUp = false;
            targetView = null;
            targetViewBounds = null;

            previousNanoTimeBoundsViewCancel = previousNanoTimeBoundsCircle = previousNanoTimeBoundsView = 0;
            timeBoundsCircle = timeBoundsView = 0;
            drawRadius = 0;
            bounds = null;
            // Restores the alpha of both paints, which dispatchDraw changes every frame.
            setColor(color, alpha);
        }

        private void setColor(final int color, final float alpha) {
            this.alpha = alpha;
            // The rectangle uses a tenth of the circle's alpha.
            rectAlpha = .1f * alpha;
            this.color = color;
            transPaint.setColor(color);
            transPaint.setAlpha((int) (0xff * rectAlpha));
            halfTransPaint.setColor(color);
            halfTransPaint.setAlpha((int) (0xff * alpha));
        }

        @Override
        public String toString() {
            return "Holder{" +
                    "bounds=" + bounds +
                    ", rawRadius=" + rawRadius +
                    ", drawRadius=" + drawRadius +
                    ", downPosition=" + Arrays.toString(downPosition) +
                    ", halfTransPaint=" + halfTransPaint +
                    ", transPaint=" + transPaint +
                    '}';
        }

        private float timeBoundsCircle() {
            long now = System.nanoTime();
            if (previousNanoTimeBoundsCircle == 0) {
                // The first call has no earlier time, so it assumes one 10 ms step has passed and
                // adds exactly 0.02.
                previousNanoTimeBoundsCircle = now - 10 * 1000 * 1000;
            }
            // Elapsed nanoseconds divided by 1e6 give milliseconds, and dividing by 10 gives 10 ms
            // steps; 30 ms between frames adds 3 × 0.02 = 0.06.
            timeBoundsCircle += DRAWING_RADIUS_DEGREES * (now - previousNanoTimeBoundsCircle) / 1e6f / 10;
            previousNanoTimeBoundsCircle = now;
            return timeBoundsCircle;
        }

        private float timeBoundsView() {
            long now = System.nanoTime();
            if (previousNanoTimeBoundsView == 0) {
                previousNanoTimeBoundsView = now - 10 * 1000 * 1000;
            }
            timeBoundsView += DRAWING_RECT_DEGREES * (now - previousNanoTimeBoundsView) / 1e6f / 10;
            previousNanoTimeBoundsView = now;
            return timeBoundsView;
        }

        private float timeBoundsViewCancel() {
            // Progress that a long press pushed past 1 is clamped first, so the fade-out starts
            // from at most full strength; it counts down the same field the fade-in counted up.
            timeBoundsView = timeBoundsView > 1 ? 1 : timeBoundsView;
            long now = System.nanoTime();
            if (previousNanoTimeBoundsViewCancel == 0) {
                previousNanoTimeBoundsViewCancel = now - 10 * 1000 * 1000;
            }
            timeBoundsView -= DRAWING_RECT_DEGREES_CANCEL * (now - previousNanoTimeBoundsViewCancel) / 1e6f / 10;
            previousNanoTimeBoundsViewCancel = now;
            return timeBoundsView;
        }

    }

    /**
     * 向View分发TouchEvent
     */
    public interface OnDispatchTouchEvent {
        boolean dispatchTouchEvent(MotionEvent ev);
    }


}
