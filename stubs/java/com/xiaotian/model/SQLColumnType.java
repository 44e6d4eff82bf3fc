// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.model;

/** Column types; SHORT and LONG are stored as INTEGER, DOUBLE as REAL. */
public enum SQLColumnType {
    TEXT, INTEGER, LONG, SHORT, DOUBLE
}
