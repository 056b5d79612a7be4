/*
 * Payload that carries a list of game broadcast entries, each reporting a user's award count in a
 * game and usable as a site-wide broadcast through GlobalBroadcast. GameCastData resolves a
 * localized game name on demand from the JSON map stored in gameName, and caches the parsed map
 * for later calls. grabMessage is the only field with a setter, so a display message can be
 * attached after the entry has been parsed.
 */
package chat.meme.inke.rtm;

import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@Keep
public class GameBroadcastActData extends BaseRtm.BaseRtmActData {

    private List<GameCastData> broadCastList;

    public List<GameCastData> getBroadCastList() {
        return broadCastList;
    }

    @Keep
    public static class GameCastData implements GlobalBroadcast {

        private int awardCount;
        private int gameId;
        /**
         * Parsed form of gameName, filled on the first getGameName call; transient, so it never
         * appears in the JSON.
         */
        private transient LinkedTreeMap<String, String> mGameNameMap;
        private String gameName;
        private CharSequence grabMessage;
        private int isInvisible;   // 直播间是否隐身
        private String nick;
        private String portrait;
        private int uid;

        public int getAwardCount() {
            return awardCount;
        }

        public int getGameId() {
            return gameId;
        }

        public String getGameName() {
            // gameName holds a JSON object mapping language codes to names; when it is absent
            // there is no name at all, so an empty string is returned.
            if (gameName == null) {
                return "";
            }
            // Parse once and keep the map; if parsing yields null, nothing is cached and the next
            // call parses again.
            if (mGameNameMap == null) {
                mGameNameMap = JsonUtils.fromJsonType(gameName, new TypeToken<LinkedTreeMap<String, String>>() {
                }.getType());
            }
            if (mGameNameMap == null) {
                return "";
            }
            // Example: with the map {"en":"Dice","fr":"Des"} and app language "de", nothing is
            // found, so "Dice" is returned; if "en" is missing too, the result is null rather than
            // an empty string.
            String localeGameName = mGameNameMap.get(LocaleHelper.getAppLanguage());// 翻译不存在，获取默认语言
            return TextUtils.isEmpty(localeGameName) ? mGameNameMap.get("en") : localeGameName;
        }

        public CharSequence getGrabMessage() {
            return grabMessage;
        }

        public int getIsInvisible() {
            return isInvisible;
        }

        public String getNick() {
            return nick;
        }

        public String getPortraitUrl() {
            return portrait;
        }

        public int getUid() {
            return uid;
        }

        public void setGrabMessage(CharSequence grabMessage) {
            this.grabMessage = grabMessage;
        }

    }

}
