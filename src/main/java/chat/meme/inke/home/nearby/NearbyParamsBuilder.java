/*
 * Collects the query parameters for a nearby request in one map. It starts from fixed defaults
 * that the chained setters overwrite by key, and build adds the fields that belong to each
 * request.
 */
package chat.meme.inke.home.nearby;

import android.text.TextUtils;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class NearbyParamsBuilder {
    private Map<String, Object> params;

    /**
     * Instances come only from create, with ages 17 to 100, gender -1 and clear 0 unless a setter
     * replaces them.
     */
    private NearbyParamsBuilder() {
        params = new HashMap<>();
        setAgeMin(17);
        setAgeMax(100);
        setGender(-1);
        setClear(0);
    }

    /**
     * Each call stamps the current time and the user's cloak flag, and adds clientIp only when it
     * is non-empty. It returns the builder's own map, so setter calls made afterwards still change
     * it.
     */
    public Map<String, Object> build() {
        params.put("timestamp", System.currentTimeMillis());
        if (!TextUtils.isEmpty(NetworkUtils.getClientIp()))
            params.put("clientIp", NetworkUtils.getClientIp());
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        params.put("cloak", userInfo.getInvisible());
        return params;
    }

    public static NearbyParamsBuilder create() {
        return new NearbyParamsBuilder();
    }

    public NearbyParamsBuilder setGender(int gender) {
        params.put("gender", gender);
        return this;
    }

    public NearbyParamsBuilder setClear(int clear) {
        params.put("clear", clear);
        return this;
    }

    public NearbyParamsBuilder setAgeMax(int ageMax) {
        params.put("ageMax", ageMax);
        return this;
    }

    public NearbyParamsBuilder setAgeMin(int ageMin) {
        params.put("ageMin", ageMin);
        return this;
    }
}
