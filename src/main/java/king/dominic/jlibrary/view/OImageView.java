/*
 * Clips an image view, including the random background its parent class paints, to a circle or a
 * rounded rectangle chosen through XML attributes. The constructors run init after the parent has
 * read its own attributes. Init records the shape and fills the per-corner radius array. Each
 * onDraw then rebuilds the clip path from the current size before the parent draws.
 */
package king.dominic.jlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import king.dominic.jlibrary.R;

/**
 * 按圆角或圆形裁剪的ImageView
 * 支持isOpen，随机背景开关
 */
public class OImageView extends RandomImageView {
    private static final String TAG = "OImageView";
    private Path mPath = new Path();
    private RectF mRectF = new RectF();

    private boolean isOval;
    private float radius;
    private float[] rids = {0, 0, 0, 0, 0, 0, 0, 0};

    public OImageView(Context context) {
        super(context);
        init(null);
    }

    public OImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public OImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (null == attrs) return;
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.OImageView);
        try {
            isOval = ta.getBoolean(R.styleable.OImageView_oivOval, false);
            radius = ta.getDimension(R.styleable.OImageView_oivRadius, 0);
        } finally {
            ta.recycle();
        }
        ta = getResources().obtainAttributes(attrs, R.styleable.RandomImageView);
        try {
            // Read again with the superclass's default: without rivOpen the random background is on.
            isOpen = ta.getBoolean(R.styleable.RandomImageView_rivOpen, true);
        } finally {
            ta.recycle();
        }
        // An oval with no radius leaves the corner array at zero, because the circle path never
        // reads it and sizes itself from the view instead.
        if (isOval && radius == 0) return;
        // Path.addRoundRect takes an x and a y radius for each of the four corners, so all eight
        // entries get the same value to give equal circular corners.
        rids[0] = radius;
        rids[1] = radius;
        rids[2] = radius;
        rids[3] = radius;
        rids[4] = radius;
        rids[5] = radius;
        rids[6] = radius;
        rids[7] = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        if (isOval) {
            // These are integer halves: a 201 by 100 view gives center (100, 50) and, with no
            // radius set, a circle of radius 50.
            int w2 = getWidth() / 2;
            int h2 = getHeight() / 2;
            float r = radius != 0 ? radius : Math.min(w2, h2);
            mPath.addCircle(w2, h2, r, Path.Direction.CW);
        } else {
            // The rectangle covers the whole view; only its corners are rounded by the radius.
            mRectF.set(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(mRectF, rids, Path.Direction.CW);
        }
        // Clipping before super.onDraw confines both the background color and the image to the
        // shape.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
