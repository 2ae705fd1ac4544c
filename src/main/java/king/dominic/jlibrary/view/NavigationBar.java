/*
 * Bar of equal-width items that mirrors a ViewPager; each item is an icon and label inflated from
 * item_navigation and tagged with its index. Every selection, whether from a click, a page change
 * or a rebuild, goes through setCurrentItem. There the filter listener may cancel it, the item
 * whose tag equals the position is marked selected, and the item-click listener is called.
 * setPager connects both directions and builds the items from the titles of OriginFragment pages.
 * A child declared in XML is kept aside at inflation and put back in the middle after each
 * title-based rebuild.
 */
package king.dominic.jlibrary.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import king.dominic.jlibrary.R;
import king.dominic.jlibrary.adapter.OriginFragmentPagerAdapter;
import king.dominic.jlibrary.fragment.OriginFragment;

/**
 * <p>
 * 导航栏,可根据ViewPager中OriginFragment的标题自动生成条目
 * </p>
 */
public class NavigationBar extends LinearLayout {

    /**
     * XML children captured in onFinishInflate; only the first is put back by setItems.
     */
    private ArrayList<View> oldChildren = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickFilterListener mOnItemClickFilterListener;
    /**
     * Top padding in pixels above each item's label.
     */
    private float between;
    /**
     * Label size in pixels; 0 keeps the layout's own size.
     */
    private float textSize;
    /**
     * Passed to ViewPager.setCurrentItem as smoothScroll. XML defaults it to true, but a bar built
     * in code without attributes keeps false.
     */
    private boolean showScrollAnimation;
    /**
     * Null keeps the layout's own label color.
     */
    private ColorStateList textColor;

    /**
     * Convert image to this size(px,pt...)
     */
    private float imageSize;

