// The app's typed preference keys.
package com.talretra.englishdictumstory.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.talretra.englishdictumstory.entity.UserApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One typed SharedPreferences key with its default. Boolean, String, Integer and Long values are
 * stored as such; any other (Serializable) value, such as the user, as Base64 of its serialized
 * form. An absent key reads as the default; putting null removes the key.
 */
public final class PreferenceFlag<T> {
    /**
     * Every flag adds itself here from its constructor, in declaration order, and init walks this
     * list. The list is declared above the flags so it already exists when their initializers run;
     * below them, the first constructor would meet a null list.
     */
    private static final List<PreferenceFlag<?>> flags = new ArrayList<>();

    /**
     * True until the user accepts the privacy terms in ActivityAccess; true on a new install.
     */
    public static final PreferenceFlag<Boolean> privacyPending = new PreferenceFlag<>("privacyPending", Boolean.class, true);
    /**
     * True while the third-party SDK set-up waits for consent. It is the same setting as
     * privacyPending: MyApplication sets the SDKs up at start once consent was given, and
     * initThirdPartySdks sets them up at the moment consent is given.
     */
    public static final PreferenceFlag<Boolean> sdkFlag = privacyPending;
    /**
     * Set once the user denied a permission, so later starts show the Settings dialog.
     */
    public static final PreferenceFlag<Boolean> permissionDenied = new PreferenceFlag<>("permissionDenied", Boolean.class, false);
    /**
     * Path of a file to delete on the next resume of a screen.
     */
    public static final PreferenceFlag<String> PENDING_DELETE_FILE = new PreferenceFlag<>("pendingDeleteFile", String.class, null);
    /**
     * USER and TOKEN have no default, so init stores nothing for them and an absent key reads as
     * null. USER is written as Base64 of the serialized UserApp.
     */
    public static final PreferenceFlag<UserApp> USER = new PreferenceFlag<>("user", UserApp.class, null);
    public static final PreferenceFlag<String> TOKEN = new PreferenceFlag<>("token", String.class, null);
    /**
     * This install's device code, written once by init.
     */
    public static final PreferenceFlag<String> MACHINE_CODE = new PreferenceFlag<>("machineCode", String.class, null);
    /**
     * Version and date (epoch ms) of the local data, written by DataStore.init.
     */
    public static final PreferenceFlag<String> dbVersion = new PreferenceFlag<>("dbVersion", String.class, null);
    public static final PreferenceFlag<Long> dbDate = new PreferenceFlag<>("dbDate", Long.class, null);
    /**
     * The newest dictum id stored locally; PageLoader starts from it when a list has no own
     * last id yet.
     */
    public static final PreferenceFlag<String> LAST_ID = new PreferenceFlag<>("lastId", String.class, null);
    /**
     * Written by DictumDao: the same setting as LAST_ID.
     */
    public static final PreferenceFlag<String> LATEST_DICTUM_ID = LAST_ID;

    public static final class Entries {
        /**
         * This flag registers only when Entries is first used, so init writes its false default
         * only if that happened earlier. An absent key still reads as false.
         */
        public static final PreferenceFlag<Boolean> access = new PreferenceFlag<>("isAccess", Boolean.class, false);
    }

    private final String key;
    private final Class<T> type;
    private final T defaultValue;

    private PreferenceFlag(String key, Class<T> type, T defaultValue) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
        // Registration here is what lets init find the flag. Aliases such as sdkFlag add no second
        // entry, because they construct nothing.
        flags.add(this);
    }

    /**
     * Writes the default of every flag that has one and is not stored yet, and this install's
     * machine code on the first start.
     */
    public static void init(Context context, SharedPreferences preferences) {
        // storeDefault skips flags without a default and never overwrites a stored value, so
        // running init on every start changes nothing after the first.
        for (PreferenceFlag<?> flag : flags) {
            flag.storeDefault(preferences);
        }
        // contains is checked instead of the value, so the random UUID is made once per install.
        // Putting null into MACHINE_CODE removes it, and the next init makes a new one.
        if (!preferences.contains(MACHINE_CODE.getKey())) {
            MACHINE_CODE.putPreference(preferences, UUID.randomUUID().toString());
        }
    }

    private void storeDefault(SharedPreferences preferences) {
        if (defaultValue != null && !preferences.contains(key)) {
            putPreference(preferences, defaultValue);
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Throws ClassCastException when the stored value has another type.
     */
    public T getPreference(SharedPreferences preferences) {
        // The type getters' fallbacks (false, null, 0, 0L) are not the flag's default, so absence
        // is handled first: an absent privacyPending reads true, not false.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        // The Class object picks the getter; type.cast then only checks the boxed result against
        // T.
        if (type == Boolean.class) {
            return type.cast(preferences.getBoolean(key, false));
        } else if (type == String.class) {
            return type.cast(preferences.getString(key, null));
        } else if (type == Integer.class) {
            return type.cast(preferences.getInt(key, 0));
        } else if (type == Long.class) {
            return type.cast(preferences.getLong(key, 0L));
        }
        // Any other type is read back as Base64 of a serialized object, the form writeObject
        // produced.
        return type.cast(readObject(preferences.getString(key, null)));
    }

    /**
     * Like getPreference, but gives the default when the stored value cannot be read as T.
     */
    public T getPreferenceNoError(SharedPreferences preferences) {
        try {
            return getPreference(preferences);
        } catch (RuntimeException e) {
            Logger.log(e);
            return defaultValue;
        }
    }

    public void putPreference(SharedPreferences preferences, T value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            // The key is removed rather than set to null, so the next read gives the default
            // again. For a flag with a default, the next init writes it back.
            editor.remove(key);
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (type == String.class) {
            editor.putString(key, (String) value);
        } else if (type == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (type == Long.class) {
            editor.putLong(key, (Long) value);
        } else {
            // The cast throws ClassCastException when T is not Serializable.
            editor.putString(key, writeObject((Serializable) value));
        }
        // commit writes synchronously before returning, so a read straight after sees the value.
        editor.commit();
    }

    private static String writeObject(Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the text on one line; readObject decodes with the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object readObject(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // Closed in finally, so the stream is released whether readObject returns or
                // throws.
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            // Wrapped as unchecked so getPreference need not declare it; getPreferenceNoError
            // turns it into the default.
            throw new IllegalStateException(e);
        }
    }
}
