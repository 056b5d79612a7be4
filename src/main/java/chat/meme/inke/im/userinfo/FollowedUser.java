/*
 * Stores one local follow record, meaning the user myUid follows followedUid. FollowedUserAdapter
 * maps it to the FollowedUser table, and id is the auto-increment key that SQLite assigns on
 * insert.
 */
package chat.meme.inke.im.userinfo;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 关注的用户，存入本地数据库
 */
public class FollowedUser extends BaseModel {

    // 自增主键id
    int id;

    /**
     * 用户userID
      */
    public long followedUid;

    /**
     * 自己的UserId
     * 根据这个UID来获取自己关注的人的列表
     */
    public long myUid;

    /**
     * FollowedUserAdapter.newInstance needs this no-argument constructor to build rows read from a
     * cursor.
     */
    public FollowedUser() {

    }

    public FollowedUser(long followedUid, long myUid) {
        this.followedUid = followedUid;
        this.myUid = myUid;
    }

    /**
     * The new object keeps id 0, so the adapter's exists check treats it as unsaved and a save
     * inserts it as a new row.
     */
    public static FollowedUser create(long followedUid, long myUid) {
        return new FollowedUser(followedUid, myUid);
    }

    @Override
    public String toString() {
        return "FollowedUser{" +
                "followedUid=" + followedUid +
                ", myUid=" + myUid +
                '}';
    }
}
