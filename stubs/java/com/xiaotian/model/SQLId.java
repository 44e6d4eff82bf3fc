// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field kept in the table's "_id" key column. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SQLId {
}
