/*
 * Reads Quote rows through the ContentResolver, caching the content URI and column list the same
 * way NationalityProvider does. It also offers a fixed default quote built once in a static
 * initializer. countQuotes and loadQuotes both look only at rows with type 2.
 */
package com.talretra.englishdictumstory.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.database.Quote;
import com.xiaotian.model.SQLException;
import com.xiaotian.model.UtilSQLEntityAnnotation;
import com.xiaotian.model.provider.UtilSQLContentProviderAnnotation;

import java.util.ArrayList;
import java.util.List;

public class QuoteProvider {
    private static final Object lock = new Object();
    private static Uri contentUri;
    private static String[] projections;
    /**
     * A single shared instance, so a setter call on it changes it for every reader.
     */
    public static final Quote defaultQuote = new Quote();
    static {
        defaultQuote.setContent("Knowlegde can change your fate and English can accomplish your future.");
        defaultQuote.setContentFrom("互联网");
        defaultQuote.setContentAuthor("Allegorical saying");
        defaultQuote.setContentTranslate("知识改变命运，英文成就未來");
        defaultQuote.setContentTranslateAuthor("歇后语");
    }
    private static final UtilSQLEntityAnnotation<Quote> entityAnnotation = new UtilSQLEntityAnnotation<Quote>() {
        @Override
        public Class<?> getExtendsedClass() {
            return getClass();
        }
    };
    
    private static Uri getContentUri() {
        synchronized(lock) {
            if (contentUri != null)return contentUri;
            return (contentUri = UtilSQLContentProviderAnnotation.getContentURI(Quote.class));
        }
    }
    private static String[] getProjections() {
        synchronized(lock) {
            if (projections != null)return projections;
            return (projections = UtilSQLEntityAnnotation.getSQLEntityProjects(Quote.class));
        }
    }

    private Context context;
    public QuoteProvider(Context context) {
        this.context = context;
    }


    public long countQuotes() {
        // The projection is a single aggregate column, so the cursor holds one row and the count
        // is read from column 0. If no row comes back, the method returns 0.
        Cursor cursor = context.getContentResolver().query(getContentUri(), new String[]{"count(_id) AS count"},
                "type=?", new String[]{String.valueOf(2)}, null);
        if (cursor.moveToFirst()) {
            long count = cursor.getLong(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }

    public List<Quote> loadQuotes() {
        final List<Quote> rs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(getContentUri(), getProjections(),
                "type=?", new String[]{String.valueOf(2)}, "_id ASC LIMIT 100");
        if (cursor.moveToFirst()) {
            do {
                try {
                    Quote n = entityAnnotation.deSerialize(cursor);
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
}
