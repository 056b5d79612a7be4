/*
 * Returns the string value of the top-level "action" key in a JSON message. It first streams
 * through the object's keys with a JsonReader and stops at the first match. If streaming throws,
 * it parses the whole text into a JSONObject instead.
 */
package json;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.StringReader;

import org.json.JSONObject;

public class ActionJsonParser {

    public static String extractAction(String message) {
        JsonReader reader = new JsonReader(new StringReader(message));
        try {
            reader.beginObject();
            reader.setLenient(true);

            while (reader.hasNext()) {
                String name = reader.nextName();
                // A key named action whose value is not a string is skipped like any other key, so
                // the scan goes on to later keys.
                if (reader.peek() != JsonToken.STRING || !"action".equals(name)) {
                    reader.skipValue();
                    continue;
                }

                String action = reader.nextString();
                return action;
            }
        } catch (Throwable ex) {
            // 流式解析失败时退回完整解析
            try {
                // optString yields an empty string rather than null when the key is absent, so
                // this path and the streaming path differ on a message that has no action.
                return new JSONObject(message).optString("action");
            } catch (Exception jex) {
                ex.printStackTrace();
            }
        } finally {
            try {
                reader.endObject();
            } catch (Exception ignored) {
            }

            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
        // Reached when the object holds no string action, or when both parses failed.
        return null;
    }

}
