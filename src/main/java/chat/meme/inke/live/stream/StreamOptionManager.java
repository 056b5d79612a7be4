/*
 * Holds server-sent stream options in two levels, first a group key and then an option name, each
 * parsed from JSON with a Gson type token. updateOptions replaces a whole group and posts one
 * StreamOptionChangedEvent per option name. getOption and isOptionOpen read from the same map.
 */
package chat.meme.inke.live.stream;

import android.util.Log;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class StreamOptionManager {
    private final LinkedTreeMap<String, LinkedTreeMap<String, ? extends StreamOption>> optionsByKey;

    private static StreamOptionManager instance;

    private StreamOptionManager() {
        optionsByKey = new LinkedTreeMap<>();
    }

    public static StreamOptionManager getInstance() {
        if (instance == null) {
            synchronized (StreamOptionManager.class) {
                if (instance == null) {
                    instance = new StreamOptionManager();
                }
            }
        }
        return instance;
    }

    public <OPTION extends StreamOption> OPTION getOption(String key, String option) {
        // Unchecked cast: the caller must ask for the same OPTION type that updateOptions stored
        // for this key, or a ClassCastException comes where the result is used.
        LinkedTreeMap<String, OPTION> optionMap = (LinkedTreeMap<String, OPTION>) optionsByKey.get(key);
        if (optionMap == null) {
            return null;
        }
        return optionMap.get(option);
    }

    public boolean isOptionOpen(String key, String option) {
        LinkedTreeMap<String, ? extends StreamOption> optionMap = optionsByKey.get(key);
        if (optionMap == null) {
            return false;
        }
        StreamOption streamOption = optionMap.get(option);
        if (streamOption == null) {
            return false;
        }
        // endTime is in epoch seconds. With now at 1000, an endTime of 1001 is open, 1000 is
        // closed, and 0 or below never expires.
        return streamOption.open && (streamOption.endTime > System.currentTimeMillis() / 1000L
                || streamOption.endTime <= 0);
    }

    public <OPTION extends StreamOption> void updateOptions(String key, String json, TypeToken<LinkedTreeMap<String, OPTION>> typeToken) {
        try {
            // If parsing fails or returns null, keySet throws before put, so the previous group
            // for the key is kept and only a log line is written.
            LinkedTreeMap<String, OPTION> optionMap = (LinkedTreeMap<String, OPTION>) JsonUtils.fromJsonType(json, typeToken.getType());
            Set<String> keys = optionMap.keySet();
            optionsByKey.put(key, optionMap);
            for (String option : keys) {
                // Events are posted after the group is stored, so subscribers read the new values.
                EventBus.getDefault().post(new StreamOptionChangedEvent(option));
            }
        }catch (Exception e) {
            Log.e("StreamOptionMgr", "updateOptions: ", e);
        }
    }

}
