/*
 * SecureParams request carrying a stream id and a seqId string, both final and set only by the
 * constructor.
 */
package chat.meme.inke.family.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class IncreaseHotGiftReq extends SecureParams {

  final long streamId;
  final String seqId;

  public IncreaseHotGiftReq (long streamId, String seqId) {
    this.streamId = streamId;
    this.seqId = seqId;
  }

}
