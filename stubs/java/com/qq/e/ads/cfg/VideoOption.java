// Stand-in for the Tencent GDT SDK: answers "no ad"; written for this app's callers.
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) { return this; }

        public Builder setAutoPlayPolicy(int policy) { return this; }

        public Builder setDetailPageMuted(boolean muted) { return this; }

        /**
         * All three settings are discarded here.
         */
        public VideoOption build() { return new VideoOption(); }
    }
}
