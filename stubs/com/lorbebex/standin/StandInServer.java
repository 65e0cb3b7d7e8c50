/*
 * Stand-in for the servers the app talks to, which can't be had here: a small HTTP server on
 * 127.0.0.1 (a free port) built on the JDK's com.sun.net.httpserver. Runs point the code's URL
 * flags at getBaseUrl() (CalorificReplicator.SERVER_BASE_URL, CrashLogSender.CRASH_REPORT_URL
 * with "/crash", AndroidMarketReferrerTracker.ANDROID_MARKET_REFERRER_UPLOAD_HOST with "/track").
 *
 * - POST /calorific/replication.htm: form field jsonRequest {"operations":[...],"accessCode":..}.
 *   Each operation is stored as it came under its access code with the next server generation
 *   (1, 2, ...); the reply is {"numOperations": N}, the count stored.
 * - POST /calorific/download.htm: jsonRequest {"accessCode":..,"lastDownloadedGeneration":G}.
 *   The reply holds that code's operations with a generation above G, in order, and
 *   lastGenerationCovered: the highest generation returned, or G when nothing is newer.
 * - POST /crash: the crash report body CrashLogSender posts is kept (getCrashReports).
 * - GET /track...: the request URI, path and query, is kept (getTrackingHits).
 *
 * Needs only the JDK: `java stubs/com/lorbebex/standin/StandInServer.java` starts it.
 */
package com.lorbebex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    private final HttpServer server;
    private final Map<String, List<Object[]>> operationsByAccessCode = new LinkedHashMap<>();
    private final List<String> trackingHits = new ArrayList<>();
    private final List<String> crashReports = new ArrayList<>();
    private long lastGeneration = 0;
    private boolean verbose;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    public static StandInServer start() {
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            StandInServer standIn = new StandInServer(httpServer);
            httpServer.createContext("/", standIn::handle);
            httpServer.start();
            return standIn;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<String> getTrackingHits() {
        return new ArrayList<>(trackingHits);
    }

    public synchronized List<String> getCrashReports() {
        return new ArrayList<>(crashReports);
    }

    /** The operations stored for the access code, as JSON texts, in generation order. */
    public synchronized List<String> getOperations(String accessCode) {
        List<String> texts = new ArrayList<>();
        for (Object[] stored : operationsByAccessCode.getOrDefault(accessCode, new ArrayList<>())) {
            texts.add(Json.write(stored[1]));
        }
        return texts;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInServer standIn = start();
        standIn.verbose = true;
        System.out.println(standIn.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
        String reply;
        try {
            synchronized (this) {
                reply = answer(exchange.getRequestMethod(), path, exchange.getRequestURI().toString(), body);
            }
        } catch (RuntimeException e) {
            reply = null;
        }
        byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private String answer(String method, String path, String uri, String body) {
        if (method.equals("GET") && path.startsWith("/track")) {
            trackingHits.add(uri);
            return "";
        }
        if (method.equals("POST") && path.equals("/crash")) {
            crashReports.add(body);
            return "";
        }
        if (!method.equals("POST") || !path.startsWith("/calorific/")) {
            return null;
        }
        Map<String, Object> request = (Map<String, Object>) Json.parse(formField(body, "jsonRequest"));
        String accessCode = (String) request.get("accessCode");
        List<Object[]> stored = operationsByAccessCode.computeIfAbsent(accessCode, k -> new ArrayList<>());
        Map<String, Object> reply = new LinkedHashMap<>();
        if (path.equals("/calorific/replication.htm")) {
            List<Object> operations = (List<Object>) request.get("operations");
            for (Object operation : operations) {
                stored.add(new Object[] {++lastGeneration, operation});
            }
            reply.put("numOperations", operations.size());
        } else if (path.equals("/calorific/download.htm")) {
            long covered = ((BigDecimal) request.get("lastDownloadedGeneration")).longValue();
            List<Object> operations = new ArrayList<>();
            for (Object[] entry : stored) {
                if ((Long) entry[0] > covered) {
                    operations.add(entry[1]);
                    covered = (Long) entry[0];
                }
            }
            reply.put("operations", operations);
            reply.put("lastGenerationCovered", covered);
        } else {
            return null;
        }
        return Json.write(reply);
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1);
            }
        }
        throw new IllegalArgumentException("no form field " + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Just enough JSON: objects keep their key order, numbers are kept as BigDecimal. */
    static class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.skipSpace();
            if (json.pos != text.length()) {
                throw new IllegalArgumentException("trailing text at " + json.pos);
            }
            return value;
        }

        private Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                checkClosed('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                checkClosed(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            return new BigDecimal(text.substring(start, pos));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = text.charAt(pos++)) != '"'; ) {
                if (c == '\\') {
                    c = text.charAt(pos++);
                    switch (c) {
                        case 'b': c = '\b'; break;
                        case 'f': c = '\f'; break;
                        case 'n': c = '\n'; break;
                        case 'r': c = '\r'; break;
                        case 't': c = '\t'; break;
                        case 'u':
                            c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                            pos += 4;
                            break;
                        default: break; // '"', '\\' and '/' stand for themselves
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }

        private void expect(char c) {
            if (text.charAt(pos++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (pos - 1));
            }
        }

        private void checkClosed(char c) {
            if (text.charAt(pos - 1) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (pos - 1));
            }
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        @SuppressWarnings("unchecked")
        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                    sb.append(sb.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return sb.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                for (Object item : (List<Object>) value) {
                    sb.append(sb.length() > 1 ? "," : "").append(write(item));
                }
                return sb.append(']').toString();
            }
            if (value instanceof String) {
                StringBuilder sb = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        sb.append('\\').append(c);
                    } else if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                return sb.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
