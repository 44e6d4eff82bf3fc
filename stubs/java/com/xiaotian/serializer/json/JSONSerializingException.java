// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.serializer.json;

/** A JSON value that does not fit its entity; code 3 is "JSON parse error". */
public class JSONSerializingException extends Exception {
    public JSONSerializingException(int code) {
        super("JSON serializing error " + code);
    }
}
