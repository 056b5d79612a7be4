/*
 * DBFlow BaseModel holding public fields for two user ids, three comment counters and a follow
 * status, with no logic of its own.
 */
package chat.meme.inke.live.public_message.fans;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CastIronFansTable extends BaseModel {
    public long castUid;
    public int commentCount;
    public int followStatus;
    public int unLockCommentCount;
    public long userId;
    public int usertaskCommentCount;
}
