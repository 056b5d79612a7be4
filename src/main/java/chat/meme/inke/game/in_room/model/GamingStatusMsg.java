/*
 * Holds a gaming status message with an int type and a localized text. The type uses the constants
 * below. msg is a JSON object mapping language codes to text, and getMsg resolves it to the app's
 * current language.
 */
package chat.meme.inke.game.in_room.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

@Keep
public class GamingStatusMsg {

    /**
     * Values for the type field: 0 means ignore, 1 means start, 2 means stop.
     */
    public static final int TYPE_CASTER_IGNORE = 0;
    public static final int TYPE_START = 1;
    public static final int TYPE_STOP = 2;

    /**
     * 1-开启游戏 2-关闭游戏 0-忽略
     */
    private int type;
    private String msg;

    /**
     * Parsed form of msg, filled on the first getMsg call and then reused. Gson skips it because
     * it is transient.
     */
    private transient LinkedTreeMap<String, String> mMsgMap;

    public String getMsg() {
        if (msg == null) {
            return "";
        }
        if (mMsgMap == null) {
            mMsgMap = JsonUtils.fromJsonType(msg, new TypeToken<LinkedTreeMap<String, String>>() {}.getType());
        }
        if (mMsgMap == null) {
            return "";
        }

        // Falls back to the en entry when the app language has no text. If both are missing the
        // result may be null.
        String result = mMsgMap.get(LocaleHelper.getAppLanguage());
        if (TextUtils.isEmpty(result)) {
            result = mMsgMap.get("en");
        }
        return result;
    }

    public int getType() {
        return type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
