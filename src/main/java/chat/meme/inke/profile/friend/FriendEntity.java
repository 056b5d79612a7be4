/*
 * Plain data for one friend row; @Keep stops shrinking tools from removing or renaming its fields.
 */
package chat.meme.inke.profile.friend;

import androidx.annotation.Keep;

@Keep
public class FriendEntity {

    public int uid;
    public String nickName;
    public String portrait;
    public String description;
    public int gender;
    public int age;
    public int level;
    public boolean living;

}
