// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.serializer.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field read from and written to the JSON key {@code name} (else {@code value}). The Java field
 * type decides the conversion; {@code type} (2 Long, 3 String, 5 Integer) only agrees with it.
 * serialize = false leaves the field out both ways.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONField {
    String name() default "";

    String value() default "";

    int type() default 0;

    boolean serialize() default true;
}
