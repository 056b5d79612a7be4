/*
 * Certify response; the presenter treats certedResult 0 as success, anything else as failure.
 */
package chat.meme.inke.user.cert;

import androidx.annotation.Keep;

@Keep
public class CertificatedResult {
    public int certedResult;
}
