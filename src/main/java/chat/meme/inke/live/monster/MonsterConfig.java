/*
 * Holds the activity settings fetched by MonsterBizLayer: the gift id, image URLs and texts. @Keep
 * stops code shrinking from removing or renaming these fields.
 */
package chat.meme.inke.live.monster;

import androidx.annotation.Keep;

@Keep
public class MonsterConfig {
    public long giftId;
    public long flagRatio;
    public ConfigMap configMap;

    @Keep
    public static class ConfigMap {
        public String bgUrl;
        public String bgUrlMove;
        public String button9Url;
        public String button99Url;
        public String masterContent;
        public String userContent;
        public String popupContent;
        public String popup9Content;
        public String popup99Content;
    }
}
