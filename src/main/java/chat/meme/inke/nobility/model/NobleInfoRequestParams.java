/*
 * Request body for noble info; it adds no fields beyond SecureParams.
 */
package chat.meme.inke.nobility.model;

import chat.meme.inke.bean.parameter.SecureParams;

public class NobleInfoRequestParams extends SecureParams {

    public NobleInfoRequestParams() {
        super();

    }
}
