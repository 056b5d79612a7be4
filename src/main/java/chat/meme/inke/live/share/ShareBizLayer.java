package chat.meme.inke.live.share;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.manager.ShareButtonManager;

/**
 * Live room layer for the share award: once the room is ready it asks the server whether sharing
 * earns an award and hands the answer to the room (LiveRoomCommunication.updateShareAwardEnable).
 */
public class ShareBizLayer extends BaseBizLayer implements ShareContract.ShareView {

    private ShareContract.Presenter presenter;

    public ShareBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        if (presenter == null) {
            presenter = new ShareAwardPresenter(this, activity);
        }
        presenter.reqeustForAwardOption();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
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
    }

    @Override
    public void onShareAwardResult(int retCode, String platform, ShareButtonManager.ShareDestination sharePlatform) {
    }
}
