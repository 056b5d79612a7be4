/*
 * Gson model of a response whose data object holds a list of bullet props, each with a picture,
 * name, id, diamond and vdiamond amounts, a limit and an experience value.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BulletResponse extends JavaBaseResponse implements Serializable {


    @Expose
    @SerializedName(value = "data")
    public ResponseData data;

    /**
     * Inner non-static class, so each instance belongs to a BulletResponse; getProps returns null
     * when the JSON has no props key.
     */
    public class ResponseData {

        @Expose
        @SerializedName(value = "props")
        List<BulletData> props;

        public List<BulletData> getProps() {
            return props;
        }

        public void setProps(List<BulletData> props) {
            this.props = props;
        }
    }

    public static class BulletData {
        @Expose
        @SerializedName(value = "proppic")
        public String proppic;
        @Expose
        @SerializedName(value = "diamond")
        public int diamond;
        @Expose
        @SerializedName(value = "propname")
        public String propname;
        @Expose
        @SerializedName(value = "propid")
        public int propid;
        @Expose
        @SerializedName(value = "limit")
        public int limit;
        @Expose
        @SerializedName(value = "vdiamond")
        public int vdiamond;

        /**
         * The JSON key is spelled expriences, and the field name matches it; the annotation value
         * must stay the same for the value to be read.
         */
        @Expose
        @SerializedName(value = "expriences")
        public int expriences;


    }
}
