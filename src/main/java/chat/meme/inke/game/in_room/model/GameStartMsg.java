/*
 * Holds a game start payload: id, name, zip URL and version, with plain getters and setters.
 * getGameName treats gameName as a JSON object mapping language codes to names and returns the
 * entry for the app's current language.
 */
package chat.meme.inke.game.in_room.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

@Keep
public class GameStartMsg {

    private String gameId;
    private String gameName;
    private String zipUrl;
    private int version;

    /**
     * Parsed form of gameName. It is built on the first getGameName call and reused after that.
     * Being transient, Gson skips it when reading or writing this object.
     */
    private transient LinkedTreeMap<String, String> mNameMap;

    public String getGameName() {
        if (gameName == null) {
            return "";
        }
        if (mNameMap == null) {
            mNameMap = JsonUtils.fromJsonType(gameName, new TypeToken<LinkedTreeMap<String, String>>() {}.getType());
        }
        if (mNameMap == null) {
            return "";
        }

        // Tries the app language first, then the en entry. If neither key has a value the result
        // can be null, whereas a null or unparsable gameName gives the empty string.
        String result = mNameMap.get(LocaleHelper.getAppLanguage());
        if (TextUtils.isEmpty(result)) {
            result = mNameMap.get("en");
        }
        return result;
    }

    public String getGameId() {
        return gameId;
    }

    public int getVersion() {
        return version;
    }



    public String getZipUrl() {
        return zipUrl;
    }


    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
