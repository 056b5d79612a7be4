/*
 * Declares read-only accessors for a user's identity, profile text, gender, level, medal id and
 * boolean flags; ViewerListResponse.ViewerUserInfo implements it.
 */
package chat.meme.inke.live.viewer.model;

import chat.meme.inke.schema.Gender;

import java.util.List;

public interface UserInfoInterface {

    String getDescription();

    Gender getGender();

    int getInvisible();

    long getLevel();

    List<Integer> getMePetDress();

    int getMedalId();

    String getNickName();

    String getPortraitUrl();

    long getUid();

    boolean isAgent();

    boolean isAllowPush();

    boolean isWithMePet();
}
