/*
 * Ranking result for a red-envelope event. The `data` key unpacks into RedEventRankOutData, which
 * carries one RedEventRankData under the my key and a list of them under list. Either part is null
 * when the JSON omits it. toString at both levels renders the object as JSON through JsonUtils.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.bean.RedEventRankData;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRedEnvelope2Response extends JavaBaseResponse {

    public static class RedEventRankOutData {
        @Expose
        @SerializedName("my")
        private RedEventRankData myData;

        @Expose
        @SerializedName("list")
        private List<RedEventRankData> list;

        public RedEventRankData getMyData() {
            return myData;
        }

        public List<RedEventRankData> getList() {
            return list;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    @Expose
    @SerializedName("data")
    private RedEventRankOutData data;

    public RedEventRankOutData getData() {
        return data;
    }

    /**
     * Lets a caller attach or replace the rank data after parsing, for example when building a
     * response locally.
     */
    public void setData(RedEventRankOutData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
