/*
 * Static helpers that build an activity's screen around one inflated frame and adjust it
 * afterwards. The frame holds placeholder views for the status bar, title bar, content and
 * navigation bar. A WindowAttribute carries the settings: status bar, title bar with its left and
 * right actions, navigation bar, and the content layout or view. setContentView inflates the
 * frame, applies each setting and returns the frame. Once initContentView is true, the title-bar
 * setters update both the stored settings and the live views; before that they only change the
 * settings. Other helpers read system bar sizes and theme colours through resource lookups, set
 * translucent and dark-icon window flags, convert dp and px, and cache the display size in static
 * fields.
 */
package king.dominic.jlibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.appcompat.R;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import king.dominic.jlibrary.activity.OriginActivity;

public class WindowUtil {
    private static final String TAG = "WindowUtil";
    /**
     * Display size in pixels, shared by every caller of this class. initWindowSize fills it, and
     * getUIHeight reads height. Until initWindowSize has run, both stay 0.
     */
    public static int width;
    public static int height;
    private static int statusBarColor;

    private WindowUtil() {
    }

    /**
     * 初始化屏幕的宽度和高度
     *
     * @param activity
     */
    public static void initWindowSize(AppCompatActivity activity) {
        // The size is measured only while either value is still 0. A later call from another
        // activity reuses the first measurement and does not re-measure after rotation.
        if (width == 0 || height == 0) {
            Point point = new Point();
            // getSize reports the area available to the app, which can exclude the system
            // navigation bar. getRealSize, used further down, includes it.
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            width = point.x;
            height = point.y;
        }
    }

    /**
     * 初始化窗口
     *
     * @param activity
     */
    public static void initWindow(AppCompatActivity activity) {
        //去掉actionBar
        hideAppCompatActivityActionBar(activity);
        //沉浸式状态栏
        translucentStatusBar(activity);
        // The size is read last, after the action bar has been hidden and the translucent status
        // flag added to the window.
        initWindowSize(activity);
    }

