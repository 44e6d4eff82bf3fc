/*
 * Contract for a component that sets up state given the running Application.
 */
package com.talretra.englishdictumstory.common;

import android.app.Application;

public interface AppInitializer {
    void init(Application application);
}
