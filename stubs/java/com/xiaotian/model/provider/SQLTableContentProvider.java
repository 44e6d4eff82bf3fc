// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.model.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.xiaotian.model.SQLColumn;
import com.xiaotian.model.SQLTable;
import com.xiaotian.util.UtilEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;

/**
 * A content provider over the one table of entity T, named by the subclass's type argument. The
 * table lives in T's own database file ({@link SQLTable}). Projections, selections and sort
 * orders are passed to SQLite as given, so a sort order may carry LIMIT and OFFSET. Inserts are
 * plain: a row that breaks a constraint is not inserted.
 */
public abstract class SQLTableContentProvider<T> extends ContentProvider {

    private String table;
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        new UtilEnvironment(context); // remembers the application context for the utilities
        final Class<?> entity = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        SQLTable sqlTable = entity.getAnnotation(SQLTable.class);
        table = sqlTable.name();
        helper = new SQLiteOpenHelper(context, sqlTable.databaseName(), null, sqlTable.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(createTableSQL(table, entity));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL(createTableSQL(table, entity));
            }
        };
        return true;
    }

    /** _id INTEGER PRIMARY KEY AUTOINCREMENT, then one quoted column per persistent field. */
    private static String createTableSQL(String table, Class<?> entity) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                .append("\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : entity.getDeclaredFields()) {
            SQLColumn column = field.getAnnotation(SQLColumn.class);
            if (Modifier.isStatic(field.getModifiers()) || column == null || !column.persistent()) continue;
            String name = column.name().isEmpty() ? field.getName() : column.name();
            sql.append(", \"").append(name).append("\" ");
            switch (column.type()) {
                case TEXT:
                    sql.append("TEXT");
                    break;
                case DOUBLE:
                    sql.append("REAL");
                    break;
                default:
                    sql.append("INTEGER");
            }
            if (!column.defaultValue().isEmpty()) {
                sql.append(" DEFAULT ").append(column.defaultValue());
            }
        }
        return sql.append(")").toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = helper.getWritableDatabase().insert(table, null, values);
        return rowId == -1 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    /** Inserts in one transaction and returns how many rows went in. */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) != -1) count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
