/*
 * Stand-in for the app's backend, written for this project: a small HTTP server on loopback that
 * answers the app's requests from the data files in stubs/backend/data (and what it is sent while
 * it runs), computing each answer from the request, and serves one placeholder picture per kind
 * of image address (data/images). Tests and the start command run it; the app
 * finds it through the backend_url setting and the api section of the config it serves.
 */
package com.torrotia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class Backend {
    public static final int PORT = 8765;
    static final Path DATA = Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
    static final Gson GSON = new Gson();

    /** A request's answer from its form parameters and headers. */
    interface Handler {
        JsonElement answer(Map<String, String> params, Map<String, String> headers);
    }

    /** A web page's HTML from the rest of its path and its query parameters. */
    interface PageHandler {
        String page(String rest, Map<String, String> params);
    }

    /** Web pages (paths <name>/...), each with its handler. */
    static final Map<String, PageHandler> PAGES = new LinkedHashMap<>();

    /** The app's request types (paths under api/), each with its handler; the areas add theirs. */
    static final Map<String, Handler> HANDLERS = new LinkedHashMap<>();

    static {
        FlightsApi.register(HANDLERS);
        HotelsApi.register(HANDLERS);
        CarsApi.register(HANDLERS);
        AccountsApi.register(HANDLERS);
        BookingsApi.register(HANDLERS);
    }

    private static HttpServer server;

    /** Starts the stand-in on loopback unless it already runs (in this or another class loader). */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in on http://localhost:" + PORT + "/");
    }

    static String base() {
        return "http://localhost:" + PORT + "/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) params.putAll(form(body));
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[0].equals("images")) {
            sendImage(exchange, parts[1]);
            return;
        }
        int slash = path.indexOf('/');
        PageHandler pages = slash > 0 ? PAGES.get(path.substring(0, slash)) : null;
        if (pages != null) {
            send(exchange, "text/html; charset=utf-8", pages.page(path.substring(slash + 1), params));
            return;
        }
        JsonElement answer;
        try {
            Handler handler = path.startsWith("api/") ? HANDLERS.get(path.substring(4)) : null;
            if (path.equals("config")) {
                answer = config(exchange, body);
            } else if (handler != null) {
                Map<String, String> headers = new LinkedHashMap<>();
                exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
                answer = handler.answer(params, headers);
            } else {
                answer = error("404", "No such request: " + path);
            }
        } catch (RuntimeException e) {
            answer = error("500", String.valueOf(e.getMessage()));
        }
        send(exchange, "application/json; charset=utf-8", answer.toString());
    }

    /** Every address images/<kind>/<name> gets its kind's one placeholder picture, data/images/<kind>.png. */
    private static void sendImage(HttpExchange exchange, String kind) throws IOException {
        Path file = DATA.resolve("images").resolve(kind + ".png");
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        send(exchange, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The signed config request: the signature must match the request id and timestamp headers. */
    static JsonElement config(HttpExchange exchange, String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String id = exchange.getRequestHeaders().getFirst("request-id");
        String timestamp = exchange.getRequestHeaders().getFirst("timestamp");
        if (id == null || timestamp == null || !sign(timestamp, id).equals(request.get("signature").getAsString())) {
            return error("401", "The request signature is not valid.");
        }
        JsonObject answer = success();
        answer.add("response", BookingsApi.config(JsonParser.parseString(read("config.json").replace("{base}", base()))));
        return answer;
    }

    /** The app's request signature: sha1 of (request id + timestamp) with the salt after 7 characters. */
    static String sign(String timestamp, String requestId) {
        String s = requestId + timestamp;
        return sha1(s.substring(0, 7) + "SIGNING_SALT_PLACEHOLDER" + s.substring(7));
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        return answer;
    }

    static JsonObject error(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMessage", message);
        return answer;
    }

    static String read(String dataFile) {
        try {
            return new String(Files.readAllBytes(DATA.resolve(dataFile)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
