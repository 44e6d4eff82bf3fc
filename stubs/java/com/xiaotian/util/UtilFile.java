// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.util;

/** Base class of the app's AssetFileUtil; it brings no members of its own. */
public class UtilFile {
    public UtilFile() {
    }
}
