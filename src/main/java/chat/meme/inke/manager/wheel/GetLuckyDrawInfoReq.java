/*
 * Signed request for the wheel state of one stream. The constructor sets only streamId, so pkId is
 * sent as 0 unless it is assigned afterwards.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLuckyDrawInfoReq extends SecureParams {

    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("pkId")
    public long pkId;

    public GetLuckyDrawInfoReq(long streamId){
        this.streamId=streamId;
    }
}
