/*
 * Robolectric tests that run the library's views, adapters and fragment helpers in a simulated
 * Android runtime and check what they produce: child positions, drawn rows, drawable resource ids,
 * selection, clicks and shadow state. Most tests build a fresh Activity or FragmentActivity,
 * attach the view under test, force a measure and layout through the layout helper, and then read
 * the results. The MenuView tests share the menu and drawnRows helpers. The NavigationBar tests
 * share the Tabs, PageA and PageB fragments, and the OriginFragment tests share the page helper.
 * Each test builds its own activity, so no test depends on another's state.
 */
package king.dominic.jlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import king.dominic.jlibrary.activity.CameraActivity;
import king.dominic.jlibrary.adapter.OriginFragmentPagerAdapter;
import king.dominic.jlibrary.adapter.OriginRecyclerAdapter;
import king.dominic.jlibrary.fragment.OriginFragment;
import king.dominic.jlibrary.view.GuidePage;
import king.dominic.jlibrary.view.ImagePagerAdapter;
import king.dominic.jlibrary.view.JViewPager;
import king.dominic.jlibrary.view.MenuView;
import king.dominic.jlibrary.view.NavigationBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Uses EXACTLY specs so the view takes w by h whatever it would ask for, then places it at the
     * origin. Without this, views under Robolectric keep a zero size and their children have no
     * positions.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static int resOf(View image) {
        // Reads, through the Robolectric shadow, the resource id the drawable was created from.
        // The cast makes any child that is not an ImageView fail the test with a
        // ClassCastException.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cameraActivityOpensWithItsLayout() {
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The activity's layout must put exactly one FrameLayout under the content frame.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }

    @Test
    public void guidePageShowsImagesWithIndicatorDots() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The selected and unselected dots get different drawables, so the asserts below can tell
        // which dot is current.
        GuidePage page = new GuidePage(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gp_dotSelectedSrc, "@drawable/jlibrary_point")
                .addAttribute(R.attr.gp_dotUnselectedSrc, "@mipmap/ic_launcher").build());
        page.addImages(Arrays.asList(R.mipmap.back, R.mipmap.ic_card, R.mipmap.ic_store));
        a.setContentView(page);
        // The pager only creates its page views once it is laid out, so getChildAt(0) needs this
        // step.
        layout(page, 300, 300);
        ViewPager pager = page.findViewById(R.id.viewPager);
        LinearLayout dots = page.findViewById(R.id.dotParent);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.mipmap.back, resOf(pager.getChildAt(0)));
        assertEquals(3, dots.getChildCount());
        // At first only dot 0 shows the selected drawable, and dot 2 shows the unselected one.
        assertEquals(R.drawable.jlibrary_point, resOf(dots.getChildAt(0)));
        assertEquals(R.mipmap.ic_launcher, resOf(dots.getChildAt(2)));
        // Moving the pager must move the selection: dot 0 turns unselected and dot 2 turns
        // selected, so the page has to follow the pager's page changes.
        pager.setCurrentItem(2);
        assertEquals(R.mipmap.ic_launcher, resOf(dots.getChildAt(0)));
        assertEquals(R.drawable.jlibrary_point, resOf(dots.getChildAt(2)));
    }

    @Test
    public void menuViewBuiltInCodeMeasures() {
        MenuView menu = new MenuView(Robolectric.buildActivity(Activity.class).setup().get());
        // No AttributeSet is passed, so every MenuView attribute takes its default, and measuring
        // must still work.
        menu.addView(new View(menu.getContext()));
        layout(menu, 400, 100);
        // An EXACTLY width of 400 must be kept as is.
        assertEquals(400, menu.getMeasuredWidth());
    }

    @Test
    public void guidePageTakesAnEmptyImageList() {
        GuidePage page = new GuidePage(Robolectric.buildActivity(Activity.class).setup().get());
        // An empty list must build no dots and must not throw.
        page.addImages(Collections.<Integer>emptyList());
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.dotParent)).getChildCount());
    }

    /** A menu of {@code count} plain children, 40 px high, with the given XML attributes. */
    private static MenuView menu(int count, String... attrs) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        // attrs holds name and value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        // Each name is looked up as an attr of the app package.
        for (int i = 0; i < attrs.length; i += 2) {
            b.addAttribute(a.getResources().getIdentifier(attrs[i], "attr", a.getPackageName()), attrs[i + 1]);
        }
        MenuView menu = new MenuView(a, b.build());
        for (int i = 0; i < count; i++) {
            // Each child is 40 px high, and the height and centring expectations below are built
            // on that.
            menu.addView(new View(a), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40));
        }
        return menu;
    }

    @Test
    public void menuViewLaysOutChildrenInsideItselfWhereverItSits() {
        MenuView menu = menu(2, "mv_column", "2", "mv_row", "1", "mv_square", "false");
        menu.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The menu sits at (50, 30) in its parent, but child positions are relative to the menu.
        // The 200 px width splits into two 100 px columns, giving lefts of 0 and 100 whatever the
        // offset.
        menu.layout(50, 30, 250, 130);
        assertEquals(0, menu.getChildAt(0).getLeft());
        assertEquals(100, menu.getChildAt(1).getLeft());
        // (100 − 40) / 2 = 30.
        assertEquals(30, menu.getChildAt(1).getTop()); // centred in its 100 px row
    }

    @Test
    public void menuViewWrapHeightHasAGapBetweenEveryRow() {
        // Two rows of content and one empty row of the configured three, 10 px apart.
        MenuView menu = menu(4, "mv_column", "2", "mv_row", "3", "mv_space", "10px", "mv_square", "false");
        menu.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 120 + 20 = 140: there is one gap between each pair of rows and none after the last row.
        assertEquals(3 * 40 + 2 * 10, menu.getMeasuredHeight());
    }

    /** In drawing order: the light gray filler's top, negated to tell it apart, then the horizontal lines' rows. */
    private static List<Float> drawnRows(MenuView menu) {
        // Vertical lines are dropped, because only calls with startY == stopY are recorded. A
        // rectangle is stored as its negated top, so the filler can be told apart from the lines
        // in one list.
        final List<Float> rows = new ArrayList<>();
        // The Canvas has no bitmap. Only the two overridden calls are recorded, and every other
        // drawing call goes to the plain Canvas.
        menu.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (startY == stopY) rows.add(startY);
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                rows.add(-top);
            }
        });
        return rows;
    }

    @Test
    public void menuViewLinesAndFillerFollowTheLaidOutRows() {
        // Two used rows of three: lines at each row's top, the filler from the third row down.
        MenuView menu = menu(4, "mv_column", "2", "mv_row", "3", "mv_line", "#ffff0000", "mv_square", "false");
        // 300 px over three rows gives 100 px per row. Four children in two columns fill rows 0
        // and 1, so the lines fall at y 0 and 100, the filler starts at y 200, and the filler
        // comes first in drawing order.
        layout(menu, 200, 300);
        assertEquals(Arrays.asList(-200f, 0f, 100f), drawnRows(menu));
        // A square menu is as high as its one used row, so nothing is left for the filler.
        menu = menu(2, "mv_column", "2", "mv_line", "#ffff0000");
        layout(menu, 200, 100);
        // The filler is still drawn, but its top is 100, the menu's bottom edge, and the one line
        // is at 0.
        assertEquals(Arrays.asList(-100f, 0f), drawnRows(menu));
    }

    /** Parent fragment holding the tab bar over the pager, as a screen would. */
    public static class Tabs extends OriginFragment {
        /**
         * Both fields are set in onCreateView, so tests can read them right after commitNow.
         */
        NavigationBar bar;
        JViewPager pager;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            LinearLayout root = new LinearLayout(getContext());
            bar = new NavigationBar(getContext());
            pager = new JViewPager(getContext());
            // The pager is built in code rather than inflated, so it has no id until it is given a
            // fresh one here.
            pager.setId(View.generateViewId());
            root.addView(bar);
            root.addView(pager);
            return root;
        }
    }

    public static class PageA extends OriginFragment {
        /**
         * The title is set in the constructor, so it exists before the bar reads it to build its
         * items.
         */
        public PageA() { title = new FragmentTitle("A"); }
    }

    public static class PageB extends OriginFragment {
        public PageB() { title = new FragmentTitle("B"); }
    }

    @Test
    public void navigationBarBuildsItemsFromTitlesAndTapSwitchesPage() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Tabs tabs = new Tabs();
        // commitNow runs onCreateView at once, so tabs.bar and tabs.pager are non-null on the next
        // line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        tabs.pager.setAdapter(new OriginFragmentPagerAdapter(tabs, PageA.class, PageB.class));
        // The adapter is set before setPager, so the bar can read the pages when it is handed the
        // pager.
        tabs.bar.setPager(tabs.pager);
        assertEquals(2, tabs.bar.getChildCount());
        assertEquals("A", ((TextView) tabs.bar.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("B", ((TextView) tabs.bar.getChildAt(1).findViewById(R.id.text)).getText().toString());
        // The item for the current page, 0, starts out selected.
        assertTrue(tabs.bar.getChildAt(0).isSelected());
        // A click must change the pager's page as well as the selection.
        tabs.bar.getChildAt(1).performClick();
        assertEquals(1, tabs.pager.getCurrentItem());
        assertTrue(tabs.bar.getChildAt(1).isSelected());
        assertFalse(tabs.bar.getChildAt(0).isSelected());
    }

    /**
     * This fragment sets no title, so the bar must leave it out.
     */
    public static class Untitled extends OriginFragment {
    }

    @Test
    public void navigationBarItemsKeepPagePositionsPastAnUntitledPage() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Tabs tabs = new Tabs();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        tabs.pager.setAdapter(new OriginFragmentPagerAdapter(tabs, Untitled.class, PageA.class, PageB.class));
        tabs.bar.setPager(tabs.pager);
        // Three pages but two items, because the untitled page gets no item.
        assertEquals(2, tabs.bar.getChildCount());
        tabs.bar.getChildAt(1).performClick();
        // Item 1 is page B, which sits at pager position 2. Items map back to page positions, not
        // to their own index.
        assertEquals(2, tabs.pager.getCurrentItem());
        tabs.pager.setCurrentItem(1);
        // Pager position 1 is page A, so item 0 becomes selected and item 1 is cleared.
        assertTrue(tabs.bar.getChildAt(0).isSelected());
        assertFalse(tabs.bar.getChildAt(1).isSelected());
    }

    static class Items extends OriginRecyclerAdapter<RecyclerView.ViewHolder> {
        /**
         * count can be changed, so the test can grow the list after the first layout.
         */
        int count = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // ViewHolder is abstract, hence the empty anonymous subclass around a plain TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
        }

        @Override
        public int getItemCount() { return count; }
    }

    @Test
    public void recyclerAdapterReportsClickedPosition() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        Items items = new Items();
        list.setAdapter(items);
        // A one-element array lets the anonymous listener write the result. -1 means no click has
        // been seen.
        final int[] clicked = {-1};
        items.setOnItemClickListener(new OriginRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) { clicked[0] = position; }
        });
        // A 1000 px height keeps every row attached as a child, so getChildAt(2) is position 2.
        layout(list, 100, 1000);
        list.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        items.count = 4; // an item inserted on top: the rows below move down without a new bind
        items.notifyItemInserted(0);
        layout(list, 100, 1000);
        // After the insert at 0, the view at index 2 holds position 2, but it was bound when it
        // held position 1. Getting 2 back means the adapter reads the holder's position at click
        // time.
        list.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
    }

    private static PageA page() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageA page = new PageA();
        // The fragment is added by tag with no container, which is enough for getContext and
        // getFragmentManager.
        a.getSupportFragmentManager().beginTransaction().add(page, "a").commitNow();
        return page;
    }

    private static void finishPage(WebView w) {
        // Robolectric loads no pages, so the client that getWebView installed is called directly.
        // This needs getWebView to have set a WebViewClient.
        shadowOf(w).getWebViewClient().onPageFinished(w, "about:blank");
    }

    @Test
    public void eachWebViewShowsWhenItsFirstPageFinishes() {
        PageA page = page();
        WebView first = page.getWebView(new Object(), "first");
        // Two views exist before either finishes, a third is made after the first finishes, and
        // the finishes then come out of order. All three must still end up visible, so each view
        // is tracked on its own.
        WebView second = page.getWebView(new Object(), "second");
        finishPage(first);
        WebView third = page.getWebView(new Object(), "third");
        finishPage(second);
        finishPage(third);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.VISIBLE, third.getVisibility());
    }

    @Test
    public void webCacheFollowsTheConnection() {
        PageA page = page();
        RoboWebSettings settings = (RoboWebSettings) page.getWebView(new Object(), "page").getSettings();
        ConnectivityManager manager = (ConnectivityManager) page.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back below.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes the connection look offline, which must switch to
        // LOAD_CACHE_ELSE_NETWORK.
        shadowOf(manager).setActiveNetworkInfo(null);
        page.setNetworkCache(settings);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
        // With the connection back, the mode returns to LOAD_DEFAULT and the app cache path is
        // under the context's cache dir.
        shadowOf(manager).setActiveNetworkInfo(online);
        page.setNetworkCache(settings);
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        assertEquals(page.getContext().getCacheDir().getAbsolutePath(), settings.getAppCachePath());
    }

    @Test
    public void toastFromAnotherThreadShowsAfterTheFragmentLeaves() throws Exception {
        final PageA page = page();
        Thread worker = new Thread(() -> page.showToast("done"));
        worker.start();
        // join makes sure showToast has returned before the fragment is removed.
        worker.join();
        page.getFragmentManager().beginTransaction().remove(page).commitNow();
        // Work posted to the main looper runs only here, after removal. The toast must still
        // appear, so that work cannot depend on the fragment still being added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jViewPagerInterceptsAHorizontalDrag() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        JViewPager pager = new JViewPager(a);
        pager.setAdapter(new ImagePagerAdapter(a, Arrays.asList(R.mipmap.back, R.mipmap.ic_card)));
        a.setContentView(pager);
        layout(pager, 300, 300);
        long t = SystemClock.uptimeMillis();
        // A DOWN event alone is not intercepted, so children still get the tap.
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0)));
        // A move of 100 px across and 2 px down within 10 ms of the DOWN must be taken over as a
        // horizontal drag.
        assertTrue(pager.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 202, 0)));
    }
}
