// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.base64;

/** Standard-alphabet Base64, lenient about line breaks and padding (android.util.Base64 DEFAULT). */
public class Base64 {

    public static byte[] decode(byte[] base64) {
        return android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
    }
}
