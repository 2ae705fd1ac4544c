/*
 * Shows a web page inside a fragment. onCreateView sets up the WebView from getWebView with
 * JavaScript, DOM storage, database, file access and app cache turned on. onViewCreated then loads
 * the URL taken from the host activity's intent. Back presses step through the page history before
 * leaving the fragment, and start builds the URL from STORE_WEB_URL plus the stored token.
 */
package king.dominic.dajichapan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.network.Constant.Url;
import king.dominic.jlibrary.view.OriginWebView;

public class WebFragment extends BaseFragment {

    private OriginWebView web;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The WebView itself is returned as the fragment's root view, so the inflater is used only
        // for its context.
        web = getWebView();
        web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Database files go in the application's cache directory, reached through the inflater's
        // context.
        settings.setDatabasePath(inflater.getContext()
                .getApplicationContext()
                .getCacheDir()
                .getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return web;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the extra named "url", the key start puts in its bundle; web was assigned in
        // onCreateView, which runs before this.
        Intent intent = getActivity().getIntent();
        String url = intent.getStringExtra("url");
        web.loadUrl(url);
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("中创优品");
    }

    @Override
    public boolean onBackPressedListener() {
        // Returning true consumes the back press; with no page history it returns false so the
        // caller handles it.
        if (web != null && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return false;
    }

    public static void start(BaseFragment fragment) {
        Bundle bundle = new Bundle();
        // The token is appended as is, directly after the token query key that ends STORE_WEB_URL.
        bundle.putString("url", Url.STORE_WEB_URL + UserManager.get(UserManager.TOKEN));
        fragment.startFragment(WebFragment.class, bundle);
    }
}
