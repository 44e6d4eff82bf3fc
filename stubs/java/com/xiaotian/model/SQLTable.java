// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The table of an entity and the database file that holds it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SQLTable {
    String name();

    int version();

    String databaseName();

    DatabaseNameType databaseType();

    /** CONSTANT: databaseName is the file name as written. */
    enum DatabaseNameType {
        CONSTANT
    }
}
