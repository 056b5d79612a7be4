/*
 * Maps a response whose data holds an achievement resource block and a protector resource block,
 * each with a zip package url and version. The protector block lists resources, and getResInfo
 * finds one by code with a linear scan. Hits from that scan are memoized in a map that is built
 * lazily and never serialized.
 */
package chat.meme.inke.bean.request;

import android.text.TextUtils;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceResp extends JavaBaseResponse {

    /**
     * Gson leaves this null when the response has no data key, so callers must check it before
     * reading either block.
     */
    @Expose
    @SerializedName("data")
    public DataResp data;

    public static class DataResp {
        @Expose
        @SerializedName("Achievement")
        public ResourceAchievementRespData achievement;


        @Expose
        @SerializedName("Protector")
        public ResourceRespData protector;

    }

    public static class ResourceAchievementRespData implements Serializable {
        @Expose
        @SerializedName("resourceInfo")
        public ResourceAchievementRespInfo resouceInfo;

        @Expose
        @SerializedName("zipResourceInfo")
        public ZipResourceRespInfo zipResourceInfo;
    }

    public static class ResourceAchievementRespInfo implements Serializable {
        @Expose
        @SerializedName("achievementSmallUrl")
        public String achievementSmallUrl;
        @Expose
        @SerializedName("achievementStarUrl")
        public String achievementStarUrl;
        @Expose
        @SerializedName("achievementNormalUrl")
        public String achievementNormalUrl;
        @Expose
        @SerializedName("achievementBigUrl")
        public String achievementBigUrl;
    }

    public static class ResourceRespData implements Serializable {
        @Expose
        @SerializedName("resourceInfo")
        public List<ResourceRespInfo> resourceInfo;
        @Expose
        @SerializedName("zipResourceInfo")
        public ZipResourceRespInfo zipResourceInfo;


        /**
         * Transient, so Gson and Java serialization both skip it. A deserialized object starts
         * with null here and rebuilds the map on its first lookup.
         */
        private transient Map<String, ResourceRespInfo> cachedData;

        /**
         * Returns null for an empty or null code, or when the list is absent. For a list [{code
         * "a"}, {code "b"}], the first getResInfo("b") scans to the second item and caches it, and
         * the next call returns it from the map without scanning.
         */
        public ResourceRespInfo getResInfo(String code) {
            if (TextUtils.isEmpty(code) || resourceInfo == null) {
                return null;
            }
            if (cachedData == null) {
                cachedData = new HashMap<>();
            }
            ResourceRespInfo res = cachedData.get(code);
            // Misses are not cached, so an unknown code rescans the whole list on every call. When
            // codes repeat, the first matching item wins and is the one cached.
            if (res == null) {
                for (ResourceRespInfo item : resourceInfo) {
                    if (code.equals(item.code)) {
                        res = item;
                        cachedData.put(code, res);
                        break;
                    }
                }
            }
            return res;
        }

    }

    public static class ResourceRespInfo implements Serializable {
        @Expose
        @SerializedName("resourceName")
        public String resourceName;
        @Expose
        @SerializedName("code")
        public String code;
        @Expose
        @SerializedName("id")
        public long id;
    }


    public static class ZipResourceRespInfo implements Serializable {
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("version")
        public long version;


    }

}
