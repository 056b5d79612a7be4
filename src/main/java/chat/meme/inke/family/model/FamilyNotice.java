/*
 * DBFlow row model holding a caster id, a user id and the last notice time in milliseconds;
 * FamilyNoticeAdapter reads and writes its package-private fields directly.
 */
package chat.meme.inke.family.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class FamilyNotice extends BaseModel {
    long castId;
    long lastNoticeMs;
    long uid;

    public long getLastNoticeMs() {
        return this.lastNoticeMs;
    }

    public void setCastId(long castId) {
        this.castId = castId;
    }

    public void setLastNoticeMs(long lastNoticeMs) {
        this.lastNoticeMs = lastNoticeMs;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
