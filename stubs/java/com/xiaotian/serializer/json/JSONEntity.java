// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.serializer.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a JSON entity; {@link JSONSerializer} does not require it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSONEntity {
}
