/*
 * Reads and updates Nationality rows through the ContentResolver. The content URI and column list
 * are derived from the Nationality class on first use and cached in static fields behind one lock
 * shared by every instance. Each row is deserialized on its own; a row that fails is logged and
 * skipped, so results can hold fewer items than the cursor had rows. loadNationalities and
 * archiveNationalities act only on rows with type 2, and archiving moves them to type 3. query
 * searches or pages through all rows.
 */
package com.talretra.englishdictumstory.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.database.Nationality;
import com.xiaotian.model.SQLException;
import com.xiaotian.model.UtilSQLEntityAnnotation;
import com.xiaotian.model.provider.UtilSQLContentProviderAnnotation;

import java.util.ArrayList;
import java.util.List;

public class NationalityProvider {
    private static final Object lock = new Object();
    private static Uri contentUri;
    private static String[] projections;
    /**
     * The override returns the anonymous subclass's own class.
     */
    private static final UtilSQLEntityAnnotation<Nationality> entityAnnotation = new UtilSQLEntityAnnotation<Nationality>() {
        @Override
        public Class<?> getExtendsedClass() {
            return getClass();
        }
    };
    
    /**
     * The null check and the assignment both run under the lock, so concurrent first callers
     * compute the value only once.
     */
    private static Uri getContentUri() {
        synchronized(lock) {
            if (contentUri != null)return contentUri;
            return (contentUri = UtilSQLContentProviderAnnotation.getContentURI(Nationality.class));
        }
    }
    private static String[] getProjections() {
        synchronized(lock) {
            if (projections != null)return projections;
            return (projections = UtilSQLEntityAnnotation.getSQLEntityProjects(Nationality.class));
        }
    }

    Context context;
    public NationalityProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty list, never null, when no type 2 rows exist.
     */
    public List<Nationality> loadNationalities() {
        List<Nationality> rs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(getContentUri(), getProjections(),
                "type=?", new String[]{String.valueOf(2)}, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    Nationality n = entityAnnotation.deSerialize(cursor);
                    rs.add(n);
                } catch (SQLException e) {
                    Logger.log(e);
                } catch (Exception e) {
                    Logger.log(e);
                }
            } while(cursor.moveToNext());
        }
        cursor.close();
        return rs;
    }

    /**
     * Returns the number of rows changed. Afterwards loadNationalities finds none of those rows
     * unless some are set back to type 2.
     */
    public int archiveNationalities() {
        ContentValues values = new ContentValues();
        values.put("type", 3);
        return context.getContentResolver().update(getContentUri(), values,
                "type=?", new String[]{String.valueOf(2)});
    }
    
    public List<Nationality> query(String query, int page, int pageSize) {
        // page is a page index and pageSize the page size: page 2, pageSize 20 gives LIMIT 40,20,
        // which is rows 41 to 60. The LIMIT travels inside the sort order string. nationality_id
        // breaks short_name ties so pages neither overlap nor skip rows.
        final String orderBy = String.format("short_name ASC,nationality_id ASC LIMIT %1$d,%2$d",
                page * pageSize, pageSize);
        Cursor cursor;
        // With text, the same "%query%" pattern is bound to all four name columns (for example,
        // "chi" becomes "%chi%"), so a match in any one column selects the row. Without text,
        // every row is paged.
        if (DisplayUtil.hasText(query)) {
            cursor = context.getContentResolver().query(getContentUri(), getProjections(),
                "short_name like ? OR name like ? OR name_translate like ? OR short_name_translate like ?",
                new String[]{String.format("%%%1$s%%", query), String.format("%%%1$s%%", query), String.format("%%%1$s%%", query), String.format("%%%1$s%%", query)}, orderBy);
        }
        else {
            cursor = context.getContentResolver().query(getContentUri(), getProjections(), null, null, orderBy);
        }
        if (cursor.moveToFirst()) {
            List<Nationality> rs = new ArrayList<>();
            do {
                try {
                    Nationality n = entityAnnotation.deSerialize(cursor);
                    rs.add(n);
                } catch (SQLException e) {
                    Logger.log(e);
                } catch (Exception e) {
                    Logger.log(e);
                }
            } while(cursor.moveToNext());
            cursor.close();
            return rs;
        }
        cursor.close();
        // Unlike loadNationalities, an empty page returns null rather than an empty list, so
        // callers must check for null.
        return null;
    }
    /**
     * Logs every row in _id order and returns nothing.
     */
    public void query() {
        Cursor cursor = context.getContentResolver().query(getContentUri(), getProjections(),
                null, null, "_id");
        if (cursor.moveToFirst()) {
            do {
                try {
                    Nationality n = entityAnnotation.deSerialize(cursor);
                    Logger.log(n);
                } catch (SQLException e) {
                    Logger.log(e);
                } catch (Exception e) {
                    Logger.log(e);
                }
            } while(cursor.moveToNext());
        }
        cursor.close();
    }
}
