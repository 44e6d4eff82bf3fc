// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.model;

/** Thrown when a cursor row cannot be turned into an entity. */
public class SQLException extends Exception {
    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
