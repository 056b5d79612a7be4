/*
 * Turns a push JSON string into a PushBundle and picks the scheme used to open it, returning null
 * when the JSON cannot be parsed or has no data object.
 */
package chat.meme.inke.push;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import logging.Logger2;
import scheme.SchemeUri;

public class PushMessageParser {

    public static PushBundle parsePushMessage(String msg) {

        try {
            // Only fields marked with Gson's @Expose are read from the JSON; other fields keep
            // their defaults.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            PushPayloadParcel pushMesJsonVo = gson.fromJson(msg, PushPayloadParcel.class);
            if (pushMesJsonVo != null && pushMesJsonVo.data != null) {
                // 默认使用 SCHEMA_OPEN_HOME 进行跳转
                pushMesJsonVo.data.schemaType = SchemeUri.SCHEMA_OPEN_HOME;
                // SchemeUri values are tried in declaration order and the first match wins, so a
                // scheme declared earlier takes precedence over a later one that matches the same
                // URI.
                for (SchemeUri schemeEnum : SchemeUri.values()) {
                    if (schemeEnum.matchesUri(pushMesJsonVo.data.schema)) {
                        pushMesJsonVo.data.schemaType = schemeEnum;
                        break;
                    }
                }
                return pushMesJsonVo.data;
            }
        } catch (Exception ex) {
            Logger2.error(ex, "%s : Parse json error", "MeMe-Push");
        }
        // Reached on a parse exception, a null result or a missing data object; callers must
        // handle null.
        return null;
    }

}
