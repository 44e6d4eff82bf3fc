// The start-up hook of the local data.
package com.talretra.englishdictumstory.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.talretra.englishdictumstory.common.PreferenceFlag;
import com.talretra.englishdictumstory.database.Dictum;
import com.xiaotian.model.SQLTable;

/**
 * On the first start it puts the welcome message into the message list and records the version
 * of the local database and the date the local data was set up (shown on the About tab).
 */
public final class DataStore {
    private DataStore() {
    }

    public static void init(Context context, SharedPreferences preferences) {
        // dbVersion serves as the first-start marker. Its default is null, so PreferenceFlag.init
        // never stores it, and the key exists only once this method has run.
        if (preferences.contains(PreferenceFlag.dbVersion.getKey())) {
            return;
        }
        // Runs before the version is written: if the insert throws, dbVersion stays absent and the
        // next start tries again.
        new DictumMessageDao(context).insertWelcomeMessage();
        PreferenceFlag.dbDate.putPreference(preferences, System.currentTimeMillis());
        // Dictum must carry @SQLTable; otherwise getAnnotation returns null and this line throws.
        PreferenceFlag.dbVersion.putPreference(preferences,
                String.valueOf(Dictum.class.getAnnotation(SQLTable.class).version()));
    }
}
