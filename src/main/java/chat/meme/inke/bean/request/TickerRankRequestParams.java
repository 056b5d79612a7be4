/*
 * Rank query parameters keyed by masterUid, adding a noble field that Gson sends as 1 unless
 * changed.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SearchParams;

import com.google.gson.annotations.SerializedName;

public class TickerRankRequestParams extends SearchParams {

    @SerializedName("noble")
    public int noble = 1;

    public TickerRankRequestParams(long masterUid) {
        super(masterUid);
    }

}
