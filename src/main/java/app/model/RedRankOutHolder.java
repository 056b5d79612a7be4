/*
 * Wraps one GetRedEnvelope2Response.RedEventRankOutData in a final public field assigned once at
 * construction.
 */
package app.model;

import chat.meme.inke.bean.response.GetRedEnvelope2Response;

public class RedRankOutHolder {
    public final GetRedEnvelope2Response.RedEventRankOutData rankData;

    public RedRankOutHolder(GetRedEnvelope2Response.RedEventRankOutData rankData) {
        this.rankData = rankData;
    }
}
