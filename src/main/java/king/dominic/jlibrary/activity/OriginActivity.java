/*
 * Base activity that wraps its content through WindowUtil, using a WindowAttribute that is created
 * on first need and shared by all the title-bar and content helpers. onCreate restores fragment
 * bookkeeping through FragmentFactory, initializes the window, then ensures the attribute exists,
 * and setContentView passes a layout id or view through WindowUtil and hands the returned view to
 * the platform. Nearly every public helper calls initWindowAttribute first, so it works whether or
 * not the attribute was already built. The activity also acts as FragmentFactory's FragmentParent
 * by keeping the fragment map and exposing the support fragment manager.
 */
package king.dominic.jlibrary.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import king.dominic.jlibrary.util.FragmentFactory;
import king.dominic.jlibrary.view.WindowUtil;

public class OriginActivity extends OriginPermissionActivity implements FragmentFactory.FragmentParent {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Fragment map read and replaced by FragmentFactory through getFragments and setFragments; it
     * stays null until setFragments is called.
     */
    private HashMap<String, Object> mFragments;
    protected WindowUtil.WindowAttribute windowAttribute;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fragment state is restored before the window is set up, with this activity passed as the
        // FragmentParent.
        FragmentFactory.parseSavedInstanceState(this, savedInstanceState);

        WindowUtil.initWindow(this);

        // Creates the attribute unless a helper called during super.onCreate already made it.
        initWindowAttribute();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so the title goes only through WindowUtil into the window
        // attribute.
        initWindowAttribute();
        WindowUtil.setTitle(windowAttribute, title);
    }

    @Override
    public void setTitle(int resId) {
        initWindowAttribute();
        WindowUtil.setTitle(windowAttribute, resId);
    }

    public void showToast(int id) {
        showToast(getString(id));
    }

    public void showToast(final String msg) {
        // Posting to the UI thread lets worker threads call this, and the application context
        // keeps the toast from holding the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Unlike the helpers, this does not call initWindowAttribute, so it relies on onCreate
        // having created the attribute before any content is set.
        windowAttribute.contentLayoutResourceId = layoutResID;

        View contentView = WindowUtil.setContentView(windowAttribute);
        windowAttribute.initContentView = true;

        // The platform receives the view WindowUtil built around the layout, not the bare layout.
        super.setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        windowAttribute.contentView = view;

        View contentView = WindowUtil.setContentView(windowAttribute);
        // Set only after WindowUtil has built the content, mirroring the layout-id overload.
        windowAttribute.initContentView = true;

        super.setContentView(contentView);
    }

    public void showBlackStatusBar() {
        WindowUtil.setStatusBarContentDark(this);
    }


    public void addLeftAction(WindowUtil.TitleBarAttribute.Action action) {
        initWindowAttribute();
        WindowUtil.addLeftAction(windowAttribute, action);
    }

    public void addRightAction(WindowUtil.TitleBarAttribute.Action action) {
        initWindowAttribute();
        WindowUtil.addRightAction(windowAttribute, action);
    }

    public void removeLeftAction(WindowUtil.TitleBarAttribute.Action action) {
        initWindowAttribute();
        WindowUtil.removeLeftAction(windowAttribute, action);
    }

    public void removeRightAction(WindowUtil.TitleBarAttribute.Action action) {
        initWindowAttribute();
        WindowUtil.removeRightAction(windowAttribute, action);
    }

    public void setTitleBarText(CharSequence text) {
        initWindowAttribute();
        WindowUtil.setTitle(windowAttribute, text);
    }

    private void initWindowAttribute() {
        // Double-checked creation locked on the activity, so concurrent first callers build a
        // single attribute.
        if (windowAttribute == null) synchronized (this) {
            if (windowAttribute == null) {
                windowAttribute = new WindowUtil.WindowAttribute(this);
            }
        }
    }

    public void removeAllLeftActions() {
        initWindowAttribute();
        WindowUtil.removeAllLeftAction(windowAttribute);
    }

    public void removeAllRightActions() {
        initWindowAttribute();
        WindowUtil.removeAllRightAction(windowAttribute);
    }

    public void notifyRightAction(WindowUtil.TitleBarAttribute.Action action) {
        initWindowAttribute();
        WindowUtil.notifyRightAction(windowAttribute, action);
    }

    public WindowUtil.WindowAttribute getWindowAttribute() {
        initWindowAttribute();
        return windowAttribute;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null bundle is replaced by a fresh one, and that new bundle is what super receives.
        if (outState == null) {
            outState = new Bundle();
        }
        // FragmentFactory writes its state into the bundle before the platform saves its own.
        FragmentFactory.onSaveInstanceState(this, outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public HashMap<String, Object> getFragments() {
        return mFragments;
    }

    @Override
    public void setFragments(HashMap<String, Object> fragments) {
        mFragments = fragments;
    }

    @Override
    public FragmentManager gFragmentManager() {
        // Gives FragmentFactory the support fragment manager when it acts on this parent.
        return getSupportFragmentManager();
    }
}
