// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads;

/** Banner listener; a() loaded, c() closed. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}

    public void a() {}

    public void b() {}

    public void c() {}

    public void d() {}
}
