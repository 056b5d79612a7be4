/*
 * Data model holding a code, a name and a payload; the payload's list carries InteractionListInfo
 * entries for the hot float.
 */
package chat.meme.inke.game.home;

import androidx.annotation.Keep;

import chat.meme.inke.home.game.bean.InteractionListInfo;

import java.util.List;

@Keep
public class HotFloatControlModel {

    public String code;
    public String name;
    public PayloadModel payload;


    @Keep
    public static class PayloadModel {
        public List<InteractionListInfo> list;
    }
}
