/*
 * Binds the generic SQLTableContentProvider to Dictum, adding no code of its own.
 */
package com.talretra.englishdictumstory.database;

import com.xiaotian.model.provider.SQLTableContentProvider;

public final class DictumProvider extends SQLTableContentProvider<Dictum> {
}
