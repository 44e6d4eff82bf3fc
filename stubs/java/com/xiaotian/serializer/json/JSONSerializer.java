// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.serializer.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Entities to and from JSON by their {@link JSONField} fields (inherited ones too). A missing key
 * or JSON null leaves the field unset; numbers may also arrive as numeric strings, and a String
 * field takes any value's text (so an array arrives as its JSON text).
 */
public class JSONSerializer {

    public JSONSerializer() {
    }

    /** A new cls instance (public no-arg constructor) filled from json; null for null. */
    @SuppressWarnings("unchecked")
    public <T> T deSerialize(JSONObject json, Class<?> cls) throws JSONSerializingException {
        if (json == null) return null;
        try {
            Object entity = cls.getConstructor().newInstance();
            for (Field field : jsonFields(cls)) {
                String key = key(field);
                if (!json.has(key) || json.isNull(key)) continue;
                field.set(entity, convert(json.get(key), field.getType()));
            }
            return (T) entity;
        } catch (JSONSerializingException e) {
            throw e;
        } catch (ReflectiveOperationException | JSONException | RuntimeException e) {
            throw (JSONSerializingException) new JSONSerializingException(3).initCause(e);
        }
    }

    /** A mutable list with one entity per array element; null for null. */
    public <T> List<T> deSerialize(JSONArray json, Class<T> cls) throws JSONSerializingException {
        if (json == null) return null;
        List<T> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            JSONObject item = json.optJSONObject(i);
            if (item == null) throw new JSONSerializingException(3);
            list.add(this.<T>deSerialize(item, cls));
        }
        return list;
    }

    private static List<Field> jsonFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JSONField annotation = field.getAnnotation(JSONField.class);
                if (Modifier.isStatic(field.getModifiers()) || annotation == null || !annotation.serialize()
                        || key(field).isEmpty()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String key(Field field) {
        JSONField annotation = field.getAnnotation(JSONField.class);
        return annotation.name().isEmpty() ? annotation.value() : annotation.name();
    }

    private static Object convert(Object raw, Class<?> type) throws JSONSerializingException {
        if (type == String.class) return raw.toString();
        if (type == Boolean.class || type == boolean.class) {
            if (raw instanceof Boolean) return raw;
            if (raw instanceof Number) return ((Number) raw).intValue() != 0;
            return Boolean.parseBoolean(raw.toString().trim());
        }
        if (type == Integer.class || type == int.class) return number(raw).intValue();
        if (type == Long.class || type == long.class) return number(raw).longValue();
        if (type == Short.class || type == short.class) return number(raw).shortValue();
        if (type == Double.class || type == double.class) return number(raw).doubleValue();
        if (type == Float.class || type == float.class) return number(raw).floatValue();
        if (type.isInstance(raw)) return raw;
        throw new JSONSerializingException(3);
    }

    private static Number number(Object raw) {
        if (raw instanceof Number) return (Number) raw;
        String text = raw.toString().trim();
        return text.contains(".") || text.contains("e") || text.contains("E")
                ? (Number) Double.valueOf(text) : (Number) Long.valueOf(text);
    }
}
