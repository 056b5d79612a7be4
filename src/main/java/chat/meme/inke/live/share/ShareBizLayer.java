package chat.meme.inke.live.share;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import app.model.ManagerRefTextHolder;
import app.model.StringIntPair;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.layer.MoreFunction;
import chat.meme.inke.manager.ShareButtonManager;
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType;
import chat.meme.inke.utils.share.ShareUtils;
import chat.meme.inke.view.ShareBottomView;

import com.chika.live.R;

import finder.ViewFinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Live room layer for sharing the room and its share award: once the room is ready it asks the
 * server whether sharing earns an award and hands the answer to the room
 * (LiveRoomCommunication.updateShareAwardEnable). The room menu's share item (7) and the chat's
 * share link open the room's share panel, which marks the award's platforms; a share to one of
 * them asks for the award, and a granted award opens ShareAwardWishDialog.
 */
public class ShareBizLayer extends BaseBizLayer implements ShareContract.ShareView, MoreFunction {

    private ShareContract.Presenter presenter;
    private ShareButtonManager.ShareDestination[] awardDest = new ShareButtonManager.ShareDestination[0];
    private ShareBottomView shareView;

    public ShareBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        if (presenter == null) {
            presenter = new ShareAwardPresenter(this, activity);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter.reqeustForAwardOption();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public boolean onTriggerFunction(int code) {
        if (code != 7) {
            return false;
        }
        showSharePanel();
        return true;
    }

    @Override
    public boolean onTriggerOperation(LiveRoomJumpType type, LiveRoomActBean actBean) {
        return false;
    }

    /** The chat's share link (LiveRoomSchemeProcessor, SCHEMA_LIVE_ROOM_SHARE). */
    @Subscribe
    public void OnEvent(StringIntPair event) {
        if (event.count == 100001) {
            showSharePanel();
        }
    }

    /** The room's share panel (the bottom_share_view stub), its award platforms marked. */
    private void showSharePanel() {
        if (presenter == null || isActivityFinished()) {
            return;
        }
        shareView = ViewFinder.getInstance().findView(R.id.bottom_share_view, true);
        if (shareView == null) {
            return;
        }
        boolean award = presenter.getShareAwardEnable() && awardDest.length > 0;
        boolean flash = award && presenter.isAwardAnimationNote();
        shareView.updateAdapterSettings(award, flash, R.drawable.vip_reward_ico);
        shareView.setForceNoteDest(awardDest);
        shareView.show(true, false);
        if (flash) {
            presenter.setAwardHasAnimated(true);
        }
    }

    /** A platform picked on the room's share panel. */
    @Subscribe
    public void OnEvent(ManagerRefTextHolder holder) {
        if (shareView != null && shareView.isShowing()) {
            share(holder.ref);
        }
    }

    /**
     * Shares the room's link to the platform. The platforms' apps tell the room nothing back, so
     * the share counts as gone out once handed to the platform; one of the award's platforms then
     * asks for the award.
     */
    private void share(ShareButtonManager.ShareDestination destination) {
        if (streamInfo == null || shareView == null) {
            return;
        }
        long uid = PersonalInfoHandler.getUserInfo().getUid();
        String url = streamInfo.getShareUrl();
        String title = streamInfo.getTitle();
        switch (destination) {
            case LINE:
                shareView.shareToLineAuto(uid, url, activity, title);
                break;
            case Facebook:
                shareView.shareToFacebookAuto(uid, url, activity);
                break;
            case Messenger:
                shareView.shareToMessengerAuto(uid, title, url, activity);
                break;
            case Instagram:
                shareView.shareToInstagramAuto(uid, streamFeed == null ? null : streamFeed.getCoverUrl(), activity);
                break;
            case Twitter:
                shareView.shareToTwitterAuto(activity, title, url, null);
                break;
            case Whatsapp:
                shareView.shareToWhatsapp(activity, url, title, title, true);
                break;
            case WeChatSession:
            case WeChatTimeline:
                shareView.shareToWeChatAuto(destination == ShareButtonManager.ShareDestination.WeChatSession
                        ? ShareUtils.WeChatScene.SESSION : ShareUtils.WeChatScene.TIMELINE, uid, title, title,
                        streamFeed == null ? null : streamFeed.getCoverUrl(), url);
                break;
            case QQ:
                shareView.shareToQq(activity, url, title, title, null, true);
                break;
            case More:
                showSharePanel();
                return;
            default:
                // The application's context: copyLink finishes an activity it is given.
                shareView.copyLink(activity.getApplicationContext(), url);
                shareView.hide(true);
                return;
        }
        if (presenter != null && presenter.getShareAwardEnable() && Arrays.asList(presenter.getAwardDest()).contains(destination)) {
            presenter.requestForAward(getUid2(), getStreamId2(), destination.name(), destination);
        }
    }

    @Override
    public void onShareAwardEnable(boolean enable) {
        if (communication != null) {
            communication.updateShareAwardEnable(enable);
        }
    }

    @Override
    public void onAwardChannel(ShareButtonManager.ShareDestination... shareDestinations) {
        awardDest = shareDestinations;
    }

    /** retCode 0: the award is granted; the sheet offers the other platforms. */
    @Override
    public void onShareAwardResult(int retCode, String platform, ShareButtonManager.ShareDestination sharePlatform) {
        if (retCode != 0 || isActivityFinished()) {
            return;
        }
        ShareAwardWishDialog dialog = new ShareAwardWishDialog();
        dialog.setHeadUrl(PersonalInfoHandler.getUserInfo().getUserPortraitUrl());
        dialog.setShareClickListener(this::share);
        dialog.show(getFragmentManager(), "ShareAwardWishDialog");
    }
}
