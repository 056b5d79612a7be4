/*
 * Response holding a list of entries, each giving a user's id, nickname, portrait, stream id and
 * location.
 */
package chat.meme.inke.pk2.heart.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class WelnoRaRsp {
    public List<WelnoRaListData> list;

    @Keep
    public static class WelnoRaListData {
        public long uid;
        public String nick;
        public String portrait;
        public long streamId;
        public String location;
    }
}
