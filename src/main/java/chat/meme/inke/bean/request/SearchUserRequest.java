/*
 * Adds nothing to FpnnSecureRequest; the superclass constructor does all the token, header and
 * params work.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

public class SearchUserRequest<T extends SecureParams> extends FpnnSecureRequest {

    public SearchUserRequest(SecureParams params) {
        super(params);
    }
}
