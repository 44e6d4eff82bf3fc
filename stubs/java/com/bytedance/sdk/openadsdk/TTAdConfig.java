// Stand-in for the Pangle (Toutiao) SDK: answers "no ad"; written for this app's callers.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) { return this; }

        /**
         * The app id is discarded here.
         */
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
