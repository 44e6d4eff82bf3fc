// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Base of the app's connectors: posts a form to a URL and returns the response body. */
public class HttpServerConnector {

    /**
     * Sends params as an application/x-www-form-urlencoded body with the given method and returns
     * the UTF-8 body. Any status other than 200 throws an IOException.
     */
    public String sendRequest(String url, String method, String params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            if (params != null) {
                byte[] body = params.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** name=value pairs joined by '&', in order, with names and values URL-encoded (UTF-8). */
    public String buildURLParam(HttpParam[] params) {
        return buildURLParam(Arrays.asList(params));
    }

    public String buildURLParam(List<HttpParam> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (HttpParam param : params) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.name, "UTF-8")).append('=');
                if (param.value != null) {
                    form.append(URLEncoder.encode(String.valueOf(param.value), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }
}
