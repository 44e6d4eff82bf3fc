// Stand-in for Google Mobile Ads (names as this app uses them): answers "no ad"; written for this app's callers.
package com.google.android.gms.ads.reward;

/** Rewarded video listener; a() loaded, a(int) failed, d() closed. */
public interface d {
    void a(b_2 reward);
    void a();
    void b();
    void c();
    void d();
    void a(int errorCode);
    void e();
    void f();
}
