/*
 * Fragment base that creates web views, caches them by a string key, and destroys every cached
 * view in onDestroy. Each view gets a WebViewClient that forwards page and error events to
 * overridable hooks. JavaScript calls registered before the first page finishes are queued by
 * function name and run once on the first finished page of any view; later calls run at once.
 * While animable is set, new views start invisible and fade in on their first finished page.
 * Helpers configure zoom, cache mode by connectivity, and JavaScript with an interface object, and
 * load HTML strings.
 */
package king.dominic.jlibrary.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import king.dominic.jlibrary.util.HttpUtil;
import king.dominic.jlibrary.util.JSInterface;
import king.dominic.jlibrary.view.OriginWebView;

/**
 * @script WebView片段
 */

public class OriginWebFragment extends OriginPermissionFragment {

	public void setAnimable( boolean animable ) {
		// With no view given, only the flag changes; existing views keep their current visibility.
		setAnimable( null , animable );
	}

	/**
	 * Makes webView visible immediately; the flag affects only views created later and their first
	 * page finish.
	 */
	public void setAnimable( WebView webView , boolean animable ) {
		if (webView != null) {
			webView.setVisibility( View.VISIBLE );
		}
		this.animable = animable;
	}

	protected OriginWebView getWebView() {
		// The default key is the class's simple name, so repeated calls return the same view.
		return getWebView( this.getClass().getSimpleName() );
	}

	protected OriginWebView getWebView( final String key ) {
		if (webViews == null) {
			webViews = new HashMap <>();
		}
		// A cached view is returned as it is. The current animable flag and client setup are
		// applied only when a view is first built.
		if (webViews.containsKey( key )) {
			return webViews.get( key );
		}
		final OriginWebView w = new OriginWebView( getActivity() );
		if (animable) {
			w.setVisibility( View.INVISIBLE );
		}
		w.setHorizontalScrollBarEnabled( false );//水平不显示小方块
		w.setVerticalScrollBarEnabled( false );//垂直不显示小方块
		w.setWebViewClient( new WebViewClient() {
			@Override
			public void onPageFinished( WebView view , String url ) {
				super.onPageFinished( view , url );

				// pageFinished runs on every load; a view hidden at its creation fades in on its own
				// first finished page; the rest runs only once per fragment, on the first finished
				// page of any view.
				pageFinished( view , url );

				// The fade runs only while the view is still INVISIBLE. If animable is turned off
				// before that, the view stays hidden until something else makes it visible.
				if (animable && w.getVisibility() == View.INVISIBLE) {
					Animation fadeIn = AnimationUtils.loadAnimation( getContext() , android.R.anim.fade_in );
					w.startAnimation( fadeIn );
					w.setVisibility( View.VISIBLE );
				}
				if (!waitingForFirstPage) {
					return;
				}
				waitingForFirstPage = false;
				firstPageFinished = true;
				if (mFinishedCallJavascriptMethod != null) {
					for (String functionName : mFinishedCallJavascriptMethod.keySet()) {
						// Queued calls run on w, the view whose page finished first, which is not
						// necessarily the view passed to addFinishedCallJavascriptMethod.
						JSInterface.callJavascriptMethod( w , functionName , mFinishedCallJavascriptMethod.get( functionName ) );
					}
					// Cleared so that a later queue, if it were filled, cannot replay these calls.
					mFinishedCallJavascriptMethod.clear();
				}
			}

			@Override
			public void onReceivedSslError( WebView view , SslErrorHandler handler , SslError error ) {
				// A hook that returns true takes over. Otherwise the WebViewClient default runs,
				// which cancels the load.
				if(onReceivedSslErrorListener(view, handler, error)) {
					return;
				}
				super.onReceivedSslError( view , handler , error );
			}

			@Override
			public void onReceivedHttpError( WebView view , WebResourceRequest request , WebResourceResponse errorResponse ) {
				if(onReceivedHttpErrorListener(view, request, errorResponse)) {
					return;
				}
				super.onReceivedHttpError( view , request , errorResponse );
			}

			// The WebResourceError overload is delivered only from API 23, which is what TargetApi
			// declares.
			@TargetApi( Build.VERSION_CODES.M )
			@Override
			public void onReceivedError( WebView view , WebResourceRequest request , WebResourceError error ) {
				if(onReceivedErrorListener(view, request, error)) {
					return;
				}
				super.onReceivedError( view , request , error );
			}

			@Override
			public void onPageStarted( WebView view , String url , Bitmap favicon ) {
				super.onPageStarted( view , url , favicon );
				pageStarted( view , url , favicon );
			}
		} );

		webViews.put( key , w );
		return w;
	}

