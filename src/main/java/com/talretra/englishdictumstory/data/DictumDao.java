/*
 * Reads and writes Dictum rows through the app's content provider: existence checks, batched
 * inserts, paged, random, keyword and category queries, counts, flag updates and lookups of the
 * highest ids. The provider URI and column projection are resolved lazily and shared by all
 * instances under one static lock. List queries put LIMIT and OFFSET into the sort-order string,
 * turn each cursor row into a Dictum with an annotation-based serializer, close the cursor, then
 * call cacheBase64Image on every result. They return null, not an empty list, when the provider
 * gives no cursor or no rows.
 */
package com.talretra.englishdictumstory.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.common.PreferenceFlag;
import com.talretra.englishdictumstory.database.Dictum;
import com.talretra.englishdictumstory.database.DictumRequest;
import com.xiaotian.model.SQLException;
import com.xiaotian.model.UtilSQLEntityAnnotation;
import com.xiaotian.model.provider.UtilSQLContentProviderAnnotation;

import java.util.ArrayList;
import java.util.List;

public class DictumDao{

    /**
     * Guards both lazily built statics, so concurrent first calls compute each value only once.
     */
    private static final Object lock = new Object();
    
    private static Uri contentUri;
    
    private static Uri getContentUri(){
        synchronized(lock){
            if (contentUri != null) {
                return contentUri;
            }
            // Assigned and returned in one step; later calls take the cached value without asking
            // the annotation helper again.
            return contentUri = UtilSQLContentProviderAnnotation.getContentURI(Dictum.class);
        }
    }
    private static String[] projections;
    private static String[] getProjections(){
        synchronized(lock){
            if (projections != null) {
                return projections;
            }
            // Column list used by every full-row query, derived from the Dictum class, so changing
            // that class changes what the queries select.
            return projections = UtilSQLEntityAnnotation.getSQLEntityProjects(Dictum.class);
        }
    }
    
    private Context context;
    private static final UtilSQLEntityAnnotation<DictumRequest> requestAnnotation = new UtilSQLEntityAnnotation<DictumRequest>() {
        @Override
        public Class<?> getExtendsedClass() {
            return getClass();
        }
    };
    /**
     * Converts between Dictum and ContentValues or cursor rows; getExtendsedClass hands back this
     * anonymous subclass itself.
     */
    private UtilSQLEntityAnnotation<Dictum> dictumAnnotation = new UtilSQLEntityAnnotation<Dictum>() {
        @Override
        public Class<?> getExtendsedClass() {
            return getClass();
        }
    };

    public DictumDao(Context context){
        this.context = context;
    }
    
