// The "jsHandler" object AppWebView gives
// its pages. No page of the app calls into it, so it offers no methods.
package com.talretra.englishdictumstory.view;

public class JsBridge {
    /**
     * The web view this object is given to, held for as long as the bridge lives.
     */
    private final AppWebView webView;

    public JsBridge(AppWebView webView) {
        this.webView = webView;
    }
}
