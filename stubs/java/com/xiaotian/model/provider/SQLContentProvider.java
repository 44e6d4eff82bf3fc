// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.model.provider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The content URI of an entity's table: content://authorities/contentPath. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SQLContentProvider {
    String authorities();

    String contentPath();
}
