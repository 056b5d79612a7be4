/*
 * Handles red envelopes in a live room: RTM text for sending and opening them, EventBus events for
 * grabbing a known envelope and for showing the rank, and the dialogs for both. "sendRedEnvelope"
 * messages are queued in a LiveRedEnvelopeCache whose consumer calls onOpenRedEnvelopeMessage.
 * "openRedEnvelope" messages skip the cache. Both paths end in openRedEnvelope, which shows the
 * envelope dialog on the UI thread, and dismissing that dialog wakes the cache. The
 * RedEnvelope2Manager and stream info used by the dialog are set in onLiveReady, and grab events
 * are ignored until then.
 */
package chat.meme.inke.live.biz_layers;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.model.RedRankOutHolder;
import app.model.StringHolderF;
import app.room.layer.CloseInterceptorHelper;
import app.room.layer.SwitchInterceptLayerHelper;
import app.tourist.TouristManager;
import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.cache.LiveRedEnvelopeCache;
import chat.meme.inke.live.core.layer.BaseRtmBizLayer;
import chat.meme.inke.live.core.layer.CloseInterceptor;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.live.core.layer.SwitchInterceptLayer;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.rtm.ActivityNoticeMessage;
import chat.meme.inke.rtm.core.BothReceiver;
import chat.meme.inke.view.BottomRedPacketRankDialog;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.RedEnvelopeOpenDialog;

import com.chika.live.R;

import logging.Logger2;

