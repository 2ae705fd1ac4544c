/*
 * Builds one ImageView per drawable id up front and serves those same views as the ViewPager's
 * pages, holding them for the adapter's lifetime. Each view gets a click handler that reports its
 * position and resource id to one shared AdapterView.OnItemClickListener. The listener is read at
 * click time, so it can be set after construction.
 */
package king.dominic.jlibrary.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager 的适配器
 * 轮播图 图片的 Adapter
 *
 */

public class ImagePagerAdapter extends PagerAdapter {
    private List<ImageView> imageViews;
    private AdapterView.OnItemClickListener listener;

    /**
     * imageIds:
     * 不要传太久，因为这里使用全局变量持有着～
     * 适合用于活动广告之间的使用，一次性的
     *
     * @param imageIds
     */
    public ImagePagerAdapter(Context context, List<Integer> imageIds) {
        if (imageIds == null) {
            return;
        }
        imageViews = new ArrayList<>();
        int position = 0;
        for (int imageRes : imageIds) {
            final ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageRes);
            // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // position counts from 0 in list order; the resource id becomes the listener's id
            // argument.
            imageView.setOnClickListener(new OnClick(imageView, position, imageRes));
            imageViews.add(imageView);
            position++;
        }
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    /**
     * isViewFromObject:
     * return view == object;
     *
     * @param view
     * @param object
     * @return
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getView()
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the ImageView, so the cast holds; the view stays in the list and is added
        // again if the page comes back.
        container.removeView((View) object);
    }


    /**
     * setOnItemClickListener
     * 多个位置可以共用一个
     *
     * @param listener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    class OnClick implements View.OnClickListener {
        private final View view;
        private final int position;
        private final long id;

        OnClick(View view, int position, long id) {
            this.view = view;
            this.position = position;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The AdapterView argument is always null here, so listeners should rely only on
                // view, position and id.
                listener.onItemClick(null, view, position, id);
            }
        }
    }
}
