// Stand-in for the Kuaishou SDK: answers "no ad"; written for this app's callers.
package com.kwad.sdk.api;

public class SdkConfig {
    public static class Builder {
        public Builder appId(String appId) { return this; }

        public Builder showNotification(boolean show) { return this; }

        public Builder debug(boolean debug) { return this; }

        /**
         * All settings are discarded here.
         */
        public SdkConfig build() { return new SdkConfig(); }
    }
}
