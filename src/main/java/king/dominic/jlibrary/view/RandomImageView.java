/*
 * Draws a randomly chosen opaque color under the image of an AppCompat image view, unless the
 * rivOpen XML attribute turns it off. The color is picked once per instance in the constructor, so
 * it stays the same across redraws.
 */
package king.dominic.jlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import king.dominic.jlibrary.R;

/**
 * ImageView的随机背景
 * 替换ImageView，等于一个ImageView，不过有一个随机的背景颜色在最下面
 * 控件支持isOpen，控制是否显示随机背景，通过xml设置。
 */
public class RandomImageView extends AppCompatImageView {

    private int background;
    protected boolean isOpen;

    public RandomImageView(Context context) {
        // Chains to the attribute constructor with null attributes, which turns the background on.
        this(context, null);
    }

    public RandomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes the background defaults to on, the same default the XML read uses
        // when rivOpen is absent.
        if (attrs == null) {
            isOpen = true;
        } else {
            TypedArray a = getResources().obtainAttributes(attrs, R.styleable.RandomImageView);
            try {
                isOpen = a.getBoolean(R.styleable.RandomImageView_rivOpen, true);
            } finally {
                a.recycle();
            }
        }
        background = Color.argb(255, randomColor(), randomColor(), randomColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color fills the whole canvas before the image is drawn, so it shows only where the
        // image is transparent or does not cover the view.
        if (isOpen) canvas.drawColor(background);
        super.onDraw(canvas);
    }

    private int randomColor() {
        // Math.random() lies in [0, 1), so each channel falls between 0 and 254.
        return (int) (Math.random() * 255);
    }
}
