// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.model.provider;

import android.net.Uri;

public class UtilSQLContentProviderAnnotation {

    /** content://authorities/contentPath from the entity's {@link SQLContentProvider}. */
    public static Uri getContentURI(Class<?> entityClass) {
        SQLContentProvider provider = entityClass.getAnnotation(SQLContentProvider.class);
        return Uri.parse("content://" + provider.authorities() + "/" + provider.contentPath());
    }
}
