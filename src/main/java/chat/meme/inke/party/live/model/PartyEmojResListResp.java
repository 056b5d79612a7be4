/*
 * Models an emoji resource list response: each EmojiResList entry carries an id, a type, two
 * picture strings and a name map kept sorted by key in a TreeMap, while EmojiPanelRes holds the
 * same fields with a single string name.
 */
package chat.meme.inke.party.live.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import java.util.List;
import java.util.TreeMap;

@Keep
public class PartyEmojResListResp extends CodeFpnnResponse {

    @Keep
    public static class EmojiResList {
        public int id;
        public String pic1;
        public String pic2;
        public TreeMap<String, String> name;
        public int type;
    }

    @Keep
    public static class EmojiPanelRes {
        public int id;
        public String pic1;
        public String pic2;
        public String name;
        public int type;


    }

    public List<EmojiResList> emojResList;

}