import json.GsonProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPackageLayer extends BaseRtmBizLayer<Void> implements BothReceiver<Void>, CloseInterceptor, SwitchInterceptLayer, FloatLayer {
    private RedEnvelope2Manager redEnvelopeManager;
    private StreamInfo streamInfo2;
    private RedEnvelopeOpenDialog redPacketDialog;
    private PagedView pagedView;
    private BottomRedPacketRankDialog rankDialog;
    private LiveRedEnvelopeCache envelopeCache;
    private LiveRedEnvelopeCache.MessageConsumer messageConsumer;

    public RedPackageLayer(@NonNull FragmentActivity activity) {
        // The two action strings registered here match the ones dispatchRtmMessage handles.
        super(activity, Pair.create(121, "sendRedEnvelope"), Pair.create(106, "openRedEnvelope"));
        // Stored once so the same consumer instance is given to the cache on every message.
        messageConsumer = this::onOpenRedEnvelopeMessage;
    }

    /**
     * 红包 diss 后相关操作
     */
    private void onRedDialogDismissed(DialogInterface dialog) {
        // The cache only exists after the first send message, so a dismissal before then does
        // nothing.
        if (envelopeCache == null) return;
        envelopeCache.wakeUp();
    }

    private void showRedEnvelopeDialog(String senderId, int recordId, int isPk) {
        try {
            if (activity == null || activity.isFinishing()) return;
            // Created once per layer and reused; the dismiss listener is attached only at
            // creation.
            if (redPacketDialog == null) {
                redPacketDialog = RedEnvelopeOpenDialog.create(activity);
                redPacketDialog.setOnDismissListener(this::onRedDialogDismissed);
            }
            // Rebinds the current stream info and manager on each show, so a manager replaced
            // through setRedEnvelopeManager or onLiveReady is picked up.
            redPacketDialog.bindData(streamInfo2, redEnvelopeManager);
            redPacketDialog.show();
            redPacketDialog.showEnvelope(senderId, recordId, isPk);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    private void dispatchRtmMessage(String text) {
        // Empty text, JSON that parses to null and actions other than the two below are ignored.
        if (TextUtils.isEmpty(text)) return;
        final ActivityNoticeMessage message = GsonProvider.fromJson(
                text, ActivityNoticeMessage.class);
        if (message == null) return;
        final String action = message.getAction();
        if ("sendRedEnvelope".equals(action)) {
            // The cache is made on the first send message, and the consumer is set again on every
            // message.
            if (envelopeCache == null) envelopeCache = new LiveRedEnvelopeCache();
            envelopeCache.setConsumer(messageConsumer);
            envelopeCache.addMessage(message);
        } else if ("openRedEnvelope".equals(action)) {
            // Open messages pass the pool id and ttl straight to openRedEnvelope, whose second
            // parameter is named recordId.
            openRedEnvelope(message.getPoolId(), message.getTtl(), message.isPK);
        }
    }

    /**
     * 关闭底部榜单Dialog
     */
    public boolean hideRankDialog() {
        if (rankDialog != null && rankDialog.isDialogShowing()) {
            // Undoes the setEnabled(false) from showRankDialog so the paged view responds again.
            if (pagedView != null) {
                pagedView.setEnabled(true);
            }
            rankDialog.hide();
        }
        // Always returns false, whether or not a dialog was hidden.
        return false;
    }

    /**
     * 关闭红包榜单Dialog
     */
    public void dismissRankIfVisible() {
        if (rankDialog != null && rankDialog.isVisible()) {
            hideRankDialog();
        }
    }

    public void dismissRedDialog() {
        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            redPacketDialog.dismiss();
        }
    }

    public void releaseEnvelopeCache() {
        if (envelopeCache != null) {
            envelopeCache.clear();
        }
        dismissAndRelease();
    }

    public void dismissAndRelease() {
        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            redPacketDialog.dismiss();
            // The cache is woken only when a showing dialog was actually dismissed.
            if (envelopeCache == null) return;
            envelopeCache.wakeUp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(StringHolderF recordId) {
        if (redEnvelopeManager == null) return;
        // Guests blocked by TouristManager cannot open envelopes.
        if (TouristManager.getInstance().blockGuestOperation(getContext())) return;

        GrabRedEnvelopeInfo cache = redEnvelopeManager.getCachedGrabInfo(recordId.text);
        // No cached grab result opens the envelope fresh, with -1 as recordId and 0 for the PK
        // argument. A cached result is replayed with mode 2 in the existing dialog, and nothing
        // happens if that dialog was never created.
        if (cache == null) {
            openRedEnvelope(recordId.text, -1, 0);
        } else if (redPacketDialog != null) {
            if (!redPacketDialog.isShowing()) redPacketDialog.show();
            redPacketDialog.onGrabResult(cache, 2);
            redPacketDialog.replayScaleIn();
        }
    }

    /**
     * 刷新红包信息
     */
    public void resetRedPacketDialog() {
        if (redPacketDialog != null) {
            redPacketDialog.requestGrab();
        }
    }

    public void clearEnvelopeCache() {
        if (envelopeCache != null) envelopeCache.stop();
    }

    public void showRankDialog(GetRedEnvelope2Response.RedEventRankOutData redEventRankOutData) {
        // Stays disabled while the rank dialog is up; hideRankDialog re-enables it.
        if (pagedView != null) {
            pagedView.setEnabled(false);
        }
        if (rankDialog == null) {
            rankDialog = BottomRedPacketRankDialog.newInstance();
        }
        rankDialog.setRankData(redEventRankOutData);
        rankDialog.showIn(activity);
    }

    public void refreshRedPacketDialog() {
        if (redPacketDialog != null) {
            redPacketDialog.cancelCountdown();
        }
    }

    @Override
    public boolean isEnableSwitchRoom() {
        // A visible rank dialog blocks room switching; otherwise the shared helper decides.
        if (isRankDialogShowing()) return false;

        return SwitchInterceptLayerHelper.isEnableSwitchRoom(this);
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // Registers on each start if needed; removeObservers2 unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // Both dialogs are closed but false is returned, so the back press is not consumed here.
        dismissRankIfVisible();
        dismissRedDialog();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearEnvelopeCache();
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // On leaving, queued messages are cleared and the envelope dialog closed first, then its
        // countdown is cancelled and it requests a grab.
        releaseEnvelopeCache();
        refreshRedPacketDialog();
        resetRedPacketDialog();
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);
        streamInfo2 = streamInfo;
        // A new manager is built for each ready stream, replacing any set through
        // setRedEnvelopeManager.
        redEnvelopeManager = new RedEnvelope2Manager(
                null, getStreamId2(), getUid2());
    }

    @Override
    public void onViewReady(@NonNull View view) {
        super.onViewReady(view);
        pagedView = view.findViewById(R.id.paged_view);
    }

    @Override
    public void removeObservers2() {
        super.removeObservers2();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(RedRankOutHolder redRankHolder) {
        if (redRankHolder.rankData == null) return;
        showRankDialog(redRankHolder.rankData);
    }

    @Override
    public void onReceiveRtmText(String body, String fromUserId, int index, long messageId) {
        dispatchRtmMessage(body);
    }

    private void onOpenRedEnvelopeMessage(ActivityNoticeMessage message) {
        if (message == null) return;
        openRedEnvelope(message.getRedId(), message.getTtl(), message.isPK);
    }

    public boolean isRankDialogShowing() {
        return rankDialog != null && rankDialog.isVisible();
    }

    public void openRedEnvelope(String pid, int recordId, int isPK) {
        // runOnUiThread runs the dialog code directly when already on the UI thread and posts it
        // otherwise, so callers on any thread can use this.
        getActivity3().runOnUiThread(
                () -> showRedEnvelopeDialog(pid, recordId, isPK));
    }

    public void setRedEnvelopeManager(RedEnvelope2Manager redEnvelopeManager) {
        this.redEnvelopeManager = redEnvelopeManager;
    }

    @Override
    public void dismiss() {
        // Only the rank dialog is hidden; the envelope dialog stays open.
        hideRankDialog();
    }

    @Override
    public boolean onInterceptCloseDialog(Runnable closeImpl) {
        return CloseInterceptorHelper.handleCloseDialog(this, closeImpl);
    }

    @Override
    public void onGarleTra() {
        super.onGarleTra();
    }
}
