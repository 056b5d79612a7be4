/*
 * Request body for calling a performer at a given price. The audioCall and videoCall factories set
 * callType to 1 or 2 and copy in the sdk value.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class StartCallRequestParams extends SecureParams {

    @SerializedName("callType")
    public int callType;

    @SerializedName("performUid")
    long performUid;

    @SerializedName("price")
    int price;

    @SerializedName("sdk")
    int sdk;

    /**
     * Leaves callType and sdk at 0, so a request built here directly sends neither 1 nor 2; the
     * factories fill in both.
     */
    public StartCallRequestParams(long performUid, int price) {
        this.performUid = performUid;
        this.price = price;
    }

    public static StartCallRequestParams audioCall(long performUid, int price, int sdk) {
        StartCallRequestParams params = new StartCallRequestParams(performUid, price);
        params.callType = 1;
        params.sdk = sdk;
        return params;
    }


    public static StartCallRequestParams videoCall(long performUid, int price, int sdk) {
        StartCallRequestParams params = new StartCallRequestParams(performUid, price);
        params.sdk = sdk;
        params.callType = 2;
        return params;
    }

}