	public void addFinishedCallJavascriptMethod( WebView webView , String functionName , String... params ) {
		if (firstPageFinished) {
			// Once any page has finished, the call goes straight to the given view.
			JSInterface.callJavascriptMethod( webView , functionName , params );
		} else {
			if (mFinishedCallJavascriptMethod == null) {
				mFinishedCallJavascriptMethod = new HashMap <>();
			}
			// Keyed by function name, so registering the same function twice before the first page
			// keeps only the last parameters.
			mFinishedCallJavascriptMethod.put( functionName , params );
		}
	}

	protected void removeWebView( String key ) {
		// Unknown keys are ignored. The view is destroyed before its entry is removed, so it is
		// never handed out again.
		if (!webViews.containsKey( key )) {
			return;
		}
		OriginWebView w = webViews.get( key );
		onDestroyWebView( w );
		webViews.remove( key );
	}

	/**
	 * 1.隐藏缩放按钮 <br/>
	 * 2.支持缩放 <br/>
	 * 3.使用内置缩放 <br/>
	 * 4.设置默认加载的可视范围是大视野范围
	 *
	 * @param webSet setting
	 */
	public void setWebZoom( WebSettings webSet ) {
		webSet.setDisplayZoomControls( false );// 隐藏缩放按钮。
		webSet.setSupportZoom( true );// 支持缩放
		webSet.setBuiltInZoomControls( true );// 可缩放
		webSet.setUseWideViewPort( true );
		webSet.setLoadWithOverviewMode( true );
	}

	@RequiresPermission( Manifest.permission.ACCESS_NETWORK_STATE )
	public void setNetworkCache( WebSettings webSet ) {
		int network = HttpUtil.checkConnect( getContext() );
		// A result of -1 from HttpUtil.checkConnect is treated as offline: cached content is used
		// even if expired, and the network is used only when there is none.
		if (network == -1) {      //没网设置
			//加载本地缓存
			webSet.setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );
		} else {
			webSet.setCacheMode( WebSettings.LOAD_DEFAULT );
			// Online, the normal cache rules apply, and the application cache is stored in the
			// app's cache directory.
			webSet.setAppCacheEnabled( true );
			webSet.setAppCachePath( getContext().getCacheDir().getAbsolutePath() );//设置缓存路径
		}
	}

	@SuppressLint( { "SetJavaScriptEnabled" , "JavascriptInterface" } )
	@RequiresPermission( Manifest.permission.ACCESS_NETWORK_STATE )
	public OriginWebView getWebView( Object object , String javascriptName ) {
		// javascriptName also serves as the cache key, so asking again with the same name returns
		// the same view and registers the interface on it again.
		OriginWebView w = getWebView( javascriptName );
		WebSettings webSet = w.getSettings();
		webSet.setJavaScriptEnabled( true );// 支持JavaScript
		w.addJavascriptInterface(object, javascriptName);
		return w;
	}

	protected void onDestroyWebView( WebView w ) {
		// The view is hidden and its children removed before destroy; after this the WebView must
		// not be used.
		w.getSettings().setBuiltInZoomControls( true );
		w.setVisibility( View.GONE );
		w.removeAllViews();
		w.destroy();
	}

	@Override
	public void onDestroy() {
		// webViews stays null when no view was ever requested. Destroyed views remain in the map.
		if (webViews != null) {
			for (WebView w : webViews.values()) {
				onDestroyWebView( w );
			}
		}
		super.onDestroy();
	}

	public static void loadHtml( WebView w , String html ) {
		// The HTML is loaded with an empty base URL, declared as text/html in utf-8, and with no
		// history URL.
		w.loadDataWithBaseURL( "" , html , "text/html" , "utf-8" , null );
	}

	private boolean onReceivedHttpErrorListener( WebView view , WebResourceRequest request , WebResourceResponse errorResponse ) {
		return false;
	}

	protected boolean onReceivedErrorListener( WebView view , WebResourceRequest request , WebResourceError error ) {
		return false;
	}

	protected boolean onReceivedSslErrorListener( WebView view , SslErrorHandler handler , SslError error ) {
		return false;
	}

	/**
	 * Called on every finished load, before the fade-in and the first-page queue run.
	 */
	protected void pageFinished( WebView view , String url ) {}

	protected void pageStarted( WebView view , String url , Bitmap favicon ) {}

	/**
	 * Flags are per fragment, not per view: only the first page finish across all views runs the
	 * queue.
	 */
	private boolean waitingForFirstPage = true;
	/**
	 * Always flips together with waitingForFirstPage, so one is the opposite of the other.
	 */
	private boolean firstPageFinished = false;

	/**
	 * Maps a function name to its pending parameters. It is null until the first call is queued.
	 */
	private HashMap <String, String[]> mFinishedCallJavascriptMethod;

	/**
	 * Defaults to true, so views are created hidden unless setAnimable turns this off first.
	 */
	private boolean animable = true;

	/**
	 * Created on the first getWebView call and keyed by caller-chosen names.
	 */
	private Map <String, OriginWebView> webViews;
}
