// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.net;

/** One form field of a request; the value is sent as its String.valueOf, null as empty. */
public class HttpParam {
    final String name;
    final Object value;

    public HttpParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
