/*
 * Keep-annotated data holder for a hot rank record and a type string, readable only through its
 * two getters.
 */
package chat.meme.inke.live.broadcast;

import androidx.annotation.Keep;

import chat.meme.inke.bean.HotRankInfo;

@Keep
class RankChange {
    private HotRankInfo hotdata;

    private String type;

    public HotRankInfo getHotRankInfo() {
        return hotdata;
    }

    public String getType() {
        return type;
    }
}
