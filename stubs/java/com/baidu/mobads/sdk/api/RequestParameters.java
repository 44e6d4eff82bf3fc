// Stand-in for the Baidu Mobads SDK: answers "no ad"; written for this app's callers.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        /**
         * Setters discard their values here.
         */
        public Builder setWidth(int width) { return this; }

        public Builder setHeight(int height) { return this; }

        public Builder downloadAppConfirmPolicy(int policy) { return this; }

        public RequestParameters build() { return new RequestParameters(); }
    }
}
