// Stand-in for Google Mobile Ads: answers "no ad"; written for this app's callers.
package com.google.android.gms.ads.appopen;

/** App-open ad; used only as a field type. */
public class AppOpenAd {
}
