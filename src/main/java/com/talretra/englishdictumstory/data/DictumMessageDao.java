/*
 * Stores and pages DictumMessage rows through the content provider, with the same lazily cached
 * URI and projection pattern as DictumDao. saveMessage chooses between update and insert by first
 * checking for the message_id, and insertWelcomeMessage uses it to write a fixed first message
 * built from constants and two asset files. queryMessages returns messages newest first by
 * message_id, or null when a page is empty.
 */
package com.talretra.englishdictumstory.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import com.talretra.englishdictumstory.common.Logger;
import com.talretra.englishdictumstory.database.DictumMessage;
import com.xiaotian.model.SQLException;
import com.xiaotian.model.UtilSQLEntityAnnotation;
import com.xiaotian.model.provider.UtilSQLContentProviderAnnotation;

import java.util.ArrayList;
import java.util.List;

public class DictumMessageDao{

    private static final Object lock = new Object();
    
    private static Uri contentUri;
    
    private static Uri getContentUri(){
        synchronized(lock){
            if (contentUri != null) {
                return contentUri;
            }
            return contentUri = UtilSQLContentProviderAnnotation.getContentURI(DictumMessage.class);
        }
    }
    private static String[] projections;
    private static String[] getProjections(){
        synchronized(lock){
            if (projections != null) {
                return projections;
            }
            return projections = UtilSQLEntityAnnotation.getSQLEntityProjects(DictumMessage.class);
        }
    }
    
    private Context context;
    private static final UtilSQLEntityAnnotation<DictumMessage> messageAnnotation = new UtilSQLEntityAnnotation<DictumMessage>() {
        @Override
        public Class<?> getExtendsedClass() {
            return getClass();
        }
    };

    public DictumMessageDao(Context context){
        this.context = context;
    }
    
    public boolean existsMessage(String messageId){
        Cursor cursor = context.getContentResolver().query(getContentUri(), new String[]{
                "_id"}, "message_id=?", new String[]{
                messageId}, null);
        // A matched row whose _id is above -1 gives true; no match gives false.
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            cursor.close();
            return id > -1;
        }
        cursor.close();
        return false;
    }
    
    /**
     * <br>功能：添加或更新
     */
    public long saveMessage(DictumMessage message) {
        ContentValues values = messageAnnotation.serialize(message);
        // An existing message_id is updated in place, so saving the same message twice still
        // leaves one row.
        if (existsMessage(message.getMessageId())) {
            // 已存在，更新
            return context.getContentResolver().update(getContentUri(), values, "message_id=?", new String[]{message.getMessageId()});
        } else {
            // 不存在，添加
            Uri uri = context.getContentResolver().insert(getContentUri(), values);
            Logger.log(uri);
            if (uri != null) {
                try {
                    // A new row's id is the URI's last path segment; -1 is returned when the
                    // provider gave no URI or that segment is not a number.
                    return Long.parseLong(uri.getLastPathSegment());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }
    }

    /**
     * <br>功能：分页查询
     */
    public List<DictumMessage> queryMessages(int page, int pageSize) {
        
        // Newest first by message_id with zero-based pages: page 1 with pageSize 10 reads rows 11
        // to 20.
        String orderByExpression = String.format("message_id DESC LIMIT %1$d OFFSET %2$d", pageSize, page * pageSize);
        
        // 封装查询条件
        Cursor cursor = context.getContentResolver().query(getContentUri(), getProjections(), null, null, orderByExpression);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        
        List<DictumMessage> messages = new ArrayList<>();
        // Rows that fail to deserialize are logged and dropped, so a page can hold fewer than
        // pageSize messages.
        do {
            try {
                DictumMessage msg = messageAnnotation.deSerialize(cursor);
                messages.add(msg);
            } catch (SQLException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        } while (cursor.moveToNext());
        cursor.close();
        
        return messages;
    }

    public void insertWelcomeMessage(){
        AssetManager am = context.getAssets();
        DictumMessage message = new DictumMessage();
        // A fixed id means repeated calls update the one welcome row and refresh its date, instead
        // of adding copies.
        message.setMessageId("00000000000000000");
        message.setTitle("服务信息");
        message.setDesc("欢迎使用英语故事App");
        message.setDate(System.currentTimeMillis());
        message.setHtml("<html><body>欢迎使用</body></html>");
        // Icon and cover hold the asset files' text; if an asset cannot be read, the field is set
        // to null.
        message.setIcon(AssetFileUtil.readAsset(am, "pic_ic_msg_app"));
        message.setCover(AssetFileUtil.readAsset(am, "pic_msg_app"));
        saveMessage(message);
    }
}
