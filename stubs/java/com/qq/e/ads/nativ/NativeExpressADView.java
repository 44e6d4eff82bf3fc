// Stand-in for the Tencent GDT SDK: answers "no ad"; written for this app's callers.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/** An empty view; the stand-in never hands one out. */
public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void destroy() {}

    /**
     * Always null here.
     */
    public AdData getBoundData() { return null; }

    public void setMediaListener(NativeExpressMediaListener listener) {}

    public void preloadVideo() {}

    /**
     * Does nothing here; no render callback fires.
     */
    public void render() {}
}
