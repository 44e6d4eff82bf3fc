/*
 * Configures a WebView subclass for the app's pages. Every constructor wraps the Context, then
 * initSettings enables JavaScript, DOM storage and file access, registers a JsBridge under the
 * name jsHandler, and installs chrome and page clients. Network images stay blocked until the
 * chrome client reports 100 percent progress. Load failures are funneled into one optional
 * ErrorListener as an int code, and scroll changes go to an optional ScrollListener. Both
 * listeners are read when each event happens, so they can be set or replaced after construction.
 */
package com.talretra.englishdictumstory.view;

import android.content.Context;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AppWebView extends WebView {
    private JsBridge jsHandler;

    /**
     * Only on API 21 and 22 is the view built on a context created from an empty Configuration; on
     * every other level the caller's Context passes through unchanged.
     */
    static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            context = context.createConfigurationContext(new Configuration());
        }
        return context;
    }

    public AppWebView(Context context) {
        super(wrapContext(context));
        initSettings();
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
        initSettings();
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
        initSettings();
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
        initSettings();
    }

    /**
     * Runs once from each constructor, after the superclass is built; the JsBridge is created
     * first so the same instance is both registered with JavaScript and returned by getJsHandler.
     */
    private void initSettings() {
        //初始化WebView交互类
        jsHandler = new JsBridge(this);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        final WebSettings settings = this.getSettings();
        //初始化WebView设置项

        //支持JS
        settings.setJavaScriptEnabled(true);
        //隐藏缩放工具
        settings.setSupportZoom(false);
        //设置显示缩放工具
        settings.setBuiltInZoomControls(true);
        //设置文字缩放百分比
        settings.setTextZoom(100);

        //开启数据库
        settings.setDatabaseEnabled(true);
        //设置允许访问文件
        settings.setAllowFileAccess(true);
        //启用或禁用DOM缓存
        settings.setDomStorageEnabled(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用或禁用缓存
        settings.setAppCacheEnabled(false);
        //允许保存表单数据，可用于登录
        settings.setSaveFormData(true);
        //设定默认处理编码的编码类型
        settings.setDefaultTextEncodingName("utf-8");
        //支持viewport
        settings.setUseWideViewPort(true);
        //设置支持Flash
        settings.setPluginState(WebSettings.PluginState.ON);
        //支持自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用或禁用HTML5 Geolocation API可以使用地理位置
        settings.setGeolocationEnabled(true);
        //启用或禁用WebView的概览模式
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //禁止加载图片
        settings.setBlockNetworkImage(true);
        //启用或禁用WebView的轻触模式
        settings.setLightTouchEnabled(false);
        //设置标准字体系列的字体名称，并将其用于WebView文本的显示
        settings.setStandardFontFamily("sans-serif");
        //设置固定字体系列的字体名称，并将其用于WebView文本的显示
        settings.setFixedFontFamily("monospace");
        //设置 WebView 上使用的默认字体大小。默认值为 16。
        settings.setDefaultFontSize(14);
        //禁止文件URL跨域访问
        settings.setAllowUniversalAccessFromFileURLs(false);
        //设置 MIXED_CONTENT_COMPATIBILITY_MODE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //接口调用
        addJavascriptInterface(jsHandler, "jsHandler");

        //ChromeClient
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Progress runs from 0 to 100, so this fires once the page reports fully loaded;
                // the captured settings object is the one from initSettings, and nothing in this
                // class blocks images again for later loads in this view.
                if (progress >= 100) {
                    //100%便允许网络访问資源，
                    settings.setBlockNetworkImage(false);
                }
            }

        });

        //WebClient
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // errorCode is the WebViewClient error value passed through unchanged; when no
                // listener is set the error is dropped.
                if (errorListener != null) {
                    errorListener.onError(errorCode);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (errorListener != null) {
                    // HTTP error responses have no WebView error code of their own, so they are
                    // reported as the fixed value -100, which lets a listener tell them apart from
                    // load errors.
                    errorListener.onError(-100);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (errorListener != null) {
                    // SSL errors are reported as -101, after the default handling in super has
                    // run.
                    errorListener.onError(-101);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        //以兼容模式加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //设置不进行安全服务检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
    }

    /**
     * Returns the bridge that page JavaScript reaches as window.jsHandler; it is set by
     * initSettings, so it is non-null for any constructed view.
     */
    public JsBridge getJsHandler() {
        return jsHandler;
    }

    private ScrollListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after every scroll position change; l and t are the new horizontal and vertical
        // offsets, oldl and oldt the previous ones.
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public static interface ScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Null until setErrorListener is called, so errors that arrive before then reach no listener.
     */
    private ErrorListener errorListener;

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public static interface ErrorListener {
        void onError(int errorCode);
    }

    /**
     * Passing null stops scroll forwarding.
     */
    public void setWebViewScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
}
