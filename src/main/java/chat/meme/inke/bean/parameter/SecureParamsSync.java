/*
 * Variant of SecureParams that can encrypt once and cache the result: after syncEncrypt, getParams
 * returns that ciphertext and no longer sees later field changes; before it, getParams encrypts on
 * every call.
 */
package chat.meme.inke.bean.parameter;

import androidx.annotation.Keep;

import chat.meme.inke.utils.UserManager;

@Keep
/**
 * 需要同步获取的密文，先声明一个 SecureParams 的类
 */
public class SecureParamsSync extends SecureParams {

    @Override
    public String getParams() {
        if (encryptedParams != null) return encryptedParams;
        else return super.getParams();
    }

    /**
     * With true, encryption runs inside the constructor chain, before any subclass field
     * initializers, so subclass fields are missing or at their Java defaults in the cached text.
     */
    public SecureParamsSync(boolean isSyncEnc) {
        super();
        if (isSyncEnc) syncEncrypt();
    }

    //需要 sync 加密的参数
    public SecureParamsSync syncEncrypt() {
        String sourceText = toJson();
        encryptedParams = UserManager.encryptString(sourceText);
        return this;
    }

    /**
     * transient keeps the cached ciphertext out of default serialization, so toJson does not
     * include it.
     */
    private transient String encryptedParams;
}
