package chat.meme.inke.groupchat.protocol;

import java.util.List;

/**
 * The users who asked to join a room's seats; number is the count of applications.
 */
public class JoinApplyListResp {

    public int number;
    public List<JoinApplyUser> data;

    public static class JoinApplyUser {
        public long uid;
        public String nickname;
        public String portrait;
        public int level;
        public int gender;
        public int age;
    }
}
