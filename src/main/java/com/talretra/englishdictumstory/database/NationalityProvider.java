/*
 * Serves Nationality rows through the generic table provider, adding no behavior of its own.
 */
package com.talretra.englishdictumstory.database;

import com.xiaotian.model.provider.SQLTableContentProvider;

public class NationalityProvider extends SQLTableContentProvider<com.talretra.englishdictumstory.database.Nationality> {

}
