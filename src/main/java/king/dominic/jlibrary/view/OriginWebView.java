/*
 * Extends WebView to pass each scroll position change to one optional listener, set through
 * setOnScrollChangeListener. Of the listener's three callbacks, the shown code invokes only
 * onScrollChanged. It receives the new and old horizontal and vertical scroll offsets after
 * WebView has handled the change itself.
 */
package king.dominic.jlibrary.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class OriginWebView extends WebView {

    public OriginWebView(Context context) {
        super(context);
    }

    public OriginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OriginWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OriginWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the scroll is handled by WebView alone.
        if (null == listener) return;
        listener.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Holds a single listener: a later call replaces it, and null detaches it.
     */
    private OnScrollChangeListener listener;

    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        this.listener = l;
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
