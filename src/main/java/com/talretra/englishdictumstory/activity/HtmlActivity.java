/*
 * Shows web content in a WebView screen. Three launchers pack a URL, an inline HTML string or an
 * asset file name into the intent extras. onCreate finds the views and installs logging and
 * full-screen video handlers, then calls applyIntentExtras, which sizes the status-bar
 * placeholder, applies margins and loads the content. A page's full-screen video is laid over the
 * whole window, with rotation and scroll restored on exit, and back steps through web history
 * before closing.
 */
package com.talretra.englishdictumstory.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretra.englishdictumstory.R;
import com.talretra.englishdictumstory.ads.AdDispatcher;
import com.talretra.englishdictumstory.ads.AdLoader;
import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.data.ActivityHelper;
import com.talretra.englishdictumstory.data.AssetFileUtil;
import com.talretra.englishdictumstory.data.DisplayUtil;
import com.talretra.englishdictumstory.view.AppWebView;
import com.xiaotian.util.UtilNotNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HtmlActivity extends BaseActivity implements AppWebView.ErrorListener {

	AppWebView webView;
	RelativeLayout headerView;
	ImageButton backButton;
	TextView titleView;
	View statusBarHolder;

	private FrameLayout customViewContainer;
	/**
	 * Kept from showCustomView so hideCustomView can tell the WebView that full-screen mode has
	 * ended.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	private FrameLayout.LayoutParams fullscreenParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Black overlay for full-screen video; onTouchEvent returns true, so touches the video view
	 * does not take are consumed here instead of reaching the page and header underneath.
	 */
	static class FullscreenContainer extends FrameLayout {
		public FullscreenContainer(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}
	}

	/**
	 * Non-null exactly while a full-screen view is attached; showCustomView and hideCustomView use
	 * it as their guard.
	 */
	private View customView;

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		// Attaching to the window's decor view puts the container above the whole layout, header
		// included, rather than inside the WebView.
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		customViewContainer = new FullscreenContainer(this);
		customViewContainer.addView(view, fullscreenParams);
		decor.addView(customViewContainer, fullscreenParams);
		customView = view;
		// Passing false sets FLAG_FULLSCREEN and hides the status bar while the video is up,
		// because the mask in setFullscreen touches only that bit; hideCustomView passes true,
		// which writes 0 and clears it.
		setFullscreen(false);
		customViewCallback = callback;
	}

	private void setFullscreen(boolean enabled) {
		int flags = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Flips the requested orientation from what the current configuration reports, so one call
	 * rotates into landscape when a video opens and back when it closes; exceptions leave
	 * orientation unchanged.
	 */
	private void toggleOrientation(){
		try {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				//切换为横向
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}else {
				//切换为竖向
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception ex) {
		}
	}

	private void hideCustomView() {
		if (customView == null) {
			return;
		}

		// The flag is cleared and the container detached before the fields are nulled and the
		// WebView is told, so a later showCustomView starts from a clean state.
		setFullscreen(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(customViewContainer);
		customViewContainer = null;
		customView = null;
		customViewCallback.onCustomViewHidden();

		webView.setVisibility(View.VISIBLE);
	}

	public static void startActivity(Activity startingActivity, String url) {
		Intent intent = new Intent(startingActivity, HtmlActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("presentStatusBar", true);
		intent.putExtras(bundle);
		startingActivity.startActivity(intent);
	}

	/**
	 * Non-fullscreen mode keeps the status bar and adds 20 dp side margins; the top margin travels
	 * under the key topRight as 0 px, which applyIntentExtras skips because only values above 0
	 * are applied.
	 */
	public static void startActivity(Activity startingActivity, String html, boolean fullscreen) {
		Intent intent = new Intent(startingActivity, HtmlActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("html", html);
		if (!fullscreen) {
			bundle.putBoolean("presentStatusBar", true);
			bundle.putInt("marginLeft", DisplayUtil.dpToPx(startingActivity, 20));
			bundle.putInt("marginRight", DisplayUtil.dpToPx(startingActivity, 20));
			bundle.putInt("topRight", DisplayUtil.dpToPx(startingActivity, 0));
		}
		intent.putExtras(bundle);
		startingActivity.startActivity(intent);
	}

	public static void launchAsset(Activity startingActivity, String assetFileName) {
		Intent intent = new Intent(startingActivity, HtmlActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("assetFileName", assetFileName);
		bundle.putBoolean("presentStatusBar", true);
		intent.putExtras(bundle);
		startingActivity.startActivity(intent);
	}

	/**
	 * Missing extras end the activity at once. Otherwise the status-bar placeholder and webView
	 * margins are set first, then exactly one content source is loaded in the order html, url,
	 * assetFileName; if none is present the view stays empty.
	 */
	public void applyIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		boolean presentStatusBar = bundle.getBoolean("presentStatusBar", false);
		LinearLayout.LayoutParams layoutParams;
		// On Lollipop and later the status bar turns white and the placeholder view takes its
		// height, so content starts below it.
		if (presentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DisplayUtil.setStatusBarColor(getActivity(), Color.WHITE);
			int statusHeight = DisplayUtil.getStatusBarHeight(getActivity());
			layoutParams = (LinearLayout.LayoutParams) statusBarHolder.getLayoutParams();
			layoutParams.height = statusHeight;
			statusBarHolder.setLayoutParams(layoutParams);
		}
		layoutParams = null;
		// A default of -1 marks an absent key and only values above 0 apply; the shared params
		// object means setLayoutParams runs at most once, e.g. 20 dp left and right with top 0
		// gives one call setting two margins.
		int marginLeft = bundle.getInt("marginLeft", -1);
		if (marginLeft > 0) {
			layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
			layoutParams.leftMargin = bundle.getInt("marginLeft");
		}
		int marginRight = bundle.getInt("marginRight", -1);
		if (marginRight > 0) {
			if (layoutParams == null) {
				layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
			}
			layoutParams.rightMargin = bundle.getInt("marginRight");
		}
		int topMargin = bundle.getInt("topRight", -1);
		if (topMargin > 0) {
			if (layoutParams == null) {
				layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
			}
			layoutParams.topMargin = bundle.getInt("topRight");
		}
		if (layoutParams != null) {
			webView.setLayoutParams(layoutParams);
		}
		// 说明是自定义的网页内容
		if (UtilNotNull.check(bundle.getString("html"))) {
			webView.getSettings().setDefaultFontSize(DisplayUtil.spToPx(getActivity(), 16));
			try {
				// loadData with no encoding expects percent-encoded text, and URLEncoder turns
				// spaces into '+', which would show literally, so they become %20; for example 'a
				// b' becomes 'a+b' and then 'a%20b'.
				webView.loadData(URLEncoder.encode(bundle.getString("html"), "UTF-8").replace("+", "%20"), "text/html; charset=UTF-8", null);
			} catch (UnsupportedEncodingException ex) {
				webView.loadData(bundle.getString("html"), "text/html; charset=UTF-8", null);
			}
		}
		// 说明网络页
		else if (UtilNotNull.check(bundle.getString("url"))) {
			webView.getSettings();
			webView.loadUrl(bundle.getString("url"));
		} else if (UtilNotNull.check(bundle.getString("assetFileName"))) {
			webView.getSettings();
			String content = AssetFileUtil.readAsset(getAssets(), bundle.getString("assetFileName"));
			webView.loadDataWithBaseURL(null, content, "text/html; charset=UTF-8", null, null);
		}
	}

	@Override
	public void onError(int error) {
		Logger.log("AppWebView->onError:" + error);
	}

	/**
	 * Walks back through the WebView's history first and leaves the screen only when there is
	 * nothing to go back to.
	 */
	@Override public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Closes the screen straight away, without walking the web history the way the system back key
	 * does.
	 */
	public void onClickBack(View v) {
		finish();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		ActivityHelper.setupActivity(this);

		// These lookups must come before applyIntentExtras, which reads statusBarHolder and
		// webView.
		statusBarHolder = findViewById(R.id.v_status_holder);
		titleView = findViewById(R.id.tv_title);
		webView = findViewById(R.id.webView);
		headerView = findViewById(R.id.rl_header_view);
		backButton = findViewById(R.id.btn_back);

		//WebView 使用注意
		//错误代码
		//onReceivedError				当加载资源和页面时发生错误，包括找不到服务，主机查询失败，连接超时
		//onReceivedHttpError			接收和处理HTTP错误，如404错误
		//onReceivedSslError			当服务器报岀SSL错误时被调用。如果应用程序继承了该方法，则应用程序需要决定是否取消连接或者继续。默认的行为是 取消连接。
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				Logger.log("网页视图: onReceivedError");
			}
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				Logger.log("网页视图: onReceivedHttpError");
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				Logger.log("网页视图: onReceivedSslError");
			}
		});
		webView.setErrorListener(this);
		// Network images stay blocked until onProgressChanged sees progress 100, so the page text
		// loads before images are fetched.
		webView.getSettings().setBlockNetworkImage(true);
		webView.setWebChromeClient(new WebChromeClient() {
			int scrollX, scrollY;
			private void restoreScroll() {
				webView.scrollTo(scrollX, scrollY);
			}
			private void setTitleText(String title) {
				titleView.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress >= 100) {
					view.getSettings().setBlockNetworkImage(false);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				runOnUiThread(() -> setTitleText(title));
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// 展示自定义的View
				toggleOrientation();
				showCustomView(view, callback);
				webView.setKeepScreenOn(true);
				scrollX = webView.getScrollX();
				scrollY = webView.getScrollY();
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				// 隐藏自定义的View
				toggleOrientation();
				hideCustomView();
				webView.setKeepScreenOn(false);
				// Restoring through post defers the scroll until the WebView has been laid out
				// again after the overlay is removed.
				webView.post(this::restoreScroll);
				super.onHideCustomView();
			}

			@Override
			public View getVideoLoadingProgressView() {// 视频加载时进程加载条
				FrameLayout frameLayout = new FrameLayout(HtmlActivity.this);
				frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}
		});

		// Runs after both clients and the error listener are installed, so the first load already
		// goes through them.
		applyIntentExtras();

		if (AppConfig.getAdEnabled()) {
			AdDispatcher.showBanner(this, findViewById(R.id.fl0));
			new AdLoader(this, 5, 1, true);
		}
	}
}
