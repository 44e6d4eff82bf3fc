// Stand-in for the Kuaishou SDK: answers "no ad"; written for this app's callers.
package com.kwad.sdk.api;

public class KsScene {
    public static class Builder {
        /**
         * The position id is discarded here.
         */
        public Builder(long posId) {}

        public Builder adNum(int count) { return this; }

        public KsScene build() { return new KsScene(); }
    }
}
