// The initializer AppComponent.init runs.
package com.talretra.englishdictumstory.common;

import android.app.Application;

/**
 * Builds the application-level initializer. MyApplication.onCreate does the app's set-up itself,
 * so this one only records that the component was initialised; it must never call
 * AppComponent.init again.
 */
public final class Builder {
    private Builder() {
    }

    /**
     * Returns a new initializer on every call. Its init writes one debug line with the package
     * name and nothing else, so running it twice only logs twice.
     */
    public static AppInitializer build() {
        return new AppInitializer() {
            @Override
            public void init(Application application) {
                Logger.log("AppComponent 初始化: " + application.getPackageName());
            }
        };
    }
}
