/*
 * Builds an AppInitializer from a required AppModule. The Builder rejects a null module in
 * setModule and a missing one in build, then passes itself to the private constructor. The
 * component's init hands the Application to the initializer returned by the package's own static
 * Builder.build().
 */
package com.talretra.englishdictumstory.common;

import android.app.Application;

public final class AppComponent implements AppInitializer {
    private AppComponent(Builder builder) {
        assert builder != null;
        bindModule(builder);
    }
    public static Builder builder() {
        return new Builder();
    }
    private void bindModule(Builder builder) {}
    @Override public void init(Application application) {
        com.talretra.englishdictumstory.common.Builder.build().init(application);
    }

    public static final class Builder {
        private Builder() {}
        private AppModule appModule;
        public AppInitializer build() {
            if (appModule == null) {throw new IllegalStateException("appModule must be set");}
            return new AppComponent(this);
        }
        public Builder setModule(AppModule module) {
            if (module == null) {throw new NullPointerException("appModule");}
            this.appModule = module;
            return this;
        }
    }
}
