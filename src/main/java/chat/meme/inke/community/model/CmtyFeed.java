/*
 * Contract for community list feed entries, adding author, time, distance, comment, like and
 * follow data to the item and origin types from CmtyItem. setFollowed is its only mutator.
 */
package chat.meme.inke.community.model;

import chat.meme.inke.moments.model.UserMoment;

import java.util.List;

public interface CmtyFeed extends CmtyItem {

    long getCmtyId();

    long getCommentCount();

    long getCtime();

    double getDistance();

    CmtGameInfo getGameInfo();

    int getGender();

    int getLikeCount();

    List<Integer> getMePetDressIds();

    UserMoment getMoment();

    String getNickName();

    String getPortrait();

    String getRecCon();

    String getSignature();

    long getStreamId();

    long getStreamUid();

    long getUid();

    boolean isFollowed();

    /**
     * In BaseCmtyFeed this is true when either isNormalLike or isMePetLike holds.
     */
    boolean isLiked();

    boolean isMePetLike();

    boolean isNewUser();

    boolean isNormalLike();

    boolean isOnline();

    void setFollowed(boolean followed);
}
