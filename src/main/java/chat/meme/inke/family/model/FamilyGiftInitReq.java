/*
 * Stream-scoped request: each constructor passes the stream id, and optionally a token and pip, to
 * StreamId; callers may also set fromPip.
 */
package chat.meme.inke.family.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.StreamId;

@Keep public class FamilyGiftInitReq extends StreamId {

  public FamilyGiftInitReq(long streamId) {
    super(streamId);
  }
  public FamilyGiftInitReq(long streamId, String token) {
    super(streamId, token);
  }
  public FamilyGiftInitReq(long streamId, String token, int pip) {
    super(streamId, token, pip);
  }

  public int fromPip;
}
