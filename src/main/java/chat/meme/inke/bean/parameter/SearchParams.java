/*
 * Search request built for one uid: a keyword plus paging values (fetchCount, startOffset), and a
 * result shape and chart category that default to the full result type and the total period.
 * Setters fill or change these before the shared SecureParams serialization.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.schema.SearchResultType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.stats.StatPeriod;

public class SearchParams extends SecureParams {

    @Expose
    @SerializedName("keyword")
    private String keyword;

    @Expose
    @SerializedName("returnType")
    public String returnType = SearchResultType.TYPE_FULL.getDescription();

    @Expose
    @SerializedName("category")
    public String chartType = StatPeriod.TYPE_TOTAL.getValue();

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("fetchCount")
    private long fetchCount;

    @Expose
    @SerializedName("startOffset")
    private long offset;

    /**
     * Leaves uid, fetchCount and offset at 0; only the uid constructor applies the 300 and 0
     * paging defaults.
     */
    private SearchParams() {
        super();
    }

    public SearchParams(long uid) {
        super();
        this.uid = uid;
        this.fetchCount = 300;
        this.offset = 0;
    }

    public void setFetchCount(long fetchCount) {
        this.fetchCount = fetchCount;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getFetchCount() {
        return fetchCount;
    }

    public long getOffset() {
        return offset;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Null keeps the current value, so the full-result default survives a null argument.
     */
    public void setReturnType(SearchResultType resultType) {
        if (resultType != null) {
            returnType = resultType.getDescription();
        }
    }

    /**
     * Null keeps the total-period default or the last category set.
     */
    public void setChartType(StatPeriod charType) {
        if (charType != null) {
            chartType = charType.getValue();
        }
    }
}
