/*
 * Returns true only when the signature, decoded from base64, verifies over the UTF-8 bytes of
 * signedData under the decoded RSA key. Empty arguments and a malformed or non-matching signature
 * give false. A key that cannot be decoded or parsed raises IOException instead.
 */
package googlepay;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a Google Play purchase: the purchase JSON must carry a SHA1withRSA signature made with the
 * private half of the app's base64 X.509 public key. Anything missing or not matching fails.
 */
final class SignatureVerifier {

    private SignatureVerifier() {
    }

    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // Any empty argument fails here, so null or "" never reach Base64 or the key factory.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid public key: " + e, e);
        }
        byte[] signatureBytes;
        try {
            // A signature that is not valid base64 counts as a mismatch, not as an error.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The bytes checked must be exactly the bytes that were signed, hence the fixed UTF-8
            // encoding.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(signatureBytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            return false;
        }
    }
}
