/*
 * Data holder that pairs a level number with that level's display assets. Each asset URL has a
 * matching checksum field except comboSurpriseUrl, which has none. Keep stops the shrinker from
 * removing or renaming these fields, so name-based JSON mapping still finds them.
 */
package chat.meme.inke.gift.level;

import androidx.annotation.Keep;

@Keep
public class GiftLevelResource {
    public int number;
    public LevelResource resource;

    @Keep
    public static class LevelResource {
        public String showUrl;
        public String showChecksum;
        public String screenUrl;
        public String screenChecksum;
        public String showPreviewUrl;
        public String showPreviewChecksum;
        public String comboSurpriseUrl;
        public String msgUrl;
        public String msgChecksum;
        public String fragmentImg;
        public String fragmentImgChecksum;
        public String fragmentSmallImg;
        public String fragmentSmallImgChecksum;
    }
}
