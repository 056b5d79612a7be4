/*
 * SecureParams request carrying a send type and a stream id, both fixed at construction and with
 * no getters.
 */
package chat.meme.inke.family.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class FreeGiftRequest extends SecureParams {

  private final int sendType;
  private final long streamId;

  public FreeGiftRequest(int sendType, long streamId) {
    this.sendType = sendType;
    this.streamId = streamId;
  }
}
