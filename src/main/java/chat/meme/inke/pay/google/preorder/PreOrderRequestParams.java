/*
 * Builds the signed request body for creating a pre-order on the googleplayiab gateway. The fixed
 * gateway and uid are plain fields, and detail holds a JSON object turned into a string. That
 * string describes the product, the bad-order flag, the device, the OS, the locale, the channel,
 * the country and the app build. Gson serializes the fields under their @SerializedName keys, so
 * detail reaches the server as a string, not as a nested object.
 */
package chat.meme.inke.pay.google.preorder;

import android.os.Build;
import android.text.TextUtils;

import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.SerializedName;

import app.util2.DeviceIdUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pre-order request for the googleplayiab gateway. uid is read from UserManager when this object is
 * created, not when it is sent.
 */
public class PreOrderRequestParams extends SecureParams {
    @SerializedName("gateway")
    public String gateway = "googleplayiab";
    @SerializedName("uid")
    public long uid = UserManager.getUid();
    @SerializedName("detail")
    public String detail;


    /**
     * detail is filled once, in the constructor, so every device and locale value is a snapshot
     * taken at construction time.
     */
    public PreOrderRequestParams(String productId, boolean isBadOrder, String passthrough) {
        this.detail = buildParams(productId, isBadOrder, passthrough);
    }

    /**
     * Collects the values into a JSONObject and returns its toString(); for example, productId
     * "p1" with no passthrough yields a JSON string that has no passthrough key at all.
     */
    private String buildParams(String productId, boolean isBadOrder, String passthrough) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("product_id", productId);
            obj.put("is_bad_order", isBadOrder);
            obj.put("device", android.os.Build.FINGERPRINT);
            obj.put("device_id", DeviceIdUtil.getDeviceId());
            obj.put("google_ad_id", ConsumeParams.getGoogleAdID());
            obj.put("os", "android");
            obj.put("os_version", android.os.Build.VERSION.SDK_INT);
            obj.put("lang", LocaleHelper.getLocaleTag());
            obj.put("channel", AppUtils.getZero());
            obj.put("country", PersonalInfoHandler.getCountry());
            obj.put("meme_version", "1.15.5");
            obj.put("meme_build", 2036);
            // A null or empty passthrough leaves the key out entirely, so the server never
            // receives an empty passthrough value.
            if (!TextUtils.isEmpty(passthrough)) {
                obj.put("passthrough", passthrough);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }
}