    /**
     * With no attributes every style field keeps its Java default: 0, false or null.
     */
    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.NavigationBar);
            between = typedArray.getDimension(
                    R.styleable.NavigationBar_nbPaddingBetween,
                    0f);
            textColor = typedArray.getColorStateList(R.styleable.NavigationBar_nbTextColor);
            textSize = typedArray.getDimension(R.styleable.NavigationBar_nbTextSize, 0f);
            imageSize = typedArray.getDimension(R.styleable.NavigationBar_nbImageSize, 0f);
            showScrollAnimation = typedArray.getBoolean(R.styleable.NavigationBar_nbShowScrollAnimation, true);
            typedArray.recycle();
        }
    }

    public void setPager(final ViewPager pager) {
        // Each call adds another page listener, while the item-click listener below replaces any
        // earlier one.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A page change selects the matching item; the item-click listener then calls
                // pager.setCurrentItem with the same position.
                setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewParent parent, View view, int position) {
                pager.setCurrentItem(position, showScrollAnimation);
            }
        });
        // Done last, once both listeners are in place: a rebuild ends in setCurrentItem(0), which
        // asks the pager for page 0 unless the filter cancels it.
        setTitle(pager);
    }

    public void setOnItemClickFilterListener(OnItemClickFilterListener onItemClickFilterListener) {
        mOnItemClickFilterListener = onItemClickFilterListener;
    }

    /**
     * Both the filter and the item-click listener get null for the child. A filter returning true
     * cancels everything, including selections caused by page changes, so the bar can then show a
     * different item from the page.
     */
    public void setCurrentItem(int position) {
        if (mOnItemClickFilterListener != null) {
            if (mOnItemClickFilterListener.onClick(this, null, position)) {
                return;
            }
        }
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            // Children without a tag are skipped and keep their selected state.
            if (child.getTag() == null) {
                continue;
            }
            // The position is boxed to Integer and compared with the Integer tags. A position with
            // no item, such as an untitled page, leaves every item unselected.
            child.setSelected(child.getTag().equals(position));
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, null, position);
        }
    }

    @Deprecated
    public void setItem(int[] textId, int[] imageId) {
        // Both arrays must have equal length; each index gives one item's label resource and icon.
        if (textId.length != imageId.length) {
            throw new IllegalStateException("textRes.length != imageRes.length");
        }
        // This also removes the XML child, and unlike setItems this builder doesn't put it back.
        removeAllViews();
        for (int i = 0; i < textId.length; i++) {
            View rootView = View.inflate(getContext(), R.layout.item_navigation, null);
            TextView text = rootView.findViewById(R.id.text);
            ImageView image = rootView.findViewById(R.id.image);
            text.setText(textId[i]);
            image.setImageResource(imageId[i]);
            if (textColor != null) {
                text.setTextColor(textColor);
            }
            text.setPadding(0, (int) between, 0, 0);
            if (textSize != 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (imageSize != 0) {
                ViewGroup.LayoutParams vl = image.getLayoutParams();
                vl.height = vl.width = (int) imageSize;
                image.setLayoutParams(vl);
            }
            rootView.setTag(i);
            rootView.setOnClickListener(onClickListener);
            // Width 0 with weight 1 gives every item an equal share of a horizontal bar.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            rootView.setLayoutParams(params);
            addView(rootView);
        }
        // Selects the first item and notifies the listeners, as a click on it would.
        setCurrentItem(0);
    }

    @Deprecated
    public void setItem(String[] titleString, int[] imageId) {
        // Same as the resource-based version, but with label strings.
        if (titleString.length != imageId.length) {
            throw new IllegalStateException("textRes.length != imageRes.length");
        }
        removeAllViews();
        for (int i = 0; i < titleString.length; i++) {
            View rootView = View.inflate(getContext(), R.layout.item_navigation, null);
            TextView text = rootView.findViewById(R.id.text);
            ImageView image = rootView.findViewById(R.id.image);
            text.setText(titleString[i]);
            image.setImageResource(imageId[i]);
            if (textColor != null) {
                text.setTextColor(textColor);
            }
            text.setPadding(0, (int) between, 0, 0);
            if (textSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (imageSize > 0) {
                ViewGroup.LayoutParams vl = image.getLayoutParams();
                vl.height = vl.width = (int) imageSize;
                image.setLayoutParams(vl);
            }
            rootView.setTag(i);
            rootView.setOnClickListener(onClickListener);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            rootView.setLayoutParams(params);
            addView(rootView);
        }
        setCurrentItem(0);
    }

    /**
     * Stops later rebuilds from putting back the XML child; a view already put back stays in the
     * bar.
     */
    public void removeOldChildren() {
        oldChildren.clear();
    }

    /**
     * attention setPager() will over this call...
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML are stored before any builder removes them.
        for (int i = 0, length = getChildCount(); i < length; i++) {
            oldChildren.add(getChildAt(i));
        }
    }

    private void setItems(ArrayList<OriginFragment.FragmentTitle> titles) {
        // A list without any title leaves the current children untouched.
        if (Collections.frequency(titles, null) == titles.size()) {
            return;
        }
        removeAllViews();
        int i = 0;
        for (OriginFragment.FragmentTitle fragmentTitle : titles) {
            if (fragmentTitle == null) {
                i++;
                continue;
            }
            View rootView = View.inflate(getContext(), R.layout.item_navigation, null);
            TextView text = rootView.findViewById(R.id.text);
            ImageView image = rootView.findViewById(R.id.image);
            // An empty or null text falls back to the string resource textId.
            if (TextUtils.isEmpty(fragmentTitle.text)) {
                text.setText(fragmentTitle.textId);
            } else {
                text.setText(fragmentTitle.text);
            }
            image.setImageResource(fragmentTitle.iconId);
            if (textColor != null) {
                text.setTextColor(textColor);
            }
            text.setPadding(0, (int) between, 0, 0);
            if (textSize > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (imageSize > 0) {
                ViewGroup.LayoutParams vl = image.getLayoutParams();
                vl.height = vl.width = (int) imageSize;
                image.setLayoutParams(vl);
            }
            rootView.setTag(i++);
            rootView.setOnClickListener(onClickListener);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            rootView.setLayoutParams(params);
            addView(rootView);
        }
        if (!oldChildren.isEmpty()) {
            // Example: 4 items put the XML child at index 2, between the second and third items.
            addView(oldChildren.get(0), getChildCount() / 2);
        }
        // After every rebuild, the item of the first page, if titled, is selected and the
        // listeners are notified.
        setCurrentItem(0);
    }

    private void setTitle(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Only OriginFragmentPagerAdapter can provide titles; other adapters leave the bar
        // unchanged.
        if (adapter instanceof OriginFragmentPagerAdapter) {
            OriginFragmentPagerAdapter fragmentPagerAdapter = (OriginFragmentPagerAdapter) adapter;
            OriginFragment[] fragments = fragmentPagerAdapter.getFragments();
            ArrayList<OriginFragment.FragmentTitle> titles = new ArrayList<>();
            for (OriginFragment fragment : fragments) {
                // Fragments without a title add null: they get no item, but keep their page
                // position, so item tags stay page positions.
                titles.add(fragment.getFragmentTitle());
            }
            setItems(titles);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewParent parent, View child, int position);
    }

    public interface OnItemClickFilterListener {
        /**
         * Return true to cancel the selection and the item-click notification.
         */
        boolean onClick(ViewParent parent, View child, int position);
    }

    /**
     * Reads the Integer tag set by the builders, so a click goes through the same path as a page
     * change.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setCurrentItem((int) v.getTag());
        }
    };
}
