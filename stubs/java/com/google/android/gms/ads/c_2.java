// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

/** Ad listener for interstitial and native ads; a() loaded, a(int) failed, c() closed, e() clicked. */
public abstract class c_2 {
    public void a() {}

    public void a(int errorCode) {}

    public void b() {}

    public void c() {}

    public void d() {}

    public void e() {}
}
