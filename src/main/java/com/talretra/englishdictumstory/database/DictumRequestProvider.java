package com.talretra.englishdictumstory.database;

import com.xiaotian.model.provider.SQLTableContentProvider;

/**
 * Binds the generic SQLTableContentProvider to DictumRequest, adding no code of its own.
 */
public final class DictumRequestProvider extends SQLTableContentProvider<DictumRequest> {
}
