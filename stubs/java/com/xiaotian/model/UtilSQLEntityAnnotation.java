// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns entities of type T into ContentValues and cursor rows back into entities, by their
 * {@link SQLId} and persistent {@link SQLColumn} fields. Subclasses are anonymous and return their
 * own class from {@link #getExtendsedClass()}, whose type argument names T.
 */
public abstract class UtilSQLEntityAnnotation<T> {

    private volatile Class<T> entityClass;

    public abstract Class<?> getExtendsedClass();

    /** "_id" followed by every persistent column name, in field order. */
    public static String[] getSQLEntityProjects(Class<?> entity) {
        List<String> names = new ArrayList<>();
        names.add("_id");
        for (Field field : entity.getDeclaredFields()) {
            SQLColumn column = field.getAnnotation(SQLColumn.class);
            if (!Modifier.isStatic(field.getModifiers()) && column != null && column.persistent()) {
                names.add(columnName(field, column));
            }
        }
        return names.toArray(new String[0]);
    }

    /** Column name → value for every non-null stored field; a null id leaves "_id" out. */
    public ContentValues serialize(T entity) {
        ContentValues values = new ContentValues();
        for (Field field : storedFields(getEntityClass())) {
            Object value;
            try {
                value = field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) continue;
            String name = columnName(field);
            if (value instanceof String) values.put(name, (String) value);
            else if (value instanceof Integer) values.put(name, (Integer) value);
            else if (value instanceof Long) values.put(name, (Long) value);
            else if (value instanceof Short) values.put(name, (Short) value);
            else if (value instanceof Double) values.put(name, (Double) value);
            else values.put(name, value.toString());
        }
        return values;
    }

    /** A new T from the cursor's current row; columns missing from the cursor leave fields null. */
    public T deSerialize(Cursor cursor) throws SQLException {
        try {
            T entity = getEntityClass().getConstructor().newInstance();
            for (Field field : storedFields(getEntityClass())) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index == -1 || cursor.isNull(index)) continue;
                Class<?> type = field.getType();
                Object value;
                if (type == Integer.class) value = cursor.getInt(index);
                else if (type == Long.class) value = cursor.getLong(index);
                else if (type == Short.class) value = cursor.getShort(index);
                else if (type == Double.class) value = cursor.getDouble(index);
                else value = cursor.getString(index);
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new SQLException("cannot read a " + getEntityClass().getName() + " row", e);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<T> getEntityClass() {
        if (entityClass == null) {
            ParameterizedType type = (ParameterizedType) getExtendsedClass().getGenericSuperclass();
            entityClass = (Class<T>) type.getActualTypeArguments()[0];
        }
        return entityClass;
    }

    private static List<Field> storedFields(Class<?> entity) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entity.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            SQLColumn column = field.getAnnotation(SQLColumn.class);
            if (field.isAnnotationPresent(SQLId.class) || (column != null && column.persistent())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnName(Field field) {
        if (field.isAnnotationPresent(SQLId.class)) return "_id";
        return columnName(field, field.getAnnotation(SQLColumn.class));
    }

    private static String columnName(Field field, SQLColumn column) {
        return column.name().isEmpty() ? field.getName() : column.name();
    }
}
