/*
 * Login reply that carries the session and IM tokens, user flags, uid, and a Base64 key and iv.
 * The raw byte arrays are decoded lazily on the first getKey or getIv call and then cached in
 * rawKey and rawIv.
 */
package chat.meme.inke.responsep;

import android.util.Base64;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import logging.Logger2;

public class LoginResponse extends CodeFpnnResponse {
    @SerializedName("guestType")
    private int guestType;

    /**
     * Only a guestType of exactly 1 counts as a guest; the default 0 and any other value do not.
     */
    public boolean isGuest() {
        return guestType == 1;
    }

    @SerializedName("language")
    private String language;
    public String getLanguage() {
        return language;
    }

    @Expose
    @SerializedName("isCustomer")
    public boolean isCustomer;

    @Expose
    @SerializedName("sessionToken")
    private String sessionToken;

    @SerializedName("imToken")
    private String imToken;

    @Expose
    @SerializedName("isNewUser")
    private boolean newUser;

    @Expose
    @SerializedName("cancelStatus")
    public int cancelStatus;

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getImToken() {
        return imToken;
    }

    public void setNewUser(boolean newUser) {this.newUser = newUser;}

    public boolean isNewUser() {return newUser;}

    @Expose
    @SerializedName("key")
    private String key;

    @Expose
    @SerializedName("iv")
    private String iv;

    @Expose
    @SerializedName("uid")
    private long uid;

    /**
     * Cache for the decoded iv; it stays null until decode runs and succeeds.
     */
    private byte[] rawIv;

    private byte[] rawKey;

    /**
     * Decodes key and iv together, each in its own try, so a failure on one still lets the other
     * decode. A failed field keeps a null cache, so each later getter call runs decode again. Any
     * Throwable is reported to Crashlytics instead of reaching the caller, so the getters may
     * return null.
     */
    private void decode() {
        try {
            rawKey = Base64.decode(key, Base64.NO_WRAP);
        } catch (Throwable e) {
            // Reporting is wrapped a second time so that a failure inside Crashlytics itself is
            // only logged and never escapes decode.
            try {
                FirebaseCrashlytics.getInstance().log("key decode failed");
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e1) {
                Logger2.error(e1);
            }
        }
        try {
            rawIv = Base64.decode(iv, Base64.NO_WRAP);
        } catch (Throwable e) {
            try {
                FirebaseCrashlytics.getInstance().log("iv decode failed");
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e1) {
                Logger2.error(e1);
            }
        }
    }

    /**
     * Any null cache triggers a full decode, which also re-decodes the key.
     */
    public byte[] getIv() {
        if (rawIv == null) {
            decode();
        }
        return rawIv;

    }

    public byte[] getKey() {
        if (rawKey == null) {
            decode();
        }
        return rawKey;
    }

    /**
     * Returns the Base64 text as received, without decoding it.
     */
    public String getOriginalKey() {
        return key;
    }

    public String getOriginalIv() {
        return iv;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getUid() {
        return uid;
    }
}
