/*
 * Pairs the share award view and presenter. The presenter reports award channels, the enable state
 * and award results to the view through ShareView, and the view drives the presenter through
 * Presenter calls such as reqeustForAwardOption and requestForAward.
 */
package chat.meme.inke.live.share;

import chat.meme.inke.manager.ShareButtonManager;

public interface ShareContract {
    interface ShareView {

        void onShareAwardEnable(boolean enable);

        void onAwardChannel(ShareButtonManager.ShareDestination... shareDestinations);

        void onShareAwardResult(int retCode, String platform, ShareButtonManager.ShareDestination sharePlatform);
    }

    interface Presenter {
        boolean getShareAwardEnable();

        void onDestroy();

        void requestForAward(long performUid, long streamId, String platform, ShareButtonManager.ShareDestination destination);

        ShareButtonManager.ShareDestination[] getAwardDest();

        boolean isAwardAnimationNote();

        void reqeustForAwardOption();

        void setAwardHasAnimated(boolean hasAnimated);
    }
}
