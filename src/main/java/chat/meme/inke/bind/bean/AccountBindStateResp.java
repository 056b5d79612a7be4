/*
 * Reply listing the bind state of each account type, read from the "list" array.
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountBindStateResp extends FpnnResponse {

    @SerializedName("list")
    @Expose
    private List<AccountBindItem> list;


    /**
     * Returns the list exactly as Gson filled it. It is null when the reply has no "list" key.
     */
    public List<AccountBindItem> getList() {
        return list;
    }

    public static class AccountBindItem {

        @SerializedName("type")
        @Expose
        public int type;

        @SerializedName("isBound")
        @Expose
        public boolean bound; // true：已绑定

        /**
         * Sent as an int. isPrimary treats only 1 as selected; 0 or any other value reads as
         * false.
         */
        @SerializedName("isPrimary")
        @Expose
        public int primary; // 1 选中

        @SerializedName("param")
        @Expose
        public String param;

        public boolean isPrimary() {
            return primary == 1;
        }
    }
}
