// Part of the backend stand-in (stubs/backend): one HTTP call to it, with the envelopes of the
// app's REST backend. Plain answers are JavaBaseResponse {errorCode, message[, data]}; secure
// calls send FpnnSecureRequest {sessionToken, params: Base64 of AES/CFB JSON} and get ObjectReturn
// {result: Base64 of AES/CFB JSON} under the session's key and iv; a stale session gets HTTP 401
// with ErrorStatus {code: 100002, ex}, which the app's subscribers read from the error body.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Call {
    /** SimpleSubscriber.STATUS_INVALID_TOKEN: the app signs the user out on it. */
    public static final int INVALID_TOKEN = 100002;

    public final String method;
    public final String path;
    private final HttpExchange exchange;
    private final Map<String, String> query = new HashMap<>();
    private final byte[] rawBody;
    private final String body;
    private JsonObject json;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        this.rawBody = exchange.getRequestBody().readAllBytes();
        this.body = new String(rawBody, StandardCharsets.UTF_8);
    }

    public String query(String name) {
        return query.get(name);
    }

    public long queryLong(String name, long defaultValue) {
        try {
            return Long.parseLong(query.get(name));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The JSON body; an empty object when there is none (or it is not JSON, as a multipart upload). */
    public JsonObject body() {
        if (json == null) {
            JsonElement parsed;
            try {
                parsed = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                parsed = null;
            }
            json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        return json;
    }

    /** The body as sent (a multipart upload). */
    public byte[] bodyBytes() {
        return rawBody;
    }

    /** The content of a multipart upload's (first) file part; the whole body when it is not multipart. */
    public byte[] filePart() {
        String text = new String(rawBody, StandardCharsets.ISO_8859_1);
        int start = text.startsWith("--") ? text.indexOf("\r\n\r\n") : -1;
        int end = start < 0 ? -1 : text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start);
        return end < 0 ? rawBody : Arrays.copyOfRange(rawBody, start + 4, end);
    }

    public String remoteAddress() {
        return exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    /** The session named by the body's sessionToken, else by the X-MeMe-Session header "uid;token". */
    public Store.Session session() {
        String token = string(body(), "sessionToken");
        String header = exchange.getRequestHeaders().getFirst("X-MeMe-Session");
        if (token == null && header != null && header.contains(";")) {
            token = header.substring(header.indexOf(';') + 1);
        }
        return Store.get().session(token);
    }

    /** The request's params: the decrypted "params" of a FpnnSecureRequest, else the body itself. */
    public JsonObject params(Store.Session session) throws Exception {
        String params = string(body(), "params");
        if (params == null) {
            return body();
        }
        return JsonParser.parseString(session.decrypt(params)).getAsJsonObject();
    }

    public void ok(JsonElement data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("message", "");
        answer.add("data", data);
        send(200, answer);
    }

    public void fail(int errorCode, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("message", message);
        send(200, answer);
    }

    public void secure(Store.Session session, JsonElement result) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", session.encrypt(result.toString()));
        send(200, answer);
    }

    /** ErrorStatus {code, ex} as an HTTP error body, the way secure calls report a failure. */
    public void error(int status, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("ex", message);
        send(status, answer);
    }

    public void invalidSession() throws IOException {
        error(401, INVALID_TOKEN, "invalid session");
    }

    public void send(int status, JsonElement answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A file the stand-in serves back (an uploaded photo or video). */
    public void sendBytes(String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static long number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
