// A small key/value cache file.
package com.talretra.englishdictumstory.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The app's cache entries, kept in a properties file in the cache directory: loadCache reads them,
 * saveCache writes them back.
 */
public class CacheStore {
    private final File file;
    private final Properties cache = new Properties();

    public CacheStore(Context context) {
        this.file = new File(context.getCacheDir(), "cache_store.properties");
    }

    public void loadCache() throws IOException {
        // With no file, the entries stay as they are. load adds to the existing entries rather
        // than replacing them, so a key in the file overwrites the same key in memory.
        if (!file.exists()) return;
        FileInputStream in = new FileInputStream(file);
        try {
            cache.load(in);
        } finally {
            in.close();
        }
    }

    public void saveCache() throws IOException {
        // FileOutputStream truncates the file, so it ends up holding exactly the in-memory
        // entries. The system may clear the cache directory, after which loadCache finds nothing.
        FileOutputStream out = new FileOutputStream(file);
        try {
            cache.store(out, null);
        } finally {
            out.close();
        }
    }
}
