/*
 * Binds the generic SQLTableContentProvider to DictumMessage, adding no code of its own.
 */
package com.talretra.englishdictumstory.database;

import com.xiaotian.model.provider.SQLTableContentProvider;

public final class DictumMessageProvider extends SQLTableContentProvider<DictumMessage> {
}
