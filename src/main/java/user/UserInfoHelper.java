/*
 * Static lookups of user details that ignore the UserInfoInterface argument and return fixed
 * values. Level and fan count are 0, badges are null, and VIP, following and blocked are all
 * false.
 */
package user;

import chat.meme.inke.live.viewer.model.UserInfoInterface;

import java.util.List;

/**
 * 功能描述: UserInfoInterface 中的方法的实现
 *
 */

public final class UserInfoHelper {

    public static int getUserLevel(UserInfoInterface userInfo) {
        return 0;
    }

    public static List getBadges(UserInfoInterface userInfo) {
      // Returns null rather than an empty list, so callers must check before iterating.
      return null;
    }

    public static int getFansCount(UserInfoInterface userInfo) {
        return 0;
    }

    public static boolean isVip(UserInfoInterface userInfo) {
        return false;
    }

    public static boolean isFollowing(UserInfoInterface userInfo) {
        return false;
    }

    public static boolean isBlocked(UserInfoInterface userInfo) {
        return false;
    }
}
