/*
 * Holds one contributor's display data, which IMTopContributionAdapter reads field by field to
 * fill a row.
 */
package chat.meme.inke.im.topContribution;

import androidx.annotation.Keep;

@Keep
public class IMTopContributionModel {
    /**
      * 用户头像
      */
    public String avatar;

    /**
      * 用户呢称
      */
    public String nick;

    /**
      * 是否在线, true(在线)false(不在线)
      */
    public boolean online;

    /**
      * 用户描述
      */
    public String description;

    /**
      * 用户Id
      */
    public long uid;

    public int invisible;
}
