/*
 * Carries a sign-in reply with its own errorCode, message and data. data holds returnCode, nday
 * and a list of SignInData, one per day entry with a reward type, day, point and signed-in flag.
 * The private type constants decide what each isType check reports, and toString at each level
 * goes through JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SignInResponse {

    public static final String SINGIN_DATA = "sign_data";
    public static final String SINGIN_DATA_OK = "OK";
    public static final String SIGNIN_TAG = "";
    /**
     * Compared with the raw type string by the three isType checks, which count only exact,
     * case-sensitive matches.
     */
    private static final String TYPE_EXP = "experience";
    private static final String TYPE_MCOIN = "mcoin";
    private static final String TYPE_WISH = "vcurrency";

    @Expose
    @SerializedName("data")
    private SignInResponseData data;

    @Expose
    @SerializedName("errorCode")
    private long errorCode;

    @Expose
    @SerializedName("message")
    private String message;

    public SignInResponseData getData() {
        return data;
    }

    public long getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setData(SignInResponseData data) {
        this.data = data;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static class SignInData implements Serializable {

        /**
         * type is private and has no getter or setter, so the isType methods are the only way to
         * inspect it.
         */
        @Expose
        @SerializedName("type")
        private String type;
        /**
         * day and point default to 0 and stay 0 when the reply omits them.
         */
        @Expose
        @SerializedName("day")
        public int day = 0;
        @Expose
        @SerializedName("point")
        public int point = 0;
        /**
         * The JSON key is "isSingin" as spelled, and the getter isSingin and setter setSingin
         * follow the same spelling.
         */
        @Expose
        @SerializedName("isSingin")
        public boolean isSingin;


        public int getDay() {
            return day;
        }

        public int getPoint() {
            return point;
        }

        public boolean isSingin() {
            return isSingin;
        }

        /**
         * equals is called on the constant, so a null type gives false instead of throwing. A type
         * such as "Experience" also gives false, because the test is case-sensitive.
         */
        public boolean isTypeExp() {
            return TYPE_EXP.equals(type);
        }

        public boolean isTypeMCoin() {
            return TYPE_MCOIN.equals(type);
        }

        public boolean isTypeWish() {
            return TYPE_WISH.equals(type);
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setSingin(boolean singin) {
            isSingin = singin;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    public static class SignInResponseData {

        @Expose
        @SerializedName("infos")
        private List<SignInData> infos;
        /**
         * Starts non-null, so getReturnCode can be compared with equals without a null check,
         * unless the reply carries an explicit null for it.
         */
        @Expose
        @SerializedName("returnCode")
        private String returnCode = "";
        /**
         * Starts at -1, which stays when the reply omits nday, so it stands apart from a real
         * count of 0.
         */
        @Expose
        @SerializedName("nday")
        private int nday = -1;

        /**
         * Returns the list as parsed, or null when "infos" is absent.
         */
        public List<SignInData> getInfos() {
            return infos;
        }

        public int getNday() {
            return nday;
        }

        public String getReturnCode() {
            return returnCode;
        }

        public void setInfos(List<SignInData> infos) {
            this.infos = infos;
        }

        public void setNday(int nday) {
            this.nday = nday;
        }

        public void setReturnCode(String returnCode) {
            this.returnCode = returnCode;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
