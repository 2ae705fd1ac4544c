/*
 * Pages through full-size images in a ViewPager, with a row of indicator dots that follows the
 * current page. Dot images, spacing, bottom margin and visibility come from XML attributes or
 * setters; addImages then builds one dot per image and a new adapter. The page-change listener
 * marks the dot of the selected page, so dot images set later through setDotSelected or
 * setDotUnselected show at the next page change, while a new distance applies at the next
 * addImages.
 */
package king.dominic.jlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import king.dominic.jlibrary.R;

public class GuidePage extends LinearLayout {

    private final ViewPager viewPager;
    private final LinearLayout dotParent;
    private float dotMarginBottom;
    /**
     * Page count from the last addImages; it bounds the index that selectedDot accepts.
     */
    private int count;
    private int dotSelected;
    private int dotUnselected;
    /**
     * Total gap wanted between neighbouring dots, in pixels; each dot gets half of it as padding
     * on every side.
     */
    private float dotDistance;
    private List<ImageView> dots;
    private boolean dotVisibility;

    public GuidePage(Context context) {
        this(context, null);
    }

    public GuidePage(Context context, AttributeSet attrs) {
        super(context, attrs);

        View parentView = View.inflate(context, R.layout.layout_guidepage, null);

        addView(parentView);
        // 获取布局参数（addView 之后才不为空）
        ViewGroup.LayoutParams lps = parentView.getLayoutParams();
        // 把 parentView 的宽高 = FrameLayout
        lps.height = LayoutParams.MATCH_PARENT;
        lps.width = LayoutParams.MATCH_PARENT;

        parentView.setLayoutParams(lps);

        // dotParent's parent in layout_guidepage must be a FrameLayout, since setDotMarginBottom
        // casts its LayoutParams to FrameLayout.LayoutParams.
        viewPager = parentView.findViewById(R.id.viewPager);
        dotParent = parentView.findViewById(R.id.dotParent);

        // When built from code without attributes, the dots get no image resources and zero
        // spacing and margin until the setters are called, and the row keeps the visibility the
        // layout gives it.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuidePage);
        dotSelected = typedArray.getResourceId(R.styleable.GuidePage_gp_dotSelectedSrc, 0);
        dotUnselected = typedArray.getResourceId(R.styleable.GuidePage_gp_dotUnselectedSrc, 0);
        dotMarginBottom = typedArray.getDimension(R.styleable.GuidePage_gp_dotMarginBottom, 0f);
        dotVisibility = typedArray.getBoolean(R.styleable.GuidePage_gp_dotVisibility, true);
        dotDistance = typedArray.getDimension(R.styleable.GuidePage_gp_dotDistance, WindowUtil.dip2px(context, 3f));
        // Recycled only after the last read; the array must not be used afterwards.
        typedArray.recycle();

        setDotMarginBottom(dotMarginBottom);
        setDotVisibility(dotVisibility);
    }

    public void setDotDistance(float dotDistance) {
        this.dotDistance = dotDistance;
    }

    public void setDotVisibility(boolean visibility) {
        this.dotVisibility = visibility;
        if (visibility) {
            dotParent.setVisibility(VISIBLE);
        } else {
            dotParent.setVisibility(GONE);
        }
    }

    public void setDotMarginBottom(float marginBottom) {
        this.dotMarginBottom = marginBottom;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dotParent.getLayoutParams();
        // The cast truncates, so 10.7 px becomes a 10 px margin.
        layoutParams.bottomMargin = (int) marginBottom;
        dotParent.setLayoutParams(layoutParams);
    }

    public void setDotUnselected(int dotUnselected) {
        this.dotUnselected = dotUnselected;
    }

    public void setDotSelected(int selected) {
        this.dotSelected = selected;
    }

    /**
     * count must be set before onCreateDots, which loops over it and selects dot 0; a null list
     * throws NullPointerException at size().
     */
    public void addImages(List<Integer> imageIds) {
        // 设置容器
        count = imageIds.size();
        // 设置小圆点
        onCreateDots();
        // 把图片放到viewPager
        initViewPager(imageIds);
    }

    private void initViewPager(List<Integer> imageIds) {
        // A fresh adapter on each call replaces every page.
        viewPager.setAdapter(new ImagePagerAdapter(getContext(), imageIds));
        // One listener, however often addImages is called.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions come from the adapter, 0 to count - 1, matching the dots built for the
                // same list.
                selectedDot(position);
            }
        });
    }

    /**
     * selectedDot
     *
     * @param selected
     */

    private void selectedDot(int selected) {

        // dots is null until the first addImages, so an earlier call does nothing.
        if (null == dots) {
            return;
        }

        // With 3 images, index 3 throws; unlike the null case, an out-of-range index is an error.
        if (selected < 0 || selected >= count) {
            throw new IndexOutOfBoundsException("index=" + selected + " size=" + count);
        }

        // Every dot is reset before one is marked, so exactly one dot is selected.
        for (ImageView dot : dots) {
            dot.setImageResource(dotUnselected);
        }

        dots.get(selected).setImageResource(dotSelected);
    }

    protected void onCreateDots() {
        dots = new ArrayList<ImageView>();
        dots.clear();
        // Dots of an earlier addImages call go, so only the new images have dots.
        dotParent.removeAllViews();
        // The (int) cast truncates the half: a distance of 7 px gives 3 px of padding per side, so
        // 6 px between dot images.
        int offset = (int) (dotDistance / 2);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(offset, offset, offset, offset);
            dotParent.addView(dot);
            dots.add(dot);
        }
        // The first page starts selected, matching the ViewPager's initial position. No images
        // give no dot to select.
        if (count > 0) {
            selectedDot(0);
        }
    }

    /**
     * addButton
     * 需要每个引导图添加按钮功能，重写这个方法
     * 按钮的样式 业务逻辑 可以完全自定义，可以继承原本的 Button
     *
     * @param width
     * @param height
     * @param x
     * @param y
     * @param backgroundResId
     * @param clickListener
     * @return
     */
    public Button addButton(float width, float height, int x, int y, final int backgroundResId, final OnClickListener clickListener) {

        Button button = new Button(getContext());

        return button;

    }

}
