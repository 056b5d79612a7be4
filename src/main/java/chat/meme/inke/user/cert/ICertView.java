/*
 * Callbacks through which CertPresenter hands SMS and certification outcomes to its screen.
 */
package chat.meme.inke.user.cert;

import chat.meme.inke.foundation.BaseContract;

public interface ICertView extends BaseContract.BaseLifecycleView {
    void onSmsSendResult(boolean succeeded);

    void onCertificationResult(int certedResult);
}
