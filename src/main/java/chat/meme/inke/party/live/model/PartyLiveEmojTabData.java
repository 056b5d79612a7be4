/*
 * Describes emoji tabs, each with an id, a key-sorted name map and the ordered list of emoji ids
 * it shows.
 */
package chat.meme.inke.party.live.model;

import androidx.annotation.Keep;

import java.util.List;
import java.util.TreeMap;

@Keep
public class PartyLiveEmojTabData {

    @Keep
    public static class EmojiTabs {
        public List<Integer> emojIds;
        public int tabId;
        public TreeMap<String, String> tabName;
    }

    public List<EmojiTabs> emojTabs;
}
