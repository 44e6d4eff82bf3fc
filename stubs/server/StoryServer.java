// Stand-in for the app's own server (https://www.server.example/), written from this app's callers
// (data/AppServerConnector, DictumStoryConnector, AccountConnector, PageLoader). It answers the six
// POST paths from a plain JSON data file of its own (stubs/server/data.json: settings, accounts,
// stories, feedback), which it rereads on every request and rewrites when a request changes it.
// Plain JDK 17, no deps:  java stubs/server/StoryServer.java [port=8089] [dataFile=stubs/server/data.json]
// In-process (tests): int port = stubs.server.StoryServer.start(0, copyOfDataFile); ... StoryServer.stop();
// (package stubs.server so that tests in named packages can import it)
// Point the app at it with -Dapp.server=http://127.0.0.1:<port>/

package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StoryServer {

    /** Sent as `message` (flag false) when no account has the given token; HttpResult.isTokenInvalid matches it. */
    public static final String TOKEN_INVALID = "TOKEN_INVALID";
    static final String[] ACCOUNT_FIELDS = {"phone", "email", "weixin", "qq", "name", "nickName", "address", "postcode"};

    private static HttpServer server;
    private static Path dataFile;
    private static final Object dataLock = new Object();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("StoryServer on http://127.0.0.1:" + port + "/ data " + dataFile.toAbsolutePath());
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the port. */
    public static synchronized int start(int port, String dataFilePath) throws IOException {
        dataFile = Paths.get(dataFilePath);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StoryServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> p = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> answer;
        try {
            synchronized (dataLock) {
                answer = answer(path, p);
            }
        } catch (Exception e) {
            answer = envelope(false, "server error: " + e);
        }
        System.out.println(ex.getRequestMethod() + " /" + path + " " + p.keySet() + " -> " + answer.get("flag") + " " + answer.get("message"));
        byte[] body = toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> answer(String path, Map<String, String> p) throws IOException {
        Map<String, Object> db = (Map<String, Object>) new Json(Files.readString(dataFile, StandardCharsets.UTF_8)).value();
        List<Map<String, Object>> stories = (List<Map<String, Object>>) db.getOrDefault("stories", new ArrayList<>());
        int page = intParam(p, "page", 0), pageSize = intParam(p, "pageSize", 10);
        Map<String, Object> r;
        switch (path) {
            case "app/ad": {
                r = envelope(true, "ok");
                r.put("data", ((Map<String, Object>) db.getOrDefault("settings", new LinkedHashMap<>())).get("ad"));
                return r;
            }
            case "app/feedback": {
                Map<String, Object> fb = new LinkedHashMap<>();
                fb.put("date", System.currentTimeMillis());
                fb.putAll(p);
                ((List<Object>) db.computeIfAbsent("feedback", k -> new ArrayList<>())).add(fb);
                save(db);
                r = envelope(true, "feedback saved");
                r.put("data", fb);
                return r;
            }
            case "dictum/story/query": {
                // Newest first. No cursor: offset page*pageSize. Cursor with page 0: newer than it.
                // Cursor with page n >= 1: older than it, offset (n-1)*pageSize.
                String cursor = p.get("dictumId");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> s : stories) {
                    if (isDeleted(s)) continue;
                    String id = str(s.get("dictumId"));
                    if (cursor == null || cursor.isEmpty() || (page == 0 ? id.compareTo(cursor) > 0 : id.compareTo(cursor) < 0)) rows.add(s);
                }
                rows.sort(Comparator.comparing((Map<String, Object> s) -> str(s.get("dictumId"))).reversed());
                int skip = (cursor == null || cursor.isEmpty()) ? page * pageSize : Math.max(page - 1, 0) * pageSize;
                r = envelope(true, "ok");
                r.put("list", slice(rows, skip, pageSize));
                return r;
            }
            case "dictum/story/operation": {
                // Change feed: every story (deleted ones too) whose operationId is after the cursor,
                // oldest change first, offset page*pageSize.
                String cursor = p.get("operationId");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> s : stories) {
                    if (cursor == null || cursor.isEmpty() || str(s.get("operationId")).compareTo(cursor) > 0) rows.add(s);
                }
                rows.sort(Comparator.comparing((Map<String, Object> s) -> str(s.get("operationId"))));
                r = envelope(true, "ok");
                r.put("list", slice(rows, page * pageSize, pageSize));
                return r;
            }
            case "app/accountUpdate": {
                Map<String, Object> account = account(db, p.get("token"));
                if (account == null) return envelope(false, TOKEN_INVALID);
                if (p.containsKey("newPassword")) {
                    if (!str(account.get("password")).equals(p.get("password"))) return envelope(false, "旧密码错误");
                    account.put("password", p.get("newPassword"));
                } else {
                    boolean changed = false;
                    for (String field : ACCOUNT_FIELDS) {
                        if (p.containsKey(field)) {
                            account.put(field, p.get(field));
                            changed = true;
                        }
                    }
                    if (!changed) return envelope(false, "没有要修改的字段");
                }
                save(db);
                return envelope(true, "修改成功");
            }
            case "app/recommendCode": {
                Map<String, Object> account = account(db, p.get("token"));
                if (account == null) return envelope(false, TOKEN_INVALID);
                String code = str(account.get("recommendCode"));
                if (code.isEmpty()) {
                    code = newCode(db);
                    account.put("recommendCode", code);
                    save(db);
                }
                r = envelope(true, "ok");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("recommendCode", code);
                r.put("data", data);
                return r;
            }
            default:
                return envelope(false, "unknown path: " + path);
        }
    }

    static Map<String, Object> envelope(boolean flag, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("flag", flag);
        r.put("message", message);
        return r;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> account(Map<String, Object> db, String token) {
        if (token == null || token.isEmpty()) return null;
        for (Object a : (List<Object>) db.getOrDefault("accounts", new ArrayList<>())) {
            if (token.equals(((Map<String, Object>) a).get("token"))) return (Map<String, Object>) a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static String newCode(Map<String, Object> db) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        Random random = new Random();
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append(letters.charAt(random.nextInt(letters.length())));
            boolean used = false;
            for (Object a : (List<Object>) db.get("accounts")) used |= code.toString().equals(((Map<String, Object>) a).get("recommendCode"));
            if (!used) return code.toString();
        }
    }

    static boolean isDeleted(Map<String, Object> s) {
        return s.get("deleted") instanceof Number && ((Number) s.get("deleted")).intValue() == 1;
    }

    static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    static List<Map<String, Object>> slice(List<Map<String, Object>> rows, int from, int size) {
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    static int intParam(Map<String, String> p, String name, int def) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Splits on '&', then on the first '='; '+' is a space and a bad %xx stays as it is. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return p;
    }

    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') {
                out.write(' ');
            } else if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Writes the data file: one top-level key a line, one array element a line. */
    static void save(Map<String, Object> db) throws IOException {
        StringBuilder sb = new StringBuilder("{\n");
        int n = 0;
        for (Map.Entry<String, Object> e : db.entrySet()) {
            sb.append("  ").append(toJson(e.getKey())).append(": ");
            if (e.getValue() instanceof List && !((List<?>) e.getValue()).isEmpty()) {
                sb.append("[\n");
                List<?> list = (List<?>) e.getValue();
                for (int i = 0; i < list.size(); i++) sb.append("    ").append(toJson(list.get(i))).append(i + 1 < list.size() ? ",\n" : "\n");
                sb.append("  ]");
            } else {
                sb.append(toJson(e.getValue()));
            }
            sb.append(++n < db.size() ? ",\n" : "\n");
        }
        Files.writeString(dataFile, sb.append("}\n"), StandardCharsets.UTF_8);
    }

    static String toJson(Object v) {
        if (v == null) return "null";
        if (v instanceof Boolean || v instanceof Number) return v.toString();
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(e.getKey().toString())).append(':').append(toJson(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) v) {
                if (sb.length() > 1) sb.append(',');
                sb.append(toJson(o));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** Minimal JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    skip();
                    String k = (String) value();
                    skip();
                    expect(':');
                    m.put(k, value());
                    skip();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    skip();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while ((c = s.charAt(i++)) != '"') {
                    if (c != '\\') { sb.append(c); continue; }
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n': sb.append('\n'); break;
                        case 'r': sb.append('\r'); break;
                        case 't': sb.append('\t'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: sb.append(c);
                    }
                }
                return sb.toString();
            }
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }
    }
}
