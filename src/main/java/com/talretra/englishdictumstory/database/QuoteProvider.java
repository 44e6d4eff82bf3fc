/*
 * Serves Quote rows through the generic table provider, adding no behavior of its own.
 */
package com.talretra.englishdictumstory.database;

import com.xiaotian.model.provider.SQLTableContentProvider;

public final class QuoteProvider extends SQLTableContentProvider<com.talretra.englishdictumstory.database.Quote> {
}
