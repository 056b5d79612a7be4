/*
 * Cancel-PK request that adds no fields to SecureParams.
 */
package chat.meme.inke.pk.proto;

import chat.meme.inke.bean.parameter.SecureParams;

public class CancelPKParams extends SecureParams {
}
