// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.util;

import java.util.Collection;

/** "Has content" checks; null is always false. */
public class UtilNotNull {

    /** Non-empty text (no trimming). */
    public static boolean check(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /** Non-empty collection. */
    public static boolean check(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** Non-empty array whose every element passes {@link #check(Object)}. */
    public static boolean check(Object[] array) {
        if (array == null || array.length == 0) return false;
        for (Object element : array) {
            if (!check(element)) return false;
        }
        return true;
    }

    /** Texts, collections and arrays as above; any other object: non-null. */
    public static boolean check(Object object) {
        if (object instanceof CharSequence) return check((CharSequence) object);
        if (object instanceof Collection) return check((Collection<?>) object);
        if (object instanceof Object[]) return check((Object[]) object);
        return object != null;
    }
}
