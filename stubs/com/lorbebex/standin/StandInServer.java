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
 * Runs on the JDK and the org.json the app uses; the README says how to start it.
 */
package com.lorbebex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
            texts.add(stored[1].toString());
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
        } catch (JSONException | RuntimeException e) {
            reply = null;
        }
        byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String method, String path, String uri, String body) throws JSONException {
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
        JSONObject request = new JSONObject(formField(body, "jsonRequest"));
        String accessCode = request.optString("accessCode", null);
        List<Object[]> stored = operationsByAccessCode.computeIfAbsent(accessCode, k -> new ArrayList<>());
        JSONObject reply = new JSONObject();
        if (path.equals("/calorific/replication.htm")) {
            JSONArray operations = request.getJSONArray("operations");
            for (int i = 0; i < operations.length(); i++) {
                stored.add(new Object[] {++lastGeneration, operations.get(i)});
            }
            reply.put("numOperations", operations.length());
        } else if (path.equals("/calorific/download.htm")) {
            long covered = request.getLong("lastDownloadedGeneration");
            JSONArray operations = new JSONArray();
            for (Object[] entry : stored) {
                if ((Long) entry[0] > covered) {
                    operations.put(entry[1]);
                    covered = (Long) entry[0];
                }
            }
            reply.put("operations", operations);
            reply.put("lastGenerationCovered", covered);
        } else {
            return null;
        }
        return reply.toString();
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
}
