/*
 * Gson-mapped reply to a grab request: it inherits the base response fields and adds a nested
 * GrabResult with a prize id, a result code and a count, and two helpers classify the code.
 */
package chat.meme.inke.operate_activity.redpackege.bean;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GrabResponse extends JavaBaseResponse implements Serializable {
    @Expose
    @SerializedName("data")
    public GrabResult data;

    public static class GrabResult implements Serializable{
        @Expose
        @SerializedName("pid")
        public long pid;
        // 打开红包的处理码
        @Expose
        @SerializedName("grabCode")
        public int grabCode;

        @Expose
        @SerializedName("count")
        public int count;

        /**
         * Exact match on this one code; a missing grabCode deserializes to 0 and fails both
         * checks.
         */
        public boolean isGrabSuccess(){
            return grabCode == 200612;
        }

        public boolean isLimitExceeded(){
            return grabCode == 100014;
        }

    }


}
