// The app server's answer
// {"flag":…,"message":…,"data":{…},"list":[…]}.
package com.talretra.englishdictumstory.entity;

import com.xiaotian.serializer.json.JSONSerializer;
import com.xiaotian.serializer.json.JSONSerializingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class HttpResult {
    /**
     * The message the server sends when the token is unknown or expired.
     */
    private static final String TOKEN_INVALID = "TOKEN_INVALID";
    /**
     * Stands for a request that failed before the server answered.
     */
    public static final HttpResult FAILED = new HttpResult(false, "网络请求失败,请稍后重试");

    /**
     * All four fields are public and mutable. FAILED is a single shared instance, so writing to
     * its fields changes every later use of it.
     */
    public boolean flag;
    public String message;
    /**
     * Null when the answer has no data object.
     */
    public JSONObject data;
    /**
     * Null when the answer has no list.
     */
    public JSONArray list;

    public HttpResult(String json) throws JSONException {
        // Throws JSONException when json is not a JSON object. Missing keys give flag false,
        // message "" (not null), and data and list null; a data value that is not an object also
        // reads as null.
        JSONObject result = new JSONObject(json);
        flag = result.optBoolean("flag");
        message = result.optString("message");
        data = result.optJSONObject("data");
        list = result.optJSONArray("list");
    }

    private HttpResult(boolean flag, String message) {
        // data and list stay null here.
        this.flag = flag;
        this.message = message;
    }

    /**
     * Reads an object of class cls from json.
     */
    public Object deSerialize(JSONObject json, Class<?> cls) throws JSONSerializingException {
        // Creates a new JSONSerializer on each call; neither overload uses this result's own
        // fields.
        return new JSONSerializer().deSerialize(json, cls);
    }

    /**
     * Reads a list of cls objects from json; null for a null array.
     */
    public <T> List<T> deSerialize(JSONArray json, Class<T> cls) throws JSONSerializingException {
        return new JSONSerializer().deSerialize(json, cls);
    }

    /**
     * True when the first value is the server's token-invalid message.
     */
    public static boolean isTokenInvalid(String... values) {
        // Only values[0] counts, compared exactly: isTokenInvalid() and isTokenInvalid((String)
        // null) give false, while isTokenInvalid("TOKEN_INVALID", x) gives true.
        return values != null && values.length > 0 && TOKEN_INVALID.equals(values[0]);
    }
}
