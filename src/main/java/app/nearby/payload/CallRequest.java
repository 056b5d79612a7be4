/*
 * Gson payload that sends an int call flag and a message under the keys rCall and callMsg.
 */
package app.nearby.payload;

import com.google.gson.annotations.SerializedName;

public class CallRequest {

    @SerializedName("rCall")
    public int callFlag;

    @SerializedName("callMsg")
    public String callMsg;

}
