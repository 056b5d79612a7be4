/*
 * Shows a live-room red-packet button with a badge count and a points progress bar, and routes
 * taps to a RedEnvelope2Manager. setup must run first: it stores the host flag and ids and creates
 * the manager with statusListener, which is how the manager's open and count callbacks reach this
 * view. Host and viewer paths differ. Only the host sees the badge and gets the send dialog; every
 * viewer sees progress, and a non-host tap loads the diamond rank. Widget updates are posted to
 * the view's message queue, and onRelease resets the manager only for the host.
 */
package chat.meme.inke.operate_activity.room_view.redbag;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.tourist.TouristManager;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.operate_activity.room_view.BaseRoomOperateView;
import chat.meme.inke.operate_activity.room_view.bottom.OnBottomOperateClickListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.view.GradientRampProgressBar;
import chat.meme.inke.view.dialog.SendRedPacketDialog;

import com.chika.live.R;

public class RoomRedBagOperateView extends BaseRoomOperateView implements SendRedPacketDialog.OnRedPacketClickListener {

    @BindView(R.id.red_envelope_image)
    ImageView redEnvelopeImage;
    @BindView(R.id.red_envelope_count_text)
    TextView redEnvelopeCountText;
    @BindView(R.id.pb_progressbar)
    GradientRampProgressBar progressbar;
    @BindView(R.id.text_progress_bar)
    TextView progressBarText;
    /**
     * Kept from construction and used as the context for the send dialog.
     */
    private Context context;
    private boolean isHost = false;
    private SendRedPacketDialog sendDialog;
    private long streamId;
    private long performerId;

    /**
     * Null until setup runs; each use outside setup checks it for null first.
     */
    protected RedEnvelope2Manager redEnvelopeManager;
    /**
     * Callbacks the manager uses to push red-packet state into this view.
     */
    private RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener statusListener
            = new RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener() {
        @Override
        public void onRedEnvelope2Open(RedEventData data) {
            // Only the host stores the new event data and refreshes the badge; the progress update
            // below runs for every viewer.
            if (isHost) {
                if (redEnvelopeManager != null)
                    redEnvelopeManager.setRedEventData(data);
                String text = CommonUtils.formatUnreadBadge(data.getRedbagsAvailable());
                setCountText(text);
            }

            updateProgress(data.getMaxPoint(), data.getCurrentPoints());
        }

        @Override
        public void onRedEnvelopeCountChange(long unreadRedEnvelope2Amount) {

            if (isHost) {
                String text = CommonUtils.formatUnreadBadge(unreadRedEnvelope2Amount);
                setCountText(text);
            }
        }
    };

    public RoomRedBagOperateView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_red_bag_operate_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void onRelease() {
        if (isHost) {
            release();
        }
        if (sendDialog != null && !sendDialog.isShowing()) {
            sendDialog.cancel();
        }
    }

    private void release() {
        if (redEnvelopeManager != null) {
            redEnvelopeManager.reset();
        }
    }

    /**
     * Must be called before taps are useful, since both click handlers do nothing with the manager
     * while it is null. warteId becomes performerId and is passed to the manager together with
     * streamId.
     */
    public void setup(boolean isHost,
                             long streamId,
                             long warteId,
                             LiveRoomActBean actBean) {

        this.isHost = isHost;
        this.streamId = streamId;
        this.performerId = warteId;
        this.actBean = actBean;
        redEnvelopeManager = new RedEnvelope2Manager(statusListener, streamId, warteId);
        redEnvelopeManager.checkAvailable();

        redEnvelopeImage.setImageResource(R.drawable.icon_live_more_other_tools_red_packet);
    }

    /**
     * Non-host calls are dropped, so the badge never appears for viewers. The update is posted,
     * and an empty or null text hides the badge instead of showing a blank one.
     */
    public void setCountText(final String text) {
        if (!isHost) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(text)) {
                    redEnvelopeCountText.setVisibility(GONE);
                } else {
                    redEnvelopeCountText.setText(text);
                    redEnvelopeCountText.setVisibility(VISIBLE);
                }
            }
        });

    }

    /**
     * Called back from SendRedPacketDialog: index 0 sends a packet, index 1 loads the diamond
     * rank, and any other index is ignored.
     */
    @Override
    public void onClickRedPacket(int index) {
        if (redEnvelopeManager == null) {
            return;
        }

        switch (index) {
            case 0:
                // guests may not send red packets
                if (TouristManager.getInstance().blockGuestOperation(ContextUtils.getActivity(getContext()))) {
                    return;
                }
                redEnvelopeManager.sendEnvelope();
                break;
            case 1:
                redEnvelopeManager.loadDiamondRank();
                break;
        }

    }

    /**
     * A host with event data gets a new send dialog wired back to onClickRedPacket; a non-host
     * loads the diamond rank. A host without event data gets no dialog, but the click is still
     * tracked.
     */
    @OnClick(R.id.red_bag_root_view)
    public void onClickRootView(View view) {
        try {
            if (redEnvelopeManager != null) {
                if (isHost) {
                    if (redEnvelopeManager.getRedEventData() != null) {
                        sendDialog = new SendRedPacketDialog(context);
                        sendDialog.setClickListener(this);
                        sendDialog.show();
                        // The dialog is built and shown only when the manager already holds event
                        // data, which is then handed to it.
                        sendDialog.setRedEvent(redEnvelopeManager.getRedEventData());
                    }
                } else {
                    redEnvelopeManager.loadDiamondRank();
                }
            }
            AnalyticsTracker.trackBasicEvent("live_room_click",streamId,performerId,"redbag",
                    "",0L,"");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs outside the try block, so the parent's sub-view listener is still told about
        // the click if tracking or the dialog throws.
        if (subViewClickListener != null && actBean != null) {
            subViewClickListener.onItemClick(actBean.activityCode(), actBean);
        }
    }

    public void setRedBagData(RedEventData data) {
        if (redEnvelopeManager != null)
            redEnvelopeManager.setRedEventData(data);
    }

    /**
     * Posted, so it can be called from the manager's callback. The current value is clamped to the
     * maximum before it reaches the bar and the label; with maxPoint 100 and currentPoint 130, the
     * bar shows 100 and the label reads "100/ 100".
     */
    public void updateProgress(final float maxPoint, final float currentPoint) {
        post(new Runnable() {
            @Override
            public void run() {
                progressbar.setMaxCount(maxPoint);
                progressbar.setCurrentCount(Math.min(currentPoint, maxPoint));
                if (progressbar.getVisibility() != VISIBLE) {
                    progressbar.setVisibility(VISIBLE);
                }


                if (progressBarText != null) {
                    // The casts to long drop fractions, so 99.7 of 150 is shown as "99/ 150".
                    progressBarText.setText(String.valueOf((long) Math.min(currentPoint, maxPoint)) + "/ " +
                            String.valueOf((long) maxPoint));
                    if (progressBarText.getVisibility() != VISIBLE) {
                        progressBarText.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

}
