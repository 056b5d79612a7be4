/*
 * Ticket rank request for one uid that always sets the return type to brief results and the chart
 * type to live contributors.
 */
package chat.meme.inke.p2pchat.model;

import app.stats.StatPeriod;

import chat.meme.inke.bean.request.TickerRankRequestParams;
import chat.meme.inke.schema.SearchResultType;

public class P2PChatTicketRankRequestParams extends TickerRankRequestParams {
    public P2PChatTicketRankRequestParams(long uid) {
        super(uid);
        setReturnType(SearchResultType.TYPE_BRIEF);
        setChartType(StatPeriod.TYPE_LIVE_CONTRIBUTOR);
    }
}
