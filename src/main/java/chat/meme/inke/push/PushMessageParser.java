package chat.meme.inke.push;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import logging.Logger2;
import scheme.SchemeUri;

public class PushMessageParser {

    public static PushData parsePushMessage(String msg) {

        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            PushPayloadParcel pushMesJsonVo = gson.fromJson(msg, PushPayloadParcel.class);
            if (pushMesJsonVo != null && pushMesJsonVo.pushData != null) {
                // 默认使用 SCHEMA_OPEN_HOME 进行跳转
                pushMesJsonVo.pushData.schemaType = SchemeUri.SCHEMA_OPEN_HOME;
                for (SchemeUri schemeEnum : SchemeUri.values()) {
                    if (schemeEnum.matchesUri(pushMesJsonVo.pushData.schema)) {
                        pushMesJsonVo.pushData.schemaType = schemeEnum;
                        break;
                    }
                }
                return pushMesJsonVo.pushData;
            }
        } catch (Exception ex) {
            Logger2.error(ex, "%s : Parse json error", "MeMe-Push");
        }
        return null;
    }

}
