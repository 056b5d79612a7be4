/*
 * Holds the noble list parsed from a JSON response, plus display flags for it. applyNobleList
 * parses a response body and caches both the raw list JSON and the parsed list. It also copies the
 * current user's noble rank and invisibility into PersonalInfoHandler's user info. getNobleList
 * then serves the cached list.
 */
package noble;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.noble.UserProfile;

import org.json.JSONObject;

public class NobleManager {
    private String nobleListJson;
    private ArrayList<UserProfile> nobleList;
    private String label;

    private boolean enabled = true;

    private boolean refreshing = false;

    public ArrayList<UserProfile> getNobleList() {
        // When nothing is cached, the stored JSON is reparsed on every call and the result is not
        // kept; parsing exceptions yield null.
        if (nobleList != null) {
            return nobleList;
        } else {
            try {
                return parseNobleList(nobleListJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<UserProfile> parseNobleList(String nobleListJson) throws Exception {
        Type resultType;
        ArrayList<UserProfile> result;
        resultType = new TypeToken<ArrayList<UserProfile>>() {
        }.getType();
        result = (ArrayList<UserProfile>) JsonUtils.fromJsonType(nobleListJson, resultType);
        return result;
    }

    public ArrayList<UserProfile> applyNobleList(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optString gives an empty string when the key is missing, so parsing still runs.
            nobleListJson = json.optString("nobleList");
            nobleList = parseNobleList(nobleListJson);

            if (nobleList != null && !nobleList.isEmpty()) {
                for (UserProfile user : nobleList) {
                    // Stops at the first entry whose uid matches the current user; if none
                    // matches, the user info is left as it was.
                    if (user.uid == PersonalInfoHandler.getUserInfo().getUid()) {
                        PersonalInfoHandler.getUserInfo().setNoble(user.nobleRank);
                        PersonalInfoHandler.getUserInfo().setInvisible(user.invisible);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure nobleListJson may already hold the new string while the cached list is
            // cleared, so getNobleList will reparse that string.
            nobleList = null;
        }
        return nobleList;
    }

    public void setEnabledAndLabel(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setShowNoble(boolean enabled) {
        this.enabled = enabled;
    }
}
