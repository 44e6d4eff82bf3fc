/*
 * Carries the application object into AppComponent.Builder, which refuses to build without a
 * module.
 */
package com.talretra.englishdictumstory.common;

public class AppModule {
    private final MyApplication application;
    public AppModule(MyApplication application) {
        this.application = application;
    }
}