    public boolean existsDictum(String dictumId){
        Cursor cursor = context.getContentResolver().query(getContentUri(), new String[]{
                "_id"}, "dictum_id=?", new String[]{
                dictumId}, null);
        if (cursor == null) {
            return false;
        }
        // True for a matched row whose _id is above -1; no row, or a null cursor, gives false.
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            cursor.close();
            return id > -1;
        }
        cursor.close();
        return false;
    }
    
    public boolean saveDictums(List<Dictum> dictums){
        // Nothing to write counts as success, so callers need not check for an empty list first.
        if (dictums == null || dictums.isEmpty()) {
            return true;
        }
        List<ContentValues> buffer = new ArrayList<>();
        for (Dictum dictum : dictums) {
            buffer.add(dictumAnnotation.serialize(dictum));
            // Flushes every 1024 rows so no single bulkInsert grows unbounded; with 2500 dictums,
            // two batches of 1024 go out here and 452 after the loop.
            if (buffer.size() == 1024) {
                ContentValues[] contentValues = new ContentValues[buffer.size()];
                buffer.toArray(contentValues);
                int rowCount = context.getContentResolver().bulkInsert(getContentUri(), contentValues);
                // A short count on a full batch is only logged; the batch is sent once either way.
                // The return value comes from the last batch alone.
                if (rowCount != contentValues.length) {
                    Logger.info("addOrUpdateContacts flush buffer data failed, success row:" + rowCount);
                } else {
                    Logger.info("addOrUpdateContacts flush success!");
                }
                buffer.clear();
            }
        }
        // Handles the remainder; when the count is an exact multiple of 1024, such as 2048, the
        // buffer is empty here and true is returned whatever the earlier batches reported.
        if (buffer.size() > 0) {
            ContentValues[] contentValues = new ContentValues[buffer.size()];
            buffer.toArray(contentValues);
            int rowCount = context.getContentResolver().bulkInsert(getContentUri(), contentValues);
            if (rowCount != contentValues.length) {
                Logger.info("addOrUpdateContacts flush buffer data failed, success row:" + rowCount);
                return false;
            } else {
                Logger.info("addOrUpdateContacts flush success!");
                buffer.clear();
            }
        }
        return true;
    }
    
    /**
     * <br>功能：查找语句列表
     */
    public List<Dictum> queryDictums(String where, String[] selectArgs, String orderBy, String orderByDirection, int page, int pageSize){
        
        // page is zero-based: page 2 with pageSize 20 gives "<orderBy> <direction> LIMIT 20 OFFSET
        // 40". orderBy and orderByDirection go into the SQL as raw text, unlike where arguments,
        // which are bound.
        String orderByExpression = String.format("%1$s %2$s LIMIT %3$d OFFSET %4$d", orderBy, orderByDirection, pageSize, page * pageSize);
        
        // 封装查询条件
        Cursor cursor = context.getContentResolver().query(getContentUri(), getProjections(), where, selectArgs, orderByExpression);
        if (cursor == null) {
            return null;
        }
        // An empty page returns null rather than an empty list, so callers must check for null
        // before iterating.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        
        List<Dictum> dictums = new ArrayList<>();
        // A row that fails to deserialize is logged and skipped, so a list shorter than pageSize
        // does not by itself mean the last page was reached.
        do {
            try {
                Dictum dictum = dictumAnnotation.deSerialize(cursor);
                dictums.add(dictum);
            } catch (SQLException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        } while (cursor.moveToNext());
        cursor.close();
        
        for (Dictum dictum : dictums) {
            dictum.cacheBase64Image();
        }
        return dictums;
    }

    public List<Dictum> queryRandomDictums(String where, String[] selectArgs, int page, int pageSize) {
        
        // Ordering by SQLite's random() with LIMIT pageSize and no OFFSET draws a fresh sample on
        // each call, so repeated calls can return the same dictum again.
        String orderByExpression = String.format("random() LIMIT %1$d", pageSize);
        
        // 封装查询条件
        Cursor cursor = context.getContentResolver().query(getContentUri(), getProjections(), where, selectArgs, orderByExpression);
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        
        List<Dictum> dictums = new ArrayList<>();
        do {
            try {
                Dictum dictum = dictumAnnotation.deSerialize(cursor);
                dictums.add(dictum);
            } catch (SQLException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        } while (cursor.moveToNext());
        cursor.close();
        
        for (Dictum dictum : dictums) {
            dictum.cacheBase64Image();
        }
        return dictums;
    }
    
    public List<Dictum> searchDictums(String key, String orderBy, String orderByDirection, int page, int pageSize){
        
        String orderByExpression = String.format("%1$s %2$s LIMIT %3$d OFFSET %4$d", orderBy, orderByDirection, pageSize, page * pageSize);
        
        // 封装查询条件
        Cursor cursor;
        if (DisplayUtil.isNotEmpty(key)) {
            // Each of the twelve LIKE placeholders takes one of the twelve equal arguments below,
            // so their counts must stay matched; rows marked deleted are always left out.
            String where = "deleted = 0 AND (type like ? OR title like ? OR content like ? OR author like ? OR content_cn like ? OR author_cn like ?" +
                    "OR author_desc like ? OR category like ? OR editor like ?" +
                    "OR editor_note like ? OR key_word like ? OR notes like ?)";
            String[] selectArgs = new String[]{
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key),
                    String.format("%%%1$s%%", key)
            };
            cursor = context.getContentResolver().query(getContentUri(), getProjections(), where, selectArgs, orderByExpression);
        } else {
            // With an empty key, every row not marked deleted is listed in the given order.
            cursor = context.getContentResolver().query(getContentUri(), getProjections(), "deleted = 0", null, orderByExpression);
        }
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        
        List<Dictum> dictums = new ArrayList<>();
        do {
            try {
                Dictum dictum = dictumAnnotation.deSerialize(cursor);
                dictums.add(dictum);
            } catch (SQLException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        } while (cursor.moveToNext());
        cursor.close();
        
        for (Dictum dictum : dictums) {
            dictum.cacheBase64Image();
        }
        return dictums;
    }

    public List<Dictum> queryDictumsByCategory(String key, String orderBy, String orderByDirection, int page, int pageSize){
        
        String orderByExpression = String.format("%1$s %2$s LIMIT %3$d OFFSET %4$d", orderBy, orderByDirection, pageSize, page * pageSize);
        
        // 封装查询条件
        Cursor cursor;
        if (DisplayUtil.isNotEmpty(key)) {
            // Substring match on category, so key "art" also matches a category such as "heart".
            String where = "category like ?";
            String[] selectArgs = new String[]{
                    String.format("%%%1$s%%", key)
            };
            cursor = context.getContentResolver().query(getContentUri(), getProjections(), where, selectArgs, orderByExpression);
        } else {
            // An empty key lists all rows, deleted ones included, since no filter is applied here.
            cursor = context.getContentResolver().query(getContentUri(), getProjections(), null, null, orderByExpression);
        }
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        
        List<Dictum> dictums = new ArrayList<>();
        do {
            try {
                Dictum dictum = dictumAnnotation.deSerialize(cursor);
                dictums.add(dictum);
            } catch (SQLException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        } while (cursor.moveToNext());
        cursor.close();
        
        for (Dictum dictum : dictums) {
            dictum.cacheBase64Image();
        }
        return dictums;
    }

    public long countShared(){
        // Counts rows with shared = 1; a null or empty cursor yields 0.
        Cursor cursor = context.getContentResolver().query(getContentUri(), new String[]{
                "count(_id)"}, "shared=?", new String[]{
                "1"}, null);
        if (cursor == null) {
            return 0;
        }
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }
    
    /**
     * Updates the row with this dictum_id from the dictum's non-null fields, so liked and shared stay.
     */
    public long updateDictum(Dictum dictum) {
        // Returns the number of rows the provider updated; 0 means no row has this dictum_id, and
        // nothing is inserted in that case.
        return context.getContentResolver().update(getContentUri(), dictumAnnotation.serialize(dictum), "dictum_id=?", new String[]{dictum.getDictumId()});
    }

    /**
     * <br>功能：标记分享
     */
    public long markShared(Integer id) {
        ContentValues updateValues = new ContentValues();
        // Only the shared column is written, so the row's other fields stay as they are; the
        // result is the updated row count.
        updateValues.put("shared", 1);
        return context.getContentResolver().update(getContentUri(), updateValues, "_id=?", new String[]{
                String.valueOf(id)});
    }
    
    public long countLiked(){
        // Same count as countShared, but over rows with liked = 1.
        Cursor cursor = context.getContentResolver().query(getContentUri(), new String[]{
                "count(_id)"}, "liked=?", new String[]{
                "1"}, null);
        if (cursor == null) {
            return 0;
        }
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }
    
    /**
     * <br>功能：更新点赞状态
     */
    public long updateLiked(Integer id, Integer val) {
        ContentValues updateValues = new ContentValues();
        // val is stored as given; countLiked only counts rows where it is 1.
        updateValues.put("liked", val);
        return context.getContentResolver().update(getContentUri(), updateValues, "_id=?", new String[]{String.valueOf(id)});
    }
    
    /**
     * <br>功能：根据dictum_id删除记录
     */
    public boolean delete(String dictumId) {
        int n = context.getContentResolver().delete(getContentUri(), "dictum_id=?", new String[]{
                dictumId});
        // true when at least one row with this dictum_id was removed.
        return n > 0;
    }
    
    public String getLatestDictumId(){
        Cursor c = context.getContentResolver().query(getContentUri(), new String[]{
            "dictum_id"}, null, null, "dictum_id DESC LIMIT 1");
        if (c == null) {
            return null;
        }
        if (c.moveToFirst()) {
            String result = c.getString(0);
            c.close();
            return result;
        }
        c.close();
        return null;
    }
    public String getLatestOperationId(){
        Cursor c = context.getContentResolver().query(getContentUri(), new String[]{
            "operation_id"}, null, null, "operation_id DESC LIMIT 1");
        if (c == null) {
            return null;
        }
        if (c.moveToFirst()) {
            String result = c.getString(0);
            c.close();
            return result;
        }
        c.close();
        return null;
    }
    
    public void savePreferenceLatestDictumId(){
        String id = getLatestDictumId();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Passes the id on even when it is null, which is what an empty table produces.
        PreferenceFlag.LATEST_DICTUM_ID.putPreference(preferences, id);
    }
}
