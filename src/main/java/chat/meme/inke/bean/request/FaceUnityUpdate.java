/*
 * An immutable holder of a master uid, a type and a live id. It has no accessors, and @Keep keeps
 * its package-private field names intact.
 */
package chat.meme.inke.bean.request;

import androidx.annotation.Keep;

@Keep
public class FaceUnityUpdate{
    final long masterUid;
    final int type;
    final long liveId;

    public FaceUnityUpdate(long masterUid, int type, long liveId) {
        this.masterUid = masterUid;
        this.type = type;
        this.liveId = liveId;
    }
}
