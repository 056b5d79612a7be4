/*
 * Collects the fields of an SMS-sending request through chained setters and turns them into a
 * string-keyed parameter map for the HTTP layer. Callers start from newBuilder, which presets the
 * channel, set the fields they need, then call build. The two static methods give endpoint URLs on
 * the host taken from a HostInfo and read no builder state. The Gson annotations name each field
 * with the same key that build uses.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.responsep.HostInfo;
import chat.meme.inke.utils.AppUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class SendSmsNoBrushRequestBuilder {

    @SerializedName("verifyCode")
    @Expose
    private String verifyCode;

    @SerializedName("smsToken")
    @Expose
    private String smsToken;

    @SerializedName("smsParam")
    @Expose
    private String smsParam;

    @SerializedName("number")
    @Expose
    private String number;

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    @SerializedName("smsType")
    @Expose
    private String smsType;

    @SerializedName("channel")
    @Expose
    private int channel;

    @SerializedName("newStatus")
    @Expose
    private int newStatus;

    @SerializedName("existSim")
    @Expose
    private int existSim;

    /**
     * Presets channel from AppUtils.getZero(), so a request that never calls setChannel takes its
     * channel from AppUtils rather than from the field's default.
     */
    public static SendSmsNoBrushRequestBuilder newBuilder() {
        SendSmsNoBrushRequestBuilder builder = new SendSmsNoBrushRequestBuilder();
        builder.setChannel(AppUtils.getZero());
        return builder;
    }

    /**
     * Creates a new map on each call, so later setter calls don't change maps already returned. A
     * null verifyCode becomes an empty string, while other unset strings go in as null values,
     * which HashMap accepts; unset int fields go in as 0. The type key is always mobile and has no
     * field or setter.
     */
    public Map<String, Object> build() {
        Map<String, Object> params = new HashMap<>();
        params.put("verifyCode", verifyCode == null ? "" : verifyCode);
        params.put("smsToken", smsToken);
        params.put("smsParam", smsParam);
        params.put("type","mobile");
        params.put("number", number);
        params.put("countryCode", countryCode);
        params.put("smsType", smsType);
        params.put("channel", channel);
        params.put("newStatus", newStatus);
        params.put("existSim", existSim);
        return params;
    }

    /**
     * Appends the sendSmsNoBrush path to hostInfo.getHost() as is; the path starts with a slash,
     * so a host ending in one gives a double slash, and hostInfo must be non-null.
     */
    public static String getRequestUrl(HostInfo hostInfo){
        return hostInfo.getHost() + "/rest/system/sendSmsNoBrush";
    }

    /**
     * Same host rule, but with the baseservice sendSms path; neither URL method needs a builder
     * instance.
     */
    public static String getUrl(HostInfo hostInfo){
        return hostInfo.getHost() + "/rest/api/baseservice/sendSms";
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained before build.
     */
    public SendSmsNoBrushRequestBuilder setChannel(int channel) {
        this.channel = channel;
        return this;
    }

    public SendSmsNoBrushRequestBuilder setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public SendSmsNoBrushRequestBuilder setExistSim(int existSim) {
        this.existSim = existSim;
        return this;
    }

    public SendSmsNoBrushRequestBuilder setNewStatus(int newStatus) {
        this.newStatus = newStatus;
        return this;
    }

    public SendSmsNoBrushRequestBuilder setNumber(String number) {
        this.number = number;
        return this;
    }

    public SendSmsNoBrushRequestBuilder setSmsParam(String smsParam) {
        this.smsParam = smsParam;
        return this;
    }

    public SendSmsNoBrushRequestBuilder setSmsToken(String smsToken) {
        this.smsToken = smsToken;
        return this;
    }

    public SendSmsNoBrushRequestBuilder setSmsType(String smsType) {
        this.smsType = smsType;
        return this;
    }

    public SendSmsNoBrushRequestBuilder setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }
}