    private static void setNavigationBarColor(AppCompatActivity activity) {
        // Window.setNavigationBarColor exists only from API 21. This overload colours the system
        // bar with the app's colorPrimary via getTitleBarColor. The public overload further down
        // only paints the placeholder view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setNavigationBarColor(getTitleBarColor(activity));
        }
    }

    public static void translucentNavigation(AppCompatActivity activity) {
        // From API 19 the window lays out beneath the system navigation bar. setContentView then
        // sizes the androidNavigationBar placeholder to fill that space. Below API 19 nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            //android 4.4 导航栏沉浸式
            window.addFlags(WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static void translucentStatusBar(AppCompatActivity activity) {

        // With FLAG_TRANSLUCENT_STATUS, content starts at the top of the screen behind the status
        // bar. StatusBarAttribute sizes the statusBar placeholder to the system height on API 19
        // and above for this reason, and to 0 below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            //android 4.4 沉浸式
            window.addFlags(WindowManager
                    .LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }


    public static int getStatusBarHeightDefault(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * 透明状态栏时返回0
     *
     * @return
     */
    public static int getStatusBarHeightInActivityBySystem(Context context) {
        // Below API 19 the translucent flag does not exist, so the full system height is always
        // returned. From API 19 the context must be an Activity, because it is cast to read its
        // window flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return getStatusBarHeightDefault(context);
        }
        //1. 测试透明状态栏
        int flag = -1;
        Window window = ((Activity) context).getWindow();
        // OR-ing with the inverse of the flag sets every bit except the translucent bit. The
        // result equals -1 (all bits set) only when the window flags already contain
        // FLAG_TRANSLUCENT_STATUS. In that case the method returns 0, because content is drawn
        // under the status bar.
        flag = (window.getAttributes().flags | ~WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        //透明返回 0
        if (flag == -1) {
            return 0;
        } else {
            return getStatusBarHeightDefault(context);
        }
    }

    /**
     * 系统api
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the platform dimen status_bar_height as pixels. getIdentifier returns 0 when the
        // name is unknown, and getDimensionPixelSize then throws Resources.NotFoundException. The
        // value is the system's size whether or not the bar is currently shown.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static int getStatusBarColor(Context context) {
        // The calling app's package must define a color named colorPrimaryDark. StatusBarAttribute
        // uses it as the default placeholder background.
        int colorId = context.getResources().getIdentifier("colorPrimaryDark",
                "color", context.getPackageName());
        return ContextCompat.getColor(context, colorId);
    }

    public static int getTitleBarColor(Context context) {
        int colorId = context.getResources().getIdentifier("colorPrimary",
                "color", context.getPackageName());
        return ContextCompat.getColor(context, colorId);
    }

    public static int getNavigationBarColor(Context context) {
        // Uses colorPrimary, the same colour as getTitleBarColor, so by default the navigation
        // placeholder matches the title bar.
        int colorId = context.getResources().getIdentifier("colorPrimary",
                "color", context.getPackageName());
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * 获取NavigationBar的高度，在没有NavigationBar的情况下（非挂件型、非全面屏）返回0
     *
     * @param activity
     * @return
     */
    public static int getNavigationBarHeight(Activity activity) {
        // On API 17 and above, the height is the difference between the real display height and
        // the app area. Example: real 2340 px and app area 2214 px give 126. The result can also
        // be non-zero when the gap is not a navigation bar at the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //新版本
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y - size.y;
        } else {
            // Before API 17 the method assumes an on-screen navigation bar only when the device
            // has neither a permanent menu key nor a back key. Otherwise it returns 0.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!menu && !back) {
                //旧版本
                return getNavigationBarHeight((Context) activity);
            }
        }
        return 0;
    }


    /**
     * 获取虚拟按键的高度，在没有虚拟按键的情况下（非挂件型、非全面屏）返回0
     *
     * @param context
     * @return
     */
    private static int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources res = context.getResources();
        // Private overload that takes a Context. The cast in the Activity overload is what selects
        // it. A call with an Activity or AppCompatActivity, as in NavigationBarAttribute, resolves
        // to the public overload instead.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // A resource id of 0 means the platform does not declare config_showNavigationBar, and
        // that is treated as no navigation bar.
        boolean hasNavigationBar = resourceId > 0 ? res.getBoolean(resourceId) : false;

        if (!hasNavigationBar) {
            return 0;
        } else {
            resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * 判断windows是否有NavigationBar
     *
     * @param activity
     * @return
     */
    public static boolean isNavigationBarShow(Activity activity) {
        // Uses the same size comparison as getNavigationBarHeight(Activity), so the two agree:
        // this is true exactly when that height is non-zero on API 17 and above. Below API 17 it
        // is true when neither a menu key nor a back key exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * 获取ActionBar的高度
     *
     * @param appCompatActivity
     * @return
     */
    public int getActionBarHeight(AppCompatActivity appCompatActivity) {
        // Returns 0 when there is no support ActionBar. getSupportActionBar is called twice, so
        // the second call relies on the same non-null result.
        if (appCompatActivity.getSupportActionBar() == null) {
            return 0;
        }
        int actionBarHeight = appCompatActivity.getSupportActionBar().getHeight();
        // getHeight is 0 before the bar has been laid out. In that case the method falls back to
        // the theme's actionBarSize.
        if (actionBarHeight != 0)
            return actionBarHeight;
        final TypedValue tv = new TypedValue();
        // complexToDimensionPixelSize converts the theme dimension (for example a dp value) to
        // pixels with the display density. If the attribute does not resolve, the method returns
        // 0.
        if (appCompatActivity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, appCompatActivity.getResources().getDisplayMetrics());
        return actionBarHeight;
    }

    private static void hideAppCompatActivityActionBar(AppCompatActivity appCompatActivity) {
        ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
        if (supportActionBar != null) {
            // Hiding the support ActionBar leaves the library's own titleBar placeholder as the
            // only title area.
            supportActionBar.hide();
        }
    }


    // /////////////////////////////各种方法///////////////////////

    /**
     * 不好着色
     *
     * @param appCompatActivity
     */
    public static void hideStatusBar(AppCompatActivity appCompatActivity) {
        // Hides only the statusBar placeholder view, not the system status bar.
        underStatusBar(appCompatActivity);
    }


    /**
     * 隐藏标题栏
     */
    public static void hideTitleBar(AppCompatActivity appCompatActivity) {
        // findViewById returns null when the frame from setContentView is not the activity's
        // content. That case is silently ignored here, unlike in underStatusBar.
        View titleBar = appCompatActivity.findViewById(king.dominic.jlibrary.R.id.titleBar);
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }


    /**
     * 标题栏在内容的下方,相当于没有标题栏
     */
    public static void underTitleBar(AppCompatActivity appCompatActivity) {
        View titleBar = appCompatActivity.findViewById(king.dominic.jlibrary.R.id.titleBar);
        View contentGroup = appCompatActivity.findViewById(king.dominic.jlibrary.R.id.content_group);

        View statusBar = appCompatActivity.findViewById(king.dominic.jlibrary.R.id.statusBar);
        // All three placeholders must exist, and titleBar and content_group must sit in a
        // RelativeLayout, or the casts below throw ClassCastException.
        if (titleBar != null && contentGroup != null && statusBar != null) {
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentGroup.getLayoutParams();
            // Re-anchors the content directly below the statusBar placeholder instead of below the
            // title bar. The now-transparent title bar therefore overlaps the top of the content.
            contentLayoutParams.removeRule(RelativeLayout.BELOW);
            contentLayoutParams.addRule(RelativeLayout.BELOW, king.dominic.jlibrary.R.id.statusBar);

            ViewGroup.LayoutParams statusBarLayoutParams = statusBar.getLayoutParams();
            // When the status bar placeholder takes no space, the title bar gets a top margin of
            // the system status-bar height. This keeps it below the system status bar drawn over
            // the translucent window.
            if (statusBarLayoutParams.height == 0 || statusBar.getVisibility() == View.GONE) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
                layoutParams.topMargin = getStatusBarHeightDefault(appCompatActivity);
            }

            // The rule and margin changes take effect only on the next layout pass, so the whole
            // frame is asked to relayout.
            appCompatActivity.findViewById(king.dominic.jlibrary.R.id.view_util_content).requestLayout();
        }
    }


    /**
     * 全面屏
     */
    public static void fullScreenNow(AppCompatActivity appCompatActivity) {

        int uiOptions;
        // IMMERSIVE and FULLSCREEN exist from API 19. Older versions only hide the navigation bar,
        // which the system shows again on the next touch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // setSystemUiVisibility replaces the decor's whole flag set. A later StatusBarLightMode
        // call on API 23 and above replaces these flags again.
        appCompatActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        hideTitleBar(appCompatActivity);
        underStatusBar(appCompatActivity);
        underNavigationBar(appCompatActivity);
    }

    /**
     * 隐藏状态栏
     */
    public static void underStatusBar(AppCompatActivity appCompatActivity) {
        // Throws NullPointerException when the current content has no statusBar view, because
        // there is no null check.
        appCompatActivity.findViewById(king.dominic.jlibrary.R.id.statusBar).setVisibility(View.GONE);
    }

    /**
     * 隐藏导航栏
     */
    public static void underNavigationBar(AppCompatActivity appCompatActivity) {
        appCompatActivity.findViewById(king.dominic.jlibrary.R.id.androidNavigationBar).setVisibility(View.GONE);
    }

    /**
     * 显示状态栏
     */
    public static void showStatusBar(AppCompatActivity appCompatActivity) {
        appCompatActivity.findViewById(king.dominic.jlibrary.R.id.statusBar).setVisibility(View.VISIBLE);
    }


    /**
     * 显示标题栏
     */
    public static void showTitleBar(AppCompatActivity appCompatActivity) {
        View titleBar = appCompatActivity.findViewById(king.dominic.jlibrary.R.id.titleBar);
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取android.R.id.content布局
     *
     * @param appCompatActivity
     * @return
     */
    public static ViewGroup getViewRoot(AppCompatActivity appCompatActivity) {
        return appCompatActivity.findViewById(android.R.id.content);
    }


    public static View setContentView(WindowAttribute windowAttribute) {

        // The window field is assigned first because setTitleBar and setBottomLine look up their
        // views through windowAttribute.window. Inflating with a null root discards the root
        // layout params of the frame.
        windowAttribute.window = LayoutInflater.from(windowAttribute.activity).inflate(WindowAttribute.DEFAULT_LAYOUT_ID, null);
        FrameLayout contentLayout = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.content_group);
        // Clears any child that the frame layout itself declares inside content_group, so only the
        // caller's content view ends up there.
        contentLayout.removeAllViews();
        // A content view supplied by the caller, or kept from an earlier call, is reused. Only
        // when it is null is contentLayoutResourceId inflated, and that id must then be valid.
        if (windowAttribute.contentView == null)
            windowAttribute.contentView = LayoutInflater.from(windowAttribute.activity).inflate(windowAttribute.contentLayoutResourceId, null);
        //初始化状态栏
        View statusBar = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.statusBar);
        // Height and background come from StatusBarAttribute: the system status-bar height on API
        // 19 and above, otherwise 0.
        statusBar.getLayoutParams().height = windowAttribute.statusBarAttribute.height;
        statusBar.setBackground(windowAttribute.statusBarAttribute.background);
        // Requests dark status-bar icons on the activity's window through the StatusBarLightMode
        // chain. Its success code is not checked.
        if (windowAttribute.statusBarAttribute.showBlack)
            setStatusBarContentDark(windowAttribute.activity);

        //初始化导航栏
        if (!windowAttribute.navigationBarAttribute.showDefault) {
            // Only when the system default is not wanted does the window become translucent at the
            // bottom. The placeholder then takes the measured navigation-bar height and the stored
            // colour. With showDefault true the placeholder keeps its layout values.
            translucentNavigation(windowAttribute.activity);
            View navigationBar = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.androidNavigationBar);
            navigationBar.getLayoutParams().height = windowAttribute.navigationBarAttribute.height;
            navigationBar.setBackgroundColor(windowAttribute.navigationBarAttribute.background);
        }

        //设置真正的内容
        // A content view kept from an earlier call leaves that call's frame first.
        if (windowAttribute.contentView.getParent() != null)
            ((ViewGroup) windowAttribute.contentView.getParent()).removeView(windowAttribute.contentView);
        contentLayout.addView(windowAttribute.contentView);

        //设置标题
        setTitleBar(windowAttribute.titleBarAttribute);

        // The bottom line is styled only when showBottomLine is set. Otherwise it keeps whatever
        // the frame layout declares.
        setBottomLine(windowAttribute);

        // initContentView is not changed here. Until the caller sets it, the title-bar setters in
        // this class update only the stored attributes and leave this frame untouched.
        return windowAttribute.window;
    }


    /**
     * 设置标题栏.
     */
    public static void showDefaultTitleBar(OriginActivity activity) {
        // The activity must already hold a built window in its WindowAttribute, because
        // setTitleBar searches that frame.
        setTitleBar(activity.getWindowAttribute().titleBarAttribute);
    }

    /**
     * 设置标题栏.
     *
     * @param titleBarAttribute
     */
    private static void setTitleBar(TitleBarAttribute titleBarAttribute) {
        // The title bar is found inside the stored frame, not through the activity, so this also
        // works before the frame is attached to the activity.
        FrameLayout titleBar = titleBarAttribute.windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.titleBar);
        // A hidden title bar keeps its previous children. Because of that, title_in_title_bar,
        // left and right may be absent, which setTitle relies on when it detects a missing title.
        if (titleBarAttribute.hide) {
            //标题栏不显示,直接返回
            titleBar.setVisibility(View.GONE);
            return;
        }
        titleBar.setBackground(titleBarAttribute.background);
        titleBar.removeAllViews();
        // inflate with a root attaches the layout and returns the root, so contentView here is the
        // titleBar frame itself. The lookups below search within it.
        View contentView = LayoutInflater.from(titleBarAttribute.windowAttribute.activity).inflate(titleBarAttribute.layoutResourceId, titleBar);
        ArrayList<TitleBarAttribute.Action> left = titleBarAttribute.left;
        ArrayList<TitleBarAttribute.Action> right = titleBarAttribute.right;
        setLeft(contentView, left);
        setRight(contentView, right);
        setCenter(contentView, titleBarAttribute.centerTextAttribute);
    }

    private static void setCenter(View contentView, TextAttribute titleAttribute) {
        // A custom centre view takes precedence and the text settings are ignored. Adding a custom
        // view that still has another parent makes addView throw IllegalStateException.
        if (null != titleAttribute.custom) {
            FrameLayout centerPanel = contentView.findViewById(king.dominic.jlibrary.R.id.center);
            centerPanel.removeAllViews();
            centerPanel.addView(titleAttribute.custom);
        } else {
            TextView title = contentView.findViewById(king.dominic.jlibrary.R.id.title_in_title_bar);
            title.setText(titleAttribute.text);
            title.setTextSize(titleAttribute.size);
            title.setTextColor(titleAttribute.color);
        }
    }

    private static void setActions(Context context, ViewGroup panel, List<TitleBarAttribute.Action> actions) {
        panel.removeAllViews();
        // Actions are inflated in list order, so the first entry ends up leftmost in the panel.
        for (TitleBarAttribute.Action action : actions) {
            addAction(context, panel, action);
        }
    }

    private static void addAction(Context context, ViewGroup panel, TitleBarAttribute.Action action) {
        // Inflating with attachToRoot false gives the item the panel's layout params without
        // adding it. notifyAction configures the item before addView places it.
        View actionView = LayoutInflater.from(context).inflate(king.dominic.jlibrary.R.layout.item_action, panel, false);
        //初始化
        notifyAction(context, actionView, action);
        panel.addView(actionView);
    }

    private static void notifyAction(Context context, View actionView, TitleBarAttribute.Action action) {
        // A null item view occurs when notifyRightAction cannot find a view tagged with the
        // action; that case is a no-op.
        if (context == null || actionView == null || action == null) {
            return;
        }
        // 设置点击事件
        actionView.setOnClickListener(action.click());
        //tag
        actionView.setTag(action);
        //图标
        notifyActionIcon(context, actionView, action);
        //文本
        notifyActionText(context, actionView, action);
        //显示点
        notifyActionPoint(context, actionView, action.point());
    }

    private static void notifyActionText(Context context, View actionView, TitleBarAttribute.Action action) {
        TextView actionTextView = actionView.findViewById(king.dominic.jlibrary.R.id.action_text);
        CharSequence text = action.text();
        ColorStateList textColor = action.textColor();
        float sizeDp = action.size_dp();
        Drawable background = action.background();
        // An empty or null text hides the text view. The same item may still show an icon, because
        // icon and text are handled independently.
        if (TextUtils.isEmpty(text)) {
            actionTextView.setVisibility(View.GONE);
            return;
        } else {
            actionTextView.setVisibility(View.VISIBLE);
        }
        // 10 dp of horizontal padding, for example 30 px at density 3.0.
        int padding = dip2px(context, 10);

        actionTextView.setText(text);
        actionTextView.setTextColor(textColor);
        // setTextSize(float) takes scaled pixels. TextAction's default of 14 is therefore 14 sp.
        actionTextView.setTextSize(sizeDp);
        actionTextView.setPadding(padding, 0, padding, 0);
        actionTextView.setBackground(background);
    }

    private static void notifyActionIcon(Context context, View actionView, TitleBarAttribute.Action action) {
        final ImageView img = actionView.findViewById(king.dominic.jlibrary.R.id.action_icon);
        Drawable src = action.src();
        Drawable background = action.background();
        int imgResId = action.imgResId();
        int backgroundResId = action.backgroundResId();
        // size_dp sets the icon's visible size: the padding shrinks the 40 by 50 dp cell down to
        // it. ImageAction returns 50 for this, and TextAction returns its text size.
        int paddingPx = dip2px(context, action.size_dp());


        // Without both a drawable and a resource id, the icon is hidden and its background is not
        // applied.
        if (src == null && imgResId == -1) {
            img.setVisibility(View.GONE);
            return;
        } else {
            img.setVisibility(View.VISIBLE);
        }


        final int itemHeight = dip2px(context, 50);
        final int itemWidth = dip2px(context, 40);
        //计算paddingY regard itemHeight
        int paddingY = (itemHeight - paddingPx) / 2;
        //计算paddingX regard itemWidth
        int paddingX = (itemWidth - paddingPx) / 2;


        // Example at density 2.0 with size_dp 24: paddingPx 48, item 80 by 100 px, paddingX
        // (80-48)/2 = 16 and paddingY (100-48)/2 = 26. That centres a 48-px square.
        img.setPadding(paddingX, paddingY, paddingX, paddingY);

        if (src != null)
            img.setImageDrawable(src);
        // When both a drawable and a resource id are given, the resource id is applied last and
        // wins. The same holds for the two backgrounds below.
        if (imgResId != -1)
            img.setImageResource(imgResId);
        if (background != null)
            img.setBackground(background);
        if (backgroundResId != -1) {
            img.setBackgroundResource(backgroundResId);
        }

        ViewGroup.LayoutParams imgParams = img.getLayoutParams();
        imgParams.width = itemWidth;
        imgParams.height = itemHeight;
        img.requestLayout();
    }

    private static void notifyActionPoint(Context context, View actionView, TitleBarAttribute.ActionPoint actionPoint) {
        if (actionPoint == null) {
            return;
        }
        TextView actionPointTextView = actionView.findViewById(king.dominic.jlibrary.R.id.action_point);

        boolean isShowNumber = actionPoint.isShowNumber;
        // A size of 0 means unset. The default diameter is 17 dp when a number is shown and 8 dp
        // for a plain dot. Text size defaults to 12 sp.
        float pointSize = actionPoint.pointSize != 0f ? actionPoint.pointSize : (isShowNumber ? 17 : 8);
        float textSize = actionPoint.textSize != 0f ? actionPoint.textSize : 12.0f;
        int count = actionPoint.count;
        int maxCount = actionPoint.maxCount;
        Drawable background = actionPoint.background;

        if (background != null) {
            actionPointTextView.setBackground(background);
        }


        // A count of 0 or below hides the badge entirely, whatever the other fields say. The
        // default count from the Builder is 0.
        if (count > 0) {
            actionPointTextView.setVisibility(View.VISIBLE);
            actionPointTextView.setTextSize(textSize);
            actionPointTextView.setGravity(Gravity.CENTER);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) actionPointTextView
                    .getLayoutParams();
            // Width and height are equal, so the badge is a square of pointSize dp, and its
            // background can round it.
            marginLayoutParams.width = marginLayoutParams.height = dip2px(context, pointSize);
            marginLayoutParams.leftMargin = dip2px(context, actionPoint.left);
            // Fixed offsets of 6 dp at the top and 3 dp at the right are added to the caller's
            // margins. Example: top 2 at density 2.0 gives dip2px(8) = 16 px.
            marginLayoutParams.topMargin = dip2px(context, 6 + actionPoint.top);
            marginLayoutParams.rightMargin = dip2px(context, 3 + actionPoint.right);
            marginLayoutParams.bottomMargin = dip2px(context, actionPoint.bottom);
            if (isShowNumber)
                actionPointTextView.setText(String.valueOf(count > maxCount ? maxCount : count));
            actionPointTextView.requestLayout();
        } else {
            actionPointTextView.setVisibility(View.GONE);
        }
    }

    private static void setRight(View contentView, ArrayList<TitleBarAttribute.Action> right) {
        // An empty or null list leaves the panel's current children in place.
        if (right == null || right.isEmpty())
            return;
        ViewGroup rightLayout = (LinearLayout) contentView.findViewById(king.dominic.jlibrary.R.id.right);
        Context context = contentView.getContext();
        setActions(context, rightLayout, right);
    }

    private static void setLeft(View contentView, ArrayList<TitleBarAttribute.Action> left) {
        if (left == null || left.isEmpty())
            return;
        ViewGroup leftLayout = (LinearLayout) contentView.findViewById(king.dominic.jlibrary.R.id.left);
        Context context = contentView.getContext();
        setActions(context, leftLayout, left);
    }

    /**
     * 设置标题
     */
    public static void setTitle(@NonNull WindowAttribute windowAttribute, @StringRes int resID) {
        // The string resource is resolved through the activity and passed to the CharSequence
        // overload.
        setTitle(windowAttribute, windowAttribute.activity.getString(resID));
    }

    /**
     * 设置标题
     */
    public static void setTitle(@NonNull WindowAttribute windowAttribute, CharSequence charSequence) {
        // The text is stored first, so a frame built later by setContentView shows it even when
        // the frame does not exist yet.
        windowAttribute.titleBarAttribute.centerTextAttribute.setText(charSequence);
        // Before the frame is marked built, only the stored text changes.
        if (!windowAttribute.initContentView)
            return;
        TextView titleTextView = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id
                .title_in_title_bar);

        // A missing title view means the title bar was hidden or replaced. Rebuilding it requires
        // the activity to be an OriginActivity, or the cast throws ClassCastException, and it
        // rebuilds from the stored attribute, which already holds the new text.
        if (titleTextView == null) {
            //没有标题栏,需要加上
            showDefaultTitleBar((OriginActivity) windowAttribute.activity);
        } else {
            titleTextView.setText(charSequence);
        }

    }

    /**
     * 在左边添加Action
     */
    public static void addLeftAction(@NonNull WindowAttribute windowAttribute, TitleBarAttribute.Action action) {
        // The action is appended to the stored list, so a later rebuild keeps it.
        windowAttribute.titleBarAttribute.addLeft(action);
        // After the frame exists, the new action is inflated and appended at the end of the live
        // panel, matching its position in the list.
        if (windowAttribute.initContentView) {
            LinearLayout left = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.left);
            addAction(windowAttribute.activity, left, action);
        }
    }

    /**
     * 在右边添加Action
     */
    public static void addRightAction(@NonNull WindowAttribute windowAttribute, TitleBarAttribute
            .Action action) {
        windowAttribute.titleBarAttribute.addRight(action);
        if (windowAttribute.initContentView) {
            LinearLayout right = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.right);
            addAction(windowAttribute.activity, right, action);
        }
    }

    /**
     * 移除左边Action
     */
    public static void removeLeftAction(@NonNull WindowAttribute windowAttribute, TitleBarAttribute.Action action) {
        // The list removal uses equals, so it drops the first equal entry. The view removal below
        // also drops only the first item whose tag equals the action.
        windowAttribute.titleBarAttribute.removeLeft(action);
        if (windowAttribute.initContentView) {
            LinearLayout left = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.left);
            removeAction(left, action);
        }
    }

    /**
     * 移除右边Action
     */
    public static void removeRightAction(@NonNull WindowAttribute windowAttribute, TitleBarAttribute.Action action) {
        windowAttribute.titleBarAttribute.removeRight(action);
        if (windowAttribute.initContentView) {
            LinearLayout right = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.right);
            removeAction(right, action);
        }
    }

    /**
     * 移除全部左边Action
     */
    public static void removeAllLeftAction(@NonNull WindowAttribute windowAttribute) {
        windowAttribute.titleBarAttribute.removeAllLeft();
        if (windowAttribute.initContentView) {
            LinearLayout left = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.left);
            left.removeAllViews();
        }
    }

    /**
     * 移除全部右边Action
     */
    public static void removeAllRightAction(@NonNull WindowAttribute windowAttribute) {
        windowAttribute.titleBarAttribute.removeAllRight();
        if (windowAttribute.initContentView) {
            LinearLayout right = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.right);
            right.removeAllViews();
        }
    }

    /**
     * 设置中央的Action
     */
    public static void setCustomCenter(@NonNull WindowAttribute windowAttribute, View custom) {
        windowAttribute.titleBarAttribute.centerTextAttribute.custom = custom;
        if (windowAttribute.initContentView) {
            FrameLayout center = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.center);
            center.removeAllViews();
            center.addView(custom);
        }
    }

    /**
     * 根据新的Action重新设置右方action
     */
    public static void notifyRightAction(@NonNull WindowAttribute windowAttribute, TitleBarAttribute.Action action) {
        if (!windowAttribute.initContentView)
            return;
        // Only actions still stored on the right side are refreshed. An unknown action, or one on
        // the left, is ignored.
        if (windowAttribute.titleBarAttribute.containsRightAction(action)) {
            LinearLayout rightLayout = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id
                    .right);
            // The item is located by the tag set in notifyAction, then rebound in place with the
            // action's current values, such as a new badge count.
            View actionView = findActionView(rightLayout, action);
            notifyAction(windowAttribute.activity, actionView, action);
        }
    }

    private static void removeAction(LinearLayout rightLayout, TitleBarAttribute.Action action) {
        View actionView = findActionView(rightLayout, action);
        if (actionView != null) {
            rightLayout.removeView(actionView);
        }
    }

    /**
     * 找到actionView
     */
    private static View findActionView(LinearLayout layout, TitleBarAttribute.Action action) {
        // Linear scan in child order that returns the first child whose tag equals the action, or
        // null. Children without a tag never match, because equals receives null.
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = layout.getChildAt(i);
            if (action.equals(childAt.getTag()))
                return childAt;
        }
        return null;
    }

    public static int getNavigationBarAttributeHeight(OriginActivity activity) {
        NavigationBarAttribute navigationBarAttribute = activity.getWindowAttribute().navigationBarAttribute;
        // With the system default navigation bar the placeholder takes no height. Otherwise it
        // takes the height measured when the attribute was created.
        return navigationBarAttribute.showDefault ? 0 : navigationBarAttribute.height;
    }

    private static void setBottomLine(WindowAttribute windowAttribute) {
        // Recolours and resizes the line from the stored attribute. requestLayout is needed
        // because only the layout params' height was changed.
        if (windowAttribute.titleBarAttribute.showBottomLine) {
            View titleBarLine = windowAttribute.window.findViewById(king.dominic.jlibrary.R.id.titleBarLine);
            titleBarLine.setBackgroundColor(windowAttribute.titleBarAttribute.bottomLineColor);
            titleBarLine.getLayoutParams().height = windowAttribute.titleBarAttribute.bottomLineHeightPx;
            titleBarLine.requestLayout();
        }
    }

    public static void setBottomLineColor(WindowAttribute windowAttribute, int color) {
        // Both setters switch showBottomLine on, so setting either the colour or the height makes
        // the line appear at the next build or immediately if the frame is built.
        windowAttribute.getTitleBarAttribute().showBottomLine = true;
        windowAttribute.getTitleBarAttribute().bottomLineColor = color;
        if (windowAttribute.initContentView)
            setBottomLine(windowAttribute);
    }

    public static void setBottomLineHeight(WindowAttribute windowAttribute, int heightPx) {
        windowAttribute.getTitleBarAttribute().showBottomLine = true;
        windowAttribute.getTitleBarAttribute().bottomLineHeightPx = heightPx;
        if (windowAttribute.initContentView)
            setBottomLine(windowAttribute);
    }

    public static View setCustomTitleBar(AppCompatActivity appCompatActivity, @LayoutRes int layoutResourceId) {
        FrameLayout titleBar = appCompatActivity.findViewById
                (king.dominic.jlibrary.R.id.titleBar);
        titleBar.removeAllViews();
        // Returns the titleBar frame, not the inflated child, because inflate attaches to the
        // root.
        return LayoutInflater.from(appCompatActivity).inflate(layoutResourceId, titleBar);
    }

    public static View setCustomTitleBar(AppCompatActivity appCompatActivity, View view) {
        FrameLayout titleBar = appCompatActivity.findViewById(king.dominic.jlibrary.R.id.titleBar);
        titleBar.removeAllViews();
        // Adding the view first guarantees it has layout params; addView creates default ones when
        // the view has none. Those params are then stretched to fill the title bar.
        titleBar.addView(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.requestLayout();
        return view;
    }

    public static View getViewUtilContent(AppCompatActivity appCompatActivity) {
        return appCompatActivity.findViewById(king.dominic.jlibrary.R.id.view_util_content);
    }

    public static View getTitleBar(AppCompatActivity appCompatActivity) {
        return appCompatActivity.findViewById(king.dominic.jlibrary.R.id.titleBar);
    }

    public static void setTitleBarAlpha(AppCompatActivity appCompatActivity, float alpha) {
        getTitleBar(appCompatActivity).setAlpha(alpha);
    }

    public static void setStatusBarAlpha(AppCompatActivity appCompatActivity, float alpha) {
        getStatusBar(appCompatActivity).setAlpha(alpha);
    }

    public static void setNavigationBarAlpha(AppCompatActivity appCompatActivity, float alpha) {
        getNavigationBar(appCompatActivity).setAlpha(alpha);
    }

    public static View getStatusBar(AppCompatActivity appCompatActivity) {
        return appCompatActivity.findViewById(king.dominic.jlibrary.R.id.statusBar);
    }

    public static View getNavigationBar(AppCompatActivity appCompatActivity) {
        return appCompatActivity.findViewById(king.dominic.jlibrary.R.id.androidNavigationBar);
    }

    public static void setStatusBarColor(AppCompatActivity appCompatActivity, int color) {
        View statusBar = getStatusBar(appCompatActivity);
        statusBar.setBackgroundColor(color);
    }

    public static void setTitleBarColor(AppCompatActivity appCompatActivity, int color) {
        View titleBar = getTitleBar(appCompatActivity);
        titleBar.setBackgroundColor(color);
    }

    public static void setTitleBarBackground(AppCompatActivity appCompatActivity, Drawable background) {
        View titleBar = getTitleBar(appCompatActivity);
        titleBar.setBackground(background);
    }

    public static void setNavigationBarColor(AppCompatActivity appCompatActivity, int color) {
        View navigationBar = getNavigationBar(appCompatActivity);
        navigationBar.setBackgroundColor(color);
    }

    public static void setStatusBarContentDark(AppCompatActivity appCompatActivity) {
        StatusBarLightMode(appCompatActivity);
    }

    public static void setStatusBarContentDark(Window window) {
        StatusBarLightMode(window);
    }


    /**
     * Tries the vendor paths first, then the API 23 flag. It returns 1, 2 or 3 for the path that
     * succeeded and 0 when none did; the callers in this class ignore that value.
     */
    private static int StatusBarLightMode(Window window) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // MIUISetStatusBarLightMode is evaluated first on every API 19+ window, so its flag is
            // set whenever the hook exists. Its success counts only below API 23. On API 23 and
            // above, the chain goes on to the Flyme hook and then the platform flag.
            if (MIUISetStatusBarLightMode(window, true) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                result = 1;
            } else if (FlymeSetStatusBarLightMode(window, true)) {
                result = 2;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = window.getDecorView();
                // Replaces the decor's whole system UI flag set. LAYOUT_FULLSCREEN keeps content
                // under the status bar, and LIGHT_STATUS_BAR makes the icons dark.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 3;
            }
        }


        return result;
    }


    private static int StatusBarLightMode(AppCompatActivity appCompatActivity) {
        return StatusBarLightMode(appCompatActivity.getWindow());
    }

    private static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up by name on WindowManager.LayoutParams. When either is
                // absent, NoSuchFieldException is swallowed below and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager
                        .LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is read from a static field, so the receiver is null. The current flags
                // are read from this window's own params object.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified params must be set back on the window, or the change is not
                // applied.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    private static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            // setExtraFlags is looked up on the window's runtime class, because only some window
            // implementations declare it.
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Class.forName throws ClassNotFoundException when the class is absent. That is
                // caught below, so the method returns false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static FrameLayout getContentView(AppCompatActivity appCompatActivity) {
        return appCompatActivity.findViewById(king.dominic.jlibrary.R.id.content_group);
    }

    // //////////////////////一般方法////////////////////

    /**
     * dp转px
     *
     * @param context
     * @param value   dp
     * @return px
     */
    public static int dip2px(Context context, float value) {
        // Rounds half up for positive values. Example: 10 dp at density 1.5 gives 15.0 + 0.5 =
        // 15.5, truncated to 15; at density 2.0 it gives 20. Negative inputs truncate toward zero
        // instead.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * px转dp
     *
     * @param context
     * @param value   px
     * @return dp
     */
    public static int px2dip(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding. Example: 45 px at density 3.0 gives 15.0 +
        // 0.5, truncated to 15.
        return (int) (value / scale + 0.5f);
    }

    /**
     * 获取ResourceId
     *
     * @param name       资源名
     * @param defType    资源类型
     * @param useAndroid 是否使用android包
     * @return
     */
    public static int getResourceId(Context context, String name, String defType, boolean useAndroid) {
        // getIdentifier returns 0 when no resource has that name and type in the chosen package.
        // Callers must treat 0 as not found.
        String pkg = useAndroid ? "android" : context.getPackageName();
        return context.getResources().getIdentifier(name, defType, pkg);
    }

    /**
     * 获取应用颜色Id
     *
     * @return
     */
    public static int getAppColorId(Context context, String name) {
        return getResourceId(context, name, "color", false);
    }

    /**
     * 获取应用图标id
     *
     * @return
     */
    public static int getAppDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable", false);
    }

    /**
     * 获取应用图标id
     *
     * @return
     */
    public static int getAppMipmapId(Context context, String name) {
        return getResourceId(context, name, "mipmap", false);
    }

    /**
     * 关闭软键盘
     *
     * @param activity
     */
    public static void closeSoftKeyboard(Activity activity) {
        // peekDecorView returns null when the window has no decor yet. In that case there is no
        // window token, and the method does nothing.
        if (activity == null) {
            return;
        }
        // peekDecorView is used so that closing the keyboard never creates the decor view as a
        // side effect.
        View peekDecorView = activity.getWindow().peekDecorView();
        if (peekDecorView != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputmanger != null) {
                inputmanger.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示键盘
     *
     * @param ed
     */
    public static void showSoftKeyboard(EditText ed) {
        // The field is made focusable and focused first, because showSoftInput works only for the
        // view that currently has input focus.
        ed.setFocusable(true);
        ed.setFocusableInTouchMode(true);
        ed.requestFocus();

        InputMethodManager imm = (InputMethodManager) ed.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(ed, 0);
        }
    }


    public static int getUIHeight(OriginActivity activity) {
        WindowAttribute windowAttribute = activity.getWindowAttribute();
        // An overlaying status bar takes no space. Otherwise the system status-bar height is
        // subtracted, whether or not the placeholder is visible.
        int statusBarHeight = windowAttribute.statusBarAttribute.overLayout ? 0 : getStatusBarHeight(activity);
        // Starts from the static height cached by initWindowSize. When that has not run, this
        // starts at 0 and the result is negative.
        int uiHeight = WindowUtil.height - statusBarHeight;
        int titleHeight = 0;
        if (windowAttribute.titleBarAttribute.useDefault) {
            // With useDefault, the platform ActionBar is measured (getActionBar, not the support
            // bar). Before layout its height is 0.
            titleHeight = activity.getActionBar() == null ? 0 : activity.getActionBar().getHeight();
        } else {
            // An overlaying or hidden title bar takes no space. Otherwise the stored height is in
            // dp and converted to pixels.
            float dip = windowAttribute.titleBarAttribute.overLayout || windowAttribute.titleBarAttribute.hide ? 0 : windowAttribute.titleBarAttribute.height;
            titleHeight = dip2px(activity, dip);
        }
        uiHeight -= titleHeight;
        // Example: height 1920, status 72 px, title 50 dp at density 3.0 (150 px), navigation
        // showDefault true (0) gives 1920 - 72 - 150 - 0 = 1698.
        uiHeight -= getNavigationBarAttributeHeight(activity);
        return uiHeight;
    }


    /**
     * 窗口属性
     */
    public static class WindowAttribute {
        /**
         * Defaults shared by every WindowAttribute. The title height is in dp and the text size in
         * sp.
         */
        private static final int TITLE_BAR_DEFAULT_HEIGHT = 50;
        private static final int TEXT_DEFAULT_COLOR = 0xFFFFFFFF;
        private static final float TEXT_DEFAULT_SIZE = 20f;
        /**
         * Not final: setTextActionDefaultColor and setTextActionDefaultSize change it for every
         * TextAction. TextAction reads it on each call, so items bound later, or rebound through
         * notifyRightAction, pick up the new value.
         */
        private static int TEXT_ACTION_DEFAULT_COLOR = 0xFFFFFFFF;
        private static float TEXT_ACTION_DEFAULT_SIZE = 14f;
        private static final int BOTTOM_LINE_DEFAULT_COLOR = 0xffcccccc;

        private static final int DEFAULT_LAYOUT_ID = king.dominic.jlibrary.R.layout.layout_linearlayout_content;

        public static void setTextActionDefaultColor(int color) {
            TEXT_ACTION_DEFAULT_COLOR = color;
        }

        public static void setTextActionDefaultSize(float size) {
            TEXT_ACTION_DEFAULT_SIZE = size;
        }


        private final AppCompatActivity activity;

        private View window;//整个window的内容
        /**
         * Must be set to true by the caller once the frame from setContentView is in place. The
         * live-update setters in the outer class check it before touching any view.
         */
        public boolean initContentView = false;
        //状态栏
        private StatusBarAttribute statusBarAttribute;

        //标题栏
        private TitleBarAttribute titleBarAttribute;
        private NavigationBarAttribute navigationBarAttribute;

        //内容
        public int contentLayoutResourceId;
        /**
         * Takes precedence over contentLayoutResourceId in setContentView. Because it is kept, a
         * second build moves this same view into the new frame.
         */
        public View contentView;

        /**
         * Each sub-attribute reads the activity's resources in its constructor, so the activity
         * field must be assigned first. The activity must also be able to resolve colorPrimary and
         * colorPrimaryDark in its package.
         */
        public WindowAttribute(AppCompatActivity activity) {
            this.activity = activity;
            statusBarAttribute = new StatusBarAttribute(this);
            titleBarAttribute = new TitleBarAttribute(this);
            navigationBarAttribute = new NavigationBarAttribute(this);
        }

        public WindowAttribute(AppCompatActivity activity, @LayoutRes int layoutID) {
            this(activity);
            contentLayoutResourceId = layoutID;
        }

        public StatusBarAttribute getStatusBarAttribute() {
            return statusBarAttribute;
        }

        /**
         * Replacing an attribute affects only later builds and later calls. A frame that is
         * already built keeps what was applied to it.
         */
        public void setStatusBarAttribute(@NonNull StatusBarAttribute statusBarAttribute) {
            this.statusBarAttribute = statusBarAttribute;
        }

        public TitleBarAttribute getTitleBarAttribute() {
            return titleBarAttribute;
        }

        public void setTitleBarAttribute(@NonNull TitleBarAttribute titleBarAttribute) {
            this.titleBarAttribute = titleBarAttribute;
        }

        public NavigationBarAttribute getNavigationBarAttribute() {
            return navigationBarAttribute;
        }

        public void setNavigationBarAttribute(@NonNull NavigationBarAttribute navigationBarAttribute) {
            this.navigationBarAttribute = navigationBarAttribute;
        }

        public int getContentLayoutResourceId() {
            return contentLayoutResourceId;
        }

        public void setContentLayoutResourceId(int contentLayoutResourceId) {
            this.contentLayoutResourceId = contentLayoutResourceId;
        }

        /**
         * 创建TitleBarAttribute
         */
        public TitleBarAttribute createTitleBarAttribute() {
            // The TitleBarAttribute constructor is private, so this is how callers get a fresh one
            // bound to this window. It is not installed until setTitleBarAttribute is called.
            return new TitleBarAttribute(this);
        }
    }

    /**
     * Stored title bar state. The left and right lists mirror the live action panels when the add
     * and remove helpers in the outer class are used.
     */
    public static class TitleBarAttribute {
        private final WindowAttribute windowAttribute;

        public boolean overLayout = false;//标题栏是否浮动布局

        /**
         * Makes getUIHeight measure the platform ActionBar instead of the height field.
         */
        public boolean useDefault = false;
        public boolean hide = false;//是否显示（标题及其菜单）
        public boolean showBottomLine = false;//底部线
        public int bottomLineColor = WindowAttribute.BOTTOM_LINE_DEFAULT_COLOR;
        public int bottomLineHeightPx = 1;
        /**
         * In dp. getUIHeight converts it with dip2px, while setTitleBar does not apply it to the
         * view.
         */
        public int height = WindowAttribute.TITLE_BAR_DEFAULT_HEIGHT;//默认标题栏高度
        public Drawable background;//标题栏背景
        public int layoutResourceId;//标题栏布局id(标题配置)
        private ArrayList<Action> left;//左边Action
        private ArrayList<Action> right;//右边Action
        private TextAttribute centerTextAttribute;//标题属性

        /**
         * The default background is the app's colorPrimary and the default layout is
         * item_title_bar, which must contain the left, right, center and title views that the
         * outer class looks up.
         */
        private TitleBarAttribute(WindowAttribute attribute) {
            this.windowAttribute = attribute;
            background = new ColorDrawable(getTitleBarColor(windowAttribute.activity));
            layoutResourceId = king.dominic.jlibrary.R.layout.item_title_bar;
            centerTextAttribute = new TextAttribute();

        }


        public TextAttribute getCenterTextAttribute() {
            return centerTextAttribute;
        }

        public void setCenterTextAttribute(TextAttribute centerTextAttribute) {
            this.centerTextAttribute = centerTextAttribute;
        }

        /**
         * The list is created on first use. Duplicates are allowed, and each add produces another
         * item view.
         */
        private void addLeft(Action action) {
            if (left == null) {
                left = new ArrayList<>();
            }
            left.add(action);
        }

        private boolean removeLeft(Action action) {
            // Returns false for a null action or an empty list without touching the list;
            // otherwise it removes the first equal entry.
            return !((left == null || left.isEmpty()) || action == null) && left.remove(action);
        }

        private boolean removeRight(Action action) {
            return !((right == null || right.isEmpty()) || action == null) && right.remove(action);
        }

        private void addRight(Action action) {
            if (right == null) {
                right = new ArrayList<>();
            }
            right.add(action);
        }

        private void removeAllLeft() {
            if (left != null) {
                left.clear();
            }
        }

        private void removeAllRight() {
            if (right != null) {
                right.clear();
            }
        }

        /**
         * Membership uses equals, the same comparison findActionView uses on item tags.
         */
        private boolean containsRightAction(Action action) {
            return right != null && right.contains(action);
        }


        /**
         * 图片Action的抽象类（自适应图标）
         */
        public abstract static class ImageAction implements Action {

            /**
             * An icon-only base: it has no text, a 50 dp icon size and no badge, so subclasses
             * supply src() and click().
             */
            @Override
            public CharSequence text() {
                return null;
            }

            @Override
            public ColorStateList textColor() {
                return null;
            }

            @Override
            public float size_dp() {
                return 50f;
            }

            @Override
            public Drawable background() {
                return null;
            }

            @Override
            public int imgResId() {
                return -1;
            }

            @Override
            public int backgroundResId() {
                return -1;
            }

            @Override
            public ActionPoint point() {
                return null;
            }
        }

        /**
         * 文本的Action的抽象类
         */
        public abstract static class TextAction implements Action {


            /**
             * A text-only base: there is no drawable or resource id, so notifyActionIcon hides the
             * icon. Subclasses supply text() and click().
             */
            @Override
            public ColorStateList textColor() {
                return ColorStateList.valueOf(WindowAttribute.TEXT_ACTION_DEFAULT_COLOR);
            }

            @Override
            public float size_dp() {
                return WindowAttribute.TEXT_ACTION_DEFAULT_SIZE;
            }

            @Override
            public Drawable src() {
                return null;
            }

            @Override
            public Drawable background() {
                return null;
            }

            @Override
            public int imgResId() {
                return -1;
            }

            @Override
            public int backgroundResId() {
                return -1;
            }

            @Override
            public ActionPoint point() {
                return null;
            }
        }

        /**
         * Binding contract for one title-bar item. A resource id of -1 means unset, and a null
         * point() means no badge.
         */
        public interface Action {
            CharSequence text();

            ColorStateList textColor();

            float size_dp();


            Drawable src();

            Drawable background();

            int imgResId();

            int backgroundResId();

            View.OnClickListener click();

            ActionPoint point();
        }

        /**
         * 数字标识
         */
        public static class ActionPoint {
            public boolean isShowNumber;//是否显示数字
            public int maxCount;//最大显示数字
            public int count;//显示数字
            public float pointSize;//标识高度
            public float textSize;//文字大小
            public float left;//左边距
            public float top;//顶边距
            public float right;//右边距
            public float bottom;//底边距
            public Drawable background;//背景

            /**
             * Copies every Builder field. The public fields can still be changed afterwards and
             * rebound through notifyRightAction.
             */
            private ActionPoint(Builder builder) {
                isShowNumber = builder.isShowNumber;
                maxCount = builder.maxCount;
                count = builder.count;
                pointSize = builder.pointSize;
                textSize = builder.textSize;
                left = builder.left;
                top = builder.top;
                right = builder.right;
                bottom = builder.bottom;
                background = builder.background;
            }

            public static final class Builder {
                /**
                 * Builder defaults: numbers shown, clamped at 99. With count 0, the badge stays
                 * hidden until a positive count is set.
                 */
                private boolean isShowNumber = true;//是否显示数字
                private int maxCount = 99;//最大显示数字
                private int count = 0;//显示数字
                private float pointSize = 0f;//标识直径
                private float textSize = 0f;//文字大小
                private float left = 0f;//左边距
                private float top = 0f;//顶边距
                private float right = 0f;//右边距
                private float bottom = 0f;//底边距
                private Drawable background;//背景

                public Builder() {
                }

                public Builder isShowNumber(boolean val) {
                    isShowNumber = val;
                    return this;
                }

                public Builder maxCount(int val) {
                    maxCount = val;
                    return this;
                }

                public Builder count(int val) {
                    count = val;
                    return this;
                }

                public Builder pointSize(float val) {
                    pointSize = val;
                    return this;
                }

                public Builder textSize(float val) {
                    textSize = val;
                    return this;
                }

                public Builder left(float val) {
                    left = val;
                    return this;
                }

                public Builder top(float val) {
                    top = val;
                    return this;
                }

                public Builder right(float val) {
                    right = val;
                    return this;
                }

                public Builder bottom(float val) {
                    bottom = val;
                    return this;
                }

                public Builder background(Drawable val) {
                    background = val;
                    return this;
                }

                public ActionPoint build() {
                    return new ActionPoint(this);
                }
            }
        }
    }


    /**
     * 标题栏属性
     */
    public static class TextAttribute {
        /**
         * text, color and size are package-private, so code outside this package must use the
         * accessors. Size is in sp.
         */
        CharSequence text = "标题";//默认标题
        ColorStateList color = ColorStateList.valueOf(WindowAttribute.TEXT_DEFAULT_COLOR);
        float size = WindowAttribute.TEXT_DEFAULT_SIZE;//sp
        /**
         * When non-null, setCenter and setCustomCenter place this view in the center panel instead
         * of the title text.
         */
        public View custom;//如果自定义其他Action //如果设置了,则忽略上述所有属性

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public ColorStateList getColor() {
            return color;
        }

        public void setColor(ColorStateList color) {
            this.color = color;
        }

        public void setColor(int color) {
            this.color = ColorStateList.valueOf(color);
        }

        public float getSize() {
            return size;
        }

        public void setSize(float size) {
            this.size = size;
        }
    }

    /**
     * 系统状态栏属性
     */
    public static class StatusBarAttribute {
        private final WindowAttribute windowAttribute;
        public int height;//高度
        public Drawable background;//背景
        public boolean showBlack = false;//显示的内容是否为黑
        public boolean overLayout = false;//全部覆盖

        private StatusBarAttribute(WindowAttribute windowAttribute) {
            this.windowAttribute = windowAttribute;
            background = new ColorDrawable(getStatusBarColor(windowAttribute.activity));
            // Below API 19 the placeholder collapses to 0, because the window cannot be
            // translucent there and the system bar already takes its own space.
            height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? getStatusBarHeight
                    (windowAttribute.activity) : 0;
        }
    }

    /**
     * 底部虚拟键盘属性
     */
    public static class NavigationBarAttribute {
        private final WindowAttribute windowAttribute;
        /**
         * True keeps the system navigation bar untouched. False makes setContentView add the
         * translucent flag and size and colour the placeholder.
         */
        public boolean showDefault = true;//默认显示虚拟键盘
        public int height;//高度
        private int background;//背景

        private NavigationBarAttribute(WindowAttribute windowAttribute) {
            this.windowAttribute = windowAttribute;
            // Resolves to the public Activity overload of getNavigationBarHeight, so the value is
            // the real-size difference on API 17 and above.
            height = getNavigationBarHeight(windowAttribute.activity);
            background = getNavigationBarColor(windowAttribute.activity);
        }
    }
}
