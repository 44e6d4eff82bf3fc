// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field stored in a column. An empty name means the field's own name; a non-empty defaultValue
 * becomes the column's DEFAULT; persistent = false keeps the field out of the table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SQLColumn {
    String name() default "";

    SQLColumnType type() default SQLColumnType.TEXT;

    String defaultValue() default "";

    boolean persistent() default true;
}
