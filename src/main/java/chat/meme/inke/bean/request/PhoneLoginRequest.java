/*
 * Phone login payload built on LoginBaseRequest, so it also carries the device, platform and
 * version fields. The constructor takes the phone data from the caller but reads the country and
 * channel itself from LocaleHelper and AppUtils, fixing both at creation.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneLoginRequest extends LoginBaseRequest {
    @Expose
    @SerializedName("number")
    private final String number;
    @Expose
    @SerializedName("countryCode")
    private final String phoneCountryCode;
    @Expose
    @SerializedName("verifyCode")
    private final String verifyCode;
    @Expose
    @SerializedName("country")
    private final String countryCode;
    @Expose
    @SerializedName("channel")
    private int channel;
    /**
     * Always "mobile": being final with an initializer, no constructor or setter can change it.
     */
    @Expose
    @SerializedName("type")
    private final String type = "mobile";

    @Expose
    @SerializedName("seqId")
    private String seqId;

    @Expose
    @SerializedName("simCard")
    private int simCard;

    /**
     * The numeric calling code becomes a string, so 44 becomes "44". It is sent under
     * "countryCode", while the locale country goes under "country"; the two are separate values
     * from separate sources.
     */
    public PhoneLoginRequest(String number, long phoneCountryCode, String verifyCode, String seqId, int simCard) {
        this.number = number;
        this.phoneCountryCode = Long.toString(phoneCountryCode);
        this.verifyCode = verifyCode;
        this.countryCode = LocaleHelper.getCountryCode();
        this.channel = AppUtils.getZero();
        this.seqId = seqId;
        this.simCard = simCard;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public String getSeqId() {
        return seqId;
    }

    public int getSimCard() {

        return simCard;
    }

    /**
     * Among this class's own fields, simCard is the only one with a setter after construction.
     */
    public void setSimCard(int simCard) {
        this.simCard = simCard;
    }
}
