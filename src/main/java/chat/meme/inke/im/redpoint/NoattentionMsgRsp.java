/*
 * Plain public-field data holder; @Keep stops build-time shrinking from removing or renaming it.
 */
package chat.meme.inke.im.redpoint;

import androidx.annotation.Keep;

@Keep
public class NoattentionMsgRsp {
    public long anchorId;

    public String nearUnick;

    public long nearUid;

    public int liveStatus;
}
