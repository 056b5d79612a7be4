/*
 * Declares feed like and unlike callbacks, a publish-opening action and a join-time getter for
 * community views.
 */
package chat.meme.inke.community;

import chat.meme.inke.community.model.CmtyFeed;

public interface CmtyCommunication {
    void onCancelLike(CmtyFeed cmtyFeed);

    void onNormalLike(CmtyFeed cmtyFeed);

    void onMePetLike(CmtyFeed cmtyFeed);

    void openPublish();

    int getJoinTime();
}
