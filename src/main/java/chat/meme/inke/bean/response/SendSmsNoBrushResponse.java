/*
 * Reply to a request for an SMS verification code. The int constants name server result codes that
 * callers can match against errorCode, which together with message comes from JavaBaseResponse.
 * data carries smsRet, showFacebook and verifyCode. Both toString methods here build their text by
 * hand rather than through JsonUtils.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 无刷单发送验证码的response
 *
 */
public class SendSmsNoBrushResponse extends JavaBaseResponse {
    /**
     * Codes 100010 to 100016 run consecutively, and the later ones (100018, 100019, 100030,
     * 100201) are spaced apart. Any other value matches none of these names.
     */
    public static final int CODE_IP_LIMIT = 100010;
    public static final int CODE_TOKEN_INVALID = 100011;
    public static final int CODE_GENERATE_VERIFY_CODE = 100012;
    public static final int CODE_VERIFY_CODE_WRONG = 100013;
    public static final int CODE_VERIFY_LIMIT_CODE = 100014;
    public static final int CODE_VERIFY_BIND_CODE_WRONG = 100015;
    public static final int CODE_VERIFY_LENGTH_WRONG = 100016;
    public static final int CODE_VERIFY_UPPER_LIMIT = 100018;//绑定手机达到上限，解绑手机才能继续操作
    public static final int CODE_VERIFY_REGISTRATION_LIMIT = 100019;//手机已经注册 （不能再绑定或者注册，请选择其他手机号码）
    public static final int CODE_VERIFY_NOT_SIM = 100030;//非大陆手机号码 | 通过使用sim卡的联网方式
    public static final int CODE_PHONE_NUM_NOT_CORRECT = 100201;//请输入正确的手机号


    @SerializedName("data")
    @Expose
    public SendSmsNoBrushData data;


    /**
     * Prints data through its own toString, plus errorCode and message from JavaBaseResponse; a
     * null data prints as "null".
     */
    @Override
    public String toString() {
        return "SendSmsNoBrushResponse{" +
                "data=" + data +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing SendSmsNoBrushResponse.
     */
    public class SendSmsNoBrushData {

        @SerializedName("smsRet")
        @Expose
        public String smsRet;

        @SerializedName("showFacebook")
        @Expose
        public boolean showFacebook;

        @SerializedName("verifyCode")
        @Expose
        public String verifyCode;

        /**
         * Prints only verifyCode; smsRet and showFacebook are left out of the text.
         */
        @Override
        public String toString() {
            return "SendSmsNoBrushData{" +
                    "verifyCode='" + verifyCode + '\'' +
                    '}';
        }
    }

    /**
     * Static nested holder for "seqId" and "usage", both kept as strings.
     */
    public static class SmsRetData {

        @SerializedName("seqId")
        @Expose
        public String seqId;


        @SerializedName("usage")
        @Expose
        public String usage;


        @Override
        public String toString() {
            return "SmsRetData{" +
                    "seqId='" + seqId + '\'' +
                    "usage='" + usage + '\'' +
                    '}';
        }
    }

}
