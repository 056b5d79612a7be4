/*
 * Wraps one lazily created Gson instance for parsing and serialising JSON. Failures are swallowed:
 * a parse or serialise error is logged as a "json-error" event, and the method returns null, or an
 * empty list from fromJsonList. Callers must treat null as "bad or missing input" rather than
 * expect an exception.
 */
package chat.meme.inke.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;

import logging.KibanaFactory;

public class JsonUtils {

    private static Gson gson;

    /**
     * Creates the shared instance on first use; each public method calls this before touching
     * gson.
     */
    private static void ensureGson() {
        if (JsonUtils.gson == null) {
            JsonUtils.gson = new Gson();
        }
    }

    public static <T> T fromJsonReader(Reader r, Class<T> clazz) {
        T t = null;

        // A null reader or class returns null without logging and without creating Gson.
        if (r == null || clazz == null) {
            return t;
        }

        ensureGson();

        try {
            t = gson.fromJson(r, clazz);
        } catch (Throwable e) {
            KibanaFactory.createKibana("json-error").addExceptionInfo(e).dump().send();
        }
        return t;
    }

    public static <T> T fromJsonString(String json, Class<T> clazz) {
        T t = null;

        ensureGson();

        // Null or empty JSON returns null; here Gson is created before the check, unlike
        // fromJsonReader.
        if (TextUtils.isEmpty(json)) {
            return t;
        }

        try {
            t = gson.fromJson(json, clazz);
        } catch (Throwable e) {
            // The raw JSON is attached to the log event so the failing payload can be inspected.
            KibanaFactory.createKibana("json-error").detailFlowMsg(json).addExceptionInfo(e).dump().send();
        }
        return t;
    }

    public static <T> T fromJsonType(String json, Type type) {
        T t = null;

        // Only null is rejected here; an empty string is still handed to Gson.
        if (json == null || type == null) {
            return t;
        }

        ensureGson();

        try {
            t = gson.fromJson(json, type);
        } catch (Throwable e) {
            KibanaFactory.createKibana("json-error").detailFlowMsg(json).addExceptionInfo(e).dump().send();
        }
        return t;
    }

    public static <T> ArrayList<T> fromJsonList(String json, Type type) {
        // Starts from an empty list, so empty input or a parse failure yields an empty list rather
        // than null.
        ArrayList<T> list = new ArrayList<>();
        ensureGson();

        if (TextUtils.isEmpty(json)) {
            return list;
        }

        try {
            list = gson.fromJson(json, type);
        } catch (Throwable e) {
            KibanaFactory.createKibana("json-error").detailFlowMsg(json).addExceptionInfo(e).dump().send();
        }

        return list;
    }

    /**
     * Exposes the shared instance for callers that need Gson features not wrapped here.
     */
    public static Gson getGson() {
        ensureGson();
        return gson;
    }

    public static <T> String toJson(T t) {
        String result = null;

        ensureGson();

        // Null input returns null before Gson is asked to serialise anything.
        if (t == null) {
            return result;
        }

        try {
            result = gson.toJson(t);
        } catch (Throwable e) {
            KibanaFactory.createKibana("json-error").addExceptionInfo(e).dump().send();
        }

        return result;
    }
}
