/*
 * Decides which share destinations can earn a share award for the current user and passes award
 * state between the server and a ShareContract.ShareView. The constructor picks the destinations
 * from the user's region and pushes them to the view at once. reqeustForAwardOption then fetches
 * whether awards are switched on, and requestForAward submits a completed share. The destinations,
 * the WeChat timeline flag and the server's award switch are kept in fields that
 * getShareAwardEnable combines. Whether the award animation was shown is persisted under the
 * preference key "share_award_shown".
 */
package chat.meme.inke.live.share;

import android.content.Context;

import api.InkeApi;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.share.model.ShareAwardRequest;
import chat.meme.inke.live.share.model.ShareAwardResult;
import chat.meme.inke.live.share.model.ShareAwardStatus;
import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.share.ShareUtils;

import app.util2.DeviceIdUtil;
import app.util2.PreferenceStore2;

import rx.Subscription;

public class ShareAwardPresenter implements ShareContract.Presenter {

    private final ShareContract.ShareView shareView;
    private final Context context;
    /**
     * Set only by the server status response, and false until reqeustForAwardOption gets a
     * response with status 1.
     */
    private boolean shareAwardEnabled;
    /**
     * True only for region "Default" with AppUtils.getZero() returning 2, the case whose sole
     * destination is WeChatTimeline.
     */
    private boolean weChatTimelineEnabled;
    /**
     * Starts as an empty array, so any region other than the three listed leaves the view with no
     * award channel.
     */
    private ShareButtonManager.ShareDestination[] awardDest;

    /**
     * Holds only the most recent requestForAward subscription, which is the one onDestroy
     * unsubscribes.
     */
    private Subscription awardSubscription;

    public ShareAwardPresenter(ShareContract.ShareView shareView, Context context) {
        this.shareView = shareView;
        this.context = context;
        awardDest = new ShareButtonManager.ShareDestination[0];
        try {
            UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
            // A missing user or region becomes the empty string, so the string switch below
            // matches no case instead of throwing.
            String pkgName = userInfo != null && userInfo.region != null ? userInfo.region : "";
            // Award share channels depend on the user's region.
            switch (pkgName) {
                case "India":
                    awardDest = new ShareButtonManager.ShareDestination[]{ShareButtonManager.ShareDestination.Facebook, ShareButtonManager.ShareDestination.Whatsapp};
                    break;
                case "Perky":
                    awardDest = new ShareButtonManager.ShareDestination[]{ShareButtonManager.ShareDestination.Twitter};
                    break;
                case "Default":
                    int model = AppUtils.getZero();
                    // Values of model other than 2 and 0 match neither branch and keep the empty
                    // array.
                    if (model == 2) {
                        weChatTimelineEnabled = true;
                        awardDest = new ShareButtonManager.ShareDestination[]{ShareButtonManager.ShareDestination.WeChatTimeline};
                    } else if (model == 0) {
                        awardDest = new ShareButtonManager.ShareDestination[]{ShareButtonManager.ShareDestination.Facebook, ShareButtonManager.ShareDestination.LINE};
                    }
                    break;
            }
        } catch (Exception e) {
        }
        // This is called from inside the constructor, so the view must handle the callback before
        // it holds the presenter. If the lookup above throws, the view still gets the empty array.
        shareView.onAwardChannel(awardDest);
    }

    @Override
    public boolean getShareAwardEnable() {
        // Example: with server status 1 and region "Default" with model 2, the destinations are
        // [WeChatTimeline], so the result is whether WeChat is installed. With region "India" the
        // flag is false and the server value is returned directly.
        if (awardDest != null && weChatTimelineEnabled && shareAwardEnabled) {
            boolean userWechat = false;
            for (ShareButtonManager.ShareDestination destination : awardDest) {
                if (destination == ShareButtonManager.ShareDestination.WeChatTimeline) {
                    userWechat = ShareUtils.isWeChatInstalled();
                }
            }
            return userWechat;
        }
        return shareAwardEnabled;
    }

    @Override
    public void onDestroy() {
        if (awardSubscription != null) {
            awardSubscription.unsubscribe();
        }

    }

    @Override
    public void requestForAward(long performUid, long streamId, final String platform, final ShareButtonManager.ShareDestination destination) {
        ShareAwardRequest request = new ShareAwardRequest();
        request.setPerformUid(performUid);
        request.setSharePlatform(platform);
        request.setStreamId(streamId);
        request.setDeviceId(DeviceIdUtil.getDeviceId());
        final Context context = this.context;
        // The callback reports the platform string and destination captured from this call, so the
        // view can tell which share earned the result.
        awardSubscription = InkeApi.getInstance().requestShareAward2(request, new SimpleSubscriber<ObjectReturn<ShareAwardResult>>(context) {
            @Override
            public void onNext(ObjectReturn<ShareAwardResult> response) {
                super.onNext(response);
                try {
                    ShareAwardResult returnObject = response.getReturnObject(ShareAwardResult.class);
                    shareView.onShareAwardResult(returnObject.getRetCode(), platform, destination);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public ShareButtonManager.ShareDestination[] getAwardDest() {
        return awardDest;
    }

    @Override
    public boolean isAwardAnimationNote() {
        // True while the flag is unset or false, so on a fresh install this returns true until
        // setAwardHasAnimated(true) is stored.
        return !PreferenceStore2.getInstance().getBoolean("share_award_shown", false);
    }

    @Override
    public void reqeustForAwardOption() {
        // The subscription is not kept, so onDestroy cannot cancel this request.
        FpnnClient.getShareAwardStatus(null, new SimpleSubscriber<ObjectReturn<ShareAwardStatus>>(context) {
            @Override
            public void onNext(ObjectReturn<ShareAwardStatus> response) {
                super.onNext(response);
                try {
                    ShareAwardStatus returnObject = response.getReturnObject(ShareAwardStatus.class);
                    shareAwardEnabled = returnObject.getStatus() == 1;
                    // Reports the combined value from getShareAwardEnable rather than the raw
                    // status, so a WeChat timeline award is reported as disabled when WeChat is
                    // not installed.
                    shareView.onShareAwardEnable(getShareAwardEnable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setAwardHasAnimated(boolean hasAnimated) {
        PreferenceStore2.getInstance().putBoolean("share_award_shown", hasAnimated);
    }


}
