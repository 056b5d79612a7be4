/*
 * Exit-PK response that adds no fields to FpnnResponse.
 */
package chat.meme.inke.pk.proto;

import chat.meme.inke.responsep.FpnnResponse;

public class ExitPKResp extends FpnnResponse {
}
