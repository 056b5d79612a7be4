/*
 * Builds the payload for reporting a Google Play in-app purchase ("googleplayiab"): amount,
 * currency, receipt, product id, passthrough, the user's country, and an optional preorder id and
 * first-pay bonus flag. Each instance copies an advertising id from a static cache. The cache is
 * filled by a callback from LogPointUtil, which tryGetGoogleAdId starts whenever the cache is null
 * or empty. Because the callback writes the cache later or immediately depending on LogPointUtil,
 * an instance built before it answers carries whatever was cached at that moment, possibly null.
 */
package chat.meme.inke.bean.parameter;

import android.text.TextUtils;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.LogPointUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsumeParams extends SecureParams {

    /**
     * Runs during construction. It reads the shared cache and starts a lookup when the cache is
     * empty, so this field can be null on the first purchases of a session.
     */
    @Expose
    @SerializedName("adID")
    private String adID = getGoogleAdID();
    @Expose
    @SerializedName("type")
    private String type = "googleplayiab";
    @Expose
    @SerializedName("amount")
    private float amount;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("receipt")
    private String receipt;
    @Expose
    @SerializedName("productId")
    private String productId;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("passthrough")
    private String passthrough;
    /**
     * Defaults to 0 and becomes 1 only through setFistPay(true).
     */
    @Expose
    @SerializedName("getBonus")
    private int getBonus;

    /**
     * preorderId stays null unless this setter is called.
     */
    public void setPreOrderId(String preOrderId) {
        this.preorderId = preOrderId;
    }

    @Expose
    @SerializedName("preorderId")
    private String preorderId;

    public void setFistPay(boolean fistPay) {
        this.getBonus = fistPay ? 1 : 0;
    }

    public ConsumeParams(float amount, String currency, String receipt, String productId,
                         String passthrough) {
        this.amount = amount;
        this.currency = currency;
        this.receipt = receipt;
        this.productId = productId;
        this.passthrough = passthrough;
        // Country is captured from PersonalInfoHandler at construction time and is not refreshed
        // later.
        this.countryCode = PersonalInfoHandler.getCountry();
    }


    /**
     * Shared by all instances and written only from the callback in tryGetGoogleAdId.
     */
    private static String sGoogleAdId;


    /**
     * TextUtils.isEmpty treats null and "" alike, so both trigger a fresh request. The method
     * returns the cache as it stands after starting that request.
     */
    public static String getGoogleAdID() {
        if (TextUtils.isEmpty(sGoogleAdId)) {
            tryGetGoogleAdId();
        }
        return sGoogleAdId;
    }

    /**
     * Each call issues a new request. Repeated calls while the cache is empty can start several
     * lookups, and the last callback to run decides the cached value.
     */
    public static void tryGetGoogleAdId() {
        LogPointUtil.requestAdId(new LogPointUtil.getAdidCallback() {
            @Override
            public void run(String adid) {
                // When no advertising id comes back, the Wi-Fi MAC from LogPointUtil is cached
                // instead, and its emptiness is not checked.
                if (!TextUtils.isEmpty(adid)) {
                    sGoogleAdId = adid;
                } else {
                    sGoogleAdId = LogPointUtil.getWifiMac();
                }
            }
        });
    }

}
